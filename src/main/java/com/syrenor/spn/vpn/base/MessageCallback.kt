/*
 * Callback that receives one text message and can be written as a lambda.
 */
package com.syrenor.spn.vpn.base

fun interface MessageCallback {

    fun onMessage(message: String)
}
