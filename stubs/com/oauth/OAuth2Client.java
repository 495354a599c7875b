// Stand-in for the OAuth2 client library's com.oauth.OAuth2Client, which is not served here. Only
// what the app uses: the resource-owner password grant and the refresh_token grant, each a form
// POST (application/x-www-form-urlencoded) to OAuth2Config's token endpoint (or to the site given
// to the constructor when no endpoint is configured), with the JSON answer read into a Token.
package com.oauth;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OAuth2Client {
	private final String username;
	private final String clientId;
	private final String clientSecret;
	private final String site;

	public OAuth2Client(String username, String clientId, String clientSecret, String site) {
		this.username = username;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.site = site;
	}

	/** Password grant for the user given to the constructor. */
	public Token getAccessToken(String password) {
		return requestToken("grant_type=password&username=" + encode(username)
				+ "&password=" + encode(password));
	}

	/** Refresh-token grant: a new access token (and refresh token) for a stored refresh token. */
	public Token refreshAccessToken(String refreshToken) {
		return requestToken("grant_type=refresh_token&refresh_token=" + encode(refreshToken));
	}

	private Token requestToken(String grant) {
		String form = grant + "&client_id=" + encode(clientId) + "&client_secret=" + encode(clientSecret);
		String scope = OAuth2Config.getSCOPE();
		if (scope != null && !scope.isEmpty()) {
			form += "&scope=" + encode(scope);
		}
		String endpoint = OAuth2Config.getTOKEN_ENDPOINT();
		if (endpoint == null || endpoint.isEmpty()) {
			endpoint = site;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(endpoint).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Accept", "application/json");
			byte[] body = form.getBytes("UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String text = read(in).trim();
			JSONObject json = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
			if (status == 200 && json.has("access_token")) {
				return new Token(json.optLong("expires_in", 0L), json.optString("token_type", "Bearer"),
						json.optString("refresh_token", ""), json.getString("access_token"), "", 200);
			}
			String error = json.optString("error", text);
			String description = json.optString("error_description", "");
			return new Token(0L, null, null, null,
					description.isEmpty() ? error : error + ": " + description, status);
		} catch (Exception e) {
			return new Token(0L, null, null, null, String.valueOf(e), 0);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
