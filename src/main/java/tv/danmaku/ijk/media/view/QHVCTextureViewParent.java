/*
 * Frame layout that keeps drawing going when a child throws: the exception is printed only when
 * LogUtils reports debug mode, and the draw of that child returns false, so the group is not asked
 * to redraw.
 */
package tv.danmaku.ijk.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvavex.utils.LogUtils;

public class QHVCTextureViewParent extends FrameLayout {
    public QHVCTextureViewParent(Context context) {
        super(context);
    }

    public QHVCTextureViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        try {
            return super.drawChild(canvas, child, drawingTime);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
