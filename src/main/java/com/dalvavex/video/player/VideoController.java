/*
 * Wraps a shared PlayerView in a RelativeLayout that holds a portrait control layer, a full-screen
 * control layer inflated apart from this view, and a list-play controller. A play request runs
 * onClickPlayer → checkAndPlay → onPlayerClick → playImpl. setupPlayerView then hands the player
 * its views and binds an OnPlayListener, whose events are forwarded to the
 * VideoControllerCallback, the panels and the PlayerConfig state adapter. The static current field
 * marks the controller that last started playback, so starting on another controller ends the
 * previous one's panel first. uiStyle 2 is the portrait style that shows the list controller, and
 * 1 is the full style. setPlayer or initPlayer must supply the player before any play, loading or
 * panel method, because many of those paths dereference it without a null check.
 */
package com.dalvavex.video.player;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.video.StatInfo;
import app.video.SubtitleController;
import app.video.PlayerManager;
import app.video.DataBridge;
import app.video.Logger4;
import app.video.ClarityConfig;

import com.cj.video.player.VideoStatHelper;
import com.dalvavex.net.NetUtil;
import com.dalvavex.newstart.video.datamanager.LocalVideoResInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.ScreenUtils2;
import com.zensato.ui.ToastUtils;

import tv.danmaku.ijk.media.IPlayerClickListener;
import tv.danmaku.ijk.media.OnPlayListener;
import tv.danmaku.ijk.media.PlayType;
import tv.danmaku.ijk.media.PlayerConfig;
import tv.danmaku.ijk.media.PlayerPosition;
import tv.danmaku.ijk.media.danmaku.ISendDanmuListener;
import tv.danmaku.ijk.media.panel.AbstractPlayerPanelView;
import tv.danmaku.ijk.media.panel.IPlayerPanelCallback;
import tv.danmaku.ijk.media.panel.IPlayerSubTitleCallback;
import tv.danmaku.ijk.media.player.FullEmbedView;
import tv.danmaku.ijk.media.player.PlayerView;

/**
 * initViews runs only from onFinishInflate, which Android calls after inflating this view from
 * XML. An instance built with new and never inflated keeps its container and layer fields null.
 */
public class VideoController extends RelativeLayout {
	
	private static final String TAG = "VideoController";
	
	/**
	 * Shared by all instances. onClickPlayer sets it to the controller that starts playing and
	 * clears the previous holder. onDetachedFromWindow clears it only when the hosting activity is
	 * finishing or destroyed.
	 */
	public static VideoController current;

    //播放器样式
    private int uiStyle;
	
 	/**
 	 * The three panels are stored here and pushed to the player by setPlayerPanels. Each one
 	 * receives the current item, the ui style, the subtitle callback and fullViewChanged events.
 	 */
 	private AbstractPlayerPanelView mainPanelView;
 	private AbstractPlayerPanelView subPanelView;
 	private AbstractPlayerPanelView extraPanelView;
 	/**
 	 * The item most recently passed to setVideoResInfo. playCurrent, replay, setupPlayerView and
 	 * several listener methods read it, and some of them do so without a null check.
 	 */
 	private PlaylistItem videoResInfo;
 	private PlayerView player;
 	/**
 	 * May be null; the call sites guard it. Setting it to null through setCallBack also removes
 	 * the player's play listener.
 	 */
 	private VideoControllerCallback callback;
 	/**
 	 * Consulted only in onPlayerClick; when shouldIntercept returns true, the player is stopped
 	 * instead of started.
 	 */
 	private PlayInterceptor interceptor;
 	
 	/**
 	 * Its state adapter is told about playImpl, completion, rate changes and error states; each of
 	 * those calls is skipped when the config is null.
 	 */
 	private PlayerConfig playerConfig;
 	/**
 	 * Found in the inflated layout and re-added to the player by each setupPlayerView call; its
 	 * measured height becomes the player's portrait height.
 	 */
 	private ViewGroup playerContainer;
 		
 	/**
 	 * The portrait layer lives in this view's layout. The full layer is inflated with no parent
 	 * and reaches the screen only through player.setFullCtrlView.
 	 */
 	private VideoCtrlLayer portraitCtrlLayer, fullCtrlLayer;
 	private VideoListPlayController listPlayController;
 	
 	/**
 	 * Fired when the list-play controller view is clicked; while it is null those clicks do
 	 * nothing.
 	 */
 	private IPlayerClickListener clickListener = null;

 	/**
 	 * 播放来源  
 	 * */
 	private int playSource;

 	/**
 	 * 播放类型  
 	 * */
   	private PlayType playType;
	/**
	 * Either -1 or the non-zero position the last onClickPlayer started from. onPrepared reads it.
	 */
	private int seekPos = -1;
	//记录是否调用过stopPlayVideo
    private boolean stopped;
    
    //隐藏所有
    private boolean hidden;
    
    private int pendingState;
    
    /**
     * Supplies the player intercept, the full-screen extension view and panel-visibility notices;
     * each use checks it for null.
     */
    private PlayerHost extraCallback;
    
    /**
     * Passed along with the item to the portrait layer and the list controller in setVideoResInfo.
     */
    private boolean listMode;
    
    private boolean autoScaleMode;
    /** 双击事件 */
    private GestureDetector.SimpleOnGestureListener doubleTapListener = null;

	
	/** 播放状态变化回调 */
	public interface VideoControllerCallback {

		void onStartCalled2();
		
		/**
		 * Returning false makes playImpl show the end panel instead of starting playback.
		 */
		boolean isPlayReady();

		
        void onWatchLater2();
        void onPauseCalled2();
        void onResumeCalled2();
        void onSyncProgress(long progress, long total);
        
        void onSeekComplete2(int currentPosition);
        
        void onStopCalled2();
        void onOfflineVideo(PlaylistItem item);
		void onVideoSelected(PlaylistItem video);
       
        /**
         * May return a replaced stat or null; onReport records nothing when the result is null.
         */
        StatInfo filterReport(StatInfo stat);

        void onVideoStart2();
        /**
         * Passed to switchEndState when the player is shown in its end state. shouldShowFullscreen
         * uses true when no callback is set.
         */
        boolean isShowFullscreen();

		void onVideoLoaded(PlaylistItem item);
		/**
		 * Called by onClickPlayer before the network check, so it fires even for attempts that end
		 * in the offline error path.
		 */
		void onPlayStarted(int playSource);
		void onPlayImplDone();
		void onProgressChanged(int currentPosition, int duration);
		void onAutoRestart();
		
		void onPlayAction(int action);
		void onLockPlayer();

		PlaylistItem getNextVideo(VideoChangeListener changeListener);

		void onFullViewChanged(boolean fromFull);
		
		void onBufferingStart2();
		void onBufferingEnd2();
		
		void onChangeVolume2();

		/**
		 * Receives the flag from the player's onStopPlayVideoCalled after this controller has been
		 * marked stopped.
		 */
		void onStopPlayVideo(boolean b);

		/**
		 * 播放错误
		 * @return true, consumed and skip the inner logic; reverse vice false.
		 */
		boolean onPlayError(int what, int extra, String errorTip);
		/**
		 * Called in playImpl after the stopped, item-field and isPlayReady checks pass, and before
		 * the player view is set up.
		 */
		void onPlayPrepare(PlaylistItem item, int playSource);
		void onPrepared2();
		

		/**
		 * True means the callback moved on by itself. False makes onComplete detach the player and
		 * show the end state.
		 */
		boolean onPlayComplete(PlayType playtype);
	}

	
	
	/**
	 * Set through setInterceptor; only shouldIntercept is read in this class.
	 */
	public interface PlayInterceptor {
		//拦截播放切换
		boolean shouldIntercept();
		
		//提示是否切换并播放
		boolean shouldInterceptDefault();
	}
  

	
	/**
	 * Builds no child views here; the layers are looked up in onFinishInflate.
	 */
	public VideoController(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}
	
	public VideoController(Context context) {
		this(context, null);
	}

	public VideoController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Stored for the list-play controller's click handler that initViews installs.
	 */
	public void setVideoListPlayControllerClickListener(IPlayerClickListener listener){
		clickListener = listener;
	}
	
	/**
	 * Greys or restores the cover on both the list controller and the player when each exists.
	 */
	public void updateCover(boolean isGray) {
		if (listPlayController != null) {
			listPlayController.setCoverGray(isGray);
		}
		
		if (player != null) {
			player.updatePlayerCover(isGray);
		}
	}
	
	/**
	 * Shows the list controller whatever the ui style, then shows its cover and rounds the
	 * player's corners only while the player reports list play.
	 */
	public void refreshLayout() {
		showListPlay();
		if (listPlayController != null && player != null) {
			listPlayController.setCoverVisible(player.isListPlay());
		}
		if (player != null) {
			player.updatePlayerCorner(player.isListPlay());
		}
	}
	
	public void setAutoScaleMode(boolean auto){
		autoScaleMode = auto;
	}
	
	/**
	 * Forwarded only to the portrait layer; the full layer keeps its own mode.
	 */
	public void setAutoScaleCoverMode(boolean auto){
		if (portraitCtrlLayer != null) {
			portraitCtrlLayer.setAutoScaleCoverMode(auto);
		}
	}

	/**
	 * Does not re-inject the control layers or rebind the play listener. refreshControllers and
	 * the next setupPlayerView do that.
	 */
	public void setPlayer(PlayerView player) {
		this.player = player;
		
		if (listPlayController != null) {
			listPlayController.setPlayer(player);
		}

	}
 
	
	public PlayerView getPlayer() {
		return player;
	}
	
	/**
	 * If no player is set yet, the panels are only stored and never reach a later player, so call
	 * this after setPlayer.
	 */
	public void setPlayerPanels(AbstractPlayerPanelView mainPanelView, AbstractPlayerPanelView subPanelView,
			AbstractPlayerPanelView extraPanelView2) {
		this.mainPanelView = mainPanelView;
		this.subPanelView = subPanelView;
		this.extraPanelView = extraPanelView2;
		
		if (player != null) {
			player.setPlayerPanelView(mainPanelView, subPanelView, extraPanelView2);
		}
	}

	

	
	public void setEndPanelCallback(
			IPlayerPanelCallback playerPanelCallback) {
		if (portraitCtrlLayer != null) {
			portraitCtrlLayer.setEndPanelCallback(playerPanelCallback);
		}
		
		if (fullCtrlLayer != null) {
			fullCtrlLayer.setEndPanelCallback(playerPanelCallback);
		}
	}
	
	
	/**
	 * A null callback is ignored, leaving the panels' previous callback in place. Only panels
	 * already set receive the new one.
	 */
	@SuppressWarnings("deprecation")
	public void setSubTitleCallback(IPlayerSubTitleCallback cb){
		if (cb == null) {
			return;
		}
		
		if (mainPanelView != null) {
			mainPanelView.setSubTitleCallback(cb);
		}
		
		if (subPanelView != null) {
			subPanelView.setSubTitleCallback(cb);
		}
		
		if (extraPanelView != null) {
			extraPanelView.setSubTitleCallback(cb);
		}

	}
 
	 /**
	  * Fans the item out to both layers, the three panels and the list controller without starting
	  * playback. A null item is forwarded as is.
	  */
	 public void setVideoResInfo(PlaylistItem items) {
 		videoResInfo = items;
 		
 		if (portraitCtrlLayer != null) {
 			portraitCtrlLayer.updateVideo(items, listMode);
 		}
 		
 		if (fullCtrlLayer != null) {
 			fullCtrlLayer.setCurrentVideo(items);
	 	}
 		
 		if(mainPanelView != null) {
 			mainPanelView.setCurrentVideo(items);
 		}
 		
 		if(subPanelView != null) {
 			subPanelView.setCurrentVideo(items);
 		}
 		
 		if(extraPanelView != null) {
 			extraPanelView.setCurrentVideo(items);
 		}
 		
 		if (listPlayController != null) {
 			listPlayController.setVideo(items, listMode);
 		}
 		
 	}
 	
 	public PlaylistItem getVideoResInfo(){
 		return videoResInfo;
 	}
 	
 	
 	
	/**
	 * The player, config and callback are set and the layers injected before setVideoResInfo, so
	 * the layers already hold this controller when the item reaches them.
	 */
	public void initPlayer(int playSource,
						   PlaylistItem videoResInfo,
						   boolean visible,
						   PlayerView player,
						   PlayerConfig playerConfig,
						   VideoControllerCallback callback
						   ) {
 		//set the play source
		this.playSource = playSource;
		setupPlayer(visible, player, playerConfig, callback);
 
 		// setup the datas
 		setVideoResInfo(videoResInfo);
 	}

 	

	/**
	 * 仅仅初始化
	 * @param visible 控制是否显示
	 */
	private void setupPlayer(boolean visible, PlayerView player, PlayerConfig playerConfig,
							 VideoControllerCallback callback) {
		
		this.playerConfig = playerConfig;
		
		this.player = player;
		
		
		// A null callback is skipped here, so an earlier callback and the player's listener stay
		// in place; clearing them takes setCallBack(null).
		if (callback != null) {
			this.setCallBack(callback);
		}
		
		// A false flag leaves the portrait layer's visibility as it was rather than hiding it.
		if (visible) {
			setVisible(true);
		}
		 
		
		refreshControllers();
	}
	
	/**
	 * 竖屏控制器
	 */
	public View getPortraitVideoCtrlLayer(){
		return portraitCtrlLayer;
	}

	
	/**
	 * Setting a non-null callback does not touch the player's listener; bindPlayListener installs
	 * it during setupPlayerView.
	 */
	public void setCallBack(VideoControllerCallback callback) {
		this.callback = callback;
		
		//清空callback时，同时清空播放监听
		if(this.callback == null) {
			if (player != null) {
				player.setOnPlayListener(null);
			}
		}

	}

	public void setInterceptor(PlayInterceptor interceptor) {
		this.interceptor = interceptor;
	}

    /**
     * 更新播放样式
     */
    public void setUiStyle(int uiStyle) {
		// Stores the style and pushes it to the panels, then shows the list controller for style 2
		// and hides it otherwise.
		this.uiStyle = uiStyle;
		
		
		if(mainPanelView != null) {
 			mainPanelView.setUiStyle(uiStyle);
 		}
 		
 		if(subPanelView != null) {
 			subPanelView.setUiStyle(uiStyle);
 		}
 		
 		if(extraPanelView != null) {
 			extraPanelView.setUiStyle(uiStyle);
 		}
		
		updateListVisibility(uiStyle);
	}
	
	private void updateListVisibility(int uiStyle) {
		if (listPlayController == null) {
			return;
		}
		
		if (uiStyle == 2) {
			showListPlay();
		} else {
			hideListPlay();
		}
	}

	public int getUiStyle() {
		return uiStyle;
	}
	
	/**
	 * 立即更新播放器的样式
	 */
	public void updateUiStyleImmediately(int uiStyle){
		// Unlike setUiStyle, this also gives the style to the player, closes danmaku for the
		// current video id (null when no item is set) and re-injects the layers. The player must
		// be non-null.
		LogUtils.debug(TAG, "updateUiStyleImmediately:" + uiStyle);
		
		//更新播放器的样式
		setUiStyle(uiStyle);
		
		//更新内核的样式
		player.updateStyle(uiStyle);

        //关闭弹幕
        player.closeDanmu(null != videoResInfo ? videoResInfo.getVideoId() : null);

        refreshControllers();


	}
	
	/**
	 * 注入控制器
	 */
	public void refreshControllers() {
 		// Passes this controller and the current player to each existing layer. setPlayer does not
 		// call it, so after a player swap the layers keep the old reference until this runs.
 		if (portraitCtrlLayer != null) {
	        portraitCtrlLayer.injectController(this, player);
	    }
 		
 		if (fullCtrlLayer != null) {
 			fullCtrlLayer.injectController(this, player);
 		}
 	}
 	
 	
	/**
	 * 是否是竖屏样式
	 */
	public boolean isPortraitStyle() {
 		return uiStyle == 2;
 	}
 	
    /**
     * 是否是全屏样式
     */
 	public boolean isFullStyle() {
 		return uiStyle == 1;
 	}
 	
 	
 	/**
 	 * Replays from position 0, which onClickPlayer stores as seekPos -1, so onPrepared writes a
 	 * play record again.
 	 */
 	public void replay() {
 		onClickPlayer(videoResInfo, 0, PlayType.CLICK_REPLAY);
 	}

	/**
	 * 播放当前的视频,自动获取播放的位置
	 */
	public void playCurrent(PlayType playType){
		// Needs videoResInfo to be non-null. A negative saved position is clamped to 0; for
		// example -1 becomes 0, and onClickPlayer then stores seekPos -1.
		int videoSeekPos = PlayerPosition.getPosition(videoResInfo.getVideoId());



		if (videoSeekPos < 0) {
			videoSeekPos = 0;
		}

		onClickPlayer(videoResInfo, videoSeekPos, playType);
	}

	/**
	 * 支持不同视频的播放
	 *
	 * @param currentPosition to seek for play
	 */
	public void playFromPosition(int currentPosition, PlayType playType){

		// Unlike playCurrent, this returns early without touching the player when the same video
		// id is already playing or loading.
		LogUtils.debug(TAG, "start videoSeekPos:" + currentPosition
				+ ",playType:" + playType
				+ ",videoResInfo:" + (videoResInfo == null? "null" : videoResInfo.toString()));

		if (isSameVideoPlaying(videoResInfo)) {
			LogUtils.debug(TAG, "start sameVideoPlaying true:");
			return;
		}



		onClickPlayer(videoResInfo, currentPosition, playType);
	}

	private boolean isSameVideoPlaying(PlaylistItem item){
		boolean sameVideoPlaying = false;
		// An item with an empty id counts as not playing, so playback proceeds; for a non-empty id
		// the player must be set.
		if (item != null && !TextUtils.isEmpty(item.getVideoId())) {
			LogUtils.debug(TAG, "sameVideoPlaying player.getStatus():"+player.getStatus());
			LogUtils.debug(TAG, "sameVideoPlaying player.isPlaying():"+player.isPlaying()+",player.isLoading():"+player.isLoading());
			if (item.getVideoId().equals(player.getVid()) &&
					(player.isPlaying() || player.isLoading()) ) {
				sameVideoPlaying = true;
			}
		}

		return sameVideoPlaying;
	}

	/**
	 * Shows the loading state on the layer for the current orientation, updates the list
	 * controller, then notifies the player of a status change.
	 */
	public void showLoading(boolean forced){
		switchLoadingState(forced);
		
		if (player != null) {
			player.statusChange(1);
		}

	}

	/**
	 * Stops the player only; the stopped flag is set by markStopped, which the listener calls when
	 * the player reports stopPlayVideo.
	 */
	public void stopPlaying() {
        if (player != null) {
            player.stopPlay();
        }
	 }
	
	
	/**
	 * While set, playImpl returns at once. onClickPlayer clears it before the next play.
	 */
	public void markStopped() {
		stopped = true;
	}

	/**
	 * Uses the portrait layer when the player is portrait and that layer exists; otherwise it uses
	 * the full layer. onClickPlayer also calls it on the previous current controller.
	 */
	public void showEndPanel() {
		if (player == null) {
			LogUtils.isDebug();
			return;
		}
		
		if(player.isPortrait() && portraitCtrlLayer != null) {
			setVisible(true);
			portraitCtrlLayer.switchIdleStatePlay();
		} else if(fullCtrlLayer != null) {
			fullCtrlLayer.switchIdleStatePlay();
		}


	}
	
	
	/**
	 * 显示暂停的状态
	 */
	public void showPortraitPause() {
		// Does nothing in full screen or without a portrait layer; the player must be non-null.
		if(player.isPortrait() && portraitCtrlLayer != null) {
			setVisible(true);
			portraitCtrlLayer.switchIdleStateStop();
		}
	}

	
	/**
	 * 重置界面。显示开始播放的界面。
	 */
	public void resetPanel() {
		// Chooses the layer the same way as showEndPanel, but leaves visibility unchanged.
		if (player.isPortrait() && portraitCtrlLayer != null) {
			portraitCtrlLayer.switchIdleStateForShowPlay();
		} else if (fullCtrlLayer != null) {
			fullCtrlLayer.switchIdleStateForShowPlay();
		}
	}
	
	/**
	 * The flag blocks setVisible and setFullControllerVisible. Clearing it here shows both layers
	 * at once.
	 */
	public void setLayersHidden(boolean hidden){
		this.hidden = hidden;
		
		if (portraitCtrlLayer != null) {
			portraitCtrlLayer.setVisibility(hidden?  GONE: VISIBLE);
		}

		if (fullCtrlLayer != null) {
			fullCtrlLayer.setVisibility(hidden? GONE : VISIBLE);
		}
	}

	/**
	 * Affects only the portrait layer and is ignored while setLayersHidden(true) is in force.
	 */
	public void setVisible(boolean visible) {
 		if (hidden) return;
		
 		if (portraitCtrlLayer != null) {
			portraitCtrlLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
 	}

 	
 	public void setFullControllerVisible(boolean visible) {
		if (hidden) return;
		
 		if (fullCtrlLayer != null) {
			fullCtrlLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
 	}
 	
	/**
	 * 是否显示播放界面
	 */
	public void setDisplayMode(boolean isStart) {
		// The auto-play preference is written to PlayerManager only when a portrait layer exists.
		if(portraitCtrlLayer != null) {
            if(isStart) {
            	portraitCtrlLayer.startAuto();
            } else {
            	portraitCtrlLayer.cancel();
            }

            PlayerManager.getInstance().getAutoPlayHelper().setAutoPlay(getContext(), isStart);

        }

 	}
 	
 	
	/**
	 * 强行隐藏界面
	 */
    public void hideControllers() {
	 	// Cancels both layers without changing their visibility flags.
	 	if (portraitCtrlLayer != null) {
			portraitCtrlLayer.cancel();
	 	}
	 	
	 	if(fullCtrlLayer != null) {
			fullCtrlLayer.cancel();
	 	}
	}
 	
    
    public void seekTo(int currentPosition) {
        if (player != null) {
            player.seekTo(currentPosition);
        }
    }
    
    
    
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		initViews();
	}
	
	

	@Override
	protected void onAttachedToWindow() {
        super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Runs on every detach, including list rows that scroll off screen, so their layers cancel
		// whatever they were showing.
		hideControllers();
		// Released only when the screen goes away. A list row that scrolls off and back, or a
		// view moved to another parent, stays the current controller so the next play still
		// resets it.
		Activity activity = PluginViewUtils.findActivity(getContext());
		if (current == this && activity != null
				&& (activity.isFinishing() || activity.isDestroyed())) {
			current = null;
		}
		super.onDetachedFromWindow();
	}
	
	
	PlayerConfig getPlayerConfig() {
 		return playerConfig;
 	}
 	
 	
	

 	/**
 	 * Reached from the player through handlePlayerAction; it turns auto play off and releases the
 	 * orientation lock.
 	 */
 	void exitPortrait() {
 		//停止自动播放
		setDisplayMode(false);
		
		if (player != null) {
			player.disableOrientation();
		}

 	}
 	
	

	private void initViews() {
		// The casts assume the layout holds these ids with these view types.
		playerContainer = (ViewGroup)findViewById(R.id.adapter_video_container);
		portraitCtrlLayer = (VideoCtrlLayer) findViewById(R.id.adapter_player_control);

 		// Inflated without a root, so the full layer has no parent here; the player places it
 		// through setFullCtrlView.
 		fullCtrlLayer = (VideoCtrlLayer) LayoutInflater.from(getContext())
				.inflate(R.layout.video_controller_imp_layout_full, null);

		// The list play controller holds a VideoDescLayout under desc_root, so it is found by its own id.
		listPlayController = (VideoListPlayController)findViewById(R.id.video_list_play_controller);
		// Runs without a null check, so the layout must contain the list play controller.
		listPlayController.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClickPlayer();
				}
				
			}
		});

		fullCtrlLayer.visibleBack(View.VISIBLE);
		
		LogUtils.debug(TAG, "controller = " + portraitCtrlLayer);
 	}
 	
	/**
	 * A null item gives an empty string. An item with an empty wap url gets one built from its
	 * video id.
	 */
	private String getWapUrlOf(PlaylistItem item) {
		if (item == null) {
			return "";
		}

		String wapUrl = item.getWapUrl();
		return  TextUtils.isEmpty(wapUrl) ?
				PlayerManager.buildWapUrl(item.getVideoId()) : wapUrl;
	}
 	
 	

 	/**
 	 * 点击竖屏的播放控制
 	 */
 	private void onClickPlayer(PlaylistItem item, int currentPosition, PlayType playType){
 		// Entry for every play request: log, set the player's vid, retire the previous controller,
 		// record the start, check the network, then play a local item directly or go through
 		// checkAndPlay.
 		LogUtils.debug(TAG, "onClickPlayer currentPosition:" + currentPosition
 				+ ",playType:" + playType
 				+ ",videoResInfo:" + (item == null? "null" : item.toString()));

		if (item != null) {
			LogUtils.info("ExoSimpleVideoPlayer", "videocontrol onClickPlayer videoId = "
					+item.getVideoId()
					+ ",getVideoStatus:" + item.getPlaylistRank()
					+ ",resource:" + item.getPlaylistResources()
					+",preResource:" + item.getPlaylistIconResources());

			Logger4.log("ExoSimpleVideoPlayer", "videocontrol onClickPlayer videoId = "
					+item.getVideoId()
					+ ",getVideoStatus:" + item.getPlaylistRank()
					+ ",resource:" + item.getPlaylistResources()
					+",preResource:" + item.getPlaylistIconResources());
		}

 		// A null item returns here, after the logging, before the player is touched.
 		if(item == null) {
 			return;
 		}

 		// The vid is set before init so isSameVideoPlaying and the async id checks in checkAndPlay
 		// compare against this item.
 		player.setVid(item.getVideoId());
		player.init();
 		
 		/**
 		 * 如果播放不同的视频，那么先停掉旧的视频
 		 */ 		
 		if (current != null && current != this) {
 	        // Pause the currently playing video before we play this video.
 			current.showEndPanel();
            // The other controller's panel is switched to its end state first; stopPlayVideo and
            // resetController then act on this controller's player.
            current = null;
            player.stopPlayVideo();
            player.resetController(0, true);
        }
 		
		// Clears any earlier markStopped so playImpl is not blocked for this new request.
		stopped = false;
 		current = this;
		// A position of 0 is stored as -1, meaning "from the beginning" for the play record in
		// onPrepared.
		seekPos = currentPosition != 0 ? currentPosition : -1;

		if (callback != null) {
			callback.onPlayStarted(playSource);
		}


 		/**
		* check network status
 		*/
 		if (!NetUtil.isNetworkAvailable(true)) {

			//等待1S
			if(!isLocalVideo(item)) {
				// With no network, a non-local item shows a forced loading state, and one second
				// later onPlayerError runs with -1, -1 and an empty tip. Local items fall through
				// and still play.
				switchLoadingState(true);

				postDelayed(new Runnable() {
					@Override
					public void run() {
						onPlayerError(-1,-1,"");
					}
				}, 1 * 1000);
				return;
			}

		}
 		
 		/**
 		 * 播放，这里是播放的入口点之一
 		 */

        player.setDoubleTapDelegate(doubleTapListener);
 		// The non-forced loading state is shown here, before the play path branches.
 		switchLoadingState(false);

		if (LogUtils.isDebug()) {
			LogUtils.debug(TAG, "onClickPlayer item.videoUrlIsEmpty() = "+item.isPlaylistLive());
		}


		/**
		 * 判断是否本地视频，如果是，那么，直接播放
		 */
		if (isLocalVideo(item)) {
			LogUtils.info("ExoSimpleVideoPlayer", "videocontrol onClickPlayer 下载的视频 videoId = " + item.getVideoId()
					+ ",resource:" + item.getPlaylistResources());

			Logger4.log("ExoSimpleVideoPlayer", "videocontrol onClickPlayer 下载的视频 videoId = " + item.getVideoId()
					+ ",resource:" + item.getPlaylistResources());

			// Local items skip checkAndPlay and its offline request; this call passes the
			// videoResInfo field rather than item.
			onPlayerClick(videoResInfo, currentPosition, playType);
			return;
		}

 		checkAndPlay(videoResInfo, currentPosition, playType);

	}

	private void notifyVideoSelected(PlaylistItem item) {
		if(callback != null) {
			callback.onVideoSelected(item);
		}

	}

	private void checkAndPlay(final PlaylistItem video2, final int currentPosition, final PlayType playType){
		Context context = getContext();
		// The player's style number, as a string, goes to the data bridge with each open request.
		String originClarity = String.valueOf(player.getStyle());
		LogUtils.debug(TAG, "playCheck: origin:" + originClarity);

		// no need to request for video url
		// and directly play it
		if(!video2.isPlaylistLive() && video2.getPlaylistRank() != 2
				|| video2.getPlaylistRank() == 2
				&& !video2.isPlaylistReplay())  {
			onPlayerClick(video2, currentPosition, playType);

			// 本地视频不需要离线校验时直接返回
			if (video2 instanceof LocalVideoResInfo
					&& !((LocalVideoResInfo) video2).needOfflineCheck) {
				return;
			}

			// The offline check runs after playback has already started, so a failure here stops a
			// video that may be playing. Only the server's errno 20002 is acted on; other answers and
			// request failures leave playback untouched.
			final DataBridge.OfflineListener listener = new DataBridge.OfflineListener() {

				@Override
				public void onResult(int errorNo) {
					// 视频已下线
					if (errorNo == 20002) {
						LogUtils.info("ExoSimpleVideoPlayer", "videocontrol playCheck offline item.video_id = "
								+ video2.getVideoId() + ",playerid:" + player.getVid());
						Logger4.log("ExoSimpleVideoPlayer", "videocontrol playCheck offline item.video_id = "
								+ video2.getVideoId() + ",playerid:" + player.getVid());

						stopAndReset(true);
						onOfflineError(video2);
					}
				}

				@Override
				public void onFailure(int errorNo) {

				}


			};

			PlayerManager.getInstance().getDataBridge().tryOpen(context, video2, listener, originClarity);
		} else {
			// The runnable is handed to tryOpenWithCallback and, when run, tests the same
			// condition on video2's fields again before playing or reporting an error.
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					LogUtils.info("ExoSimpleVideoPlayer", "videocontrol playCheck else queryVideoUrl run item.video_id = " +video2.getVideoId()
							+",playerid:" + player.getVid()
							+",errorNo:" + video2.getPlaylistRating()
							+",getVideoStatus:" + video2.getPlaylistRank()
							+",videoUrlIsEmpty:" + video2.isPlaylistLive()
							+",previewVideoUrlsIsEmpty:" + video2.isPlaylistReplay());

					Logger4.log("ExoSimpleVideoPlayer", "videocontrol playCheck else queryVideoUrl run item.video_id = " +video2.getVideoId()
							+",playerid:" + player.getVid()
							+",errorNo:" + video2.getPlaylistRating()
							+",getVideoStatus:" + video2.getPlaylistRank()
							+",videoUrlIsEmpty:" + video2.isPlaylistLive()
							+",previewVideoUrlsIsEmpty:" + video2.isPlaylistReplay());

					// 检测当前播放的视频ID和本地请求的视频ID是否一致
					if (video2.getVideoId() != null
							&& video2.getVideoId().equals(
							player.getVid())) {

						// 视频已下线
						if (video2.getPlaylistRating() == 20002) {
							LogUtils.info("ExoSimpleVideoPlayer", "videocontrol playCheck else offline item.video_id = " +video2.getVideoId()
									+",playerid:" + player.getVid());

							Logger4.log("ExoSimpleVideoPlayer", "videocontrol playCheck else offline item.video_id = " +video2.getVideoId()
									+",playerid:" + player.getVid());

							stopAndReset(true);
							onOfflineError(video2);

						} else {
							if (LogUtils.isDebug()) {
								LogUtils.debug("ExoSimpleVideoPlayer", "else queryVideoUrl item.videoUrlIsEmpty() = "+video2.isPlaylistLive());
							}
							if(!video2.isPlaylistLive()
									&& video2.getPlaylistRank() != 2
									|| video2.getPlaylistRank() == 2
									&& !video2.isPlaylistReplay()) {
								onPlayerClick(video2, currentPosition, playType);
							} else {

								// The two branches below only log; the rank-2-with-replay case and
								// the non-rank-2 live case both reach the onPlayerError call.
								if(video2.getPlaylistRank() == 2
										&& video2.isPlaylistReplay()) {

									LogUtils.info("ExoSimpleVideoPlayer", "videocontrol playCheck else error no preview_url item.video_id = " +video2.getVideoId()
											+",playerid:" + player.getVid());

									Logger4.log("ExoSimpleVideoPlayer", "videocontrol playCheck else error no preview_url item.video_id = " +video2.getVideoId()
											+",playerid:" + player.getVid());

								} else {
									if (video2.getPlaylistRank() != 2
											&& video2.isPlaylistLive()) {
										LogUtils.info("ExoSimpleVideoPlayer", "videocontrol playCheck else error no video_url or item.video_id = " +video2.getVideoId()
												+",playerid:" + player.getVid());

										Logger4.log("ExoSimpleVideoPlayer", "videocontrol playCheck else error no video_url item.video_id = " +video2.getVideoId()
												+",playerid:" + player.getVid());
									}

								}

								// The item's rating is passed as both the what and extra codes,
								// with an empty tip.
								onPlayerError(video2.getPlaylistRating(), video2.getPlaylistRating(), "");

							}

						}
					}
				}
			};

			PlayerManager.getInstance().getDataBridge().tryOpenWithCallback(context, video2, runnable, true, originClarity);
		}

		
	}



	/**
	 * A null item is not local, so onClickPlayer sends it to checkAndPlay.
	 */
	private boolean isLocalVideo(PlaylistItem item) {
		if(item == null) {
			return false;
		}
		return item instanceof LocalVideoResInfo;
	}
 	
 	
 	/**
 	 * 停止播放,并恢复播放机(控制器)的状态，允许重新播放
 	 */
     private void stopAndReset(boolean weakRef) {
		// The flag goes straight to stopPlayVideo. Afterwards the full layer is used only when the
		// player is not portrait and that layer exists; otherwise the portrait layer is used.
		player.stopPlayVideo(weakRef);
		player.resetController(0, true);

		if (!player.isPortrait() && fullCtrlLayer != null) {
			fullCtrlLayer.switchIdleStatePlay();
		} else if(portraitCtrlLayer != null) {
			portraitCtrlLayer.switchIdleStatePlay();
		}
 	}
 	

 	
 	/**
 	 * A null item returns without a toast or callback. The toast is skipped for AUTO_PLAY, while
 	 * onOfflineVideo still fires.
 	 */
 	private void onOfflineError(PlaylistItem currentPlaylistItem) {
 		
 		//非自动播放时才弹toast
 		if(currentPlaylistItem == null) return;
		if (player.getCurrentPlayType() != PlayType.AUTO_PLAY) {
			ToastUtils.showLongResource(getContext(), R.string.text_error_offline_tips);
		}

 		
 		if (callback != null) {
 			callback.onOfflineVideo(currentPlaylistItem);
 		}
 	}

	private void switchLoadingState(boolean forced) {
		LogUtils.debug(TAG, "switchLoadingState rightNow:" + forced + ",uiStyle:"
				+ uiStyle);

		// Chooses the layer as showEndPanel does; the player must be non-null.
		if (player.isPortrait() && portraitCtrlLayer != null) {
			portraitCtrlLayer.switchLoadingState(forced);
		} else if (fullCtrlLayer != null) {
			fullCtrlLayer.switchLoadingState(forced);
		}
		
		// In portrait style the list controller is shown, its cover shown and its description
		// shown; in any other style it is made invisible.
		if (isPortraitStyle()) {
			showListPlay();
			refreshListPlay();
			showListBuffering();
		} else {
			hideListPlay();
		}
	}

 	private void onPlayerError(int errorState, int errorCode, String errorExtra) {

		String logMsg = "postOnErrorCallback switchErrorState:";
		logMsg = logMsg + " status:" + (player != null? player.getStatus() : "未知");
		logMsg += ",what:" + errorState + ",extra:" + errorCode;
		LogUtils.debug(TAG, logMsg);
		
		// The player is stopped before any handler is asked, so each error path ends playback even
		// when the list or the callback consumes the error.
		player.stopPlay(); // 出现异常的时候
		
 		//如果能够处理列表错误
 		if (handleErrorInList()) {
 			// In portrait style with a list controller, the list resets its description and the
 			// callback's onPlayError is not asked.
 			return;
 		}


		if (callback != null && callback.onPlayError(errorState, errorCode, errorExtra)) {
			return;
		}

		LogUtils.info("ExoSimpleVideoPlayer", "videocontroller 默认处理 switchErrorState what:" + errorState
				+ ",extra:" + errorCode + ",errorTip:" + errorExtra);

		Logger4.log("ExoSimpleVideoPlayer", "videocontroller 默认处理 switchErrorState what:" + errorState
				+ ",extra:" + errorCode + ",errorTip:" + errorExtra);

		// 默认处理
 		String msg = !NetUtil.isNetworkAvailable(true)?
 				getContext().getString(R.string.network_failed) : getContext().getString(R.string.text_loading_timeout);
		// The tip reads as a network failure when no network is available, and as a loading
		// timeout otherwise.
		showErrorTip(errorState, msg);

 		if (playerConfig != null) {
 			playerConfig.getStateAdapter()
				 .onVideoErrorState(errorState);
 		}
 	}
 	
 	
 	/**
 	 * Portrait with a portrait layer shows that layer's error state; otherwise the full layer is
 	 * made visible and shows it.
 	 */
 	private void showErrorTip(int errorState, String tip){
 		if (player.isPortrait() && portraitCtrlLayer != null) {
			setVisible(true);
			portraitCtrlLayer.switchIdleErrorState(tip);
		} else if(fullCtrlLayer != null) {
			setFullControllerVisible(true);
			fullCtrlLayer.switchIdleErrorState(tip);
        }
 	}

	/**
	 * 真正触发播放
	 */
	private void onPlayerClick(PlaylistItem item, int currentPosition, PlayType playType) {

		// An intercepted request stops the player and skips playImpl, so neither onPlayPrepare nor
		// onPlayImplDone fires.
		if(interceptor != null && interceptor.shouldIntercept()) {
			player.stopPlay();
			return;
		}

		LogUtils.info("ExoSimpleVideoPlayer", "videocontrol onPlayerClick , videoId = " + item.getVideoId()
				+ ",resource:" + item.getPlaylistResources());

		Logger4.log("ExoSimpleVideoPlayer", "videocontrol onPlayerClick , videoId = " + item.getVideoId()
				+ ",resource:" + item.getPlaylistResources());

		playImpl(item, currentPosition, playType);

	}
 	
 	private void playImpl(PlaylistItem item, int currentPosition, PlayType playType) {
 		// Set by markStopped after the player reported stopPlayVideo; it stops a play request that
 		// arrives afterwards, such as the async open callback.
 		if (stopped) return;
 		
 		LogUtils.debug(TAG, "playImp getVideoUrl = " + item.hashCode());
 		
		// Items failing checkAndPlay's play condition return here without notifying the callback;
		// for example, rank 2 with replay true.
		if(item.isPlaylistLive()
				&& item.getPlaylistRank() != 2
 				|| item.getPlaylistRank() == 2
 				&& item.isPlaylistReplay()) {
 			return;
 		}

		if (callback != null && !callback.isPlayReady()) {
			showEndPanel();
			return;
		}

		if (callback != null) {
			callback.onPlayPrepare(item, playSource);
		}

		// The view and listener are set up before play starts, so the listener is in place for the
		// player's first events.
		setupPlayerView();

		if(autoScaleMode){

			int width = item.getPlaylistWidth(); // 当前视频显示区域的宽高
			int height = item.getPlaylistHeight();

			// A zero width or height skips the render-mode update.
			if(width!=0 && height != 0){
				if (height > width) {
					player.updateRenderMode(0);
				} else {
					player.updateRenderMode(0);
				}
			}
		}

		LogUtils.info("ExoSimpleVideoPlayer", "videocontrol playImp , videoId = " + item.getVideoId()
				+ ",resource:" + item.getPlaylistResources());

		Logger4.log("ExoSimpleVideoPlayer", "videocontrol playImp , videoId = " + item.getVideoId()
				+ ",resource:" + item.getPlaylistResources());

        // Only an explicit -1 selects the overload without a position; 0 is passed as a position.
        if(currentPosition != -1) {
            player.play(item, currentPosition, playType);
        } else {
            player.play(item, playType);
        }
 		
        LogUtils.debug(TAG, "controller = " + (portraitCtrlLayer != null? portraitCtrlLayer.hashCode(): null));
 
        
        // Runs after play starts and only for items whose id, title, source name and duration
        // string are all non-empty.
        reportVideoStart(item);

        // 后续处理
        if (playerConfig != null) {
            playerConfig.getStateAdapter().onPlayImpl();
        }

		if (callback != null) {
			callback.onPlayImplDone();
		}
 	}

	/**
	 * setup player panel and all extra render view here
	 */
	private void setupPlayerView() {
		player.setStyle(uiStyle);
        player.setPlayerConfig(playerConfig);
        player.setFullCtrlView(fullCtrlLayer);
        player.setPlayerContainer(playerContainer);
        player.updateDanmuAndSubtitle(videoResInfo);

		// Outside portrait, an existing full embed view is made visible and added. Without one,
		// the activity orientation is changed through PluginViewUtils and the container is added
		// directly.
		if (!player.isPortrait()) {
			FullEmbedView fullEmbedView = player.getFullEmbedView();

			if(fullEmbedView != null) {
				fullEmbedView.setVisibility(VISIBLE);
				player.addView(fullEmbedView);
			} else {
				PluginViewUtils.setActivityOrientation(1, getContext());
				player.addView(playerContainer);
			}

		} else {
			player.addView(playerContainer); // 视频本身的区域
		}
        
        // Posted so the container's height is read after layout; the player is null-checked again
        // because it may change before the post runs.
        playerContainer.post(new Runnable() {
			
			@Override
			public void run() {
				if (player != null) {
					player.setPlayerPortraitWH(ScreenUtils2.getScreenWidth(getContext()), 
							playerContainer.getHeight());
				}
				
			}
		});

		// videoResInfo must be non-null here, or this call fails.
		player.setDefaultDurationStr(videoResInfo.getDurationStr());

		// Replaces the player's listener with one bound to this controller, so events from a
		// shared player reach the controller that set it up last.
		bindPlayListener(); // hook the players callbacks
	}

    /**
     * 重新更新播放器
     */
    public void refreshPlayerView() {
		// Re-adds the views and rebinds the listener to the current player.
		setupPlayerView();
    }

	/**
	 * report the video to the start
	 */
	private void reportVideoStart(PlaylistItem currentPlaylistItem) {
		if (currentPlaylistItem != null
				&& !TextUtils.isEmpty(currentPlaylistItem.getVideoId())
				&& !TextUtils.isEmpty(currentPlaylistItem.getTitle())
				&& !TextUtils
				.isEmpty(currentPlaylistItem.getPlaylistSourceName())
				&& !TextUtils
				.isEmpty(currentPlaylistItem.getDurationStr())) {

			PlayerManager.getInstance().getStartReporter().report(getContext(), currentPlaylistItem);
		}
	}
 	

	/**
	 * The parameter type of VideoControllerCallback.getNextVideo.
	 */
	public interface VideoChangeListener {
		public void onVideoChanged(PlaylistItem video);
	}


	public void applyExtraIntercept(){
		// A null extra callback clears the player's intercept rather than leaving an older one.
		player.setPlayerViewIntercept(extraCallback == null? null:
			extraCallback.getIntercept());
	}
	
	
	private void bindPlayListener() {
		applyExtraIntercept();
 		// A new anonymous listener is created on each bind; it reads the controller's fields when
 		// events arrive, not when it is bound.
 		player.setOnPlayListener(new OnPlayListener() {
 			@Override
			public void onPrepared() {
                // seekPos is -1 unless the play started at a non-zero position, so a play
                // record is written only for plays that start from the beginning.
                if (seekPos == -1) {
                    PlayerManager.getInstance().getPlayRecorder().record(videoResInfo.getVideoId(),videoResInfo.getChannel(),1);
                }
                if (callback != null) {
                    callback.onPrepared2();
                }
			}
 			
			@Override
			public void onError(final int what, final int extra,final String errorTip) {
                // Player errors go through the same stop, list, callback and default-tip sequence
                // as network failures.
                onPlayerError(what, extra, errorTip);
			}

			@Override
			public void onStartCalled() {
                if(callback != null) {
					callback.onStartCalled2();
                }
			}

			@Override
			public void onStopCalled() {
                if(callback != null) {
                    callback.onStopCalled2();
				}
			}

			@Override
			public void onResumeCalled() {
                // 这里resume的时候，也要保证竖屏的界面隐藏
                if (player.hasPlayedFirstFrame()) {
                    setVisible(false);
                }
				
                if(callback != null) {
                    callback.onResumeCalled2();
                }
			}

			@Override
			public void onPauseCalled() {
                if(callback != null) {
                    callback.onPauseCalled2();
                }
			}

			@Override
			public boolean onComplete(int id, PlayType playType2) {
				// In portrait style with a list controller, this resets the list description
				// first; its result is ignored.
				handleErrorInList();

				boolean switched = false;
				if (callback != null) {
					switched = callback.onPlayComplete(playType2);
				}

				// In every case this returns true: either the callback switched, or the player is
				// detached and the flag is set.
				if(!switched) {
					detachPlayer(id);
					switched = true;
				}

				VideoStatHelper.reportAll();

				if (playerConfig != null) {
					playerConfig
					.getStateAdapter()
					.onComplete(id);
				}

                return switched;
			}

			@Override
			public void onChangeVolume() {
                if (callback != null) {
                    callback.onChangeVolume2();
                }


			}
			
			@Override
			public void syncProgress(long numerator, long denominator) {
                if (callback != null) {
                    callback.onSyncProgress(numerator, denominator);
                }
			}
			
			@Override
			public void changePlayRate(float rate) {
 				// Without a current item the rate change is not reported to the state adapter.
 				if (videoResInfo == null) {
 					return;
 				}
				
 				if (playerConfig != null) {
 					playerConfig
							.getStateAdapter()
							.onChangePlayRate(rate);
 				}
			}
			
			@Override
			public void onWatchLater() {
                if(callback != null) {
                    callback.onWatchLater2();
                }
			}
			
			@Override
			public long getVideoSize() {
				
				// Returns 0 when no item is set.
				return videoResInfo == null? 0 : videoResInfo.getPlaylistLength();
			}
			
			@Override
			public void onReport(@Nullable StatInfo stat) {
				if(callback != null) {
                    // The callback can replace the stat or return null; only a stat whose key is
                    // "duration" is recorded.
                    stat = callback.filterReport(stat);
				}

				if(stat != null) {
					if("duration".equals(stat.key)) {
						VideoStatHelper.recordStatFromInfo(stat, "");
					}
				}
			}

			@Override
			public void onSeekComplete(int currentPosition) {
                if(callback != null) {
                    callback.onSeekComplete2(currentPosition);
				}
			}
			
			@Override
			public void onProgressChange(int currentPosition, int total) {
 				if (listPlayController != null) {
 					// The list description's progress is updated before the callback sees it.
 					listPlayController.updateDescProgress(currentPosition, total);
 				}

 				if (callback != null) {
                    callback.onProgressChanged(currentPosition, total);
				}
			}

			@Override
			public String getWapUrl() {
				return getWapUrlOf(videoResInfo);
			}

			@Override
			public void onPortrait(Object info) {
				onPortraitChanged(info);
			}

			@Override
			public void onPlay(int info) {
 				if (callback != null) {
                    callback.onPlayAction(info);
				}
			}

			@Override
			public void onMethodOverride(int methodId) {
                // The player's method ids are handled by handlePlayerAction.
                handlePlayerAction(methodId);
			}

            
            @Override
            public void fullViewChanged(boolean fromFull) {
            	// The callback is notified first, then the main, extra and sub panels in that
            	// order.
            	if(callback != null) {
                    callback.onFullViewChanged(fromFull);
            	}
            	
            	if (mainPanelView != null) {
            		mainPanelView.fullViewChanged(fromFull);
            	}
            	
            	if (extraPanelView != null) {
            		extraPanelView.fullViewChanged(fromFull);
            	}
            	
            	if (subPanelView != null) {
            		subPanelView.fullViewChanged(fromFull);
            	}
             }

             @Override
             public boolean danmuGlobalEnable() {
                  return false;
             }

             @Override
             public void onDanmuSwitcherChange() {
             }
             
             @Override
             public void playerViewControllerPanelVisible(boolean visible) {
                 if(null != extraCallback) {
                     extraCallback.onControllerPanelVisible(visible);
                 }
             }

             @Override
             public String getTitle() {
            	 
            	 return videoResInfo == null ? "" : videoResInfo.getTitle();
             }

             @Override
             public ISendDanmuListener getSendDanmuListener() {
                 return null;
             }

             @Override
             public void onInfo(int what, int extra) { }
			@Override
			public boolean isLowClarity() {
				// True only when ClarityConfig reports the value 3.
				return ClarityConfig.getClarity() == 3;
			}

			@Override
			public long getLowClaritySize() {
				// Reads the item without a null check, unlike getVideoSize.
				return videoResInfo.getPlaylistSize();
			}

			@Override
			public void onBufferingStart() {
				if(callback != null) {
                    callback.onBufferingStart2();
                }
				showListBuffering();
			}

			@Override
			public void onBufferingEnd() {
				if(callback != null) {
                    callback.onBufferingEnd2();
				}
				// Buffering end hides the list cover and, in portrait style, its description.
				hideListBuffering();
				hideListLoading();
			}

			@Override
			public View createOrUpdateFullScreenExtView() {
				// Without an extra callback, no extension view is returned.
				View extView = null;
				if(extraCallback != null) {
					extView = extraCallback.createFullScreenExtView();
				}
				return extView;
			}

			@Override
			public int getMinPartialBottomMargin() {
				return SubtitleController.DEFAULT_BOTTOM_MARGIN;
			}

			@Override
			public boolean addedWatchLater(String vid) {
				return false;
			}

			@Override
			public void onVideoAutoRestart() {
				if (callback != null) {
					callback.onAutoRestart();
				}
			}

			@Override
			public void onVideoStart() {
				if (callback != null) {
					callback.onVideoStart2();
				}

			}

			@Override
			public void onStopPlayVideoCalled(boolean b) {

				// Marks the controller stopped before telling the callback, so a play request that
				// arrives later exits in playImpl.
				markStopped();

				if (callback != null){
					callback.onStopPlayVideo(b);
				} }
 		});
 	}
 	

	/**
	 * Releases the orientation lock in portrait, empties the player's parent, and shows the end
	 * state in that parent's parent on the layer that matches the orientation.
	 */
	private void detachPlayer(int id) {
		// release the orientation
 		if (player.isPortrait()) {
 			player.disableOrientation();
 		}


		ViewGroup playerParent = (ViewGroup)player.getParent();	

        if (playerParent != null) {
            // because the player is constantly being reused, need to make sure
            // the child is removed
            if (playerParent.getChildCount() > 0) {
				try {
 					playerParent.removeAllViews();
				} catch (Exception e) {}

				View viewParent = (View) playerParent.getParent();

                if(player.isPortrait()) {
                    showPlayerInView(viewParent);
                } else {
                    showFullPlayerInView(viewParent);
                }
            }
        }
	}
 	
 	
	/**
	 * 处理播放器回调的动作
	 */
	private void handlePlayerAction(int methodId) {
 		// Id 1 goes to onPlayStateIdle, 2 to exitPortrait and 3 to onPlayerLocked; any other id is
 		// ignored.
 		switch (methodId) {
 		case 1:
 			onPlayStateIdle();
 			break;
		case 2:
			exitPortrait();
			break;
		case 3:
			onPlayerLocked();
			break;
 		}
	}
 	
 	
	private void onPlayerLocked() {
		if (callback != null) {
			callback.onLockPlayer();
		}
	}

	/**
	 * 处理旋屏后的播放
	 */
	private void onPortraitChanged(Object info) {
 		// Cancels and hides the player's full control view, empties its embed view and shows the
 		// portrait end state in the embed view's parent.
 		player.disableOrientation();
 		FullEmbedView fullEmbedView = player.getFullEmbedView();
 		VideoCtrlLayer fullControlView = (VideoCtrlLayer)player.getFullCtrlView();
 		
 		if (fullControlView != null) {
 			fullControlView.cancel(); // 隐藏
 			fullControlView.setVisibility(View.GONE);
 		}
 		
 		if(fullEmbedView != null) {
 			try
 			{
 				fullEmbedView.removeAllViews();
 			}
 			catch (Exception e)
 			{
 			}
			fullEmbedView.setVisibility(View.GONE);
			showPlayerInView((View)fullEmbedView.getParent());
		}
	}
 	
 	public void showPlayerInView(View parent) {
 	    // The parent is only null-checked; the end state is shown on the portrait layer whatever
 	    // the parent is.
 	    if (parent == null) {
            return;
        }
 	    
 		if(portraitCtrlLayer != null) {
 			setVisible(true);
 	        portraitCtrlLayer.switchEndState(shouldShowFullscreen());
 		}
 		
 	}
 	
 	/**
 	 * Full-screen counterpart of showPlayerInView; it is subject to the hidden flag through
 	 * setFullControllerVisible.
 	 */
 	private void showFullPlayerInView(View parent) {
 	    if (parent == null) {
            return;
        }
 	 
 	    
 		if (fullCtrlLayer != null) {
 			setFullControllerVisible(true);
 			fullCtrlLayer.switchEndState(shouldShowFullscreen());
 		}
 	}
 
	public void onPlayStateIdle() {
     }

	/**
	 * 是否显示全屏
	 */
 	private boolean shouldShowFullscreen() {
 		if (callback != null) {
 			return callback.isShowFullscreen();
 		}
 		 
 		// With no callback set, the end state offers full screen.
 		return true;
 	}

	private void showListPlay() {
		if (listPlayController != null) {
			listPlayController.setVisibility(VISIBLE);
		}
	}
	
	public void hideListPlay(){
		if (listPlayController != null) {
			// INVISIBLE keeps the controller's layout space, unlike the GONE the layers use.
			listPlayController.setVisibility(INVISIBLE);
		}
	}
	
	private void refreshListPlay() {
		if (listPlayController != null) {
 			// Shows the list controller's cover; hideListBuffering hides it again.
 			listPlayController.showCover();
 		}
	}
	
	private void hideListBuffering() {
		if (listPlayController != null) {
			listPlayController.hideCover();
		}
	}
	
	private void showListBuffering(){
		// Outside portrait style the description is left as is.
		if (!isPortraitStyle()) return;
		
		if (listPlayController != null) {
			listPlayController.showDesc();
		}
	}
	
	
	private void hideListLoading(){
		if (!isPortraitStyle()) return;
		
		if (listPlayController != null) {
			listPlayController.hideDesc();
		}
	}
	
	
	/**
	 * 
	 * @return if the panel view handles the error by itself ?
	 */
	private boolean handleErrorInList(){
		// Reports the error as handled only in portrait style with a list controller, after
		// resetting its description.
		if (!isPortraitStyle()) {
			return false;
		}
		
		if (listPlayController != null) {
			listPlayController.resetDesc();
			return true;
		}
		
		return false;
	}

	/**
	 * Read when the listener is bound and by applyExtraIntercept; changing it takes effect on the
	 * next apply or bind.
	 */
	public void setExtraCallback(PlayerHost callback){
		extraCallback = callback;
	}
	
	
	public PlayerHost getExtraCallback(){
		return extraCallback;
	}
}
