/*
 * Portrait full-screen version of the list player panel. It supplies its own layout and, after the
 * parent's initView, looks up the title, gesture and time views. Back and fullscreen clicks both
 * go to toggleFullScreen(true). The title shows the current playlist item's status text. The time
 * view shows a formatted time and duration only when both strings are non-empty. Fixed answers go
 * back to the parent's configuration queries: tip margin, gesture type, and which menu items to
 * show.
 */
package com.cj.video.detail.playerController.portrait;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.detail.playerController.gesture.PlayerPanelGesture;
import com.cj.video.utils.CustomTypefaceUtils;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.DensityUtils;

import tv.danmaku.ijk.media.support.view.ViewHelper;

public class PlayerPanelLayoutListPortraitFull extends PlayerPanelLayoutListPortrait{
    private static final String TAG = "PlayerPanelLayoutListPortraitFull";

    /**
     * Assigned in initView; setCurrentVideo calls setText on it, so initView must have run before
     * any item is set.
     */
    private TextView titleView;
    /**
     * Runs when a dialog opened from this panel closes: it reapplies the player's system UI with
     * true, and does nothing while no player is attached.
     */
    @Override
    protected void onDialogDismiss(){
        if(mPlayer==null){
            return;
        }
        mPlayer.updateSystemUi(true);
    }

    @Override
    public void setCurrentVideo(PlaylistItem item){
        // A null item returns before super is called, so the previous item and title stay on
        // screen.
        if(item==null){
            return;
        }
        super.setCurrentVideo(item);
        titleView.setText(item.getPlaylistStatus());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Back and fullscreen share one handler, so in this layout the fullscreen button
            // behaves like back; every other id falls through to the parent.
            case R.id.player_panel_back:
            case R.id.player_panel_fullscreen:
                onBackClicked();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void onBackClicked(){
        toggleFullScreen(true);
    }

    /**
     * Empty override, so the parent's back-button update does nothing for this layout.
     */
    @Override
    protected void updateBackButton(){
    }

    /**
     * Shows the time and duration; its typeface is set once in initView.
     */
    private TextView videoTimeView;
    @Override
    protected void onTimeTextUpdated(String timeStr){

        // durationStr is the parent's field. If either string is empty the view is made invisible,
        // keeping its space, instead of showing a half-filled template. Otherwise both strings
        // fill the player_video_time resource, which is parsed as HTML so that markup in it styles
        // the text.
        if(TextUtils.isEmpty(timeStr)||TextUtils.isEmpty(durationStr)){
            ViewHelper.invisible(videoTimeView);
        } else{
            ViewHelper.visible(videoTimeView);
            Spanned spanned = Html.fromHtml(getContext().getResources().getString(R.string.player_video_time,timeStr,durationStr));
            ViewHelper.text(videoTimeView,spanned);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        titleView = (TextView) findViewById(R.id.player_panel_title);
        // Fills the parent's gesturePanel field with this layout's gesture view.
        gesturePanel = (PlayerPanelGesture)findViewById(R.id.player_panel_gesture_layout);
        videoTimeView = (TextView)findViewById(R.id.app_video_time);
        Typeface tf = CustomTypefaceUtils.getCustomTypeface();
        // With no custom typeface, the time view keeps the typeface from the layout.
        if (tf!=null){
            videoTimeView.setTypeface(tf);
        }
        isDetailMode();
    }

    // Hook for subclasses, called at the end of initView()
    protected void isDetailMode(){
    }

    public PlayerPanelLayoutListPortraitFull(Context context) {
        this(context, null);
    }

    public PlayerPanelLayoutListPortraitFull(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors end here, passing null attributes and defStyleAttr 0 when they are
     * omitted.
     */
    public PlayerPanelLayoutListPortraitFull(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fullViewChanged(boolean isFullView){
        super.fullViewChanged(isFullView);

    }

    /**
     * Tip offset of 110 dp, converted to pixels for the current screen density by DensityUtils.
     */
    @Override
    public int getTipBottomMargin(){
        return DensityUtils.dp2px(110.0F);
    }

    /**
     * Speed, source and quality items all report true for this panel.
     */
    @Override
    protected boolean showSpeedItem(){
        return true;
    }

    @Override
    protected boolean showSourceItem(){
        return true;
    }

    @Override
    protected boolean showQualityItem(){
        return true;
    }
    /**
     * Reports gesture type 3 to the parent.
     */
    @Override
    protected int getGestureType(){
        return 3;

    }
    /**
     * This layout must contain every id looked up in initView and onClick; a missing title view
     * would leave titleView null for setCurrentVideo.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.player_panel_list_layout_portrait_full;
    }
}
