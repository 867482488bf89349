/*
 * Sends a JSON object as a UTF-8 POST body through an AsyncTask and hands the reply text to a
 * listener. doPost runs post on a background thread, and onPostExecute turns a null result into
 * onCancelled. post returns null for any non-200 status and for any exception, and it disconnects
 * the connection on every path.
 */
package com.evletix.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts JSON off the UI thread and answers on the UI thread; onCancelled when the request fails.
 */
public class SdkHttpTask {
	/**
	 * Both the connect timeout and the read timeout, in milliseconds: 15 seconds each.
	 */
	private static final int TIMEOUT = 15000;
	public SdkHttpTask(Context context) {
	}

	public void doPost(final SdkHttpListener listener, final JSONObject param, final String url) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// param is serialized here, on the background thread, with JSONObject.toString.
				return post(url, param.toString());
			}

			@Override
			protected void onPostExecute(String response) {
				if (response == null) {
					listener.onCancelled();
				} else {
					listener.onResponse(response);
				}
			}
		}.execute();
	}

	private static String post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
			// Only 200 counts as success, so statuses such as 201 or 204 end in onCancelled just
			// like errors.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				answer.write(buf, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			Log.d("aee", "doPost:" + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
