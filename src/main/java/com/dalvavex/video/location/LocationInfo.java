/*
 * Serializable value holder for one position: coordinates, a type code, Wi-Fi details,
 * administrative names from province down to village, and a landmark. toJsonString nests these
 * fields under "pos" in the layout that LocationHelper parses back.
 */
package com.dalvavex.video.location;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置信息
 */

public class LocationInfo implements Serializable {
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;

    /**
     * 类型
     */
    public int type;

    /**
     * wifi 信息
     */
    public String wifi;
    /**
     * 相应 wifi 的名称
     */
    public String wifiName;

    /**
     * 城市名称
     */
    public String city;
    /**
     * 省份名称
     */
    public String province;
    //区县名称
    public String district;
    //乡镇名称
    public String township;
    //村庄名称
    public String village;

    /**
     * 地标名称
     */
    public String poi;

    /**
     * 转换为 jsonString，格式：
     * {"pos":
     *      {"gps":"经度:纬度",
     *       "poi":...,
     *       "city":...,
     *       "province":...,
     *       "district":...,
     *       "township":...,
     *       "village":...,
     *       "wifi":...,
     *       "wifi_name":...,
     *       "type":...}
     * }
     * @return jsonString，出错时为 null
     */
    public String toJsonString() {
        // Longitude comes first, so longitude 116.4 and latitude 39.9 give "116.4:39.9", the order
        // the parser expects when it splits on the colon.
        String coordinate = longitude + ":" + latitude;

        JSONObject locationJson = new JSONObject();
        try {
            locationJson.put("gps", coordinate);
            // JSONObject.put with a null value leaves the key out, so unset names are absent from
            // the output and read back as empty strings.
            locationJson.put("poi", poi);
            locationJson.put("city", city);
            locationJson.put("province", province);
            locationJson.put("district", district);
            locationJson.put("township", township);
            locationJson.put("village", village);
            locationJson.put("wifi", wifi);
            locationJson.put("wifi_name", wifiName);
            locationJson.put("type", type);
            JSONObject posJson = new JSONObject();
            posJson.put("pos", locationJson);
            return posJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
