/*
 * Abstract contract for applying one typed data item to a view.
 */
package com.dalvavex.video.fast;

import android.view.View;

public abstract class ViewBinder<T> {

    public abstract void bind(View view, T data);
}
