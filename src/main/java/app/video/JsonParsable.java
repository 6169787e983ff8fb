/*
 * Contract for models that fill themselves from a JSONObject and report success.
 */
package app.video;

import org.json.JSONObject;

public interface JsonParsable {
    public boolean parse(JSONObject jsonObject);
}
