/*
 * Drives subtitle display for a video player through two subtitle views: a small one laid over the
 * video and a full-screen study one. start() must run first; it reads the views and the Context
 * from the host and registers a download listener. Each subtitle change, whether from opening a
 * video, picking a type or a finished download, goes through handleStatus. handleStatus resolves
 * file paths, feeds them to both views and may show a toast. Layout and font methods place and
 * size only the small view, from the screen size and the video's stored size. Tip views and their
 * delayed hide share one Handler that is cleared before each new tip.
 */
package app.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltezo.subtitle.PlaybackState;
import com.raltezo.subtitle.widget.SubtitleTipView;
import com.cj.subtitledownloader.R;
import com.dalvavex.newstart.video.datamanager.LocalVideoResInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.SubTitleStatus;
import com.dalvavex.newstart.video.datamanager.Subtitle;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.utils.LogUtils;
import com.zensato.ui.ToastUtils;

/**
 * 字幕控制类
 * 1.弹窗字幕
 * 2.全屏字幕
 */
public class SubtitleController {

    private static final String TAG = "SubtitleController";

    /**
     * Null when the host supplies no such view; every method checks for null before touching it.
     */
    private SubtitleView partialSubtitleView; // 弹窗字幕
    private SubtitleView studySubtitleView;   // 全屏字幕
    /**
     * When set, layout margins are applied to this container instead of to the small subtitle view
     * itself.
     */
    private ViewGroup parentContainer;         // 字幕父容器

    /**
     * Fixed at construction; initViews dereferences it without a check, so start() needs a
     * non-null host, while later callbacks tolerate null.
     */
    private final SubtitleHost host;
    private SubtitleListener subtitleListener;

    private static final int LARGE_TEXT_SIZE = 16;  // 大字号（全屏）
    private static final int PARTIAL_TEXT_SIZE = 13; // 小字号（弹窗）

    private static final int PARTIAL_LINE_SPACING = 13;

    private static final int LANDSCAPE_LINE_SPACING = 11;

    /**
     * Gap added below the video when the subtitle is placed under it in computeMargins.
     */
    private static final int TIP_OFFSET_LARGE = DensityUtils.dp2px(14.0F);
    /**
     * Gap added to the bottom margin when the subtitle sits over the video in computeMargins.
     */
    private static final int TIP_OFFSET_SMALL = DensityUtils.dp2px(9.0F);

    public static final int MAX_BOTTOM_MARGIN = DensityUtils.dp2px(175.0F);
    public static final int DEFAULT_BOTTOM_MARGIN = DensityUtils.dp2px(128.0F);

    /**
     * A host minimum bottom margin at or above this value stops computeMargins from moving the
     * subtitle below the video.
     */
    public static final int BOTTOM_MARGIN_THRESHOLD = DensityUtils.dp2px(175.0F);
    /**
     * Cached by computeMinBottomMargin on every portrait layout pass.
     */
    private int minBottomMargin;

    /**
     * Loaded from a dimension resource in initViews and zero until then; the same holds for the
     * other margin fields below.
     */
    private int marginBottomList;

    public SubtitleController(SubtitleHost host) {
        this.host = host;
    }

    /**
     * Created with the field initialiser, so it is bound to the looper of the thread constructing
     * the controller; each call to removeCallbacksAndMessages(null) drops every delayed tip-hide
     * it holds.
     */
    private final Handler handler = new Handler();
    private PlaylistItem currentVideo;
    /**
     * Set only by selectSubtitle and reset by showSubtitle; handleStatus shows a toast only while
     * it is true, so opening a video or finishing a download alone never toasts.
     */
    private boolean tipPending = false;

    private int marginRightPartialList;
    private int marginLeftPartial;
    private int marginRightPartial;
    private int marginLeftLandscape;
    private int marginRightLandscape;
    private int marginBottomLandscape;

    /**
     * Order matters: initViews must fill the views and context before any download callback can
     * reach handleStatus or showRetryTip.
     */
    public void start() {
        initViews();
        registerListener();
    }

    private void registerListener() {
        // Callbacks are ignored unless the item's id equals the host's current play id; with no
        // host the id is empty and every callback is dropped.
        subtitleListener = new SubtitleListener() {
            @Override
            public void onDownloadSuccess(PlaylistItem item, String type) {
                String vid;
                if (host != null) {
                    vid = host.getCurPlayID();
                } else {
                    vid = "";
                }

                if (!TextUtils.isEmpty(vid) && TextUtils.equals(item.getId(), vid)) {
                    String localType = SubtitleSettings.getInstance().getLocalType();
                    // With several types selected, success is applied only once the settings
                    // report the whole selection ready, and the current local type is used rather
                    // than the downloaded one.
                    if (SubtitleSettings.getInstance().isMultiSelected()) {
                        if (SubtitleSettings.getInstance().isSubtitleReady(item)) {
                            handleStatus(localType, item, true);
                        }
                    } else {
                        if (TextUtils.equals(type, SubtitleSettings.getInstance().getLocalType())) {
                            handleStatus(type, item, true);
                        }
                    }
                }
            }

            @Override
            public void onDownloadFailed(PlaylistItem item, String type) {
                String vid;
                if (host != null) {
                    vid = host.getCurPlayID();
                } else {
                    vid = "";
                }

                if (!TextUtils.isEmpty(vid) && TextUtils.equals(item.getId(), vid)) {
                    // A failure of any part of a multi-type selection shows the retry tip; a
                    // single selection only reacts to its own type.
                    if (SubtitleSettings.getInstance().isMultiSelected()) {
                        showRetryTip(item);
                    } else {
                        if (TextUtils.equals(type, SubtitleSettings.getInstance().getLocalType())) {
                            showRetryTip(item);
                        }
                    }
                }
            }
        };
        // Stays registered until release() removes it.
        SubtitleDownloadManager.getInstance().addListener(subtitleListener);
    }

    private Context context;

    @Deprecated
    private void showColoredTip(String msg) {
        // Needs a Context from initViews and the host's permission; otherwise nothing is shown.
        if (context != null && canShowTip()) {
            final SubtitleTipView tipTextView = new SubtitleTipView(context);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(msg);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipTextView.setTipText(spannableString);

            tipTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.removeCallbacksAndMessages(null);
                    if (host != null) {
                        host.hideTipView();
                    }
                }
            });

            host.showTipView(tipTextView);

            // Hides the tip after 3 seconds unless a tap has already cleared the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (host != null) {
                        host.hideTipView();
                    }
                }
            }, 3000L);
        }
    }

    /**
     * The tip shows the download-failure text with a retry icon at its right end and stays until
     * closed or tapped, since no delayed hide is posted.
     */
    private void showRetryTip(final PlaylistItem item) {
        if (context != null && canShowTip()) {
            final SubtitleTipView tipTextView = new SubtitleTipView(context);
            TextView textTip = tipTextView.getTipText();
            Drawable retryDrawable = context.getResources().getDrawable(R.drawable.subtitle_icon_subtitle_tip_retry);
            retryDrawable.setBounds(0, 0, retryDrawable.getMinimumWidth(), retryDrawable.getMinimumHeight());
            textTip.setCompoundDrawables(null, null, retryDrawable, null);
            textTip.setText(AppContext.getContext().getResources().getString(R.string.subtitle_download_fail_tip));
            tipTextView.setListener(new SubtitleTipView.TipListener() {
                @Override
                public void onCloseClicked() {
                    handler.removeCallbacksAndMessages(null);
                    if (host != null) {
                        host.hideTipView();
                    }
                }

                @Override
                public void onTipClicked() {
                    // Tapping reloads the item through showSubtitle with showDownloadSuccess true
                    // and byClick false, which clears both views and rereads the subtitle status.
                    handler.removeCallbacksAndMessages(null);
                    if (host != null) {
                        host.hideTipView();
                    }
                    showSubtitle(item, true, false);
                }
            });
            host.showTipView(tipTextView);
        }
    }

    /**
     * Called at the start of handleStatus so a stale tip or its pending hide never outlives a new
     * subtitle state.
     */
    private void cancelTip() {
        handler.removeCallbacksAndMessages(null);
        if (host != null) {
            host.hideTipView();
        }
    }

    /**
     * Uses the host's minimum when there is a host, else DEFAULT_BOTTOM_MARGIN, and stores the
     * result in minBottomMargin.
     */
    private int computeMinBottomMargin() {
        if (host != null) {
            minBottomMargin = host.getMinPartialBottomMargin();
        } else {
            minBottomMargin = DEFAULT_BOTTOM_MARGIN;
        }
        return minBottomMargin;
    }

    private void initViews() {
        parentContainer = host.getParentContainer();
        partialSubtitleView = host.getSubtitleView();
        studySubtitleView = host.getStudySubtitleView();

        LogUtils.log(TAG, "initLocalSubtitle mSubtitleView:" + partialSubtitleView + ",mStudySubtitleView:" + studySubtitleView);

        context = host.getContext();

        // Margins, white bold text and the playback bridge are set only when the small view
        // exists; without it every margin field stays 0.
        if (partialSubtitleView != null) {
            marginLeftPartial = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.subtitle_margin_left_partial);
            marginRightPartialList = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.subtitle_margin_left_partial);
            marginRightPartial = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.subtitle_margin_right_partial);
            marginLeftLandscape = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.subtitle_margin_left_landscape);
            marginRightLandscape = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.subtitle_margin_right_landscape);
            marginBottomLandscape = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.subtitle_margin_bottom_landscape);
            marginBottomList = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.subtitle_margin_bottom_list);
            partialSubtitleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.white));
            partialSubtitleView.setTypeface(Typeface.DEFAULT_BOLD);
            configureView(partialSubtitleView);
        }

        configureView(studySubtitleView);
    }

    /**
     * Starts each view at 13dp text with 11dp line spacing; applyFontSize later resizes only the
     * small view. The PlaybackState reads position and play state from the host on demand, giving
     * 0 and false when the host is null.
     */
    private void configureView(SubtitleView view) {
        if (view == null) {
            return;
        }
        view.setTextSizes(DensityUtils.dp2px(PARTIAL_TEXT_SIZE), DensityUtils.dp2px(LANDSCAPE_LINE_SPACING));
        view.setPlaybackState(new PlaybackState() {
            @Override
            public long getCurrentPosition() {
                return host != null ? host.getCurrentPos() : 0L;
            }

            @Override
            public boolean isPlaying() {
                return host != null && host.isPlaying();
            }

            @Override
            public boolean isPaused() {
                return host != null && host.isPaused();
            }
        });
    }

    /**
     * Lets the host swap the study view after start(); the new view gets the same sizes and
     * playback bridge, but tips and margins are unaffected.
     */
    public void setStudySubtitleView(SubtitleView view) {
        this.studySubtitleView = view;
        configureView(studySubtitleView);
    }

    /**
     * Clears both views, lets the settings pick a subtitle for this video when it has any, then
     * renders the current local type. tipPending is reset first, so no toast follows even when
     * showDownloadSuccess is true.
     */
    public void showSubtitle(PlaylistItem item, boolean showDownloadSuccess, boolean byClick) {
        if (item == null) {
            return;
        }

        LogUtils.log(TAG, "showSubtitle " + item.getId());

        this.currentVideo = item;
        clearViews();

        // 判断是否有字幕
        if (item.getPlaylistSubtitles() != null && item.getPlaylistSubtitles().size() > 0) {
            // Skipped for a video with a null or empty subtitle list, leaving the current settings
            // as they are.
            SubtitleSettings.getInstance().changeSubtitleByVideo(item, byClick);
        }

        tipPending = false;
        handleStatus(SubtitleSettings.getInstance().getLocalType(), item, showDownloadSuccess && SubtitleSettings.getInstance().isSubtitleSelected());
    }

    public void clearViews() {
        if (partialSubtitleView != null) {
            partialSubtitleView.stop();
            partialSubtitleView.clear();
        }

        if (studySubtitleView != null) {
            studySubtitleView.stop();
            studySubtitleView.clear();
        }
    }

    /**
     * The two views never show together: an open study view hides the small one, and a closed or
     * missing study view reveals it.
     */
    public void updateVisibility() {
        if (studySubtitleView != null && !studySubtitleView.isClosed()) {
            // 如果全屏字幕显示，则隐藏小窗字幕
            if (partialSubtitleView != null) {
                partialSubtitleView.setHide(true);
            }
        } else {
            // 如果全屏字幕隐藏，则显示小窗字幕
            if (partialSubtitleView != null) {
                partialSubtitleView.setHide(false);
            }
        }
    }

    public void updateFontSize(boolean isLandscape) {
        applyFontSize(isLandscape);
    }


    /**
     * Font size is applied before layout because the margins are computed for the newly sized
     * view.
     */
    public void updateLayout(boolean isList, boolean isLandscape, int width, int height, int topMarginInList, PlaylistItem curPlayVideo) {
        applyFontSize(isLandscape);
        applyLayout(isList, isLandscape, width, height, topMarginInList, curPlayVideo);
    }

    /**
     * Landscape uses 16dp text with 13dp spacing; any other orientation uses 13dp text with 11dp
     * spacing. Only the small view is resized.
     */
    private void applyFontSize(boolean isLandscape) {
        if (partialSubtitleView != null) {
            int textSize = isLandscape ? DensityUtils.dp2px(LARGE_TEXT_SIZE) : DensityUtils.dp2px(PARTIAL_TEXT_SIZE);
            int lineSpacing = isLandscape ? DensityUtils.dp2px(PARTIAL_LINE_SPACING) : DensityUtils.dp2px(LANDSCAPE_LINE_SPACING);
            partialSubtitleView.setTextSizes(textSize, lineSpacing);
        }
    }

    private void setBackgroundDrawable(Drawable drawable) {
        if (partialSubtitleView != null) {
            partialSubtitleView.setBackground(drawable);
        }
    }

    /**
     * Reads the five values from computeMargins. A top margin above 0 pins the target to the
     * parent top, and anything else pins it to the bottom. The target is the parent container when
     * there is one, otherwise the small view. Index 4 equal to 0 gives the subtitle_bg background;
     * 1 removes it.
     */
    private void applyLayout(boolean isList, boolean isLandscape, int width, int height, int topMarginInList, PlaylistItem curPlayVideo) {
        if (partialSubtitleView != null) {
            int[] marginArray = computeMargins(isList, isLandscape, width, height, topMarginInList, curPlayVideo);

            if (parentContainer != null) {
                RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) parentContainer.getLayoutParams();
                RelativeLayout.LayoutParams subtitlePartialLayoutParams = (RelativeLayout.LayoutParams) partialSubtitleView.getLayoutParams();
                parentLayoutParams.setMargins(marginArray[0], marginArray[1], marginArray[2], marginArray[3]);
                if (marginArray[1] > 0) {
                    parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    parentLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    parentLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                parentContainer.setLayoutParams(parentLayoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) partialSubtitleView.getLayoutParams();
                layoutParams.setMargins(marginArray[0], marginArray[1], marginArray[2], marginArray[3]);
                if (marginArray[1] > 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                partialSubtitleView.setLayoutParams(layoutParams);
            }
            setBackgroundDrawable(marginArray[4] == 0 ? AppContext.getContext().getDrawable(R.drawable.subtitle_bg) : null);
        }

    }

    /**
     * Views the user closed stay hidden; only their hide flag is cleared here.
     */
    private void showSubtitleViews() {
        if (partialSubtitleView != null && !partialSubtitleView.isClosed()) {
            partialSubtitleView.setHide(false);
        }
        if (studySubtitleView != null && !studySubtitleView.isClosed()) {
            studySubtitleView.setHide(false);
        }
    }

    /**
     * The first part of an "&"-joined type picks the language name from the item's subtitles. For
     * a multi type the tip uses a fixed prefix plus the first character of that name; otherwise it
     * uses the full name. It returns an empty string when the item or its list is null.
     */
    private String buildSuccessTip(String type, PlaylistItem item) {
        String tip = "";
        String langName = "";
        if (item != null && item.getPlaylistSubtitles() != null) {
            StringBuilder sb = new StringBuilder();
            String[] types = type.split("&");
            for (int i = 0; i < item.getPlaylistSubtitles().size(); i++) {
                if (TextUtils.equals(types[0], item.getPlaylistSubtitles().get(i).type)) {
                    langName = item.getPlaylistSubtitles().get(i).typeName;
                    break;
                }
            }
            if (SubtitleSettings.getInstance().isMultiType(type)) {
                sb.append("双语中");
                sb.append(langName.substring(0, 1));
            } else {
                sb.append(langName);
            }
            tip = String.format(AppContext.getContext().getString(R.string.subtitle_download_success_tip), sb.toString()) ;
        }
        return tip;
    }

    /**
     * A type of "none" hides both views and prepares the close tip. While the status is NO,
     * DOWNLOAD_ING or DOWNLOAD_FAIL nothing is rendered and the tip stays empty. Any other status
     * shows the views, loads the resolved paths and builds the success tip.
     */
    private void handleStatus(String type, PlaylistItem item, boolean showTip) {
        cancelTip();
        String tip = "";
        if (!TextUtils.equals(type, "none")) {
            SubTitleStatus status = SubtitleSettings.getInstance().getSubtitleStatus(item);
            if (status == SubTitleStatus.NO || status == SubTitleStatus.DOWNLOAD_ING || status == SubTitleStatus.DOWNLOAD_FAIL) {
                tip = "";
            } else {
                showSubtitleViews();
                String[] texts = getSubtitleTexts(type, item);
                boolean hasAutoSubtitle = hasAutoSubtitle(texts);
                setSubtitleTexts(texts, hasAutoSubtitle);

                tip = buildSuccessTip(type, item);
            }
        } else {
            hideSubtitleViews();
            tip = AppContext.getContext().getString(R.string.subtitle_close_tip);
        }

        // The toast needs all three: tipPending set by selectSubtitle, a caller asking for it, and
        // a non-empty tip; the host may still veto it.
        if (tipPending && showTip && !TextUtils.isEmpty(tip)) {
            if (canShowTip()) {
                ToastUtils.show(AppContext.getContext(), tip);
            }
        }
    }

    /**
     * Returns the first subtitle of the item whose type matches exactly, or null for a null item,
     * a missing or empty list, or no match.
     */
    private Subtitle findSubtitle(String type, PlaylistItem item) {
        if (item != null && item.getPlaylistSubtitles() != null && !item.getPlaylistSubtitles().isEmpty()) {
            for (Subtitle subtitle : item.getPlaylistSubtitles()) {
                if (TextUtils.equals(subtitle.type, type)) {
                    return subtitle;
                }
            }
        }
        return null;
    }

    /**
     * Local videos look up files by type through findSubtitleFile; others ask getSubtitlePath with
     * true. A multi type yields an array of two, filled from at most the first two "&" parts, so a
     * missing second part leaves null in slot 1.
     */
    private String[] getSubtitleTexts(String type, PlaylistItem item) {
        if (item instanceof LocalVideoResInfo) {
            if (SubtitleSettings.getInstance().isMultiType(type)) {
                String[] texts = new String[2];
                String[] types = type.split("&");
                for (int i = 0; i < types.length && i < 2; i++) {
                    String text = SubtitleDownloadManager.getInstance().findSubtitleFile(item.getId(), types[i], findSubtitle(types[i], item));
                    texts[i] = text;
                }
                return texts;
            } else {
                String text = SubtitleDownloadManager.getInstance().findSubtitleFile(item.getId(), type, findSubtitle(type, item));
                return new String[]{text};
            }
        } else {
            if (SubtitleSettings.getInstance().isMultiType(type)) {
                String[] texts = new String[2];
                String[] types = type.split("&");
                for (int i = 0; i < types.length && i < 2; i++) {
                    String text = SubtitleDownloadManager.getInstance().getSubtitlePath(item.getId(), findSubtitle(types[i], item), true);
                    texts[i] = text;
                }
                return texts;
            } else {
                String text = SubtitleDownloadManager.getInstance().getSubtitlePath(item.getId(), findSubtitle(type, item), true);
                return new String[]{text};
            }
        }
    }

    /**
     * True when any non-empty path contains "auto"; null entries from getSubtitleTexts are
     * skipped.
     */
    private boolean hasAutoSubtitle(String[] texts) {
        if (texts != null && texts.length >= 0) {
            for (int i = 0; i < texts.length; i++) {
                if (!TextUtils.isEmpty(texts[i]) && texts[i].contains("auto")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Does nothing when the type equals the current one. Otherwise it clears the views before
     * storing the new type so no old lines linger, then renders it with tipPending set so the
     * toast can show.
     */
    public void selectSubtitle(String type, PlaylistItem video) {
        if (SubtitleSettings.getInstance().isDifferentType(type)) {
            clearViews();
            SubtitleSettings.getInstance().selectType(type);
            tipPending = true;
            handleStatus(type, video, true);
        }
    }

    /**
     * Both views receive the same array, so single and dual-language rendering are decided by its
     * length and contents.
     */
    public void setSubtitleTexts(String[] path, boolean hasAutoSubtitle) {
        if (partialSubtitleView != null) {
            partialSubtitleView.setSubtitlePaths(hasAutoSubtitle, path);
        }

        if (studySubtitleView != null) {
            studySubtitleView.setSubtitlePaths(hasAutoSubtitle, path);
        }
    }

    /**
     * With neither view present the host is asked to close subtitles; otherwise each view is
     * released and set to GONE.
     */
    private void hideSubtitleViews() {
        if (partialSubtitleView == null && studySubtitleView == null) {
            if (host != null) {
                host.closeSubtitle();
            }
        } else {
            if (partialSubtitleView != null) {
                partialSubtitleView.release();
                partialSubtitleView.setVisibility(View.GONE);
            }

            if (studySubtitleView != null) {
                studySubtitleView.release();
                studySubtitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pairs with start(): removes the listener so later downloads cannot touch released views.
     */
    public void release() {
        SubtitleDownloadManager.getInstance().removeListener(subtitleListener);

        if (partialSubtitleView != null) {
            partialSubtitleView.release();
        }

        if (studySubtitleView != null) {
            studySubtitleView.release();
        }
    }

    /**
     * Returns left, top, right and bottom margins plus a flag at index 4, where 1 means no
     * background. With no video in portrait, all five stay 0. Portrait with the screen at
     * 1080x1920 and a playlist size of 540x1080 gives a video height of 540*1080/1080 = 540. Since
     * 540/1920 is about 0.28, below 0.45, a host minimum under the threshold gives a top margin of
     * (1920+540)/2 plus the large offset. A playlist size of 1080x1080 gives 1080 instead, a ratio
     * of 0.5625, and a bottom margin of 420 plus the list top margin plus the small offset, raised
     * to the host minimum.
     */
    public int[] computeMargins(boolean isList, boolean isLandscape, int width, int height, int topMarginInList, PlaylistItem curPlayVideo) {
        int[] margins = new int[5];
        if (isList) {
            margins[0] = marginLeftPartial;
            margins[1] = 0;
            margins[2] = marginRightPartialList;
            margins[3] = marginBottomList;
            margins[4] = 0;
        } else if (isLandscape) {
            margins[0] = marginLeftLandscape;
            margins[1] = 0;
            margins[2] = marginRightLandscape;
            margins[3] = marginBottomLandscape;
            margins[4] = 0;
        } else {
            if (curPlayVideo == null) {
                return margins;
            }

            margins[0] = marginLeftPartial;
            margins[2] = marginRightPartial;

            int videoHeight;
            int videoWidth = curPlayVideo.getPlaylistWidth();
            int videoHeight2 = curPlayVideo.getPlaylistHeight();

            // A stored playlist size with either side 0 is replaced by the page index and page
            // size values.
            if (videoWidth == 0 || videoHeight2 == 0) {
                videoWidth = curPlayVideo.getPlaylistPageIndex();
                videoHeight2 = curPlayVideo.getPlaylistPageSize();
            }

            // Swaps so width is always the shorter screen side and height the longer one.
            if (width > height) {
                videoHeight = width;
                width = height;
                height = videoHeight;
            }

            // Any side still 0 falls back to a screen side, so the division below never divides by
            // zero unless the screen width is 0 too.
            if (videoWidth == 0) {
                videoWidth = height;
            }

            if (videoHeight2 == 0) {
                videoHeight2 = width;
            }

            videoHeight = videoWidth * width / videoHeight2;

            int minBottom = computeMinBottomMargin();
            int bottomMargin;
            // 视频区域较小时字幕放在视频下方（margins[4] = 1 表示不加背景）
            if (videoHeight * 1.0F / height < 0.45F && minBottom < BOTTOM_MARGIN_THRESHOLD) {
                margins[1] = (height + videoHeight) / 2 + TIP_OFFSET_LARGE;
                margins[4] = 1;
                bottomMargin = 0;
            } else {
                bottomMargin = (height - videoHeight) / 2 + topMarginInList + TIP_OFFSET_SMALL;
                bottomMargin = Math.max(bottomMargin, minBottom);
                margins[4] = 0;
            }

            margins[3] = bottomMargin;
        }

        return margins;
    }

    /**
     * Each of pause, reset and resume forwards to both views, skipping any that are null.
     */
    public void pause() {
        if (partialSubtitleView != null) {
            partialSubtitleView.pause();
        }

        if (studySubtitleView != null) {
            studySubtitleView.pause();
        }
    }

    public void reset() {
        if (partialSubtitleView != null) {
            partialSubtitleView.reset();
        }

        if (studySubtitleView != null) {
            studySubtitleView.reset();
        }
    }

    public void resume() {
        if (partialSubtitleView != null) {
            partialSubtitleView.resume();
        }

        if (studySubtitleView != null) {
            studySubtitleView.resume();
        }
    }

    /**
     * Also removes any tip and its pending hide, but only when a host exists.
     */
    public void hide() {
        if (partialSubtitleView != null) {
            partialSubtitleView.setHide(true);
        }

        if (studySubtitleView != null) {
            studySubtitleView.setHide(true);
        }

        if (host != null) {
            host.hideTipView();
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void show() {
        if (partialSubtitleView != null) {
            partialSubtitleView.setHide(false);
        }

        if (studySubtitleView != null) {
            studySubtitleView.setHide(false);
        }
    }

    /**
     * Gate for every tip and toast; false without a host.
     */
    private boolean canShowTip() {
        return host != null && host.canShowTip();
    }
}
