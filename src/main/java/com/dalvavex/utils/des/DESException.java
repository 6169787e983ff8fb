/*
 * Checked exception with only a message, thrown by DesCrypto.decrypt whenever decryption fails.
 */
package com.dalvavex.utils.des;

public class DESException extends Exception {
    public DESException(String msg) {
        super(msg);
    }
}
