// Stand-in for the OAuth2 client library's com.oauth.Token, which is not served here. Only what the
// app uses: one answer of the token endpoint. errorCode is the HTTP status (200 for a token, 0 when
// no answer came); errorMessage holds the endpoint's "error" (and its description) otherwise.
package com.oauth;

public class Token {
	private final Long expiresIn;
	private final String tokenType;
	private final String refreshToken;
	private final String accessToken;
	private final String errorMessage;
	private final int errorCode;

	public Token(Long expiresIn, String tokenType, String refreshToken, String accessToken,
			String errorMessage, int errorCode) {
		this.expiresIn = expiresIn;
		this.tokenType = tokenType;
		this.refreshToken = refreshToken;
		this.accessToken = accessToken;
		this.errorMessage = errorMessage;
		this.errorCode = errorCode;
	}

	public String getTokenType() {
		return tokenType;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
