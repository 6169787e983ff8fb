package com.dalvavex.video.base.dataloader;

/**
 * A query is missing a parameter its endpoint requires.
 */
public class MissingRequiedParameterException extends Exception {

    public MissingRequiedParameterException(String key, String endpoint) {
        super("missing required parameter \"" + key + "\" for " + endpoint);
    }
}
