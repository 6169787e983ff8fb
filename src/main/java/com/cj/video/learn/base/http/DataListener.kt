/*
 * Receives a request's response: subclasses parse the body, and entering the error state calls
 * onError with the request's last status code and exception.
 */
package com.cj.video.learn.base.http

abstract class DataListener {
    abstract fun parseResponse(response: String) : Boolean
    open fun onStateChanged(state: Int) {
        if (state == HttpRequest.STATE_ERROR) {
            val statusCode = loader.lastStatusCode
            onError(statusCode, loader.lastException)
        }
    }
    open fun onError(statusCode: Int ?, exception: Exception ?) {
    }
    /**
     * HttpRequest sets this before parsing or error notification, and reading it earlier throws.
     */
    lateinit var loader : HttpRequest
}
