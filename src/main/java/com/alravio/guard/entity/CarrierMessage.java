/*
 * Holds one carrier message, every field a plain string. Unlike the other records it is not
 * Serializable, so it cannot be put into an Intent as a Serializable extra. The list adapter shows
 * only its title and createDate.
 */
package com.alravio.guard.entity;

/**
 * 运营商消息
 */
public class CarrierMessage {
	private String id;
	private String title;
	private String createDate;
	private String content;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
