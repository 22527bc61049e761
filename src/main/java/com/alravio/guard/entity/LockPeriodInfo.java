/*
 * Holds one lock-screen period. The period text is stored as given, with no format enforced here.
 * activity is false until it is set, marking the period as not enabled.
 */
package com.alravio.guard.entity;

/**
 * 锁屏时段：时段、说明及是否启用
 */
public class LockPeriodInfo {
	private String period;
	private String content;
	private boolean activity;

	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isActivity() {
		return activity;
	}
	public void setActivity(boolean activity) {
		this.activity = activity;
	}
}
