/*
 * Generic response envelope holding an error number, error message and typed payload.
 */
package com.cj.video.gson;

import android.support.annotation.Keep;

@Keep
public class JsonResponse<T> {
    public int errno;
    public String errmsg;
    public T     data;
}
