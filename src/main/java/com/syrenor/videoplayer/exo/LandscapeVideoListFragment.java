/*
 * A frameless dialog that shows a vertical list of text rows, with optional icons, at the top
 * right of the screen on a transparent background. setItems stores the labels and the selected
 * index, and once onViewCreated has found the container, populateList redraws the rows; before
 * that, onViewCreated draws whatever was stored. Tapping a row reports its index to the listener
 * unless that row is already selected, then dismisses, and touching the root outside the rows also
 * dismisses. The nested TopMatchScrollView only logs its measure spec, size and screen position.
 */
package com.syrenor.videoplayer.exo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrenor.videoplayer.R;
import com.common.unit.DebugLog;
import com.common.unit.DebugSwitch;
import com.dalvavex.utils.PluginViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LandscapeVideoListFragment extends DialogFragment {

    /**
     * Found by R.id.content in onViewCreated and null until then, which is why setItems and
     * clearItems check it.
     */
    private ViewGroup container;
    private View rootView;

    private OnItemSelectedListener listener;
    /**
     * Index of the row drawn highlighted and ignored on click.
     */
    private int selectedIndex;

    private int smallMargin;
    private int mediumMargin;
    private int iconMargin;
    private List<String> items = new ArrayList<>();
    /**
     * When non-null, row i uses iconResIds.get(i) as its image background.
     */
    private List<Integer> iconResIds;

    /**
     * setStyle must run here in onCreate, before the dialog is built from the style and theme.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = R.style.CustomDialog_b;
        setStyle(style, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);//控制弹窗的位置在右上角
        window.setWindowAnimations(R.style.AnimaDialogRightAdd);//控制对话框弹出和收缩的动画
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//将window的背景设置为透明色

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);

        // The width assigned last wins, twice 144 dp, so 864 px at density 3; the height is the
        // full screen height plus 48 dp.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = dm.widthPixels;
        wlp.height = dm.heightPixels + DebugSwitch.dpToPx(getContext(), 48);
        wlp.width = DebugSwitch.dpToPx(getContext(), 144) * 2;
        window.setAttributes(wlp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must come before super.onActivityCreated, which sets the dialog's content
        // view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // onStart runs after this, so the window attributes set there replace this MATCH_PARENT
        // size.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return PluginViewUtils.inflateView(R.layout.video_player_speed_choose_layout_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View rootView,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;

        // Touching outside the list closes the dialog
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is consumed; row clicks never reach here because the rows
                // handle their own touches.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    dismissAllowingStateLoss();
                    return true;
                }

                return false;
            }
        });

        container = (ViewGroup) rootView.findViewById(R.id.content);

        // 46 dp of padding above and below the rows.
        container.setPadding(0,
                DebugSwitch.dpToPx(container.getContext(), 46f), 0,
                DebugSwitch.dpToPx(container.getContext(), 46f));

        mediumMargin = DebugSwitch.dpToPx(container.getContext(), 24f);
        iconMargin = DebugSwitch.dpToPx(container.getContext(), 32f);
        smallMargin = DebugSwitch.dpToPx(container.getContext(), 16f);


        // Draws any items passed to setItems before the view existed.
        populateList();
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (listener != null) {
                    // populateList sets each row's tag to its index; a missing or non-Integer tag
                    // throws and is caught, which also skips the dismiss.
                    int tag = (int) v.getTag();
                    // Tapping the already selected row skips the listener but still dismisses.
                    if(selectedIndex != tag)
                        listener.onItemSelected(tag);
                }
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * The first loop inflates one row per item straight into the container, so child i is row i;
     * the second loop then configures each child by the same index. Each row's layout root must be
     * a FrameLayout for the cast.
     */
    private void populateList() {

        // Old rows are removed first, so a null or empty list leaves the container empty.
        container.removeAllViews();

        if (items == null || items.size() <= 0)
            return;

        int index = 0;
        for (String item : items) {
            View.inflate(container.getContext(), R.layout.dialog_video_details_list_item, container);
        }

        index = 0;
        for (String item : items) {

            FrameLayout button = (FrameLayout) container.getChildAt(index);
            button.setTag(index);
            button.setOnClickListener(itemClickListener);

            final TextView subtitle = (TextView) button.findViewById(R.id.subtitle);
            FrameLayout.LayoutParams subtitleParams = (FrameLayout.LayoutParams) subtitle.getLayoutParams();
            // A 56 dp left margin for the subtitle leaves room for the icon on the left.
            subtitleParams.leftMargin = DebugSwitch.dpToPx(container.getContext(), 56f);


            // The selected row gets blue text on a light background and keeps its image; other
            // rows get white text, no background and a hidden image. If iconResIds is set, the
            // block below shows the image on every row.
            if (selectedIndex == index) {
                subtitle.setTextColor(0xff536dfe);
                button.setBackground(DebugSwitch.createBackgroundDrawable(0xffe8eaf6, 0));
            } else {
                subtitle.setTextColor(0xffffffff);
                button.findViewById(R.id.image).setVisibility(View.GONE);
                button.setBackground(null);
            }

            subtitle.setText(item);

            // If iconResIds is shorter than items, get throws for that row after the image was
            // made visible; the exception is caught and the remaining rows are still drawn.
            try {
                if(iconResIds != null){
                    final ImageView icon = (ImageView) button.findViewById(R.id.image);
                    icon.setVisibility(View.VISIBLE);
                    icon.setBackgroundResource(iconResIds.get(index));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



            // Incremented last so the next pass fetches the matching child and tag.
            index++;
        }
    }

    /**
     * Does not redraw; the icons appear on the next populateList, from setItems or onViewCreated.
     */
    public void setIcons(List<Integer> resIds) {
        this.iconResIds = resIds;
    }

    public void setItems(List<String> items, int selectedIndex) {

        this.selectedIndex = selectedIndex;
        this.items = items;

        // Rebuilds whenever the view exists, so new text or a new selectedIndex is redrawn.
        if(this.container != null){
            // Redraws whenever the view exists, even if the item count is unchanged.
            populateList();
        }
    }

    /**
     * The items list is kept, and a later setItems rebuilds the rows.
     */
    public void clearItems() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    public void onResume() {
        super.onResume();

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();

            int[] xy = new int[2];
            rootView.getLocationOnScreen(xy);
            DebugLog.logInfo("LandscapeVideoListFragment-onLayout-xy[1]->"+xy[1]);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void onDestroy() {
        super.onDestroy();

    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A ScrollView that keeps the base measuring and layout and only logs the width spec, the size
     * and its top position on screen.
     */
    public static class TopMatchScrollView extends ScrollView{
        int[] xy = new int[2];
        public TopMatchScrollView(Context context) {
            super(context);
        }

        public TopMatchScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            // Defaults to UNSPECIFIED when the mode is neither AT_MOST nor EXACTLY.
            String sWidthMode = "UNSPECIFIED";
            if(widthMode == MeasureSpec.AT_MOST){
                sWidthMode = "AT_MOST";
            }else if(widthMode == MeasureSpec.EXACTLY){
                sWidthMode = "EXACTLY";
            }

            DebugLog.logInfo("LandscapeVideoListFragment-onSizeChanged-widthMode->"+widthMode+"-widthSize->"+widthSize+"-widthSize->"+sWidthMode);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            DebugLog.logInfo("LandscapeVideoListFragment-onSizeChanged-w->"+w+"-h->"+h+"-144dp->"+DebugSwitch.dpToPx(getContext(), 144));

        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);

            // xy is a reused field, so each layout pass writes into the same array; xy[1] is the
            // view's top on screen.
            getLocationOnScreen(xy);
            DebugLog.logInfo("LandscapeVideoListFragment-onLayout-t->"+t+"-xy[1]->"+xy[1]);
        }
    }
}
