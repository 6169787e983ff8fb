package app.video;

import java.util.Map;

/**
 * Result of Utils.httpGet: status, headers (values joined with ";"), body (on 200) and time taken.
 */
public class HttpResponse {
    public int code;
    public Map<String, String> headers;
    public byte[] body;
    public long costTime;
}
