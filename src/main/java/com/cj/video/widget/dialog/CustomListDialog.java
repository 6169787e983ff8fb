/*
 * Shows a list of ListItem rows as a dialog pinned to the bottom of the screen, styled with a
 * bottom-in theme and animation. The constructor inflates the layout, binds a
 * CommonListDialogAdapter to the given items and sizes the window to the full display width and
 * three quarters of the screen height. Picking a row calls the OnDialogClickListener and then
 * always dismisses; a click outside the rows dismisses only when cancelable. Builder collects
 * items and options and creates the dialog in build.
 */
package com.cj.video.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cj.video.R;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class CustomListDialog extends Dialog {
    /**
     * Only governs the click on the dialog's root view; Dialog's own cancelable setting is not
     * changed by it.
     */
    private final boolean cancelable;
    private final List<ListItem> items;
    private OnDialogClickListener listener;

    private RecyclerView recyclerView;
    private CommonListDialogAdapter adapter;
    private int gravity = Gravity.BOTTOM;

    public CustomListDialog(Context context, boolean cancelable, List<ListItem> items) {
        super(context, R.style.bottom_in_dialog_theme);
        this.cancelable = cancelable;
        this.items = items;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(com.cj.tubebrowser.R.layout.custom_list_dialog, null);
        // MATCH_PARENT width with WRAP_CONTENT height; the window size set in setupWindow bounds
        // the result.
        addContentView(view, params);
        bindViews(view);
        setupWindow();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(com.cj.tubebrowser.R.id.list);
        setupList();

        // Row clicks are consumed by the rows' own click actions, so this fires for taps elsewhere
        // in the layout.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Disables the overscroll glow at the list's ends.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new CommonListDialogAdapter(getContext(), com.cj.tubebrowser.R.layout.common_list_dialog_item);
        adapter.setItemClickListener(new CommonListDialogAdapter.ItemClickListener() {
            @Override
            public void onItemSelected(ListItem item) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
                // Dismisses after every selection, whether or not a listener is set.
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        // Null is ignored, so a listener once set cannot be cleared this way; Builder passes null
        // when none was given, which leaves the field unset.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void setupWindow() {
        // Window gravity, animation and size are applied only for bottom gravity.
        if (Gravity.BOTTOM != gravity) {
            return;
        }
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(gravity);
            dialogWindow.setWindowAnimations(R.style.bottom_in_dialog_style);
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context
                .WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        setWindowWidth(dm.widthPixels);
    }

    private void setWindowWidth(int width) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            // Divides before multiplying, so a 2342-pixel screen gives 2342 / 4 = 585, times 3 =
            // 1755, one pixel short of an exact three quarters.
            int heightPixels = ScreenUtils2.getScreenHeight(AppContext.getContext()) / 4 * 3;
            lp.height = heightPixels;
            window.setAttributes(lp);
        }
    }

    public interface OnDialogClickListener {
        void onItemClick(ListItem item);
    }

    /**
     * One dialog row; selected controls the bold text and icon, and tag carries any caller data
     * back through onItemClick.
     */
    public static class ListItem {
        public String text;
        public boolean selected;
        public Object tag;

        /**
         * A row built this way starts unselected with no tag.
         */
        public ListItem(String text) {
            this(text, false);
        }

        public ListItem(String text, boolean selected) {
            this.text = text;
            this.selected = selected;
        }

        public ListItem(String text, boolean selected, Object tag) {
            this.text = text;
            this.selected = selected;
            this.tag = tag;
        }
    }

    /**
     * Gathers rows in insertion order with cancelable defaulting to true; build passes them
     * straight to a new dialog.
     */
    public final static class Builder {
        private final List<ListItem> items = new ArrayList<>();
        private final Context context;
        private boolean cancelable = true;
        private OnDialogClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomListDialog build() {
            // Each call creates a new dialog that is handed this builder's item list.
            CustomListDialog dialog = new CustomListDialog(context, cancelable, items);
            dialog.setOnDialogClickListener(clickListener);
            return dialog;
        }

        public Builder setOnDialogClickListener2(OnDialogClickListener listener) {
            this.clickListener = listener;
            return this;
        }
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder addItem(ListItem item) {
            items.add(item);
            return this;
        }

        public Builder addItemFirst(ListItem item) {
            // Inserts at the head, shifting earlier rows down one.
            items.add(0, item);
            return this;
        }
    }
}
