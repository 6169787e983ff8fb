package com.qihoo.browser.host.inferfaces;

import android.os.Bundle;

import com.qihoo.browser.host.BuildType;
import com.qihoo.browser.host.FlavorType;

/**
 * Stand-in for the host browser's interface of host information (the host is not rebuilt).
 */
public interface Host {
    BuildType getHostBuildType();

    FlavorType getHostFlavor();

    String getHostVersionName();

    int getHostVersionCode();

    Bundle getHostMetaData();

    boolean isHostLogEnable();

    String getChannel();

    String getHostQdasKey();

    String getOAID();

    int getResourceId(int resKey);

    String getVerifyId();

    String getAndroidId();

    String getM2();

    String getM1();

    String getIMEI();

    String getAID();

    String getAAid();
}
