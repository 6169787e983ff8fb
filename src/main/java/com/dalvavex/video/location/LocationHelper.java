/*
 * Turns a location JSON string of the form {"pos":{"gps":"longitude:latitude",...}} into a
 * LocationInfo, reading the same keys that LocationInfo.toJsonString writes.
 */
package com.dalvavex.video.location;

import android.text.TextUtils;

import org.json.JSONObject;

public class LocationHelper {

    public static final String REQUEST_LOCATION_METHOD =
            "METHOD_REQUEST_LOCATION";

    public static boolean requestLocation(LocationListener listener) {
        return false;
    }
    
    /**
     * Returns null when the input is empty, "pos" is missing, gps is empty or has no colon, or a
     * coordinate is not a number; the catch turns every such exception into null.
     */
    private static LocationInfo parseLocation(String locationJson) {
        if (TextUtils.isEmpty(locationJson))
            return null;

        try {
            JSONObject jsonObj = new JSONObject(locationJson);
            JSONObject posObj = jsonObj.getJSONObject("pos");
            String gpsStr = posObj.optString("gps");
            if (TextUtils.isEmpty(gpsStr))
                return null;

            // For "116.4:39.9" the parts give longitude 116.4 and then latitude 39.9; any parts
            // after the second are ignored.
            String[] gpsInfo = gpsStr.split(":");
            if (gpsInfo == null || gpsInfo.length < 2)
                return null;

            LocationInfo locationInfo = new LocationInfo();
            locationInfo.longitude = Double.parseDouble(gpsInfo[0]);
            locationInfo.latitude = Double.parseDouble(gpsInfo[1]);
            // optString yields an empty string, and optInt below yields 0, when a key is missing.
            locationInfo.city = posObj.optString("city");
            locationInfo.poi = posObj.optString("poi");
            locationInfo.province = posObj.optString("province");
            locationInfo.district = posObj.optString("district");
            locationInfo.township = posObj.optString("township");
            locationInfo.village = posObj.optString("village");
            locationInfo.wifi = posObj.optString("wifi");
            locationInfo.wifiName = posObj.optString("wifi_name");
            locationInfo.type = posObj.optInt("type");
            return locationInfo;
        } catch (Exception e) {
        }
        return null;
    }
}
