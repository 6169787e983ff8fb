/*
 * Switches a container between loading, error and hidden states using lazily inflated ViewStubs.
 * onFinishInflate looks up the stubs and marks each as not yet inflated. showLoading, hideLoading
 * and showError then toggle the tab placeholder, the loading style chosen by loadingType, and one
 * of two retry views. A stub is inflated the first time it is shown. The retry views get click
 * handlers that show loading again and call RetryCallback. Detaching from the window hides
 * everything.
 */
package com.cj.video.category.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.cj.video.R;
import com.dalvavex.net.NetUtil;

import java.util.HashMap;

public class CategoryLoadingLayout extends RelativeLayout {
    public static final int TYPE_PROGRESS = 1;
    public static final int TYPE_COMMON = 2;
    public static final int TYPE_GRID = 3;
    public static final int TYPE_FULL_BLACK = 4;
    private View refreshLayout; // 根布局
    private View tabLoading; //占位loading
    private View commonLoading; //通用进度条loading
    private View commonNetworkRetry;  //通用无网重试
    private View commonDataRetry;  //通用数据获取失败重试
    private View gridLoading; //网格loading
    private View progressLoading; //进度loading
    private View fullBlackLoading;  //全屏loading
    private RetryCallback callBack; //点击重试的回调
    /**
     * Keys are the stub views. A ViewStub can be inflated only once, so this map keeps a second
     * show from calling inflate again.
     */
    private final HashMap<View, Boolean> viewInflated = new HashMap<>(); // 控件是否已填充
    /**
     * Read on every show and hide. Change it only while hidden: if it switches from TYPE_GRID to
     * TYPE_COMMON while showing, hideLoading hides the common view and the grid view stays
     * visible.
     */
    private int loadingType = TYPE_COMMON; // 默认loading样式

    public interface RetryCallback {

        //重试回调方法
        void onRetry();

    }

    public CategoryLoadingLayout(Context context) {
        this(context, null);

    }

    public CategoryLoadingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CategoryLoadingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews needs the children from XML, so it runs only after inflation has finished. The
        // show and hide methods must not be called before this.
        initViews();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets all states when the view leaves the window, so a reattached layout starts hidden.
        hideLoading();

    }

    public void setCallBack(RetryCallback callBack) {
        this.callBack = callBack;

    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;

    }

    //初始化各元素
    private void initViews() {
        refreshLayout = this.findViewById(R.id.refresh_layout);
        tabLoading = findViewById(com.cj.tubebrowser.R.id.tab_loading);
        commonLoading = this.findViewById(R.id.common_loading);
        commonNetworkRetry = this.findViewById(R.id.common_network_retry);
        commonDataRetry = this.findViewById(R.id.common_data_retry);
        gridLoading = findViewById(com.cj.tubebrowser.R.id.grid_loading);
        progressLoading = findViewById(com.cj.tubebrowser.R.id.progress_loading);
        fullBlackLoading = findViewById(com.cj.tubebrowser.R.id.full_black_loading);

        // Registers every stub as not inflated. refreshLayout is left out, because it is not a
        // stub.
        viewInflated.put(tabLoading, false);
        viewInflated.put(commonLoading, false);
        viewInflated.put(gridLoading, false);
        viewInflated.put(progressLoading, false);
        viewInflated.put(commonNetworkRetry, false);
        viewInflated.put(commonDataRetry, false);
        viewInflated.put(fullBlackLoading, false);

    }

    //设置加载各个视图
    private void setViewVisible(View view, boolean show) {
        if (show) {
            // Inflates only views in the map that have not been inflated yet. Hiding never
            // inflates: an unshown stub just stays GONE.
            if (viewInflated.containsKey(view) && !viewInflated.get(view)) {
                viewInflated.put(view, true);
                ((ViewStub) view).inflate();
                // Each retry listener is attached once, at inflation, to the inflated content
                // found inside refreshLayout.
                int id = view.getId();
                if (id == R.id.common_network_retry) {
                    ViewGroup retry = (ViewGroup) refreshLayout.findViewById(R.id.common_network_retry_view);
                    retry.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRetryClicked();

                        }
                    });
                } else if (id == R.id.common_data_retry) {
                    ViewGroup retryData = (ViewGroup) refreshLayout.findViewById(R.id.common_data_retry_view);
                    retryData.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRetryClicked();
                        }
                    });
                }
            }
        }
        if (view != null) {
            // After inflation ViewStub forwards setVisibility to the inflated view, so the same
            // reference keeps working.
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    private void onRetryClicked() {
        // Shows loading, which also hides the retry views, before the callback starts the reload.
        showLoading();
        if (callBack != null) {
            callBack.onRetry();
        }
    }

    //设置布局内容loading
    private void setContentLoading(boolean show) {
        // Unknown type values fall back to the progress loading view, as TYPE_PROGRESS does.
        switch (loadingType) {
            case TYPE_COMMON:
                setViewVisible(commonLoading, show);
                break;
            case TYPE_GRID:
                setViewVisible(gridLoading, show);
                break;
            case TYPE_PROGRESS:
                setViewVisible(progressLoading, show);
                break;
            case TYPE_FULL_BLACK:
                setViewVisible(fullBlackLoading, show);
                break;
            default:
                setViewVisible(progressLoading, show);
                break;

        }

    }

    public void showLoading() {
        refreshLayout.setVisibility(VISIBLE);
        setViewVisible(tabLoading, true);  //数据加载中，先占位
        setContentLoading(true);
        setRetryVisible(false);
    }

    public void hideLoading() {
        setViewVisible(tabLoading, false);
        setContentLoading(false);
        setRetryVisible(false);
        refreshLayout.setVisibility(GONE);
    }

    public void showError() {
        refreshLayout.setVisibility(VISIBLE);
        setViewVisible(tabLoading, false);
        setContentLoading(false);
        setRetryVisible(true);
    }

    // 展示失败显示的界面，需要判断网络是否可用，不可用则为网络错误，否则为数据错误。
    private void setRetryVisible(boolean show) {
        if (show) {
            // Exactly one retry view is shown: the network retry when no network is available,
            // otherwise the data retry.
            boolean isAvailable = NetUtil.isNetworkAvailable(true);
            setViewVisible(commonNetworkRetry, !isAvailable);
            setViewVisible(commonDataRetry, isAvailable);
        } else {
            setViewVisible(commonNetworkRetry, false);
            setViewVisible(commonDataRetry, false);
        }
    }

}
