/*
 * Click listener that routes each click to the @OnClick-annotated methods of a weakly held target,
 * matched by view id through reflection on every click.
 */
package com.dalvavex.video.fast;

import android.view.View;

import com.dalvavex.video.fast.annotation.OnClick;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class ClickDispatcher implements View.OnClickListener {

    /**
     * Weak so a listener left on a view does not keep the target alive; clicks after the target is
     * collected are ignored.
     */
    private final WeakReference<Object> targetRef;

    public ClickDispatcher(Object target) {
        this.targetRef = new WeakReference<Object>(target);
    }

    // Invokes every method of the target whose @OnClick value matches the clicked view's id.
    @Override
    public void onClick(View v) {
        Object targetObj = targetRef != null ? targetRef.get() : null;
        if (targetObj == null) {
            return;
        }

        int id = v.getId();
        // Only methods declared on the target's own class are scanned, not inherited ones, and
        // every match runs.
        Method[] declaredMethods = targetObj.getClass().getDeclaredMethods();
        if (declaredMethods != null) {
            for (Method declaredMethod : declaredMethods) {
                OnClick clickAnnotation = declaredMethod.getAnnotation(OnClick.class);
                if (clickAnnotation != null && id == clickAnnotation.value()) {
                    try {
                        declaredMethod.setAccessible(true);
                        // Handlers must take one View parameter; otherwise invoke throws and the
                        // error is only printed.
                        declaredMethod.invoke(targetObj, v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
