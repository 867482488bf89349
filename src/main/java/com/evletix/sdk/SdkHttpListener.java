package com.evletix.sdk;

/**
 * Receives the outcome of an SdkHttpTask post: either a response body or a cancel.
 */
public interface SdkHttpListener {

	void onResponse(String response);

	void onCancelled();
}
