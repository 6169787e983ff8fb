/*
 * Constant key names for the start ad, step ad, cache list size and cache count settings.
 */
package com.syravel.video.setting;

public interface AdConfigKeys
{
    String KEY_START_AD = "KEY_YO_TU_START_AD";

    String KEY_STEP_AD = "KEY_YO_TU_STEP_AD";

    String KEY_CACHE_LIST_SIZE = "KEY_YO_TU_CACHE_LIST_SIZE";

    String KEY_CACHE_COUNT = "KEY_YO_TU_CACHE_COUNT";
}
