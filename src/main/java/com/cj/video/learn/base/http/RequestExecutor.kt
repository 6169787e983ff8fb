/*
 * Transport contract: the request leaves the loading state only when the result reaches
 * callback.onResponse or when it is cancelled.
 */
package com.cj.video.learn.base.http

interface RequestExecutor {
    fun execute(request: HttpRequest, url : String,
                callback: ResponseListener,
                method: String ?,
                headers : Map<String, String> ?,
                params : Map<String, String> ?)

    fun cancel(request: HttpRequest)
}
