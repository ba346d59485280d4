package com.galmeto.gangganghao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import com.galmeto.gangganghao.utils.Utils;

import justgood.BackendServer;

import org.json.JSONObject;

/** The backend replacement for the tests: one server for the whole run, found by the app through justgood.url. */
final class Backend {

	private Backend() {
	}

	/** Starts the server once per JVM, before the app's UrlUtils reads the setting. */
	static synchronized void start() throws Exception {
		if (System.getProperty("justgood.url") == null) {
			BackendServer server = BackendServer.start(0);
			System.setProperty("justgood.url", "http://127.0.0.1:" + server.getPort() + "/justgood/");
		}
	}

	/** Runs the main looper until the condition holds, as the app's answers arrive from worker threads. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Posts a form to the server directly, for setting up what a job starts from. */
	static JSONObject post(String path, String... keysAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("justgood.url") + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	/** Registers a user of the type ("1" merchant, "2" delivery man) and logs in as LoginActivity stores it. */
	static JSONObject login(Context context, String name, String type) throws Exception {
		post("appuser/reguser.do", "USERNAME", name, "PASSWORD", "pw", "USERTYPE", type, "CAR_ID", "1");
		JSONObject answer = post("appuser/login.do", "USERNAME", name, "PASSWORD", "pw");
		context.getSharedPreferences("GGH", 0).edit().putString("User", answer.toString())
				.putString("Password", Utils.sha256("pw")).putBoolean("IsLogin", true).commit();
		return answer.getJSONObject("data");
	}

	/** Tops the user's balance up by the amount, as a paid WeChat recharge does. */
	static void topUp(String user, String money) throws Exception {
		String id = post("appmoney/torecharge.do", "USER_ID", user, "MONEY", money).getString("data");
		post("appmoney/recharge.do", "ID", id, "FKEY", Utils.md5("recharge" + Utils.getDays() + ",justgood,"), "MSG", "充值成功");
	}
}
