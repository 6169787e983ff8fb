/*
 * Describes one VPN server node: its address, port, protocol, location, delay, ping, score and
 * mode flags. Gson handles the JSON round trip, and a second constructor reads only the address
 * from raw JSON. VpnConfig uses isNormalMode to split nodes into normal and backup choices, and
 * isSameServer compares nodes by address and port. pingLock is a public per-node monitor object,
 * and PingCallback is the shape for delivering a ping result.
 */
package app.video;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class VpnNode {
    /**
     * isNormalMode compares normalMode with the literal 1, which equals MODE_PRIMARY. Any other
     * value, including the default 0, counts as not normal.
     */
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;
    /** 是否选中 */
    private boolean selected;
    public boolean isSelected() {
        return selected;
    }
    private String id;

    private String protocol; // 加速协议
    private String serverIp; // 服务器ip
    private int serverPort; // 服务端口
    private String password; // 服务器登录密码
    private String confuseMode; // 混淆方式*
    private String encryptMode; // 加密方式*
    private String nationalFlag; // 国旗标识*
    private String country; // 所属国家*
    private String city; // 所属城市*
    private String delay;   //延迟时间
    /**
     * Holds -1 until setPingTime stores a measured value; score likewise starts at -1.
     */
    private int pingTime = -1; // 服务节点的 ping 时间
    private int tokenVerify;
    private String uname;
    private boolean forbidPing; // 禁止丢包测试
    private int normalMode;// 是否为普通用户模式 1:普通用户模式
    private String isp;
    private float score = -1;

    public void setScore(float score) {
        this.score = score;
    }
    public float getScore() {
        return score;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNormalMode() {
        return 1 == normalMode;
    }
    public String getId() {
        return id;
    }
    public void setNormalMode(int normalMode) {
        this.normalMode = normalMode;
    }

    public int getNormalMode() {
        return normalMode;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfuseMode() {
        return confuseMode;
    }

    public void setConfuseMode(String confuseMode) {
        this.confuseMode = confuseMode;
    }

    public String getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public void setNationalFlag(String nationalFlag) {
        this.nationalFlag = nationalFlag;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public int getDelay() {
        // A null or empty delay reads as 0, and text that does not parse as an int is printed and
        // also gives 0, so a result of 0 does not tell a missing value from a zero delay.
        if (TextUtils.isEmpty(delay)) {
            return 0;
        }

        int delayInt = 0;
        try {
            delayInt = Integer.parseInt(delay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return delayInt;
    }

    public int getPingTime() {
        return pingTime;
    }

    public void setPingTime(int pingTime) {
        this.pingTime = pingTime;
    }

    public int getTokenVerify() {
        return tokenVerify;
    }

    public boolean isTokenVerified() {
        // Only the value 1 counts as verified.
        return tokenVerify == 1;
    }

    public void setTokenVerify(int tokenVerify) {
        this.tokenVerify = tokenVerify;
    }

    public String getUname() {
        return uname;
    }

    public boolean isForbidPing() {
        return forbidPing;
    }

    /** pingLock */
    public Object pingLock = new Object();

    public interface PingCallback {
        void onPingResult(int time);
    }

    //return true if same nodeInfo
    public boolean isSameServer(VpnNode otherNode) {
        // Both IPs must be non-null and equal, and the ports must match. Two nodes with null IPs
        // are never the same, and other fields such as id or protocol are ignored.
        return serverIp != null && otherNode != null && serverIp.equals(otherNode.serverIp) && serverPort == otherNode.serverPort;
    }

    public VpnNode() {
    }

    public VpnNode(String jsonObject) {
        try {
            // Only serverIp and serverPort are read. A missing key gives "" and 0 through
            // optString and optInt, and invalid JSON leaves both fields at their defaults after
            // the error is printed.
            JSONObject jsonObject2 = new JSONObject(jsonObject);
            String serverIpTmp = jsonObject2.optString("serverIp");
            int serverPortTmp = jsonObject2.optInt("serverPort");
            this.serverIp = serverIpTmp;
            this.serverPort = serverPortTmp;
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson writes all non-transient fields, including selected and pingLock. fromJson2 builds a
     * node from the same shape and returns null for null input.
     */
    public String toJson2() {
        return new Gson().toJson(this);
    }

    public static VpnNode fromJson2(String str) {
        return new Gson().fromJson(str, VpnNode.class);
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    @Override
    public String toString() {
        return "VPNNodeInfo{" +
                "id='" + id + '\'' +
                ", protocol='" + protocol + '\'' +
                ", serverIp='" + serverIp + '\'' +
                ", serverPort=" + serverPort +
                ", password='" + password + '\'' +
                ", confuseMode='" + confuseMode + '\'' +
                ", encryptMode='" + encryptMode + '\'' +
                ", nationalFlag='" + nationalFlag + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", delay='" + delay + '\'' +
                ", pingTime=" + pingTime +
                ", tokenVerify=" + tokenVerify +
                ", uname='" + uname + '\'' +
                ", forbidPing=" + forbidPing +
                ", normalMode=" + normalMode +
                ", isSelected=" + selected +
                ", isp='" + isp + '\'' +
                ", score=" + score +
                ", pingLock=" + pingLock +
                '}';
    }


}
