/*
 * Carries one news entry's title, content, release time, image URL, icon marker and view count as
 * a serializable bean. Every setter stores its argument unchanged, and every getter returns the
 * stored value.
 */
package com.alravio.guard.entity;

import java.io.Serializable;

/**
 * 新闻安全Bean类
 * 
 */
public class NewsInfo implements Serializable {
	
	// 新闻标题
	private String newsTitle;
	// 新闻内容
	private String newsContent;
	// 发布时间
	private String newsReleaseTime;
	// 图片链接地址
	private String newsImgUrl;
	// 图片标示
	private String newsIcon;
	// 浏览次数
	private int newsBrowseNumber;

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	public String getNewsReleaseTime() {
		return newsReleaseTime;
	}

	public void setNewsReleaseTime(String newsReleaseTime) {
		this.newsReleaseTime = newsReleaseTime;
	}

	public String getNewsImgUrl() {
		return newsImgUrl;
	}

	public void setNewsImgUrl(String newsImgUrl) {
		this.newsImgUrl = newsImgUrl;
	}

	public String getNewsIcon() {
		return newsIcon;
	}

	public void setNewsIcon(String newsIcon) {
		this.newsIcon = newsIcon;
	}

	/**
	 * The view count is an int that stays 0 until it is set; the setter accepts any value without
	 * range checks.
	 */
	public int getNewsBrowseNumber() {
		return newsBrowseNumber;
	}

	public void setNewsBrowseNumber(int newsBrowseNumber) {
		this.newsBrowseNumber = newsBrowseNumber;
	}

}
