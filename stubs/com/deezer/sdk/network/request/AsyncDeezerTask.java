// Stand-in for the Deezer Android SDK, which is not served: sends a DeezerRequest over HTTP to
// http://api.deezer.com/2.0/ with the session's token and reports the reply on the main thread.
package com.deezer.sdk.network.request;

import android.os.AsyncTask;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.OAuthException;
import com.deezer.sdk.network.request.event.RequestListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends the first DeezerRequest off the main thread, putting access_token and its parameters in
 * the URL, or in the body for POST. An "error" object in the reply becomes an OAuthException or
 * DeezerError, and onPostExecute then reports onException instead of onComplete, with the
 * request's id.
 */
public class AsyncDeezerTask extends AsyncTask<DeezerRequest, Void, String> {

	private final DeezerConnect connect;
	private final RequestListener listener;
	private DeezerRequest request;
	private Exception error;

	public AsyncDeezerTask(DeezerConnect connect, RequestListener listener) {
		this.connect = connect;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(DeezerRequest... requests) {
		request = requests[0];
		try {
			StringBuilder query = new StringBuilder("access_token=" + URLEncoder.encode("" + connect.getAccessToken(), "UTF-8"));
			for (String key : request.params.keySet()) {
				query.append('&').append(key).append('=').append(URLEncoder.encode("" + request.params.get(key), "UTF-8"));
			}
			boolean post = request.method.equals("POST");
			String url = "http://api.deezer.com/2.0/" + request.path;
			if (!post) url += (url.contains("?") ? "&" : "?") + query;
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod(request.method);
			if (post) {
				c.setDoOutput(true);
				try (OutputStream os = c.getOutputStream()) {
					os.write(query.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				JsonElement reply = JsonParser.parseString(json);
				if (reply.isJsonObject() && reply.getAsJsonObject().has("error")) {
					JsonObject e = reply.getAsJsonObject().getAsJsonObject("error");
					String message = e.get("message").getAsString();
					error = e.get("type").getAsString().equals("OAuthException") ? new OAuthException(message) : new DeezerError(message);
				}
				return json;
			}
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		if (error != null) {
			listener.onException(error, request.id);
		} else {
			listener.onComplete(json, request.id);
		}
	}
}
