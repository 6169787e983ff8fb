/*
 * Contract for receiving scroll state changes, plus a separate callback for the idle state.
 */
package app.video;

public interface ScrollListener {

    /**
     * 滚动视图改变时的回调
     */
    void onScrollStateChanged(int state);

    /**
     * 滚动视图停止时候的回调
     */
    void onScrollIdle();
}
