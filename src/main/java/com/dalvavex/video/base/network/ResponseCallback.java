package com.dalvavex.video.base.network;

/**
 * Result of a request. The request calls onSuccess / onFailure; callers override either those or
 * their other names onResponse / onError.
 */
public interface ResponseCallback<T> {

	default void onSuccess(T response) {
		onResponse(response);
	}

	default void onResponse(T response) {
	}

	default void onFailure(HttpError error) {
		onError(error);
	}

	default void onError(HttpError error) {
	}
}
