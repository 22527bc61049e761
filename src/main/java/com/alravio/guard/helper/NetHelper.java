/*
 * Sends a form-encoded POST over HttpURLConnection and returns the whole response body decoded as
 * UTF-8. Every failure, from encoding through connecting, writing and reading, is logged and
 * becomes an empty string, so callers always get a string back.
 */
package com.alravio.guard.helper;

import com.alravio.guard.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求帮助类
 */
public class NetHelper {
	/**
	 * Used for both the connect timeout and the read timeout, so a stalled server is given up on
	 * after 15 s.
	 */
	private static final int TIMEOUT = 15 * 1000;

	private NetHelper() {
	}

	/**
	 * 以表单方式(UTF-8)POST数据，返回服务器应答；请求失败时返回""，不返回null
	 */
	public static String sendDataByPost(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Joins the pairs with '&' and URL-encodes each side, e.g. (tel, 138) and (name, "a
			// b") give tel=138&name=a+b. A null name or value makes encode throw, and the call
			// returns "". An empty list sends an empty body.
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The length is the byte count, not the character count, since a Chinese character
			// takes three UTF-8 bytes.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			// An error status (400 and up) makes getInputStream throw, which ends in the catch
			// below and yields "".
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.e("sendDataByPost 请求失败-->" + url + " " + e.toString());
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
