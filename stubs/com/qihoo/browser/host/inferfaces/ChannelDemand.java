/*
 * Declares the per-channel flags, URLs, counts and resource ids that an implementation of this
 * interface must answer.
 */
package com.qihoo.browser.host.inferfaces;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the host browser's interface of per-channel requirements (the host is not
 * rebuilt).
 */
public interface ChannelDemand {
    boolean blockPrivacyDialog();

    boolean block360Items();

    boolean blockOldPush();

    boolean deleteZhushouGame();

    boolean blank();

    boolean TempChannel();

    boolean videoXigua();

    String jumpTo();

    String intent();

    String url();

    String filterChannel();

    List<String> getFilterChannels();

    int urlRepeatCount();

    String defaultToolbar();

    String privacyStatementUrl();

    String userDealStatementUrl();

    String improvementUrl();

    String customPrivacyTitle();

    String decodeIntent();

    String decodeUrl();

    boolean iAU();

    int iAUT();

    boolean iph();

    boolean bai();

    boolean bcp();

    boolean bpn();

    boolean badv();

    int badvt();

    int umcLogoResId();

    int umcLogoDarkResId();

    int splashDefaultResId();

    boolean checkoutIgnoreAutoUpdate(Context context);

    boolean checkIgnoreAD();

    boolean isQikuVendor();
}
