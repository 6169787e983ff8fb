package com.syravel.video.setting;

/***
 * Builds the change broadcast action from the authority and the pref name.
 */
class AuthorityBuilder {

    static String buildAuthority(String pkg, String pref) {
        return String.format("%1$s_%2$s", pkg, pref);
    }
}
