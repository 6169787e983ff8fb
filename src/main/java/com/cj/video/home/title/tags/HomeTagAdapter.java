/*
 * Binds channel tags to grid cells and reorders them in place. bindData reads two flags: the
 * global editing state in TagChannelStore decides which edit controls and red dots show, while the
 * adapter's own editMode decides the inner control and the selected styling. Click, toggle and
 * long-click events all go to one TagItemListener. moveItem shifts an item between two positions
 * and rebinds the affected rows.
 */
package com.cj.video.home.title.tags;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

import java.util.Collections;
import java.util.List;

import app.video.ChannelInfo;

public class HomeTagAdapter extends RecyclerViewAdapter<ChannelInfo> {
    private boolean editMode;

    private TagItemListener listener;

    protected HomeTagAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setItemListener(TagItemListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void bindData(final RecyclerViewHolder helper, final ChannelInfo item, final int position) {

        helper.setText(R.id.tag_name, item.getChannelName());

        // While editing, read-only items get no toggle control and editable ones get one; red dots
        // are hidden in both cases and show only for pinned items outside editing.
        if (TagChannelStore.isEditing()) {
            if (item.isReadOnly()) {
                helper.setVisible(R.id.tag_item_click, false);
                helper.setVisible(R.id.tag_item_click_inner, !editMode);
                helper.setVisible(R.id.red_dot, false);
            } else {
                helper.setVisible(R.id.tag_item_click, true);
                helper.setVisible(R.id.tag_item_click_inner, true);

                helper.findView(R.id.tag_item_click).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // position is captured at bind time, so it stays correct only because
                            // moveItem rebinds every row it shifts.
                            listener.onTagToggled(position, item);
                        }
                    }
                });
            }
            helper.setVisible(R.id.red_dot, false);
        } else {
            helper.setVisible(R.id.tag_item_click, false);
            helper.setVisible(R.id.tag_item_click_inner, !editMode);
            helper.setVisible(R.id.red_dot, item.isPinned());
        }

        helper.findView(R.id.tag_inner_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagClicked(position, item);
                }
            }
        });

        TextView textView = (TextView) helper.findView(R.id.tag_name);

        if (editMode) {
            if (item.isSelected()){
                helper.setBackgroundRes(R.id.tag_inner_root, R.drawable.home_tag_bg_selected);
                textView.setTextColor(Color.parseColor("#FF0000"));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                helper.setBackgroundRes(R.id.tag_inner_root, R.drawable.home_tag_bg);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else {
            helper.setBackgroundRes(R.id.tag_inner_root, R.drawable.home_tag_bg);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        helper.findView(R.id.tag_inner_root).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // With no listener, returning false leaves the long press unconsumed.
                    return listener.onTagLongClick(v);
                }

                return false;
            }
        });

    }

    public void moveItem(int oldPosition,int newPosition){
        // A swap plus a one-step rotation of the rows in between moves one item and shifts the
        // rest. For [A,B,C,D] from 3 to 0, the swap gives [D,B,C,A] and rotating [B,C,A] right
        // gives [D,A,B,C]. From 0 to 3, the swap gives [D,B,C,A] and rotating [D,B,C] left gives
        // [B,C,D,A]. subList writes through to items, and equal positions change nothing.
        Collections.swap(items,oldPosition,newPosition);

        if (newPosition < oldPosition) {
            rotateRight(0, items.subList(newPosition + 1, oldPosition + 1));
        } else {
            rotateLeft(0, items.subList(oldPosition, newPosition));
        }

        notifyItemMoved(oldPosition,newPosition);
        // Rebinds every row between the two positions so their click listeners capture their new
        // positions.
        notifyItemRangeChanged(Math.min(oldPosition, newPosition),
                Math.abs(oldPosition - newPosition) + 1);
    }

    private static void reverseRange(int from,int to,List<ChannelInfo> list) {
        // Bounds are inclusive: from 1 to 4 swaps 1 with 4 and 2 with 3; an empty or one-item
        // range does no swaps.
        int length = to + 1 - from;
        int times = length / 2;

        for (int i = 0; i < times; i++) {
            ChannelInfo temp = list.get(from + i);
            list.set(from + i, list.get(to - i));
            list.set(to - i, temp);
        }
    }

    private static void rotateLeft(int k,List<ChannelInfo> list) {
        // Three reversals rotate the list left by k+1; with k of 0, [a,b,c] becomes [a,c,b] and
        // then [b,c,a].
        int n = list.size() - 1;
        reverseRange(0, k, list);
        reverseRange(k + 1, n, list);
        reverseRange(0, n, list);
    }

    private static void rotateRight(int k, List<ChannelInfo> list) {
        int n = list.size() - 1;
        // Reverses the last k+1 items, then the rest, then the whole list, which rotates right by
        // k+1; with k of 0, [a,b,c] becomes [b,a,c] and then [c,a,b].
        int position = n - k;
        reverseRange(position, n, list);
        reverseRange(0, position - 1, list);
        reverseRange(0, n, list);
    }
}
