/*
 * Supplies string parameters as a map, a query string or merged JSON.
 */
package app.video;

import java.util.Map;

public interface ParamSource {
    Map<String, String> getParams();

    String toQueryString();

    String appendParams(String param);
}
