/*
 * Request report record whose public fields toJson writes under snake_case keys, adding route_ip
 * read from the VpnManagerHolder instance at call time.
 */
package app.video;

import org.json.JSONObject;

public class ReportData {

    public String page;
    public String sid;
    public String uri;
    public long rsize;
    public long timeTotal;
    public String reqErr;
    public int httpCode;
    public int errorCode;
    public String action;
    public String ytbVid;

    public String toJson() {
        JSONObject json = new JSONObject();
        // Android's JSONObject drops a key whose value is null, so unset strings are left out; any
        // exception, including one from getRouteIp, is swallowed and the keys put so far are
        // returned.
        try {
            json.put("page", page);
            json.put("sid", sid);
            json.put("uri", uri);
            json.put("rsize", rsize);
            json.put("time_total", timeTotal);
            json.put("req_err", reqErr);
            json.put("http_code", httpCode);
            json.put("error_code", errorCode);
            json.put("action", action);
            json.put("ytb_vid", ytbVid);
            json.put("route_ip", VpnManagerHolder.getInstance().getRouteIp());
        } catch (Exception e) {
        }
        return json.toString();
    }
}
