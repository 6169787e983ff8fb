/*
 * Holds the chosen subtitle type and the on/off switch, stored in the sp_subtitle preferences, and
 * works out which subtitles a video should show. There are two fields: localType is the current
 * selection and realType is the last value saved. updateLocalType with synch true copies the
 * selection into realType and saves it, while false changes only the selection. A selection is
 * "none", a single type, or several types joined by "&". getSubtitleStatus starts downloads
 * through SubtitleDownloadManager, while isSubtitleReady only checks them, both against the shared
 * cache path.
 */
package app.video;

import android.text.TextUtils;

import com.dalvavex.newstart.video.datamanager.LocalVideoResInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.SubTitleStatus;
import com.dalvavex.newstart.video.datamanager.Subtitle;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.SpUtil;

import java.util.List;

public class SubtitleSettings {
    
    private static final String SUBTITLE_SETTINGS_TAG = "SubtitleManager";

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile SubtitleSettings INSTANCE;

    private static final String PREFS_NAME = "sp_subtitle";
    
    private static final String KEY_TYPE = "key_type";
    
    private static final String KEY_ENABLE = "key_enable";

    @Deprecated
    public static int legacyFlag = 1;

    public static int typeIndex = 0;

    // 本地显示 字幕类型
    private String localType;

    // 真正播放显示 字幕类型
    private String realType;

    private boolean enabled;
    
    public static SubtitleSettings getInstance() {
        if(INSTANCE == null) {
            synchronized (SubtitleSettings.class) {
                if(INSTANCE == null) {
                    INSTANCE = new SubtitleSettings();
                }
            }
        }
        return INSTANCE;
    }

    private SubtitleSettings() {
        loadPreferences();
    }

    /**
     * 从缓存中获取字幕类型和是否展示字幕
     */
    private void loadPreferences() {
        this.localType = SpUtil.getString(PREFS_NAME, AppContext.getContext(),
                KEY_TYPE, "ch");
        this.realType = this.localType;
        // The defaults are type "ch" and enabled. The flag is stored as the string "1" or "0", and
        // any other stored value reads as disabled.
        this.enabled = "1".equals(SpUtil.getString(PREFS_NAME, AppContext.getContext(),
                KEY_ENABLE, "1"));
    }

    /**
     * 获取真正播放字幕类型
     */
    public String getRealType() {
        LogUtils.debug(SUBTITLE_SETTINGS_TAG, "getRealType realType:" + realType);
        return this.realType;
    }

    /**
     * 设置字幕显示
     */
    public void setEnabled(boolean isEnable) {
        LogUtils.debug(SUBTITLE_SETTINGS_TAG, "setSubtitleEnable " + isEnable);
        this.enabled = isEnable;
        SpUtil.put(PREFS_NAME, AppContext.getContext(),
                KEY_ENABLE, isEnable ? "1" : "0");
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    /**
     * 手动选择某一个字幕
     */
    public void selectType(String newType) {
        LogUtils.debug(SUBTITLE_SETTINGS_TAG, "manualUpdateLocalType type:" + newType);
        updateLocalType(newType, true);
        // Choosing "none" also turns subtitles off and any other type turns them on. Both the type
        // and the flag are saved.
        setEnabled(!"none".equals(newType));
    }

    /**
     * 一次性更新真正播放的字幕类型和本地字幕选项
     */
    public void updateRealType(String newType) {
        updateLocalType(newType, true);
    }

    /**
     * 更新字幕类型
     */
    public void updateLocalType(String newType, boolean synch) {
        LogUtils.debug(SUBTITLE_SETTINGS_TAG, "updateLocalType type:" + newType + " updateReal " + synch);
        this.localType = newType;
        if(synch) {
            this.realType = this.localType;
            SpUtil.put(PREFS_NAME, AppContext.getContext(),
                    KEY_TYPE, this.localType);
        }
    }

    /**
     * 确保是多字幕类型，否则切换为 aa&ch
     */
    public void ensureCombinedType() {
        // Any selection without "&", including "none", is replaced and saved as "aa&ch".
        if(!this.localType.contains("&")) {
            this.updateRealType("aa&ch");
        }
    }

    /**
     * 获取字幕类型
     */
    public String getLocalType() {
        return localType;
    }

    /**
     * 判断是否有选择字幕
     */
    public boolean isSubtitleSelected() {
        return !"none".equals(localType);
    }

    /**
     * 判断是否选择了多字幕
     */
    public boolean isMultiSelected() {
        // Single and "none" selections contain no "&", so only joined selections return true.
        return localType.contains("&");
    }

    /**
     * 判断是不是多语言
     */
    public boolean isMultiType(String type) {
        return !TextUtils.isEmpty(type) && type.contains("&");
    }

    /**
     * 判断字幕是否不一样
     */
    public boolean isDifferentType(String type) {
        return !TextUtils.equals(localType, type);
    }

    public boolean isSameType(String type) {
        return TextUtils.equals(localType, type);
    }

    /**
     * 获取字幕下载状态，未下载的字幕会开始下载
     */
    public SubTitleStatus getSubtitleStatus(PlaylistItem video) {
        // Local videos always count as ready. A null video fails the instanceof check and then
        // gets NO.
        if(video instanceof LocalVideoResInfo) {
            return SubTitleStatus.DOWNLOAD_SUCCESS;
        }
        if(video == null) {
            return SubTitleStatus.NO;
        }
        List<Subtitle> subtitles = video.getPlaylistSubtitles();
        if(subtitles == null || subtitles.size() <= 0) {
            return SubTitleStatus.NO;
        }
        if("none".equals(localType)) {
            return SubTitleStatus.NO;
        }
        // Example: "aa&ch" splits into aa and ch, and each part uses the first subtitle of that
        // type in the video. If only ch exists and it is finished, successCount is 1 of 2 and the
        // result is DOWNLOAD_ING. A chosen type the video lacks therefore keeps the result at
        // DOWNLOAD_ING.
        String[] multiTypes = localType.split("&");
        int successCount = 0;
        for(int i = 0; i < multiTypes.length; i++) {
            for(Subtitle subtitle : subtitles) {
                if(TextUtils.equals(subtitle.type, multiTypes[i])) {
                    // This call may start or resume a download, so the status query has side
                    // effects.
                    SubTitleStatus status = SubtitleDownloadManager.getInstance()
                            .startSubtitleDownload(video, subtitle);
                    if (status == SubTitleStatus.DOWNLOAD_SUCCESS) {
                        successCount ++;
                    }
                    break;
                }
            }
        }
        SubTitleStatus status;
        if(successCount == multiTypes.length) {
            status = SubTitleStatus.DOWNLOAD_SUCCESS;
        } else {
            status = SubTitleStatus.DOWNLOAD_ING;
        }
        return status;
    }

    /**
     * 判断字幕是否已下载完成
     */
    public boolean isSubtitleReady(PlaylistItem video) {
        // Unlike getSubtitleStatus, a null video or one without subtitles counts as ready here,
        // and nothing is downloaded.
        if(video instanceof LocalVideoResInfo || localType.equals("none")) {
            return true;
        }
        if(video == null) {
            return true;
        }
        List<Subtitle> subtitles = video.getPlaylistSubtitles();
        if(subtitles == null || subtitles.size() <= 0) {
            return true;
        }
        String[] multiTypes = localType.split("&");
        int successCount = 0;
        for(int i = 0; i < multiTypes.length; i++) {
            for (Subtitle subtitle : subtitles) {
                if (TextUtils.equals(subtitle.type, multiTypes[i])) {

                    if(SubtitleDownloadManager.getInstance().isSubtitleDownloaded(
                            video.getVideoId(), subtitle, true)) {
                        successCount ++;
                    }
                    break;
                }
            }
        }
        return successCount == multiTypes.length;
    }

    /**
     * 根据视频的字幕列表更新字幕类型
     * @param video 要切换的视频
     * @param removeLast 为 true 时从 ch 重新选择且不保存，否则依据上次保存的字幕类型选择
     */
    public void changeSubtitleByVideo(PlaylistItem video, boolean removeLast) {
        if(video == null || video.getPlaylistSubtitles() == null ||
                video.getPlaylistSubtitles().size() <= 0) {
            return;
        }
        // With removeLast true, the method stops when subtitles are disabled and otherwise
        // restarts from "ch" without saving. With false, the selection is reset to the saved
        // realType and written back.
        LogUtils.debug(SUBTITLE_SETTINGS_TAG, "subtitle state " + isEnabled());
        // 如果字幕没有打开则return;
        if(removeLast) {
            if(!isEnabled()) {
                return;
            }
            this.updateLocalType("ch", false);
        } else {
            String realType = getRealType();
            updateRealType(realType);
        }

        // After the removeLast branch the selection is "ch", so this multi branch runs only when
        // removeLast is false. The updates inside it therefore always save.
        boolean isMultiSelected = getInstance().isMultiSelected();
        if(isMultiSelected) {
            // 这个视频的字幕匹配localtype
            String[] multiTypes = localType.split("&");
            String defaultSubType = null;
            boolean hasSubtitle = false;
            boolean hasEn = false;
            String enType = null;
            if(multiTypes.length > 0) {
                // One pass records whether the first chosen type exists (defaultSubType), whether
                // ch exists (hasSubtitle), and the first type that is neither ch nor the first
                // choice (enType). If both the first choice and ch exist, nothing changes, even
                // when other chosen types are missing.
                for(Subtitle subtitle : video.getPlaylistSubtitles()) {
                    if(TextUtils.equals(subtitle.type, multiTypes[0])) {
                        // 匹配到第一个的字幕
                        defaultSubType = subtitle.type;
                    }
                    if(TextUtils.equals(subtitle.type, "ch")) {
                        // 有 ch 字幕
                        hasSubtitle = true;
                    } else if(!TextUtils.equals(subtitle.type, multiTypes[0])){
                        hasEn = true;
                        if(enType == null) {
                            enType = subtitle.type;
                        }
                    }
                }
                // 首选字幕或 ch 字幕缺失时，根据当前视频的字幕重新选择
                if(TextUtils.isEmpty(defaultSubType) || !hasSubtitle) {
                    if(hasEn && hasSubtitle) {
                        // Example: the first non-ch subtitle is "aa" and the video has ch, so the
                        // result is "aa&ch".
                        String newType = enType + "&" + "ch";
                        updateLocalType(newType, !removeLast);
                    } else if(hasSubtitle) {
                        updateLocalType("ch", !removeLast);
                    } else {
                        // Example: selection "aa&ch" on a video with only aa. The first choice is
                        // found but ch is not, and aa is excluded from enType, so the result is
                        // "none".
                        updateLocalType("none", !removeLast);
                    }
                }
            }
        } else {
            // A "ch" selection falls to "none" when the video has no ch, and never switches to
            // another language. A "none" selection skips both branches and stays unchanged.
            if("ch".equals(localType)) {
                boolean hasSubtitles = false;
                for(Subtitle subtitle : video.getPlaylistSubtitles()) {
                    if("ch".equals(subtitle.type)) {
                        hasSubtitles = true;
                        break;
                    }
                }
                // 没有 ch 字幕则不显示字幕
                if(!hasSubtitles) {
                    updateLocalType("none", !removeLast);
                }
            } else if(!"none".equals(localType)){
                // 非none选择单字幕
                String defaultSubType = null;
                boolean hasSubtitle = false;
                boolean hasCh = false;
                // Here hasSubtitle means some subtitle other than ch and the chosen type exists,
                // and hasCh marks ch.
                for(Subtitle subtitle : video.getPlaylistSubtitles()) {
                    if(TextUtils.equals(subtitle.type, localType)){
                        // 字幕类型一样
                        defaultSubType = subtitle.type;
                    } else if(!"ch".equals(subtitle.type)) {
                        // 有非 ch 字幕
                        hasSubtitle = true;
                    } else {
                        hasCh = true;
                    }
                }
                // 当前类型没有匹配字幕时，根据当前视频的字幕重新选择
                if(TextUtils.isEmpty(defaultSubType)) {
                    if(hasSubtitle) {
                        // Example: choice "aa" with video list [ch, bb]. There is no aa, bb sets
                        // hasSubtitle, and get(0) returns "ch", so the first listed type wins even
                        // when it is ch.
                        updateLocalType(video.getPlaylistSubtitles().get(0).type, !removeLast);
                    } else if(hasCh){
                        updateLocalType("ch", !removeLast);
                    } else{
                        updateLocalType("none", !removeLast);
                    }
                }
            }
        }
        LogUtils.debug(SUBTITLE_SETTINGS_TAG, "changeSubtitleByVideo newType " + getLocalType());
    }
}
