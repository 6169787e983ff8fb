/*
 * Source-only marker put on direction parameters; it has no elements.
 */
package com.dalvavex.video.base.dataloader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DataLoaderDirection {
}
