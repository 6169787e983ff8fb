/*
 * Carries one reply; HttpRequest counts a status from 200 to 299 with no exception as success.
 */
package com.cj.video.learn.base.http

interface ResponseListener {
    fun onResponse(statusCode: Int, text : String ?, error: Exception?)
}
