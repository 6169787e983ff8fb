/*
 * The raw form an item was built from, as text and as JSON, plus a setter for its source.
 */
package com.dalvavex.newstart.video.datamanager;

import org.json.JSONObject;

public interface JsonSource {
    void setSource(String source);
    String getRawText();
    JSONObject getRawJson();
}
