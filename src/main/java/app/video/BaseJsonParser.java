/*
 * Base for JSON parsers; isSuccessResponse accepts only a present errno key equal to 0.
 */
package app.video;

import org.json.JSONObject;

public abstract class BaseJsonParser implements JsonParsable{

    protected boolean isSuccessResponse(JSONObject json) {
        return json != null && json.has("errno") && json.optInt("errno") == 0;
    }
}
