/*
 * Like toggle for feed list rows. bindData stores a FeedItem, and refreshView draws its liked
 * state (isTop) and its count. A tap runs doZan, which either plays a Lottie animation and applies
 * the change when it ends, or swaps the image and applies the change at once. praise and
 * cancelPraise flip the item, send the change through PraiseApi and adjust the count locally.
 * While attached, the view is registered with PraiseStateManager, and onResult reconciles the item
 * with results whose vid equals the item's title.
 */
package com.cj.video.praise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cj.tubebrowser.R;
import com.cj.video.utils.CustomTypefaceUtils;
import com.dalvavex.newstart.video.datamanager.CommonCount;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.utils.LogUtils;
import com.sackcentury.shinebuttonlib.ShineButton;

/**
 * 列表点赞控件
 *
 */
public class ListZanLayout extends RelativeLayout implements PraiseResultListener {
    private static final String TAG = "ListZanLayout";
    /**
     * Either a plain ImageView or a LottieAnimationView, depending on the layout; doZan picks its
     * animation path by checking the runtime type.
     */
    private ImageView zanButton;
    private TextView  likeCountView;
    /**
     * Frame animation taken lazily from imageSet[2] by playZanAnimation and reused on later plays.
     */
    private AnimationDrawable zanAnimation;
    private FeedItem zanItem;
    /**
     * True while a Lottie toggle animation runs; doZan ignores taps until onAnimationEnd clears
     * it.
     */
    private boolean   animating;
    private String videoId;
    private boolean attached;
    private final Handler handler = new Handler();

    private PraiseListener  zanCallback;

    //加一个是否展示空的点赞数量
    private boolean showEmptyNum = true;

    //点赞状态切换控件
    private ShineButton shineButton;
    //图片的集合
    private int[] imageSet = {R.drawable.youtu_like_on, R.drawable.youtu_like, R.drawable.like_black_animator};

    //loop animations.
    private boolean loopAnimation;

    //json动画集合
    private String[] jsonAnimSet = {
            "cancel_praise.json", "praise.json"};

    public ListZanLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resolves the views and applies the custom typeface when one is available; a click anywhere
     * on the layout toggles the like.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        likeCountView = (TextView) findViewById(R.id.like_count);
        zanButton = (ImageView) findViewById(R.id.zan_btn);
        //自定义字体
        Typeface tf = CustomTypefaceUtils.getCustomTypeface();
        if (tf != null) {
            likeCountView.setTypeface(tf);
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onZanClick();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers with the manager and redraws from the bound item, because results dispatched
        // while the view was detached were not delivered to it.
        super.onAttachedToWindow();
        PraiseStateManager.getInstance().addListener(this);
        refreshView();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so the manager stops calling onResult for a view that is off screen.
        super.onDetachedFromWindow();
        PraiseStateManager.getInstance().removeListener(this);
        attached = false;
    }

    /**
     * Set the image resource which consistent of shine、unshine、anim image resource
     */
    public void setImageSet(int[] imageResourceSet) {
        // Index 0 is drawn for a liked item and index 1 for one not liked; index 2 must be a frame
        // animation for playZanAnimation.
        this.imageSet = imageResourceSet;
    }

    /**
     * @param imageResourceSet
     * @param loop             animation loop.
     */
    public void setImageSetLooping(int[] imageResourceSet, boolean loop) {
        this.imageSet = imageResourceSet;
        this.loopAnimation = loop;
    }

    /**
     * Index 0 is played when unliking and index 1 when liking; both are asset names handed to the
     * Lottie view.
     */
    public void setJsonAminSet(String[] animSet) {
        jsonAnimSet = animSet;
    }

    /**
     * 设置是否展示为空的点赞数量
     * @param showEmtpyNum
     */
    public void setShowEmtpyNum(boolean showEmtpyNum) {
        this.showEmptyNum = showEmtpyNum;
    }



    /**
     * Replaces the bound item and video id, then redraws. With a null item refreshView does
     * nothing, so the previous image and count stay on screen.
     */
    public void bindData(FeedItem item, String videoId) {
        if (zanItem != item && zanItem != null && item != null && TextUtils.equals(item.getTitle(), zanItem.getTitle())) {

        }
        this.zanItem = item;
        this.videoId = videoId;
        refreshView();
    }

    /**
     * The image is chosen from imageSet by isTop. The count text changes only when the item has a
     * CommonCount, so a missing count leaves the old text.
     */
    private void refreshView() {
        if (zanItem != null) {
            zanItem.isTop();
            zanButton.setImageResource(zanItem.isTop() ? imageSet[0] : imageSet[1]);


            CommonCount count = zanItem.getCommonCount();
            if (count != null) {
                setCountText((int) count.getZanCount());
            }
        }
    }

    /**
     * With no bound item there is nothing to toggle.
     */
    public void onZanClick() {
        if (zanItem == null) {
            return;
        }
        doZan(zanItem);
    }


    /**
     * The direction comes from the current isTop. With a Lottie view, the state change, request
     * and count update wait for onAnimationEnd; with a plain image they happen right after the
     * drawable is swapped. Listeners are removed before one is added, so only this toggle's
     * handler runs at the end.
     */
    private void doZan(FeedItem item) {
        if (animating) {
            return;
        }
        LogUtils.info(TAG, "doZanInner isZan:" + (item.isTop()));
        if (item.isTop()) {
            //shining to unshine
            if (zanButton instanceof LottieAnimationView) {
                ((LottieAnimationView) zanButton).setAnimation(jsonAnimSet[0]);
                ((LottieAnimationView) zanButton).cancelAnimation();
                ((LottieAnimationView) zanButton).removeAllAnimatorListeners();
                ((LottieAnimationView) zanButton).addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LogUtils.info(TAG, "cancelPraise end");
                        super.onAnimationEnd(animation);
                        animating = false;
                        cancelPraise();
                    }
                });
                // Set just before playback, so a second tap during the animation is dropped by the
                // check at the top of doZan.
                animating = true;
                ((LottieAnimationView) zanButton).playAnimation();

            } else {
                zanButton.setImageResource(imageSet[1]);
                cancelPraise();
            }

        } else {
            //unshine to shine
            if (zanButton instanceof LottieAnimationView) {
                ((LottieAnimationView) zanButton).setAnimation(jsonAnimSet[1]);
                ((LottieAnimationView) zanButton).cancelAnimation();
                ((LottieAnimationView) zanButton).removeAllAnimatorListeners();
                ((LottieAnimationView) zanButton).addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LogUtils.info(TAG, "praise end");
                        super.onAnimationEnd(animation);
                        animating = false;
                        praise();
                    }
                });
                animating = true;
                ((LottieAnimationView) zanButton).playAnimation();

            } else {
                zanButton.setImageResource(imageSet[0]);
                praise();
            }
        }
    }

    /**
     * 取消赞animator
     */
    private void cancelPraise(){
        // Sends the cancel with the item's title as the video id, then lowers the count with a
        // floor of zero: 0 stays 0 and 7 becomes 6.
        zanItem.setTop(false);
        PraiseApi.getInstance().praiseVideo(getContext(), PraiseApi.OPER_CANCEL, zanItem.getTitle(), zanItem.getAuthorId());
        CommonCount count = zanItem.getCommonCount();
        if (count != null) {
            long newCount = Math.max(0, count.getZanCount() - 1);
            count.setZanCount(newCount);
            setCountText(count.getZanCount());
        }
    }

    /**
     * 点赞animator
     */
    private void praise(){
        // Mirror of cancelPraise: marks the item liked, sends OPER_PRAISE and raises the count by
        // one, so 7 becomes 8.
        zanItem.setTop(true);
        PraiseApi.getInstance().praiseVideo(getContext(), PraiseApi.OPER_PRAISE, zanItem.getTitle(), zanItem.getAuthorId());
        CommonCount count = zanItem.getCommonCount();
        if (count != null) {
            long newCount = Math.max(0, count.getZanCount() + 1);
            count.setZanCount(newCount);
            setCountText(count.getZanCount());
        }
    }

    private void setCountText(long count) {
        likeCountView.setText(String.valueOf(count));
    }

    /**
     * Starts the frame animation from imageSet[2], caching it after the first call, and clears
     * animating 300 ms later through the handler.
     */
    private void playZanAnimation() {
        if (zanAnimation == null) {
            zanButton.setImageResource(imageSet[2]);
            Drawable drawable = zanButton.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                zanAnimation = (AnimationDrawable) drawable;
            }
        } else {
            zanButton.setImageDrawable(zanAnimation);
        }
        zanAnimation.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }, 300);
    }

    @Override
    public void onResult(boolean isZan, String authorID, String vid, String source) {
        if (zanItem == null || !TextUtils.equals(zanItem.getTitle(), vid)) {
            return;
        }
        if (isZan == zanItem.isTop()) {
            final CommonCount count = zanItem.getCommonCount();
            if (count != null) {
                setCountText(count.getZanCount());
            }
            zanButton.setImageResource(isZan ? imageSet[0] : imageSet[1]);
        } else {
            if (isZan) {
                zanItem.setTop(true);
                CommonCount count = zanItem.getCommonCount();
                if (count != null) {
                    long newCount = count.getZanCount() + 1;
                    count.setZanCount(newCount);
                    setCountText(newCount);
                }
                zanButton.setImageResource(imageSet[0]);
            } else {
                zanItem.setTop(false);
                CommonCount count = zanItem.getCommonCount();
                if (count != null) {
                    long newCount = Math.max(0, count.getZanCount() - 1);
                    count.setZanCount(newCount);
                    setCountText(newCount);
                }
                zanButton.setImageResource(imageSet[1]);
            }
        }
    }


    public void onPraiseReset() {
    }
}
