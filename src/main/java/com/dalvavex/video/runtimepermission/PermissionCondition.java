/*
 * A single boolean test supplied by implementers through check.
 */
package com.dalvavex.video.runtimepermission;

public interface PermissionCondition {

    boolean check();
}
