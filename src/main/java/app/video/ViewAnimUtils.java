/*
 * Runs one-shot ValueAnimator animations on a view's x, y, alpha, scale or a single margin. Each
 * animation starts at once and is returned so the caller can cancel it. The methods without a
 * duration delegate to their WithDuration variant with 200 ms. Every update listener writes the
 * current value to the view. Once that value equals the target, the listener removes itself, ends
 * the animator and calls the optional AnimationEndListener once with the view. The TYPE_ constants
 * pick which margin or scale axis animateMargin and animateScale change.
 */
package app.video;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 控件简单动画工具类
 */
public class ViewAnimUtils {

    private static final String TAG = "AnimUtils";
    /**
     * animateMargin accepts values 1 to 4 and animateScale accepts 5 to 7. A value from the other
     * group, or any other number, makes the animation change nothing on the view.
     */
    public static final int TYPE_MARGIN_TOP = 1;
    public static final int TYPE_MARGIN_LEFT = 2;
    public static final int TYPE_MARGIN_BOTTOM = 3;
    public static final int TYPE_MARGIN_RIGHT = 4;
    public static final int TYPE_SCALE_X = 5;
    public static final int TYPE_SCALE_Y = 6;
    public static final int TYPE_SCALE_XY = 7;


    /**
     * 平移x轴去指定位置
     */
    public static <T extends View> Animator translateX(T view, final int fromX, final int toX,
            AnimationEndListener listener) {
        // For example, translateX(v, 0, 300, l) moves v's x from 0 to 300 over 200 ms and calls l
        // when x reaches 300.
        return translateXWithDuration(view, fromX, toX, 200, listener);
    }

    /**
     * 平移y轴去指定位置
     */
    public static <T extends View> Animator translateY(T view, final int fromY, final int toY,
            AnimationEndListener listener) {
        return translateYWithDuration(view, fromY, toY, 200, listener);
    }

    /**
     * alpha值渐变
     *
     * @param fromP 开始alpha值
     * @param toP   结束alpha值
     */
    public static <T extends View> Animator fadeAlpha(T view, final float fromP, final float toP,
            AnimationEndListener listener) {
        // For example, fadeAlpha(v, 0f, 1f, l) fades v in over 200 ms, then calls l.
        return fadeAlphaWithDuration(view, fromP, toP, 200, listener);
    }


    /**
     * 平移x轴去指定位置 可指定时间效果
     */
    public static <T extends View> Animator translateXWithDuration(final T view, final int fromX,
            final int toX, final long duration, final AnimationEndListener listener) {
        // ofInt yields whole pixel values, so the final frame matches toX exactly and the equality
        // check below can detect the end.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(fromX, toX);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int curValue = (int) animation.getAnimatedValue();
                view.setX(curValue);
                if (curValue == toX) {
                    // The listeners are removed before end() so this callback does not run again
                    // for the final value, and the end listener fires only once.
                    valueAnimator.removeAllUpdateListeners();
                    valueAnimator.end();
                    if (listener != null) {
                        listener.onAnimationEnd(view);
                    }
                }
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
        return valueAnimator;
    }

    /**
     * 平移y轴去指定位置 可指定时间效果
     */
    public static <T extends View> Animator translateYWithDuration(final T view, final int fromY,
            final int toY, final long duration, final AnimationEndListener listener) {
        // Same flow as translateXWithDuration, but the value is written with setY.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(fromY, toY);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int curValue = (int) animation.getAnimatedValue();
                view.setY(curValue);
                if (curValue == toY) {
                    valueAnimator.removeAllUpdateListeners();
                    valueAnimator.end();
                    if (listener != null) {
                        listener.onAnimationEnd(view);
                    }
                }
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
        return valueAnimator;
    }

    /**
     * 指定边距变化效果
     *
     * @param type      边距类型
     */
    public static <T extends View> Animator animateMargin(final T view, final int type,
            final int fromInt,
            final int toInt, final long duration, final AnimationEndListener listener) {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(fromInt, toInt);
        // The layout params are fetched once and cast to MarginLayoutParams, so the view's parent
        // must give it params that support margins. The same object is changed on every frame.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int curValue = (int) animation.getAnimatedValue();
                switch (type) {
                    case TYPE_MARGIN_TOP:
                        params.topMargin = curValue;
                        break;
                    case TYPE_MARGIN_LEFT:
                        params.leftMargin = curValue;
                        break;
                    case TYPE_MARGIN_BOTTOM:
                        params.bottomMargin = curValue;
                        break;
                    case TYPE_MARGIN_RIGHT:
                        params.rightMargin = curValue;
                        break;
                }
                // setLayoutParams runs after this check, so the final margin is still applied and
                // a layout is requested even on the frame that ends the animation.
                if (curValue == toInt) {
                    valueAnimator.removeAllUpdateListeners();
                    valueAnimator.end();
                    if (listener != null) {
                        listener.onAnimationEnd(view);
                    }
                }
                view.setLayoutParams(params);
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
        return valueAnimator;

    }


    /**
     * alpha值渐变,可以设定渐变时间
     *
     * @param fromP 开始alpha值
     * @param toP   结束alpha值
     */
    public static <T extends View> Animator fadeAlphaWithDuration(final T view, final float fromP,
            final float toP, final long duration, final AnimationEndListener listener) {
        // The end is found by comparing the animated float with toP for equality, in the same way
        // as the integer variants.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromP, toP);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float curProgress = (float) animation.getAnimatedValue();
                view.setAlpha(curProgress);
                if (curProgress == toP) {
                    valueAnimator.removeAllUpdateListeners();
                    valueAnimator.end();
                    if (listener != null) {
                        listener.onAnimationEnd(view);
                    }
                }
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
        return valueAnimator;
    }


    /**
     * 缩放动画
     * 通过type控制缩放方式
     *
     * @param <T>      view的泛型
     * @param view     执行缩放的view
     * @param fromP    缩放初始值
     * @param toP      缩放结束值
     * @param listener 动画执行完毕后接受回调
     */
    public static <T extends View> Animator animateScale(final T view, final int type,
            final float fromP,
            final float toP, final long duration, AnimationEndListener listener) {
        // TYPE_SCALE_XY sets both axes to the same factor on each frame, so going from 1.0 to 1.5
        // grows the view evenly.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromP, toP);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float curProgress = (float) animation.getAnimatedValue();
                if (type == TYPE_SCALE_X) {
                    view.setScaleX(curProgress);
                } else if (type == TYPE_SCALE_Y) {
                    view.setScaleY(curProgress);
                } else if (type == TYPE_SCALE_XY) {
                    view.setScaleX(curProgress);
                    view.setScaleY(curProgress);
                }
                if (curProgress == toP) {
                    valueAnimator.removeAllUpdateListeners();
                    valueAnimator.end();
                    if (listener != null) {
                        listener.onAnimationEnd(view);
                    }
                }

            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
        return valueAnimator;

    }


    /**
     * Callback invoked with the animated view once the target value is reached. Every method
     * accepts null here and then skips the call.
     */
    public interface AnimationEndListener<T extends View> {

        void onAnimationEnd(T view);
    }

}
