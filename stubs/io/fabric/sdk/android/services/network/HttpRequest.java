// Stand-in for Fabric's HttpRequest (io.fabric.sdk.android.services.network), which is not served
// here. Only what the app calls: Base64.encodeBytes, the standard Base64 encoding (RFC 4648, with
// padding, no line breaks).
package io.fabric.sdk.android.services.network;

public class HttpRequest {

	public static class Base64 {
		private static final char[] ALPHABET =
				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

		private Base64() {
		}

		public static String encodeBytes(byte[] source) {
			StringBuilder out = new StringBuilder(((source.length + 2) / 3) * 4);
			for (int i = 0; i < source.length; i += 3) {
				int b0 = source[i] & 0xFF;
				int b1 = i + 1 < source.length ? source[i + 1] & 0xFF : 0;
				int b2 = i + 2 < source.length ? source[i + 2] & 0xFF : 0;
				int triple = (b0 << 16) | (b1 << 8) | b2;
				out.append(ALPHABET[(triple >> 18) & 0x3F]);
				out.append(ALPHABET[(triple >> 12) & 0x3F]);
				out.append(i + 1 < source.length ? ALPHABET[(triple >> 6) & 0x3F] : '=');
				out.append(i + 2 < source.length ? ALPHABET[triple & 0x3F] : '=');
			}
			return out.toString();
		}
	}
}
