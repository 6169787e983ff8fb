/*
 * Turns the body into a JSON object for jsonCallback when no data listener is set. An exception is
 * stored after the success state.
 */
package com.cj.video.learn.base.http

import org.json.JSONObject

open class JsonRequest : HttpRequest("") {

    var jsonCallback : (JSONObject) -> Unit = { }

    override fun onData(data: String) {
        super.onData(data)
        try {
            jsonCallback(JSONObject(data))
        } catch (e: Exception) {
            lastException = e
        }
    }
}
