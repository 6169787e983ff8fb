/*
 * Holds one in-memory copy of a set of boolean translation and playback switches, read from and
 * written to preferences through TranslateSettings. The single instance is built when the class
 * initializes, and the constructor runs reload, so the first getInstance call performs every
 * preference read. Each setter updates its field and then stores it under the base key plus
 * keySuffix. Getters return only the cached field, so a value changed elsewhere shows up only
 * after reload. Only the relate-entrance setters notify registered TranslateListeners.
 */
package app.video;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TranslateConfig {
    /**
     * Created eagerly when the class initializes; nothing replaces or clears it afterwards.
     */
    private static final TranslateConfig instance = new TranslateConfig();
    private boolean translateEnabled;
    /**
     * Captured once per reload and appended to every key by keyWithSuffix, so reads and writes use
     * the same key as long as the suffix stays the same.
     */
    private String keySuffix;
    /**
     * A synchronized HashSet holds each listener at most once, by equals. Iteration in
     * notifyRelateEntranceListeners runs under the set's own lock.
     */
    private final Set<TranslateListener> listeners;
    private boolean showTranslate;
    private boolean findTranslate;
    private boolean squareTranslate;
    private boolean learnTranslate;
    private boolean relateEntrance;
    private boolean autoTranslate;
    private boolean searchTranslate;
    private boolean playListTranslate;
    private boolean authorTranslate;
    private boolean commentTranslate;
    private boolean webTranslate;
    private boolean channelTranslate;
    private boolean downloadTranslate;
    private boolean myTranslate;
    private boolean dataNetListPlay;

    public static TranslateConfig getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only entry point. The preference loads happen here, once,
     * before the instance is reachable through the static field.
     */
    private TranslateConfig() {
        listeners = Collections.synchronizedSet(new HashSet<TranslateListener>());
        reload();
    }

    /**
     * Refreshes keySuffix first, so every key in this pass uses the same suffix, then rereads each
     * switch. Every switch defaults to true when nothing is stored, except dataNetListPlay, which
     * defaults to false. On a fresh install, for example, isSearchTranslateEnabled is true and
     * isDataNetListPlayEnabled is false. reload notifies no listeners.
     */
    public void reload() {
        keySuffix = getKeySuffix();
        translateEnabled = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslate), true);
        findTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslateFind), true);
        squareTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslateSquare), true);
        learnTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslateLearn), true);
        relateEntrance = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslateRelateEntrance), true);
        autoTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslateAuto), true);
        searchTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslateSearch), true);
        playListTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslatePlayList), true);
        authorTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslateAuthor), true);
        commentTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslateComment), true);
        webTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslateWeb), true);
        channelTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslateChannel), true);
        downloadTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslateDownload), true);
        myTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyTranslateMy), true);
        dataNetListPlay = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyDataNetListPlay), false);
        showTranslate = TranslateSettings.getTranslatePrefWithDefault(keyWithSuffix(TranslateSettings.keyShowTranslate), true);
    }

    /**
     * Also changes the result of isAutoTranslateOrShown, which combines this flag with
     * autoTranslate.
     */
    public void setShowTranslate(boolean show) {
        showTranslate = show;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyShowTranslate), show);
    }

    public boolean isShowTranslate() {
        return showTranslate;
    }

    public void setRelateEntrance(boolean relateEntrance) {
        setRelateEntranceNotify(relateEntrance, true);
    }

    /**
     * Listeners are called, with the new value as their argument, before the field and the
     * preference are updated. With notify false, the change is silent.
     */
    public void setRelateEntranceNotify(boolean relateEntrance, boolean notify) {
        if (notify) {
            notifyRelateEntranceListeners(relateEntrance);
        }
        this.relateEntrance = relateEntrance;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslateRelateEntrance), relateEntrance);
    }

    /**
     * Notifies no listeners, unlike setRelateEntrance.
     */
    public void setAutoTranslate(boolean autoTranslate) {
        this.autoTranslate = autoTranslate;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslateAuto), autoTranslate);
    }

    /**
     * Independent of the per-area switches: turning an area on does not change this value.
     */
    public boolean isTranslateEnabled() {
        return translateEnabled;
    }

    public void setTranslateEnabled(boolean enabled) {
        this.translateEnabled = enabled;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslate), enabled);
    }

    public boolean isSearchTranslateEnabled() {
        return searchTranslate;
    }

    public void setSearchTranslate(boolean searchTranslate) {
        this.searchTranslate = searchTranslate;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslateSearch), searchTranslate);
    }

    public boolean isAuthorTranslateEnabled() {
        return authorTranslate;
    }

    public void setPlayListTranslate(boolean playListTranslate) {
        this.playListTranslate = playListTranslate;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslatePlayList), playListTranslate);
    }

    public boolean isCommentTranslateEnabled() {
        return commentTranslate;
    }

    public void setAuthorTranslate(boolean authorTranslate) {
        this.authorTranslate = authorTranslate;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslateAuthor), authorTranslate);
    }

    public boolean isWebTranslateEnabled() {
        return webTranslate;
    }

    public void setCommentTranslate(boolean commentTranslate) {
        this.commentTranslate = commentTranslate;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslateComment), commentTranslate);
    }

    public boolean isFindTranslateEnabled() {
        return findTranslate;
    }

    public void setWebTranslate(boolean webTranslate) {
        this.webTranslate = webTranslate;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslateWeb), webTranslate);
    }

    public boolean isSquareTranslateEnabled() {
        return squareTranslate;
    }

    public void setFindTranslate(boolean findTranslate) {
        this.findTranslate = findTranslate;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslateFind), findTranslate);
    }

    public boolean isLearnTranslateEnabled() {
        return learnTranslate;
    }

    public void setSquareTranslate(boolean squareTranslate) {
        this.squareTranslate = squareTranslate;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslateSquare), squareTranslate);
    }

    /**
     * True when either flag is on: auto false with show true gives true, and both false gives
     * false.
     */
    public boolean isAutoTranslateOrShown() {
        return autoTranslate || showTranslate;
    }

    public void setLearnTranslate(boolean learnTranslate) {
        this.learnTranslate = learnTranslate;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslateLearn), learnTranslate);
    }

    public boolean isDataNetListPlayEnabled() {
        return dataNetListPlay;
    }

    public void setDataNetListPlay(boolean dataNetListPlay) {
        this.dataNetListPlay = dataNetListPlay;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyDataNetListPlay), dataNetListPlay);
    }

    public boolean isChannelTranslateShown() {
        return channelTranslate;
    }

    public void setMyTranslate(boolean myTranslate) {
        this.myTranslate = myTranslate;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslateMy), myTranslate);
    }

    public boolean isMyTranslateShown() {
        return myTranslate;
    }

    public void setChannelTranslate(boolean channelTranslate) {
        this.channelTranslate = channelTranslate;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslateChannel), channelTranslate);
    }

    public boolean isDownloadTranslateShown() {
        return downloadTranslate;
    }

    public void setDownloadTranslate(boolean downloadTranslate) {
        this.downloadTranslate = downloadTranslate;
        TranslateSettings.setTranslatePref(keyWithSuffix(TranslateSettings.keyTranslateDownload), downloadTranslate);
    }

    public boolean isPlayListTranslateShown() {
        return playListTranslate;
    }

    /**
     * Null is ignored, and adding a listener already in the set leaves the set unchanged.
     */
    public void addListener(TranslateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered has no effect.
     */
    public void removeListener(TranslateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs each callback on the caller's thread while holding the set's lock. A callback that adds
     * or removes a listener changes the HashSet during iteration and throws
     * ConcurrentModificationException. A slow callback also holds up addListener and
     * removeListener on other threads.
     */
    private void notifyRelateEntranceListeners(boolean relateEntrance) {
        synchronized (listeners) {
            for (TranslateListener listener : listeners) {
                listener.onTranslateChanged(relateEntrance);
            }
        }
    }

    private String getKeySuffix() {
        return "";
    }

    /**
     * Returns true without reading any switch.
     */
    public boolean isTranslationAvailable() {
        return true;
    }

    /**
     * Uses the suffix cached by the last reload, not a fresh getKeySuffix result.
     */
    private String keyWithSuffix(String baseKey) {
        return baseKey + keySuffix;
    }
}
