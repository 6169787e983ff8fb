/*
 * Parses the body as a JSON object for onJsonParsed. Any exception from parsing or the handler is
 * stored on the loader and returned as a failed parse.
 */
package com.cj.video.learn.base.http

import org.json.JSONObject

abstract class JsonDataListener : DataListener() {
    override fun parseResponse(response: String): Boolean {
        try {
            val result = JSONObject(response)
            this.onJsonParsed(result)
            return true
        } catch (e: Exception) {
            loader.lastException = e
            return false
        }
    }

    abstract fun onJsonParsed(json: JSONObject)
}
