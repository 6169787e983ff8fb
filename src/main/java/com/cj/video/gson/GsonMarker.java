/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.cj.video.gson;

public interface GsonMarker {
}
