/*
 * Identifies which vendor Android ROM the device runs by loading the system build.prop into a
 * Properties object and testing for vendor-specific keys in a fixed priority order. When a
 * matching branch knows a key that carries a version string, it records that string on the chosen
 * ROM value through setVersionName. If no vendor key is present, a fallback looks at the first
 * present of three generic properties: the display id, the base OS version or the Google client ID
 * base. The result is stored in a static field, so once a call has started, later calls return it
 * without reading the file again.
 */
package com.dalvavex.video.runtimepermission.rom;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class RomDetector {

    /**
     * Null until the first call to getRom(); from then on it holds the detected ROM value and is
     * never reset, so later calls return it without touching the file system.
     */
    private static ROM cachedRom;

    /**
     * Detects the vendor ROM from the system build.prop; the result is cached.
     */
    public static ROM getRom() {
        // A non-null cache short-circuits detection, so property changes made after the first call
        // are never seen.
        if (cachedRom != null) {
            return cachedRom;
        }
        // Set to Other before any I/O, so a missing or unreadable build.prop, caught below, still
        // leaves a definite result that is cached and returned.
        cachedRom = ROM.Other;
        FileInputStream in = null;
        try {
            Properties properties = new Properties();
            in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            // Properties.load parses key=value lines; if it throws, none of the branches below run
            // and the result stays Other.
            properties.load(in);
            // The branches are tested top to bottom and the first match wins, so a file that holds
            // both a MIUI key and an EMUI key is reported as MIUI.
            if (properties.containsKey(MIUI_VERSION_NAME_PROP) ||
                    properties.containsKey(MIUI_VERSION_CODE_PROP)) {
                cachedRom = ROM.MIUI;
                if (properties.containsKey(MIUI_VERSION_NAME_PROP)) {
                    String miui = properties.getProperty(MIUI_VERSION_NAME_PROP);
                    cachedRom.setVersionName(miui);
                }
                // Runs after the version-name assignment, so when both keys exist the incremental
                // value replaces it: with version name A and incremental B, the recorded version
                // name ends as B.
                if (properties.containsKey(INCREMENTAL_VERSION_PROP)) {
                    String incremental = properties.getProperty(INCREMENTAL_VERSION_PROP);
                    cachedRom.setVersionName(incremental);
                }

            } else if (properties.containsKey(EMUI_VERSION_PROP) ||
                    properties.containsKey(EMUI_API_LEVEL_PROP) ||
                    properties.containsKey(HW_SYSTEM_VERSION_PROP)) {
                cachedRom = ROM.EMUI;
                if (properties.containsKey(EMUI_VERSION_PROP)) {
                    String emui = properties.getProperty(EMUI_VERSION_PROP);
                    cachedRom.setVersionName(emui);
                }

            } else if (properties.containsKey(FLYME_SETUP_WIZARD_PROP) ||
                    properties.containsKey(FLYME_PUBLISHED_PROP)) {
                cachedRom = ROM.Flyme;
                // Flyme's version comes from the generic display id, which may be absent even when
                // a Flyme marker key is present; in that case no version name is set.
                if (properties.containsKey(BUILD_DISPLAY_ID_PROP)) {
                    String flyme = properties.getProperty(BUILD_DISPLAY_ID_PROP);
                    cachedRom.setVersionName(flyme);
                }

            } else if (properties.containsKey(ROM_DIFFERENT_VERSION_PROP) ||
                    properties.containsKey(OPPO_VERSION_PROP) ||
                    properties.containsKey(OPPO_THEME_VERSION_PROP)) {
                cachedRom = ROM.ColorOS;
                if (properties.containsKey(ROM_DIFFERENT_VERSION_PROP)) {
                    String colorOS = properties.getProperty(ROM_DIFFERENT_VERSION_PROP);
                    cachedRom.setVersionName(colorOS);
                }

            } else if (properties.containsKey(VIVO_OS_DISPLAY_ID_PROP) ||
                    properties.containsKey(VIVO_OS_VERSION_PROP) ||
                    properties.containsKey(VIVO_OS_NAME_PROP)) {
                cachedRom = ROM.FuntouchOS;
                if (properties.containsKey(VIVO_OS_VERSION_PROP)) {
                    String funtouch = properties.getProperty(VIVO_OS_VERSION_PROP);
                    cachedRom.setVersionName(funtouch);
                }

            } else if (properties.containsKey(LETV_MODEL_PROP) ||
                    properties.containsKey(LETV_NAME_PROP) ||
                    properties.containsKey(LETV_RELEASE_VERSION_PROP)) {
                cachedRom = ROM.EUI;
                if (properties.containsKey(LETV_RELEASE_VERSION_PROP)) {
                    String eui = properties.getProperty(LETV_RELEASE_VERSION_PROP);
                    cachedRom.setVersionName(eui);
                }

            } else if (properties.containsKey(GIONEE_ROM_VERSION_PROP) ||
                    properties.containsKey(AMIGO_SYSTEMUI_SUPPORT_PROP)) {
                cachedRom = ROM.AmigoOS;
                if (properties.containsKey(BUILD_DISPLAY_ID_PROP)) {
                    String amigoOS = properties.getProperty(BUILD_DISPLAY_ID_PROP);
                    cachedRom.setVersionName(amigoOS);
                }

            } else if (properties.containsKey(SONY_IR_PROTOCOL_PROP) ||
                    properties.containsKey(SONY_FOTA_DATA_PROP)) {
                // Sony and the vendors in the branches after it are recognised by key presence
                // only; no version name is recorded for them.
                cachedRom = ROM.Sony;

            } else if (properties.containsKey(YULONG_RELEASE_PROP) ||
                    properties.containsKey(YULONG_VERSION_TAG_PROP)) {
                cachedRom = ROM.YuLong;

            } else if (properties.containsKey(HTC_BUILD_STAGE_PROP)
                    || properties.containsKey(HTC_BLUETOOTH_SAP_PROP)) {
                cachedRom = ROM.Sense;

            } else if (properties.containsKey(LG_SW_VERSION_PROP) ||
                    properties.containsKey(LG_SW_VERSION_SHORT_PROP) ||
                    properties.containsKey(LG_FACTORY_VERSION_PROP)) {
                cachedRom = ROM.LG;

            } else if (properties.containsKey(LENOVO_DEVICE_PROP) ||
                    properties.containsKey(LENOVO_PLATFORM_PROP) ||
                    properties.containsKey(LENOVO_ADB_PROP)) {
                cachedRom = ROM.Lenovo;

            } else {

                // Only the first present fallback property is examined.
                if (properties.containsKey(BUILD_DISPLAY_ID_PROP)) {
                    String displayId = properties.getProperty(BUILD_DISPLAY_ID_PROP);
                    // An empty display id skips both keyword checks, and because the else-if chain
                    // stops at the display id branch, the base OS and client ID properties are not
                    // consulted either, leaving Other.
                    if (!TextUtils.isEmpty(displayId)) {
                        // String.contains is case-sensitive, so a display id containing "Flyme"
                        // matches but one containing only "flyme" does not; this early return
                        // still runs the finally block, which closes the stream.
                        if (displayId.contains(FLYME_KEYWORD)) {
                            cachedRom = ROM.Flyme;
                            return cachedRom;
                        }
                        if (displayId.contains(AMIGO_KEYWORD)) {
                            cachedRom = ROM.AmigoOS;
                            return cachedRom;
                        }
                    }
                } else if (properties.containsKey(BASE_OS_VERSION_PROP)) {
                    String baseOS = properties.getProperty(BASE_OS_VERSION_PROP);
                    if (!TextUtils.isEmpty(baseOS)) {
                        // Case matters here as well: the base OS value must contain "OPPO" in
                        // upper case or "samsung" in lower case to match.
                        if (baseOS.contains(OPPO_KEYWORD)) {
                            cachedRom = ROM.ColorOS;
                            return cachedRom;
                        }
                        if (baseOS.contains(SAMSUNG_KEYWORD)) {
                            cachedRom = ROM.SamSung;
                            return cachedRom;
                        }
                    }
                } else if (properties.containsKey(GOOGLE_CLIENT_ID_BASE_PROP)) {
                    String googleClient = properties.getProperty(GOOGLE_CLIENT_ID_BASE_PROP);
                    // containsKey has already succeeded, so getProperty returns the loaded string
                    // and the switch never receives null. A value must equal a client ID exactly;
                    // for example "android-xiaomi" maps to MIUI, while any value with no matching
                    // case leaves Other.
                    switch (googleClient) {
                        case XIAOMI_CLIENT_ID:
                            cachedRom = ROM.MIUI;
                            break;
                        case OPPO_CLIENT_ID:
                            cachedRom = ROM.ColorOS;
                            break;
                        case VIVO_CLIENT_ID:
                            cachedRom = ROM.FuntouchOS;
                            break;
                        case SAMSUNG_CLIENT_ID:
                            cachedRom = ROM.SamSung;
                            break;
                        case SONY_CLIENT_ID:
                            cachedRom = ROM.Sony;
                            break;
                        case COOLPAD_CLIENT_ID:
                            cachedRom = ROM.YuLong;
                            break;
                        case HTC_CLIENT_ID:
                            cachedRom = ROM.Sense;
                            break;
                        case LENOVO_CLIENT_ID:
                            cachedRom = ROM.Lenovo;
                            break;
                        case GIONEE_CLIENT_ID:
                            cachedRom = ROM.AmigoOS;
                            break;
                    }
                }
            }
        } catch (IOException e) {
            // The exception is only logged; execution continues to the return, which gives back
            // the Other value assigned before the read.
            e.printStackTrace();
        } finally {
            // The finally block closes the stream on every path, including the early returns and
            // the exception path. The variable stays null when opening the file itself failed, and
            // in that case there is nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the value just stored in cachedRom, so this call and every later call give the
        // same result.
        return cachedRom;
    }

    /**
     * The value of this key is compared by exact string equality against the android-* client ID
     * constants in the fallback switch.
     */
    private static final String GOOGLE_CLIENT_ID_BASE_PROP = "ro.com.google.clientidbase";
    private static final String GIONEE_CLIENT_ID = "android-gionee";
    private static final String LG_FACTORY_VERSION_PROP = "ro.lge.factoryversion";
    private static final String SAMSUNG_CLIENT_ID = "android-samsung";
    private static final String YULONG_VERSION_TAG_PROP = "ro.yulong.version.tag";
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    private static final String XIAOMI_CLIENT_ID = "android-xiaomi";
    private static final String FLYME_SETUP_WIZARD_PROP = "ro.meizu.setupwizard.flyme";
    private static final String LENOVO_ADB_PROP = "ro.lenovo.adb";
    private static final String FLYME_PUBLISHED_PROP = "ro.flyme.published";
    private static final String VIVO_CLIENT_ID = "android-vivo";
    private static final String SONY_FOTA_DATA_PROP = "ro.sony.fota.encrypteddata";
    private static final String ROM_DIFFERENT_VERSION_PROP = "ro.rom.different.version";
    private static final String COOLPAD_CLIENT_ID = "android-coolpad";
    private static final String SONY_CLIENT_ID = "android-sonyericsson";
    private static final String LENOVO_DEVICE_PROP = "ro.lenovo.device";
    private static final String INCREMENTAL_VERSION_PROP = "ro.build.version.incremental";
    private static final String LETV_NAME_PROP = "ro.product.letv_name";
    private static final String LG_SW_VERSION_PROP = "ro.lge.swversion";
    private static final String LG_SW_VERSION_SHORT_PROP = "ro.lge.swversion_short";
    /**
     * Keyword constants are matched with String.contains against the display id or the base OS
     * value, so their exact letter case decides whether a match is found.
     */
    private static final String AMIGO_KEYWORD = "amigo";
    private static final String OPPO_CLIENT_ID = "android-oppo";
    private static final String VIVO_OS_NAME_PROP = "ro.vivo.os.name";
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String AMIGO_SYSTEMUI_SUPPORT_PROP = "ro.gn.amigo.systemui.support";
    private static final String LETV_MODEL_PROP = "ro.product.letv_model";
    private static final String SONY_IR_PROTOCOL_PROP = "ro.sony.irremote.protocol_type";
    private static final String VIVO_ROM_VERSION_PROP = "ro.vivo.rom.version";
    private static final String OPPO_THEME_VERSION_PROP = "ro.oppo.theme.version";
    private static final String SAMSUNG_KEYWORD = "samsung";
    private static final String HW_SYSTEM_VERSION_PROP = "ro.confg.hw_systemversion";
    private static final String VIVO_BOARD_VERSION_PROP = "ro.vivo.board.version";
    private static final String LETV_RELEASE_VERSION_PROP = "ro.letv.release.version";
    private static final String FLYME_KEYWORD = "Flyme";
    private static final String HTC_BLUETOOTH_SAP_PROP = "ro.htc.bluetooth.sap";
    private static final String YULONG_RELEASE_PROP = "ro.yulong.version.release";
    private static final String OPPO_KEYWORD = "OPPO";
    private static final String BASE_OS_VERSION_PROP = "ro.build.version.base_os";
    private static final String HTC_CLIENT_ID = "android-htc-rev";
    /**
     * Used in three places: as the Flyme version name, as the AmigoOS version name, and as the
     * first property tried by the fallback.
     */
    private static final String BUILD_DISPLAY_ID_PROP = "ro.build.display.id";
    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String LENOVO_PLATFORM_PROP = "ro.lenovo.platform";
    private static final String HTC_BUILD_STAGE_PROP = "htc.build.stage";
    private static final String GIONEE_ROM_VERSION_PROP = "ro.gn.gnromvernumber";
    private static final String LENOVO_CLIENT_ID = "android-lenovo";
    private static final String OPPO_VERSION_PROP = "ro.oppo.version";
    private static final String EMUI_API_LEVEL_PROP = "ro.build.hw_emui_api_level";
    private static final String VIVO_OS_VERSION_PROP = "ro.vivo.os.version";
    private static final String VIVO_OS_DISPLAY_ID_PROP = "ro.vivo.os.build.display.id";
    private static final String LETV_RELEASE_DATE_PROP = "ro.letv.release.version_date";
}
