/*
 * Static helpers: a fresh random id for each command, and decoding a Base64 text into a Bitmap.
 */
package com.alravio.guard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.UUID;

public class Utils {

	private Utils() {
	}

	/**
	 * 每条发往孩子端的命令都带一个新的UUID
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 把Base64字符串形式的图片解码为Bitmap，无法解码时返回null
	 */
	public static Bitmap stringtoBitmap(String string) {
		// Malformed Base64 makes decode throw, which is caught here. Bytes that are not an image
		// make decodeByteArray return null. Both cases give null.
		try {
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			LogUtil.e("stringtoBitmap 图片解码错误-->" + e.toString());
			return null;
		}
	}
}
