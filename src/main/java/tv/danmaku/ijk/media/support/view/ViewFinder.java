/*
 * Finds views under one root view by integer id or by id name, turning names into ids through
 * reflection on the player package's generated R$id class. A nonzero parent id narrows the search
 * to that parent's subtree.
 */
package tv.danmaku.ijk.media.support.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalvavex.utils.LogUtils;

public class ViewFinder {

    private static final String TAG = "ViewFinder";
    private final View view;

    public ViewFinder(View view) {
        this.view = view;
    }

    public View findViewById(int key) {
        return view.findViewById(key);
    }

    /**
     * Parent id 0 or below, or a parent that is not found, falls back to searching the whole root.
     */
    public View findViewById(int key, int id) {
        View pView = null;
        if (id > 0)
            pView = findViewById(id);
        return pView == null ? findViewById(key) : pView
                .findViewById(key);
    }

    public View findViewByName(String key, String id) {
        int keyId = getResourceIdByName(view.getContext(), "id", key);
        int pId = 0;
        if (!TextUtils.isEmpty(id))
            pId = getResourceIdByName(view.getContext(), "id", id);

        return findViewById(keyId, pId);
    }

    public static int getResourceIdByName(Context ctx, String className) {
        return getResourceIdByName(ctx, "id", className);
    }

    /**
     * Reads the static int field named fieldName from the R inner class named className; a null
     * context yields 0, and any reflection error is logged and yields 0.
     */
    private static int getResourceIdByName(Context ctx, String className, String fieldName) {
        if (ctx == null) {
            return 0;
        }
        int id = 0;
        try {
            Class r = Class.forName("tv.danmaku.ijk.media.player.R" + "$" + className);
            if (r != null)
                id = r.getField(fieldName).getInt(r);
        } catch (Exception e) {
            LogUtils.debug(TAG, "class= " + className + " field= " + fieldName  + " e= " + e.getMessage());
        }

        return id;
    }
}
