/*
 * Returns a fresh random UUID in its 36-character hyphenated text form.
 */
package com.dalvavex.video.dynamichost;

import java.util.UUID;

public class UuidGenerator {

    public static String generate() {
        final UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}
