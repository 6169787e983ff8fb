/*
 * Binds CustomListDialog.ListItem rows: text, a bold face and a visible icon for the selected
 * entry, and a click that reports the bound item to an ItemClickListener.
 */
package com.cj.video.widget.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

public class CommonListDialogAdapter extends RecyclerViewAdapter<CustomListDialog.ListItem> {
    public ItemClickListener itemClickListener;

    public CommonListDialogAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final CustomListDialog.ListItem item, int
            position) {
        TextView textView = (TextView) holder.findView(R.id.common_list_item_text);
        textView.setText(item.text);

        // Both branches set the icon and typeface because recycled holders keep whatever the
        // previous item left.
        if (item.selected) {
            holder.setVisible(R.id.common_list_item_icon, true);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.setVisible(R.id.common_list_item_icon, false);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        holder.setOnClickAction(new RecyclerViewHolder.ClickAction() {
            @Override
            public void invoke() {
                // The listener is read at click time, so setting it after binding still works;
                // clicks with none set do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(item);
                }
            }
        });
    }

    public interface ItemClickListener {
        void onItemSelected(CustomListDialog.ListItem item);
    }
}
