/*
 * Builds a linked chain of permission entities that ends in a request step. of starts a chain,
 * then appends a node and returns it, and toRequest caps the chain with a PermissionRequestImpl.
 * Calling proceed on any link walks back to the head, which dispatches three fresh lists forward.
 * Each node sorts its own entity using PermissionHelper's answers and hands the lists to its
 * successor, so the request step receives them filled in chain order.
 */
package com.dalvavex.video.runtimepermission;

import com.dalvavex.newstart.video.runtimepermission.PermissionHelper;

import java.util.LinkedList;
import java.util.Queue;

public class PermissionChainNode implements PermissionChain {

    protected PermissionChain next;
    protected PermissionChain previous;

    protected PermissionEntity entity;

    /**
     * Per-node switches. When one is false, this node's entity is dropped rather than moved to
     * another queue.
     */
    private boolean winEnabled = true;
    private boolean toastEnabled = true;

    protected PermissionChainNode(PermissionEntity entity) {
        this.entity = entity;
    }

    public static PermissionChainNode of(PermissionEntity entity) {
        return new PermissionChainNode(entity);
    }

    /**
     * Links both ways: previous lets proceed find the head, and next lets dispatch move forward.
     * Prompt switches set after then apply to the returned node, not to this one.
     */
    public PermissionChainNode then(PermissionEntity entity) {
        PermissionChainNode node = new PermissionChainNode(entity);
        node.previous = this;
        this.next = node;
        return node;
    }

    /**
     * The request step links back through its parent field rather than previous, and it is not a
     * PermissionChainNode, so nothing can be appended after it.
     */
    public PermissionRequest toRequest() {
        PermissionRequestImpl node = new PermissionRequestImpl();
        node.parent = this;
        this.next = node;
        return node;
    }

    @Override
    public void dispatch(Queue<PermissionEntity> guideQueue, Queue<PermissionEntity> winQueue, Queue<PermissionEntity> toastQueue) {

        // A node without an entity only passes the lists along.
        if (entity == null && next != null) {
            next.dispatch(guideQueue, winQueue, toastQueue);
            return;
        }

        // Three-way choice: a valid permission goes to guideQueue, otherwise a supported one goes
        // to winQueue, otherwise it goes to toastQueue, so each entity lands in at most one queue.
        if (PermissionHelper.getInstance().isPermissionValid(entity.mAuthCode)) {
            PermissionStatHelper.reportStatus("guide", entity);
            guideQueue = enqueue(guideQueue, entity);
        } else if (PermissionHelper.getInstance().isSupported(entity.mAuthCode)) {
            PermissionStatHelper.reportStatus("win", entity);
            winQueue = enqueueIf(winQueue, entity, winEnabled);
        } else {
            PermissionStatHelper.reportStatus("toast", entity);
            toastQueue = enqueueIf(toastQueue, entity, toastEnabled);
        }

        if (next != null) {
            next.dispatch(guideQueue, winQueue, toastQueue);
        }
    }

    @Override
    public PermissionChainNode enableWinPrompt(boolean enabled) {
        this.winEnabled = enabled;
        return this;
    }

    @Override
    public PermissionChainNode enableToastPrompt(boolean enabled) {
        this.toastEnabled = enabled;
        return this;
    }

    /**
     * Creates a list only when given null. proceed always passes non-null lists, so in that path
     * this just appends and returns the same list.
     */
    private Queue<PermissionEntity> enqueue(Queue<PermissionEntity> queue, PermissionEntity entity) {
        if (queue == null) {
            queue = new LinkedList<>();
        }
        queue.add(entity);
        return queue;
    }

    private Queue<PermissionEntity> enqueueIf(Queue<PermissionEntity> queue, PermissionEntity entity, boolean enable) {
        if (!enable) {
            return queue;
        }
        return enqueue(queue, entity);
    }

    protected boolean isQueueEmpty(Queue<Integer> queue) {
        return queue == null || queue.size() <= 0;
    }

    @Override
    public void proceed() {
        if (previous != null) {
            previous.proceed();
        } else {
            dispatch(
                    new LinkedList<PermissionEntity>(),
                    new LinkedList<PermissionEntity>(),
                    new LinkedList<PermissionEntity>());
        }
    }
}
