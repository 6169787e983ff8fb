package app.video;

import java.util.HashMap;

/**
 * Mutable record with public fields. extras starts as an empty map.
 */
public class ResponseData {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALT = 1;
    public boolean loaded = false;
    public int retryCount = 0;
    public String url;
    public long timestamp;
    public String icon;
    public String title;
    public String subtitle;
    public String category;
    public String label;
    public boolean visible = true;
	public boolean sticky = false;
    public boolean locked = false;
    public HashMap<String, String> extras = new HashMap<String, String>();
    /**
     * Checks DownloadTask makes on a finished file (an APK's signing-certificate MD5, the file's
     * hash, the APK's package name), each only when its flag is set; fileType 1 names an APK.
     */
    public String signature;
    public boolean verifySignature;
    public String fileHash;
    public boolean verifyFileHash;
    public String packageName;
    public boolean verifyPackageName;
    public int fileType;
}
