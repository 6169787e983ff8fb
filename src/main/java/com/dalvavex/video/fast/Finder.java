package com.dalvavex.video.fast;

import android.view.View;
import android.widget.TextView;

import com.dalvavex.video.fast.annotation.OnClick;

import java.lang.reflect.Method;

/**
 * View helpers over one view tree, by view id. A method given an id that is not in the tree does
 * nothing and, where it returns a boolean, returns false.
 */
public class Finder {

    private final View root;

    private Finder(View root) {
        this.root = root;
    }

    public static Finder from(View root) {
        return new Finder(root);
    }

    public View findView(int viewId) {
        return root.findViewById(viewId);
    }

    /**
     * Keeps value on the view under key, a resource id.
     */
    public void setValues(int viewId, int key, int value) {
        View view = findView(viewId);
        if (view != null) {
            view.setTag(key, value);
        }
    }

    /**
     * Whether a non-zero value is kept on the view under key.
     */
    public boolean hasFlag(int viewId, int key) {
        View view = findView(viewId);
        Object value = view == null ? null : view.getTag(key);
        return value instanceof Integer && (Integer) value != 0;
    }

    /**
     * Sets the view's selected state.
     */
    public boolean setFlag(int viewId, boolean flag) {
        View view = findView(viewId);
        if (view == null) {
            return false;
        }
        view.setSelected(flag);
        return true;
    }

    public void setOnClickListeners(int[] viewIds, View.OnClickListener listener) {
        for (int id : viewIds) {
            setOnClickListener(findView(id), listener);
        }
    }

    public void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public boolean setTag(int viewId, Object userData) {
        View view = findView(viewId);
        if (view == null) {
            return false;
        }
        view.setTag(userData);
        return true;
    }

    public String getText(int viewId) {
        View view = findView(viewId);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    public boolean setText(int viewId, String text) {
        View view = findView(viewId);
        if (!(view instanceof TextView)) {
            return false;
        }
        ((TextView) view).setText(text);
        return true;
    }

    /**
     * Routes clicks on these views to target's @OnClick methods.
     */
    public void bindClicks(int[] viewIds, Object target) {
        setOnClickListeners(viewIds, new ClickDispatcher(target));
    }

    /**
     * Routes clicks on every view that one of target's @OnClick methods names to that method.
     */
    public void detach(Object target) {
        ClickDispatcher dispatcher = new ClickDispatcher(target);
        for (Method method : target.getClass().getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                setOnClickListener(findView(onClick.value()), dispatcher);
            }
        }
    }
}
