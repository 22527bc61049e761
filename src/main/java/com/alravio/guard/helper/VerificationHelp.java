/*
 * Checks a family number against the two patterns with matches(), which needs the whole string to
 * fit. For example "010-12345678" and "12345678" pass, while "010 12345678" and null fail.
 */
package com.alravio.guard.helper;

import java.util.regex.Pattern;

/**
 * 号码校验
 */
public class VerificationHelp {
	// 手机号：1开头的11位数字
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	// 固话：可带3~4位以0开头的区号（可用"-"隔开），号码7~8位
	private static final Pattern FIXED_LINE = Pattern.compile("(0\\d{2,3}-?)?\\d{7,8}");

	private VerificationHelp() {
	}

	/**
	 * 亲情号是否为合法的手机号或固定电话
	 */
	public static boolean verifyTelephone(String telephone) {
		return telephone != null
				&& (MOBILE.matcher(telephone).matches() || FIXED_LINE.matcher(telephone).matches());
	}
}
