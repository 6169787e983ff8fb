/*
 * Danmu input panel that sits in the activity's content view, stays GONE until show() and places
 * itself above the soft keyboard. show() records the video and play second, makes the view
 * visible, which registers a global layout listener on the decor view, and then posts a keyboard
 * request. The listener measures the keyboard, sets the input row's bottom margin and reveals the
 * row, and it calls hide() once the keyboard closes. A text watcher caps the input at MAX_COUNT
 * and gates the send button. Sending checks the switches and the network, posts the trimmed text
 * with the recorded second, and then hides the panel and reports the outcome to the
 * DanmuInputListener.
 */
package com.cj.video.danmu.input;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.video.danmu.R;
import com.cj.video.danmu.model.DanmuInfo;
import com.dalvavex.net.NetUtil;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.ScreenUtils2;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.dynamichost.ApiUrls;
import com.zensato.ui.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.video.DanmuSwitchManager;
import app.video.FeedbackUtils;
import app.video.JsonObjectRequest;
import app.video.UiUtils;

/**
 * 弹幕输入面板
 */
public class DanmuInputBaseView extends RelativeLayout implements View.OnClickListener, DanmuInputPanel {

    /**
     * Character limit used both to cut over-long input in onTextChanged and as the upper bound for
     * enabling send; the counter view shows MAX_COUNT minus the raw length.
     */
    private static final int MAX_COUNT = 25;

    protected EditText inputEdit;
    private View sendButton;
    private TextView countView;
    protected View inputLayout;
    private FeedItem currentVideo;
    /**
     * Play position passed to show() and sent with the request; hide() resets it to -1.
     */
    private int currentSecond = -1;
    // 键盘已显示/隐藏的状态
    private boolean keyboardShown;
    /**
     * May be null; every use checks it, and checkSendPermission allows sending when it is absent.
     */
    private DanmuInputListener callback;

    public DanmuInputBaseView(Context context) {
        this(context, null);
    }

    public DanmuInputBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setup() must run before bindListeners(), because initViews assigns the views the listeners
     * are attached to; subclass overrides of both run here during construction.
     */
    public DanmuInputBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
        bindListeners();
    }

    /**
     * Overridable layout resource, read by initViews during the superclass constructor.
     */
    protected int getLayout() {
        return R.layout.danmu_input_view_layout;
    }

    protected void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    /**
     * The root id set here is how DanmuInputManager finds the panel. The view starts GONE and only
     * the layout listener shows inputLayout. The editor action handler sends on IME_ACTION_SEND
     * and returns false, so the IME's default handling still runs.
     */
    protected void initViews() {
        setId(R.id.danmu_input_view_root);
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(getLayout(), this);
        inputEdit = (EditText) findViewById(R.id.danmu_input_edit_tv);
        sendButton = findViewById(R.id.danmu_input_send_btn);
        inputLayout = findViewById(R.id.danmu_input_layout);
        countView = (TextView) findViewById(R.id.danmu_input_count_tv);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    trySend();
                }
                return false;
            }
        });
    }

    private void setup() {
        initViews();
        setSendEnabled(false);
    }

    protected void bindListeners() {
        setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void setCallback(DanmuInputListener callback) {
        this.callback = callback;
    }

    /**
     * callback.onShow fires before any state changes; making the view visible is what starts
     * keyboard tracking through setVisibility.
     */
    @Override
    public void show(FeedItem video, int second) {
        if (callback != null) {
            callback.onShow();
        }
        // Typed text survives only when the same video is shown again; otherwise the box is
        // cleared, which also resets the send button through the text watcher.
        if (inputEdit != null && !isSameVideo(video)) {
            inputEdit.setText(null);
        }
        currentVideo = video;
        currentSecond = second;
        setVisibility(View.VISIBLE);
        showKeyboard();
    }

    /**
     * Returns false when the new video is null or has an empty title, or when there is no current
     * video or it has an empty unique id; otherwise it matches by identity or by equal unique ids.
     */
    private boolean isSameVideo(FeedItem video) {
        if (video == null || TextUtils.isEmpty(video.getTitle()) || currentVideo == null
                || TextUtils.isEmpty(currentVideo.getUniqueId())) {
            return false;
        }

        if (video == currentVideo) {
            return true;
        }

        return TextUtils.equals(video.getUniqueId(), currentVideo.getUniqueId());
    }

    /**
     * Besides going GONE, it zeroes inputLayout's bottom margin and hides the row, so the next
     * show starts collapsed until the keyboard is measured again.
     */
    @Override
    public void hide() {
        setVisibility(View.GONE);
        if (inputLayout != null) {
            LayoutParams params = (LayoutParams) inputLayout.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
            inputLayout.setLayoutParams(params);
            inputLayout.setVisibility(View.GONE);
        }
        currentSecond = -1;
        if (callback != null) {
            callback.onHidden();
        }
    }

    @Override
    public void hideKeyboard() {
        UiUtils.hideSoftKeyboard(getContext(), inputEdit);
    }

    /**
     * A visible panel is hidden as a side effect and true is returned; an already hidden panel
     * returns false unchanged.
     */
    @Override
    public boolean isShowing() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return true;
        }
        return false;
    }

    /**
     * Posting defers the keyboard request until after the current message, once the visibility
     * change has been applied.
     */
    private void showKeyboard() {
        // 延迟弹出键盘
        post(new Runnable() {
            @Override
            public void run() {
                UiUtils.showSoftKeyboard(getContext(), inputEdit);
            }
        });

    }

    /**
     * Acts only on real transitions: becoming VISIBLE registers the layout listener, and leaving
     * VISIBLE hides the keyboard and unregisters it. During initViews this runs before inflation,
     * so inputEdit is still null at that first GONE.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE && visibility != getVisibility()) {
            registerLayoutListener();
        }
        if (visibility != View.VISIBLE && visibility != getVisibility()) {
            UiUtils.hideSoftKeyboard(getContext(), inputEdit);
            unregisterLayoutListener();
        }
        super.setVisibility(visibility);
    }

    /**
     * Removing first keeps the listener from being added twice.
     */
    private void registerLayoutListener() {
        unregisterLayoutListener();
        PluginViewUtils.getActivity(getContext()).getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Resetting keyboardShown means each registration starts from the hidden state, so the first
     * measured keyboard counts as a transition.
     */
    private void unregisterLayoutListener() {
        keyboardShown = false;
        PluginViewUtils.getActivity(getContext()).getWindow().getDecorView().getViewTreeObserver()
                .removeGlobalOnLayoutListener(layoutListener);
    }

    /**
     * Runs on every decor layout pass, but only acts when the shown or hidden state of the
     * keyboard flips.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int bottomEdge;
            Rect r = new Rect();
            PluginViewUtils.getActivity(getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Negative bounds mean the frame was not measured yet, so the pass is skipped.
            if (r.right < 0 || r.bottom < 0) {
                return;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = PluginViewUtils.getActivity(getContext()).getWindowManager();
            if (windowManager == null) {
                return;
            }
            // When a navigation bar height is reported, getMetrics is used; otherwise
            // getRealMetrics gives the full display height.
            if (Build.VERSION.SDK_INT >= 17) {
                if (UiUtils.getNavigationBarHeight(getContext()) > 0) {
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                } else {
                    windowManager.getDefaultDisplay().getRealMetrics(metrics);
                }

            } else {
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }
            // 全屏高度
            int screenHeight = metrics.heightPixels;
            // 窗口高度        
            int windowHeight = r.bottom - r.top;
            // 键盘高度 = 全屏高度 - 窗口高度
            int soft = screenHeight - windowHeight;
            // The keyboard counts as open when the hidden height exceeds a fifth of the screen,
            // for example a 2000 px screen with a 1200 px visible frame gives 800 > 400.
            boolean shown = (soft > (screenHeight / 5));
            // This toggles only on a change; repeated passes with the same state do nothing.
            if ((keyboardShown && !shown) || (!keyboardShown && shown)) {
                keyboardShown = shown;
                if (keyboardShown) {
                    View content = PluginViewUtils.getActivity(getContext()).getWindow().getDecorView();
                    // Android6.0以上的版本去获取真实的虚拟导航栏高度
                    if (content != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The bottom system inset minus the stable inset leaves the part above the
                        // navigation bar; no insets give 0.
                        WindowInsets insets = content.getRootWindowInsets();
                        int navigationBarHeight = insets == null ? 0 : insets.getSystemWindowInsetBottom()
                                - insets.getStableInsetBottom();
                        // Fallback subtracts the navigation bar unless the window is fullscreen,
                        // for example soft 900 and a 120 px bar gives a margin of 780.
                        if (navigationBarHeight <= 0) {
                            int navBarSoftHeight = 0;
                            if (!isFullscreen()) {
                                navBarSoftHeight = ScreenUtils2.getNavigationBarHeight(getContext());
                            }
                            bottomEdge = soft - navBarSoftHeight;
                        } else {
                            bottomEdge = navigationBarHeight;
                        }
                    } else {
                        int navBarSoftHeight = 0;
                        if (!isFullscreen()) {
                            navBarSoftHeight = ScreenUtils2.getNavigationBarHeight(getContext());
                        }
                        bottomEdge = soft - navBarSoftHeight;
                    }
                    setBottomMargin(bottomEdge);
                    inputLayout.setVisibility(View.VISIBLE);
                } else {
                    // The keyboard closing dismisses the whole panel.
                    hide();
                }
            }
        }
    };

    /**
     * Base placement only changes the bottom margin; subclasses may also change the width and side
     * margins.
     */
    protected void setBottomMargin(int bottomMargin) {
        LayoutParams params = (LayoutParams) inputLayout.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin);
        inputLayout.setLayoutParams(params);
    }
    
    /**
     * Masks the window flags with FLAG_FULLSCREEN, whose value is 1024, so the result is true only
     * when that flag is set.
     */
    private boolean isFullscreen() {
        return (PluginViewUtils.getActivity(getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 1024;
    }

    /**
     * Reads the application configuration, not this view's own.
     */
    protected boolean isLandscape() {
        Configuration configuration = AppContext.getContext().getResources().getConfiguration();
        return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The root covers its parent, so a click on the root itself closes the panel; the send button
     * goes through the same checks as the IME action.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v.getId() == R.id.danmu_input_view_root) {
            hide();
        } else if (v.getId() == R.id.danmu_input_send_btn) {
            trySend();
        }
    }

    /**
     * Both the send button and the IME action pass through this enabled-state gate.
     */
    private void trySend() {
        if (!isSendable()) {
            return;
        }
        sendDanmu();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The DanmuInfo is built before hide() and clearing, and the listener is told last, after the
     * panel is already gone.
     */
    private void onSendSuccess(String danmuId, String text) {
        DanmuInfo info = buildDanmu(danmuId, text);
        hide();
        if (inputEdit != null) {
            inputEdit.setText(null);
        }
        if (callback != null) {
            callback.onSendSuccess(info);
        }

    }

    /**
     * Toasts the given text and clears the draft just like success, so a failed message is not
     * kept for retry.
     */
    private void onSendError(String toastText) {
        ToastUtils.show(AppContext.getContext(), toastText);
        hide();
        if (inputEdit != null) {
            inputEdit.setText(null);
        }
        if (callback != null) {
            callback.onSendFailure();
        }

    }

    /**
     * A sent danmu is marked bottom and carries the server id in info.
     */
    private DanmuInfo buildDanmu(String id, String text) {
        DanmuInfo danmuInfo = new DanmuInfo();
        danmuInfo.text = text;
        danmuInfo.bottom = true;
        danmuInfo.info = id;
        return danmuInfo;
    }

    /**
     * The global landscape switch is checked first, then the listener's per-video flag; each
     * refusal shows its own toast.
     */
    private boolean checkSendPermission() {
        if (!DanmuSwitchManager.getInstance().isLandscapeEnabled()) {
            ToastUtils.showResource(AppContext.getContext(), R.string.danmu_send_disable_tip);
            return false;
        }

        // 当前视频不允许评论时，提示并取消发送弹幕
        if (callback != null) {
            boolean commentable = callback.isVideoCommentable();
            if (!commentable) {
                ToastUtils.showResource(AppContext.getContext(), R.string.danmu_send_video_disable_tip);
            }
            return commentable;
        }

        return true;
    }

    /**
     * Checks run in order: permission, non-empty text, a video with a unique id, then network.
     * Only after all of them pass is the button made unclickable and the request dispatched.
     */
    private void sendDanmu() {
        if (!checkSendPermission()) {
            return;
        }

        String str = inputEdit.getText().toString();
        if (TextUtils.isEmpty(str)) {
            return;
        }

        if (currentVideo == null || TextUtils.isEmpty(currentVideo.getUniqueId())) {
            return;
        }

        // The trimmed text is captured for both the request header and the success callback.
        final String message = str.trim();
        if (!NetUtil.isNetworkAvailable(true)) {
            // 没有网络，直接提示
            ToastUtils.showResource(AppContext.getContext(), R.string.danmu_send_no_network_tip);
            return;
        }

        if (sendButton != null) {
            // The button stays unclickable until the request's onSuccess or onError re-enables it.
            sendButton.setClickable(false);
        }
        // The class hash code is passed as the request's third argument.
        JsonObjectRequest request = new JsonObjectRequest(1, ApiUrls.getCaptionsPostUrl(), DanmuInputBaseView.class.hashCode(), new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (sendButton != null) {
                    sendButton.setClickable(true);
                }

                // A missing errno reads as -1 and takes the failure path; code 32021 selects the
                // user-disabled tip, and any other nonzero code selects the generic failure tip.
                int errno = response.optInt("errno", -1);
                if (errno != 0) {
                    //是否被封禁                    
                    if (errno == 32021) {
                        onSendError(AppContext.getContext().getString(R.string.danmu_send_user_disable_tip));
                    } else {
                        onSendError(AppContext.getContext().getString(R.string.danmu_send_failure_tip));
                    }
                    return;
                }
                // Success needs a non-empty captions_id in data; an empty one is reported as a
                // failure.
                JSONObject data = response.optJSONObject("data");
                String danmuId = data.optString("captions_id");
                if (TextUtils.isEmpty(danmuId)) {
                    onSendError(AppContext.getContext().getString(R.string.danmu_send_failure_tip));
                } else {
                    onSendSuccess(danmuId, message);
                }
            }

            @Override
            public void onError(HttpError error) {
               if (sendButton != null) {
                   sendButton.setClickable(true);
               }
               onSendError(AppContext.getContext().getString(R.string.danmu_send_failure_tip));
            }
        });
        // The video is identified by its title under video_id, together with the message and the
        // second; the report call runs right after dispatch and does not wait for the response.
        request.setAsync(true);
        request.addHeader("video_id", currentVideo.getTitle());
        request.addHeader("message", message);
        request.addHeader("second", String.valueOf(currentSecond));        
        NetworkManager.dispatch(request);
        
        // 上报弹幕内容
        reportDanmu(currentVideo);
    }

    /**
     * Relies on the enabled state kept by the text watcher, not on clickability.
     */
    private boolean isSendable() {
        // The text watcher enables the send button only for 1..MAX_COUNT trimmed characters.
        return sendButton != null && sendButton.isEnabled();
    }

    /**
     * 上报弹幕内容
     *
     * @param video 当前视频
     */
    public void reportDanmu(FeedItem video) {

        // A null video sends nothing.
        if (video == null) {
            return;
        }

        // The payload carries the title as vid, the fixed comment "danmaku" and type 2; a
        // JSONException drops the report silently.
        JSONObject obj = new JSONObject();
        try {
            obj.put("vid", video.getTitle());
            obj.put("comment", "danmaku");
            obj.put("type", 2);
        } catch (JSONException e) {
            return;
        }
        // No callback is passed, so the upload result is ignored.
        FeedbackUtils.uploadFeedback(obj.toString(), (FeedbackUtils.FeedbackCallback) null);
    }

    @Override
    public void release() {
       
    }


    /**
     * Null or empty input gives null; longer input keeps the first MAX_COUNT characters, so 30
     * characters become 25.
     */
    private CharSequence truncateText(CharSequence source) {
        if (source == null || TextUtils.isEmpty(source)) {
            return null;
        }
        if (source.length() > MAX_COUNT) {
            source = source.subSequence(0, MAX_COUNT);
        }
        return source;
    }

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // setText re-enters this watcher, but the cut text already equals its truncation, so
            // the second pass stops; the cursor is moved to the end and the limit toast is shown.
            if (!TextUtils.isEmpty(s)) {
                CharSequence next = truncateText(s);
                if (!TextUtils.equals(next, s)) {
                    inputEdit.setText(next);
                    inputEdit.setSelection(next.length());
                    ToastUtils.show(AppContext.getContext(),
                            String.format(AppContext.getContext().getResources().getString(R.string.input_max_count), MAX_COUNT));
                }
            }
        }

        // Send is enabled for 1 to MAX_COUNT trimmed characters, while the counter uses the raw
        // length. For example, "  hi  " enables send and shows 19, and three spaces keep it
        // disabled and show 22.
        @Override
        public void afterTextChanged(Editable s) {
            // 有效字数
            int valid = trimmedLength();
            // 按钮可用逻辑
            boolean canSend = (valid > 0 && valid <= MAX_COUNT);
            setSendEnabled(canSend);
            // 变更输入框下方文字
            int leftCount = MAX_COUNT - rawLength();
            countView.setText(String.valueOf(leftCount));
        }

        // Whitespace-only text counts as 0.
        private int trimmedLength() {
            if (inputEdit == null || inputEdit.getText() == null) {
                return 0;
            }
            String str = inputEdit.getText().toString();
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            str = str.trim();

            return TextUtils.isEmpty(str) ? 0 : str.length();
        }

        // Counts spaces, so the counter drops with every typed character.
        private int rawLength() {
            if (inputEdit == null || inputEdit.getText() == null) {
                return 0;
            }
            String str = inputEdit.getText().toString();
            
            return TextUtils.isEmpty(str) ? 0 : str.length();
        }
    };
}
