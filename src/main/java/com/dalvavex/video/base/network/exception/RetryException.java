/*
 * Checked exception that carries only a text message, so callers must catch or declare it.
 */
package com.dalvavex.video.base.network.exception;

public class RetryException extends Exception {
	
	public RetryException(String message) {
		super(message);
	}
}
