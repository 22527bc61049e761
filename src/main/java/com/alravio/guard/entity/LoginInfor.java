/*
 * Holds login data. telephone and password are public fields as well as having accessors, so they
 * can be set either way, while loginState can be reached only through its accessors.
 */
package com.alravio.guard.entity;

/**
 * 登录信息：手机号、密码及登录状态（"1"为已登录）
 */
public class LoginInfor {
	public String telephone;
	public String password;
	private String loginState;

	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getLoginState() {
		return loginState;
	}
	public void setLoginState(String loginState) {
		this.loginState = loginState;
	}
}
