// Stand-in for the OAuth2 client library's com.oauth.OAuth2Config, which is not served here. Only
// what the app uses: the authorization and token endpoints (from the OpenID configuration) and the
// scope that token requests ask for.
package com.oauth;

public class OAuth2Config {
	private static String AUTHORIZATION_ENDPOINT = "";
	private static String TOKEN_ENDPOINT = "";
	private static String SCOPE = null;

	public static String getAUTHORIZATION_ENDPOINT() {
		return AUTHORIZATION_ENDPOINT;
	}

	public static void setAUTHORIZATION_ENDPOINT(String endpoint) {
		AUTHORIZATION_ENDPOINT = endpoint;
	}

	public static String getTOKEN_ENDPOINT() {
		return TOKEN_ENDPOINT;
	}

	public static void setTOKEN_ENDPOINT(String endpoint) {
		TOKEN_ENDPOINT = endpoint;
	}

	public static String getSCOPE() {
		return SCOPE;
	}

	public static void setSCOPE(String scope) {
		SCOPE = scope;
	}
}
