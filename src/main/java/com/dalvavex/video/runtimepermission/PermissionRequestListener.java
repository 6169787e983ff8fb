package com.dalvavex.video.runtimepermission;

/**
 * Receives a PermissionRequest through its single onRequest method.
 */
public interface PermissionRequestListener {
    void onRequest(PermissionRequest request);
}
