/*
 * Holds the map key as a public static string in a class that cannot be instantiated.
 */
package com.alravio.guard.util;

public class Constant {
	private Constant(){
	}
	public static String BAIDUMAP_KEY = "YOUR_BAIDU_MAP_KEY";
}
