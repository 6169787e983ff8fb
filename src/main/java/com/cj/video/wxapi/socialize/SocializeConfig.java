package com.cj.video.wxapi.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Platform configs by share channel (ShareType); ShareHandlerRegistry hands a handler the one of its
 * type.
 */
public class SocializeConfig {

    private static final Map<String, PlatformConfig> configs = new HashMap<>();

    public static void setPlatformConfig(PlatformConfig config) {
        configs.put(config.getChannel(), config);
    }

    public static PlatformConfig getPlatformConfig(String type) {
        return configs.get(type);
    }

    public interface PlatformConfig {
        boolean isValid();

        String getChannel();
    }
}
