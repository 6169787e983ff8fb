/*
 * Keeps a single app-wide background-play flag and keeps MediaPlayerService enabled or disabled to
 * match it. The instance is built eagerly when the class loads, so the saved flag is read and
 * applied to the service at that moment. After that, setEnabled updates the field, the preference
 * store and the service together, and isEnabled reports the cached field without reading storage
 * again.
 */
package app.video;

import android.content.Context;

import com.cj.video.player.service.MediaPlayerService;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.SpUtil;

public class BackgroundPlayManager {
    /**
     * Eager singleton: the constructor below runs during class initialization, so
     * AppContext.getContext() must already return a usable context by the first access.
     */
    private static final BackgroundPlayManager INSTANCE = new BackgroundPlayManager();

    public static BackgroundPlayManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private boolean enabled;

    public static final String KEY_BACKGROUND_PLAY = "key_background_play";
    private static final String PREFS_NAME = "BackgroundPlaySp";
    private BackgroundPlayManager() {
        // Restore the stored flag so construction applies the user's saved setting to the service.
        enabled = readBoolean(KEY_BACKGROUND_PLAY, false);
        if (enabled) {
            MediaPlayerService.enable(AppContext.getContext());
        } else {
            MediaPlayerService.disable(AppContext.getContext());
        }
    }

    /**
     * 设置后台播放开关
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Written to the same PREFS_NAME group and KEY_BACKGROUND_PLAY key that the constructor
        // reads, so the choice survives a restart; the value is saved before the service is
        // toggled.
        writeValue(PREFS_NAME, AppContext.getContext(), KEY_BACKGROUND_PLAY, enabled);

        if (this.enabled) {
            MediaPlayerService.enable(AppContext.getContext());
        } else {
            MediaPlayerService.disable(AppContext.getContext());
        }
    }

    private boolean readBoolean(String key, boolean defaultValue) {
        // The default is boxed so SpUtil.getValue can return it unchanged when the key is absent;
        // the result is then unboxed to a primitive boolean.
        return (boolean)readValue(PREFS_NAME, AppContext.getContext(), key, Boolean.valueOf(defaultValue));
    }

    private void writeValue(String group, Context context, String key, Object value) {
        SpUtil.putValue(group, context, key, value);
    }

    private Object readValue(String group, Context context, String key, Object defaultValue) {
        return SpUtil.getValue(group, context, key, defaultValue);
    }

}
