package app.video;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Carries a session returned by a service along with an encrypted node list. parseNodes decrypts
 * nodeInfo into nodes once, and after that getNormalNode and getBackupNode each pick the first
 * entry of their kind.
 */
public class VpnConfig {
    public String sessionId;
    public long expireTime;
    public String message;
    public static final int  STATUS_OK = 1;

    /** 手机当前是否VPN会员*/
    @SerializedName("vpn_vip")
    public int vip;

    public String token;

    /** 记录服务端返回的节点列表加密字符串 */
    @SerializedName("node_info")
    public String nodeInfo;

    /** 节点服务器列表 */
    public List<VpnNode> nodes;

    /**
     * Returns the first non-null node whose normalMode is 1, or null when the list is missing or
     * has no such node. getBackupNode takes the first node with any other mode.
     */
    public VpnNode getNormalNode() {
        if (this.nodes != null) {
            for (VpnNode node : nodes) {
                if (node != null && node.isNormalMode()) {
                    return node;
                }
            }
        }
        return null;
    }

    public VpnNode getBackupNode() {
        if (this.nodes != null) {
            for (VpnNode node : nodes) {
                if (node != null && !node.isNormalMode()) {
                    return node;
                }
            }
        }
        return null;
    }

    public boolean isValid() {
        return true;
    }

    /** 解析节点列表至nodes */
    public boolean parseNodes() {
        try {
            // Parsing runs only once. If nodes is already set, or nodeInfo is null, nothing
            // happens and false is returned; a failed decrypt or parse is printed and also returns
            // false.
            if (nodeInfo != null && nodes == null) {
                String decrypted = DesCipher.decryptHex("NODE_KEY_PLACEHOLDER", "NODE_SECRET_PLACEHOLDER", nodeInfo);
                nodes = new Gson().fromJson(decrypted, new TypeToken<List<VpnNode>>() {
                }.getType());
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isUsable(){
        return isValid();
    }
}
