/*
 * Memberless marker annotation, kept in source only and dropped at compile time.
 */
package com.cj.video.downloader.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResTypeAnnot {
}
