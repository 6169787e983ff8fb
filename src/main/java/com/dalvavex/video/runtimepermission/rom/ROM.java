package com.dalvavex.video.runtimepermission.rom;

/**
 * Vendor ROMs that RomDetector tells apart. Each constant carries the version name read with it;
 * RomDetector sets it on the constant it caches, so the name is shared for the process.
 */
public enum ROM {
    MIUI, EMUI, Flyme, ColorOS, FuntouchOS, EUI, AmigoOS, Sony, YuLong, Sense, LG, Lenovo, SamSung, Other;

    private String versionName;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
