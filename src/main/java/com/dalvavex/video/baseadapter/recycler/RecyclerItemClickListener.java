/*
 * Turns touches on a RecyclerView into per-item tap and long-press callbacks, while every touch
 * still passes on to the list and its children. onInterceptTouchEvent finds the child under each
 * event and hands the event to a GestureDetector. The detector's single-tap handler answers true,
 * so a finished tap fires onItemClick. The detector's own long-press timing calls onLongPress,
 * which finds the child again and fires onItemLongClick.
 */
package com.dalvavex.video.baseadapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final RecyclerItemClickListener.OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                     OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());

        // The checks short-circuit, so the detector sees an event only when a child is under it
        // and a listener is set. A tap reports the child's adapter position, which can be
        // RecyclerView.NO_POSITION while the list is changing.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Returning false never claims the gesture, which is why onTouchEvent stays empty.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
