package com.dalvavex.video.base.network;

/**
 * A failed request: the HTTP status or one of the layer's own negative codes (-5000xx), with a
 * message or the exception that caused it.
 */
public class HttpError extends Exception {

	private final int errorCode;

	public HttpError(String message) {
		this(message, 0);
	}

	public HttpError(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public HttpError(Throwable cause, int errorCode) {
		super(cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return "HttpError{code=" + errorCode + ", message=" + getMessage() + "}";
	}
}
