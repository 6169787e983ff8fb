package app.video;

import android.text.TextUtils;

/**
 * Carries one ping sample as text together with a label and a timestamp; getPing turns the text
 * into a number.
 */
public class NodePing {

    private String pingText;
    private String label;
    private long timestamp;

    public int getPing() {
        // Null or empty text reads as 0; non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(pingText)) {
            return 0;
        }
        return Integer.parseInt(pingText);
    }

    public void setPingText(String pingText) {
        this.pingText = pingText;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
