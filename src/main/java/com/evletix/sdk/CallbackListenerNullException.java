/*
 * An unchecked exception that carries only a message.
 */
package com.evletix.sdk;

public class CallbackListenerNullException extends RuntimeException {

	public CallbackListenerNullException(String message) {
		super(message);
	}
}
