/*
 * Collects five device identifiers from Common.getHost() into a fresh map. It then renders that
 * map either as an ampersand-joined query string or merged into a JSON object. The shared INSTANCE
 * holds no state, so every call reads the identifiers again.
 */
package app.video;

import com.qihoo.browser.Common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DefaultParamSource implements ParamSource {
    public static final ParamSource INSTANCE = new DefaultParamSource();

    /**
     * A new HashMap is built on each call, and its iteration order is not fixed, so callers must
     * not rely on key order in the derived query string or JSON.
     */
    public Map<String, String> getParams() {
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("m1", Common.getHost().getM1());
        paramsMap.put("m2", Common.getHost().getM2());
        paramsMap.put("oaid", Common.getHost().getOAID());
        paramsMap.put("aaid", Common.getHost().getAAid());
        paramsMap.put("aid", Common.getHost().getAID());
        return paramsMap;
    }

    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        Map<String, String> paramsMap = this.getParams();
        Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();

            // The separator goes before every pair except the first. For example, {m1=a, aid=b}
            // becomes "m1=a&aid=b" or "aid=b&m1=a". Keys and values are appended as-is, and a null
            // value appears as the text "null".
            if (sb.length() > 0) {
                sb.append('&');
            }

            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    public String appendParams(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> paramsMap = this.getParams();
            Iterator<Map.Entry<String, String>> it = paramsMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // putOpt skips an entry whose value is null, so an identifier the host returns as
                // null is left out. A key already present in the input JSON is overwritten.
                jsonObject.putOpt(entry.getKey(), entry.getValue());
            }
            return jsonObject.toString();
        } catch (Exception e) {
            // Any parse failure returns the input string unchanged instead of throwing.
            e.printStackTrace();
            return json;
        }
    }
}
