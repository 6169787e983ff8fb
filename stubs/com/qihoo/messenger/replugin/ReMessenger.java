package com.qihoo.messenger.replugin;

import com.qihoo.messenger.Client;

/**
 * Stand-in for the host browser's messenger between plug-ins (not rebuilt); see Client.
 */
public class ReMessenger {

    public static String getHostPluginName() {
        return "host";
    }

    public Client asClient(String pluginName) {
        return new Client();
    }
}
