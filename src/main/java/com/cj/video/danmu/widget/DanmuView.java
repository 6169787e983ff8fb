/*
 * Danmaku overlay on DanmakuView that sizes and positions itself for the player layout. Styled
 * attributes give line counts and margins for a full and a half layout. refreshLayout picks one of
 * them from the orientation and the playerViewFull flag, then updates the DanmakuContext and this
 * view's layout params. Until refreshLayout has created the context, addDanmu drops every comment;
 * startDanmaku creates it when it is missing. Started and paused flags wrap the base playback
 * calls so repeated start, pause and resume requests are filtered.
 */
package com.cj.video.danmu.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cj.video.danmu.R;
import com.cj.video.danmu.model.DanmuInfo;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtils;
import com.zensato.immersive.ImmersiveHelper;

import java.util.HashMap;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;


/**
 * desp:
 * 弹幕容器
 */
public class DanmuView extends DanmakuView {

    private DanmakuContext danmakuContext;

    /**
     * 全屏的最大显示弹幕行数
     */
    private int fullMaxLines;

    /**
     * 半屏最大显示弹幕行数
     */
    private int halfMaxLines;

    /**
     * 全屏 行与行的间距
     */
    private float fullLineMargin;

    /**
     * 半屏 行与行的间距
     */
    private float halfLineMargin;

    /**
     * 控件的顶部距离播放器控件的间距(全屏 竖屏下，另加状态栏高度)
     */
    private float fullTopMargin;

    /**
     * 控件的顶部距离播放器控件的间距(横屏下)
     */
    private float halfTopMargin;

    /**
     * 控件的顶部距离播放器控件的间距(半屏下)
     */
    private float fullTopPadding;

    private boolean withStatusbarHeight = true;

    private boolean playerViewFull = false;

    private boolean paused;

    private boolean started;

    private final float scaleFactor = (float) (6.0 / 4.0);

    public DanmuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public DanmuView(Context context) {
        this(context, null);
    }

    public DanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.danmuview);
        // Defaults when the XML gives no value: 3 full and 2 half lines, line margins of 14dp and
        // 1dp, and top offsets of 120dp, 15dp and 4dp.
        fullMaxLines = array.getInt(R.styleable.danmuview_full_max_lines, 3);
        halfMaxLines = array.getInt(R.styleable.danmuview_half_max_lines, 2);
        fullLineMargin = array.getDimension(R.styleable.danmuview_full_line_margin,
                DensityUtils.dip2px(14.0F));
        halfLineMargin = array.getDimension(R.styleable.danmuview_half_line_margin,
                DensityUtils.dip2px(1.0F));
        fullTopMargin = array.getDimension(R.styleable.danmuview_full_top_margin,
                DensityUtils.dip2px(120.0F));
        halfTopMargin = array.getDimension(R.styleable.danmuview_half_top_margin,
                DensityUtils.dip2px(15.0F));
        fullTopPadding = array.getDimension(R.styleable.danmuview_full_top_padding,
                DensityUtils.dip2px(4.0F));
        withStatusbarHeight = array.getBoolean(R.styleable.danmuview_with_statusbar_height, true);
        array.recycle();

        enableDanmakuDrawingCache(true);
    }

    public void startDanmaku() {

        // Preparing once is enough; any later call does nothing.
        if (isPrepared()) {
            return;
        }

        if (danmakuContext == null) {
            refreshLayout();
        }

        // The parser supplies an empty set, so every comment shown arrives later through addDanmu.
        prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, danmakuContext);
    }

    private void refreshLayout() {
        //判断全屏还是半屏
        boolean landscape = isLandscape();
        // Landscape always counts as full. In portrait the playerViewFull flag decides.
        boolean full = landscape || playerViewFull;
        int maxLines = getMaxLines(full);
        float lineMargin = getLineMargin(full);
        int topMargin = (int) getTopMargin(full, landscape);
        int height = getLinesHeight(full);
        applyDanmakuConfig(maxLines, lineMargin);
        applyLayoutParams(topMargin, height);
    }

    /**
     * The maps are keyed by type 1, the same type that buildDanmaku creates. The first call builds
     * the context with every option. Later calls change only the line count and margin, so a speed
     * factor set by setPlayRate survives a rotation.
     */
    private void applyDanmakuConfig(int maxLines, float lineMargin) {
        if (danmakuContext == null) {
            danmakuContext = DanmakuContext.create();

            //默认参数设置
            HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
            maxLinesPair.put(1, maxLines);
            HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
            overlappingEnablePair.put(1, true);

            // Duplicate merging is off and the overlapping map goes to c. Style 2 takes a 1dp
            // value, and the scroll speed factor starts at 1.5, the base that setPlayRate divides.
            danmakuContext.setDuplicateMergingEnabled(false).setMaximumLines(maxLinesPair).c(overlappingEnablePair).setDanmakuMargin((int) lineMargin)
                    .setDanmakuStyle(2, new float[]{DensityUtils.dip2px(1.0F)}).setScrollSpeedFactor(1.5f);
        } else {
            HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
            maxLinesPair.put(1, maxLines);
            danmakuContext.setMaximumLines(maxLinesPair).setDanmakuMargin((int) lineMargin);
        }
    }

    private void applyLayoutParams(int topMargin, int height) {
        //设置top margin
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only these three parameter types receive the top margin. Any other type gets only the
        // new height.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = topMargin;
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).topMargin = topMargin;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = topMargin;
        }

        //设置height
        layoutParams.height = height;

        setLayoutParams(layoutParams);
    }

    private int getMaxLines(boolean full) {
        return full ? fullMaxLines : halfMaxLines;
    }

    private float getLineMargin(boolean full) {
        return full ? fullLineMargin : halfLineMargin;
    }

    /**
     * Landscape uses halfTopMargin. A full portrait layout adds the status bar height to
     * fullTopMargin, e.g. 120dp plus a 24dp bar gives 144dp. A half portrait layout uses
     * fullTopPadding.
     */
    private float getTopMargin(boolean full, boolean landscape) {
        if (landscape) {
            return halfTopMargin;
        }

        if (full) {
            float st = ImmersiveHelper.getStatusBarHeight(AppContext.getContext());

            return fullTopMargin + st;
        } else {
            return fullTopPadding;
        }
    }

    private int getLinesHeight(boolean full) {
        int result;
        if (full) {
            // Each line counts as 22dp, plus the gaps between lines, plus 10dp extra when full.
            // With the defaults, full gives 3*22 + 2*14 + 10 = 104dp and half gives 2*22 + 1*1 =
            // 45dp, truncated to whole pixels.
            result = (int) ((fullMaxLines * DensityUtils.dip2px(22.0F)) + (fullMaxLines - 1) * fullLineMargin);
            return result + DensityUtils.dip2px(10.0F);
        } else {
            result = (int) ((halfMaxLines * DensityUtils.dip2px(22.0F)) + (halfMaxLines - 1) * halfLineMargin);
            return result;
        }
    }

    /**
     * Repeat calls while started are dropped. The started flag is cleared only by stop().
     */
    @Override
    public void start(long position) {

        if (isStarted()) {
            return;
        }

        super.start(position);
        this.started = true;
    }

    @Override
    public void stop() {
        super.stop();
        // Clearing started also makes isPaused report false, since isPaused requires a started
        // view.
        this.started = false;
    }

    @Override
    public boolean isPaused() {
        // Reports paused only for a started view, when either the local flag or the base view says
        // so. Before start or after stop it returns false.
        return isStarted() && (paused || super.isPaused());
    }

    public boolean isStarted() {
        return this.started;
    }

    @Override
    public void pause() {
        // A pause before preparation is ignored and leaves the paused flag false.
        if (!isPrepared()) {
            return;
        }

        super.pause();
        paused = true;
    }

    @Override
    public void f() {
        // super.f runs only when isPaused is true, so nothing happens before start, after stop or
        // when not paused. The local flag is cleared after the call.
        if (!isPaused()) {
            return;
        }

        super.f();
        paused = false;
    }

    public void addDanmu(DanmuInfo danmuInfo) {
        if (danmuInfo == null) {
            return;
        }

        BaseDanmaku danmu = buildDanmaku(danmuInfo);
        if (danmu == null) {
            return;
        }

        addDanmaku(danmu);
    }

    private BaseDanmaku buildDanmaku(DanmuInfo danmuInfo) {
        // Returns null until the context exists, that is, before startDanmaku or a configuration
        // change has run refreshLayout.
        if (danmuInfo == null || danmakuContext == null || danmakuContext.mDanmakuFactory == null) {
            return null;
        }

        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null) {
            return null;
        }

        danmaku.text = danmuInfo.text;
        // Comments marked bottom get priority 1; all others get 0.
        danmaku.priority = danmuInfo.bottom ? (byte) 1 : (byte) 0;
        danmaku.isLive = false;
        danmaku.setTime(getCurrentTime());
        danmaku.textSize = DensityUtils.dip2px(16.0F);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;

        // The border is white only when isFlagged returns true; otherwise borderColor is 0.
        danmaku.borderColor = danmuInfo.isFlagged() ? Color.WHITE : 0;

        return danmaku;
    }

    public void setPlayRate(float speed) {
        if (danmakuContext == null || speed <= 0) {
            return;
        }
        // The factor scales inversely with playback rate from the 1.5 base: speed 2 gives 0.75 and
        // speed 0.5 gives 3.0. The call is ignored before the context exists or for a speed of
        // zero or below.
        danmakuContext.setScrollSpeedFactor(1.5f / speed);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleConfiguration(newConfig);
    }

    public void handleConfiguration(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }

        // newConfig is only checked for null. refreshLayout reads the orientation from the
        // application context instead.
        refreshLayout();
    }

    private boolean isLandscape() {
        Configuration configuration = AppContext.getContext().getResources().getConfiguration();
        return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setPlayerViewFull(boolean fullscreen) {
        // Only stores the flag. It takes effect on the next refreshLayout, which runs on a
        // configuration change or from startDanmaku when no context exists yet.
        playerViewFull = fullscreen;
    }

}
