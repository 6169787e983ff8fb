// Stand-in: okhttp 3.12.13's OkHttpClient.Builder timeout setters under the obfuscated names
// app/video/OkDownloadHelper.kt calls (b connect, c read, d write); each hands on to the real setter.
package app.video

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

fun OkHttpClient.Builder.b(timeout: Long, unit: TimeUnit): OkHttpClient.Builder = connectTimeout(timeout, unit)

fun OkHttpClient.Builder.c(timeout: Long, unit: TimeUnit): OkHttpClient.Builder = readTimeout(timeout, unit)

fun OkHttpClient.Builder.d(timeout: Long, unit: TimeUnit): OkHttpClient.Builder = writeTimeout(timeout, unit)
