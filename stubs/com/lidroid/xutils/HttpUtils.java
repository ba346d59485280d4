// Stands in for xUtils 2's com.lidroid.xutils.HttpUtils: sends with HttpURLConnection on a worker thread, answers on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class HttpUtils {

	private static final int TIMEOUT = 15000;

	/**
	 * Sends the request; onSuccess gets the body as String, onFailure an I/O error or a status >= 400.
	 * POST params go as a UTF-8 form body, or as multipart/form-data when a File is among them.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		// Unlike xUtils 2, whose send returns an HttpHandler that can cancel the request, this
		// returns nothing. It never calls onStart or onLoading; the callback gets exactly one
		// onSuccess or onFailure.
		final Handler main = new Handler(Looper.getMainLooper());
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				Runnable answer;
				try {
					final ResponseInfo<T> info = execute(method, url, params);
					answer = new Runnable() {
						@Override
						public void run() {
							if (callBack != null) callBack.onSuccess(info);
						}
					};
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
					answer = new Runnable() {
						@Override
						public void run() {
							if (callBack != null) callBack.onFailure(error, msg);
						}
					};
				}
				main.post(answer);
			}
		}, "HttpUtils " + url);
		worker.setDaemon(true);
		worker.start();
	}

	@SuppressWarnings("unchecked")
	private static <T> ResponseInfo<T> execute(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException, HttpException {
		byte[] body = new byte[0];
		String type = "application/x-www-form-urlencoded; charset=UTF-8";
		if (params != null && params.hasFile()) {
			String boundary = "----HttpUtils" + System.nanoTime();
			type = "multipart/form-data; boundary=" + boundary;
			body = multipart(params, boundary);
		} else if (params != null) {
			body = form(params).getBytes(StandardCharsets.UTF_8);
		}
		if (method == HttpRequest.HttpMethod.GET && body.length > 0) {
			url += (url.contains("?") ? "&" : "?") + new String(body, StandardCharsets.UTF_8);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (method != HttpRequest.HttpMethod.GET) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", type);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
			if (code >= 400) throw new HttpException(code + " " + conn.getResponseMessage());
			return new ResponseInfo<T>((T) text);
		} finally {
			conn.disconnect();
		}
	}

	private static String form(RequestParams params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.getBodyParams()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipart(RequestParams params, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> e : params.getBodyParams()) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
			if (e.getValue() instanceof File) {
				File f = (File) e.getValue();
				String mime = URLConnection.guessContentTypeFromName(f.getName());
				head += "; filename=\"" + f.getName() + "\"\r\nContent-Type: "
						+ (mime != null ? mime : "application/octet-stream") + "\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.UTF_8));
				out.write(Files.readAllBytes(f.toPath()));
			} else {
				head += "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue();
				out.write(head.getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
