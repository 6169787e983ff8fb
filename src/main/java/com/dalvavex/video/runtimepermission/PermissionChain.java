/*
 * Contract for one link of a permission chain: proceed restarts from the chain's head, and
 * dispatch sorts entities into guide, window and toast queues.
 */
package com.dalvavex.video.runtimepermission;

import java.util.Queue;

public interface PermissionChain {

    void proceed();

    void dispatch(Queue<PermissionEntity> guideQueue, Queue<PermissionEntity> winQueue, Queue<PermissionEntity> toastQueue);

    //在系统未授权时，是否弹窗请求权限
    PermissionChainNode enableWinPrompt(boolean enabled);

    //在无此权限时，是否toast提示
    PermissionChainNode enableToastPrompt(boolean enabled);

}
