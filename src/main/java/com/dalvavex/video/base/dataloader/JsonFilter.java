/*
 * Abstract predicate on a JSON object, with a public enabled flag.
 */
package com.dalvavex.video.base.dataloader;

import org.json.JSONObject;

public abstract class JsonFilter {

    public boolean enabled;

    public abstract boolean accept(JSONObject json);
}
