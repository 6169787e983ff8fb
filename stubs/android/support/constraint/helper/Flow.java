// Stand-in for constraint-layout's Flow helper (not in the served 1.1.3), written from its caller
// (PlayerMoreViewLandscape): after the layout pass it places the referenced views one after another
// from its own top-left corner, wrapping to a new row at the container's right padding edge.
package android.support.constraint.helper;

import android.content.Context;
import android.support.constraint.ConstraintHelper;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

public class Flow extends ConstraintHelper {

    public Flow(Context context) {
        super(context);
    }

    public Flow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Flow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updatePostLayout(ConstraintLayout container) {
        super.updatePostLayout(container);
        int right = container.getWidth() - container.getPaddingRight();
        int x = getLeft();
        int y = getTop();
        int rowHeight = 0;
        for (int id : getReferencedIds()) {
            View view = container.getViewById(id);
            if (view == null || view.getVisibility() == GONE) {
                continue;
            }
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            if (x > getLeft() && x + width > right) {
                x = getLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            view.layout(x, y, x + width, y + height);
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
