// Stand-in for the REST client library's com.api.http.client.RestException, which is not served
// here. Only what the app uses: the checked exception type that its REST calls declare and catch.
package com.api.http.client;

public class RestException extends Exception {
}
