/*
 * Binds any data object by passing it to Finder.detach for the view.
 */
package com.dalvavex.video.fast;

import android.view.View;

public class ObjectBinder extends ViewBinder<Object> {

    @Override
    public void bind(View view, Object data) {
        Finder.from(view).detach(data);
    }
}
