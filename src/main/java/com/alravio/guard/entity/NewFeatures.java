/*
 * Holds the text of one new feature; Serializable so lists of them travel in Intent extras.
 */
package com.alravio.guard.entity;

import java.io.Serializable;

/**
 * 新版本的一条新功能
 */
public class NewFeatures implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
