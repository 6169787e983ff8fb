/*
 * Measures how much of a list item's view is showing, as a whole percent from 0 to 100.
 * calculateResolvedVisiblePercent first lets a ViewResolver pick the inner view.
 * calculateVisiblePercent then reads that view's local visible rectangle and uses isTopClipped and
 * isBottomClipped to decide which edge is cut.
 */
package app.video;

import android.graphics.Rect;
import android.view.View;

public class VisibilityCalculator {

    public VisibilityCalculator() {
    }


    /**
     * 计算 view  当前是否在列表最上面或者最下面的时候，item 可见的百分比
     *
     * @param view     itemView
     * @return percent
     */
    public static int calculateVisiblePercent(View view,Object listItem) {
        final Rect currentViewRect = new Rect();
        int totalHeightOfView = 0;

        // A null, non-VISIBLE or zero-height view gives 0, and so does a view with no visible
        // part.
        if (view != null
                && view.getVisibility() == View.VISIBLE) {
            totalHeightOfView = view.getHeight();
        }
        if (totalHeightOfView == 0) {
            return 0;
        }

        final boolean visible = view
                .getLocalVisibleRect(currentViewRect);

        if (!visible) {
            return 0;
        }

        final boolean isTopClipped = isTopClipped(currentViewRect);
        final boolean isBottomClipped = isBottomClipped(
                currentViewRect, totalHeightOfView);

        final int visibleHeight;

        // With the top cut, the visible part runs from rect.top to the full height: height 200 and
        // top 50 give 150 * 100 / 200 = 75. With only the bottom cut, bottom 120 gives 60. Integer
        // division rounds down.
        if (isTopClipped) {
            visibleHeight = totalHeightOfView - currentViewRect.top;
            final int percentVisibleHeight = (visibleHeight * 100)
                    / totalHeightOfView;
            return percentVisibleHeight;
        } else if (isBottomClipped) {
            visibleHeight = currentViewRect.bottom;
            final int percentVisibleHeight = (visibleHeight * 100)
                    / totalHeightOfView;
            return percentVisibleHeight;
        }
        int percent = 100;
        // a fully visible view without an item counts as slightly less than fully visible
        if(listItem==null && percent == 100){
            return percent -1;
        }
        return percent;
    }

    /**
     * A null resolver leaves itemView unchanged.
     */
    public static int calculateResolvedVisiblePercent(ViewResolver resolver, View itemView, Object listItem) {
        if (resolver != null) {
            itemView = resolver.resolve(itemView);
        }
        return calculateVisiblePercent(itemView,listItem);
    }

    /**
     * 判断view是否在不可视区
     */
    public static boolean isBottomClipped(final Rect currentViewRect,
                                          final int height) {
        // The bottom is cut when the visible part ends below the view's top but above its full
        // height.
        return currentViewRect.bottom > 0
                && currentViewRect.bottom < height;
    }

    /**
     * 判断view是否在不可视区
     */
    public static boolean isTopClipped(final Rect currentViewRect) {
        // The top is cut when the visible rectangle starts below the view's own top edge.
        return currentViewRect.top > 0;
    }

}
