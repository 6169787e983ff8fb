/*
 * Answers each Host query from one shared instance with fixed values, or from SystemInfo for the
 * channel and ids; M2 repeats the verify id, and AID and AAid repeat the Android id.
 */
package com.qihoo.browser.host;

import android.os.Bundle;

import com.qihoo.browser.host.inferfaces.Host;
import com.qihoo.browser.util.SystemInfo;

/**
 * Stand-in for the host browser's bridge to its own information (the host is not rebuilt): a
 * release build with no version, channel or statistics key; the ids are the host's SystemInfo
 * answers.
 */
public class HostBridge implements Host {
    private static final HostBridge INSTANCE = new HostBridge();

    public static HostBridge getInstance() {
        return INSTANCE;
    }

    @Override
    public BuildType getHostBuildType() {
        return BuildType.RELEASE;
    }

    @Override
    public FlavorType getHostFlavor() {
        return FlavorType.DEFAULT;
    }

    @Override
    public String getHostVersionName() {
        return "";
    }

    @Override
    public int getHostVersionCode() {
        return 0;
    }

    @Override
    public Bundle getHostMetaData() {
        return null;
    }

    @Override
    public boolean isHostLogEnable() {
        return false;
    }

    @Override
    public String getChannel() {
        return SystemInfo.getChannel();
    }

    @Override
    public String getHostQdasKey() {
        return "";
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public int getResourceId(int resKey) {
        return 0;
    }

    @Override
    public String getVerifyId() {
        return SystemInfo.getVerifyId();
    }

    @Override
    public String getAndroidId() {
        return SystemInfo.getAndroidId();
    }

    @Override
    public String getM2() {
        return getVerifyId();
    }

    @Override
    public String getM1() {
        return "";
    }

    @Override
    public String getIMEI() {
        return SystemInfo.getImei(null);
    }

    @Override
    public String getAID() {
        return getAndroidId();
    }

    @Override
    public String getAAid() {
        return getAndroidId();
    }
}
