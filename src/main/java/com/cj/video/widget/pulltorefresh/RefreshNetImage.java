/*
 * Holds the state for an image in a pull-to-refresh layout: an AnimationDrawable, an ImageView,
 * width, height and start-x fields, parent and image target distances, and a flag for whether the
 * animation has started. Its constructor takes a Context, the refresh ViewGroup and an image URL.
 */
package com.cj.video.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RefreshNetImage {

    private static final String TAG="RefreshNetImage";
    // 动画
    private AnimationDrawable mAnim;


    private int mWidth;
    private int mHeight;
    private int mStartX;

    private int mParentTargetDistance;
    private int mImageTargetDistance;

    /**
     * Starts false, so the animation counts as not started until something sets it.
     */
    private boolean mAnimStart =false;

    private ImageView mNetImageView;

    public RefreshNetImage(Context context,ViewGroup refreshLayout,String imageUrl){

    }


    private void initAnim(){

    }



    public void stop(){

    }

    public void start(){

    }


    public void setVisible(boolean animateToStartPosition){

    }

    public void animateOffsetToCorrectPosition(int from){

    }


    public void setPercent(float percent, int parentOffset, boolean invalidate) {

    }





    public void offsetTopAndBottom(int offset) {

    }


    public void layout() {

    }

    public void setTargetOffsetTop(int parentTargetDistance, int imageTargetDistance, int startX){

    }


    /**
     * Returns null, so callers get no ImageView from this method.
     */
    public ImageView getNetImageView(){
        return null;
    }
}
