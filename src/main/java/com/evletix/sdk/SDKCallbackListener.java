/*
 * A generic callback that receives a status code and a typed payload.
 */
package com.evletix.sdk;

public interface SDKCallbackListener<T> {

	void callback(int statusCode, T data);
}
