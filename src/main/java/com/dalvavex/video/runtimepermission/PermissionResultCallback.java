package com.dalvavex.video.runtimepermission;

import java.util.Set;

/**
 * Receives the granted, requested and denied sets collected by a request.
 */
public interface PermissionResultCallback {

    void onResult(Set<PermissionEntity> grantedEntities, Set<PermissionEntity> requestedEntities, Set<PermissionEntity> deniedEntities);
}
