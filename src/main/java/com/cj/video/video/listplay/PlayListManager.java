/*
 * Process-wide holder for the one list play callback currently registered and a pending list
 * position, built once through a nested holder class. The position starts at -1 and goes back
 * there only through resetPosition; setPosition can store any value, including 0.
 */
package com.cj.video.video.listplay;

public class PlayListManager {

    private ListPlayCallback listener;
    private int position = -1;

    private PlayListManager() {
    }

    public static PlayListManager getInstance() {
        return PlayListManager.SingletonHolder.instance;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void resetPosition() {
        this.position = -1;
    }

    public void setListener(ListPlayCallback listener) {
        this.listener = listener;
    }

    public ListPlayCallback getListener() {
        return listener;
    }

    public void clearListener() {
        this.listener = null;
    }


    private static class SingletonHolder {
        public static PlayListManager instance = new PlayListManager();
    }
}
