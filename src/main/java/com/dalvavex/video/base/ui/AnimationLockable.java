/*
 * One switch a caller sets to lock or unlock a view's animations.
 */
package com.dalvavex.video.base.ui;

/**
 * 动画锁定
 *
 */
public interface AnimationLockable {

    void setAnimationLocked(boolean locked);

}
