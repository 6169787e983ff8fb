/*
 * Decides whether video may keep playing in the background by reading the top fragment that
 * LazyFragment tracks. Play is allowed only when that fragment is a HomeRecommendFgNew or a
 * VideoPlayDetailFragment, and subclasses count too because the check uses instanceof.
 * clearTopFragment empties that reference, so isBackgroundPlayAllowed returns false until a new
 * top fragment is set.
 */
package app.video;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dalvavex.video.base.LazyFragment;
import com.syravel.video.detail.fragment.VideoPlayDetailFragment;
import com.syravel.video.home.HomeRecommendFgNew;

/**
 * 后台播放工具类
 * 核心作用：判断当前栈顶Fragment是否支持后台播放
 */
public class BackgroundPlayUtils {
    private static final String LOG_TAG = "BackgroundPlayUtils";

    // ==============================================
    // 业务方法（后台播放判断、Fragment检测）
    // ==============================================

    /**
     * 清理栈顶Fragment引用
     */
    public static void clearTopFragment() {
        LazyFragment.setTopFragment(null); // 调用LazyFragment的公开方法
    }

    /**
     * 判断是否允许后台播放
     * 逻辑：仅当栈顶Fragment为支持的类型时，才允许后台播放
     */
    public static boolean isBackgroundPlayAllowed(Context context) {
        Fragment topFragment = LazyFragment.getTopFragment();
        return isSupportedFragment(topFragment);
    }


    /**
     * 检测Fragment是否为允许后台播放的类型
     * 仅HomeRecommendFgNew、VideoPlayDetailFragment支持后台播放
     */
    private static boolean isSupportedFragment(Fragment fragment) {
        // A null top fragment, as after clearTopFragment, means no background play.
        if (fragment == null) return false;
        return fragment instanceof HomeRecommendFgNew
                || fragment instanceof VideoPlayDetailFragment;
    }
}
