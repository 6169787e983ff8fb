/*
 * Final step of a permission chain; it works through the three queues it receives. It takes guide
 * entities one at a time, then sends all window and toast entities as one system request, then
 * shows a toast for whatever is left. A step that hands work to PermissionHelper sets busy, and
 * start resumes only while busy is set. Outcomes accumulate in three sets, which notifyCallback
 * reports through the main thread, including when the user declines the dialog.
 */
package com.dalvavex.video.runtimepermission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.video.ConfirmDialogs;

import com.dalvavex.newstart.video.runtimepermission.PermissionHelper;
import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.zensato.ui.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * 请求权限操作
 */

public class PermissionRequestImpl implements PermissionRequest {

    private String message;
    private PermissionResultCallback callback;

    private Dialog dialog;

    private Activity activity;

    /**
     * These are the caller's lists as received in dispatch, and they are drained in place.
     */
    private Queue<PermissionEntity> guideQueue = null;
    private Queue<PermissionEntity> winQueue = null;
    private Queue<PermissionEntity> toastQueue = null;

    /**
     * These sets live as long as the instance and are handed to the callback directly, so later
     * steps keep adding to sets a callback has already received.
     */
    private final Set<PermissionEntity> grantedEntities = new HashSet<>();
    private final Set<PermissionEntity> requestedEntities = new HashSet<>();
    private final Set<PermissionEntity> deniedEntities = new HashSet<>();

    /**
     * Set inside main-thread tasks when work is handed to PermissionHelper, and cleared at the
     * start of every requestNext.
     */
    private boolean busy = false;

    public PermissionChain parent;

    /**
     * Same walk to the head as PermissionChainNode.proceed, but through parent, since a request
     * has no previous link.
     */
    @Override
    public void proceed() {
        if (parent != null) {
            parent.proceed();
        } else {
            dispatch(
                    new LinkedList<PermissionEntity>(),
                    new LinkedList<PermissionEntity>(),
                    new LinkedList<PermissionEntity>());
        }
    }

    @Override
    public void dispatch(Queue<PermissionEntity> guideQueue, Queue<PermissionEntity> winQueue, Queue<PermissionEntity> toastQueue) {
        this.guideQueue = guideQueue;
        this.winQueue = winQueue;
        this.toastQueue = toastQueue;

        requestNext();
    }

    @Override
    @Deprecated
    public PermissionChainNode enableWinPrompt(boolean enabled) {
        if(LogUtils.isDebug()) {
            throw new RuntimeException("this method is deprecated");
        }
        return null;
    }

    @Override
    public PermissionChainNode enableToastPrompt(boolean enabled) {
        if(LogUtils.isDebug()) {
            throw new RuntimeException("this method is deprecated");
        }
        return null;
    }

    @Override
    public void start() {

        // start called before any step has set busy does nothing.
        if(!busy) {
            return;
        }

        requestNext();
    }

    private void requestNext() {

        // Cleared before choosing the next step; a branch that hands off work sets it again.
        busy = false;

        // All queues are empty, so the accumulated sets are reported.
        if (isQueueEmpty(guideQueue) && isQueueEmpty(toastQueue) && isQueueEmpty(winQueue)) {
            notifyCallback();
            return;
        }

        if (!isQueueEmpty(guideQueue)) {

            // Only one guide entity is taken per round; the next one waits for another start.
            final PermissionEntity entity = guideQueue.poll();
            // A null element is skipped by moving straight on to the next round.
            if (entity == null) {
                requestNext();
                return;
            }

            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    grantedEntities.add(entity);
                    busy = true;
                    // The entity is recorded as granted before PermissionHelper.resetPermission is
                    // asked to act on it.
                    PermissionHelper.getInstance().resetPermission(entity.mAuthCode);
                }
            });

        } else if (!isQueueEmpty(winQueue)) {
            // Toast entities join the window batch, so all remaining entities go into one system
            // request and none is toasted. Example: win [CAMERA] and toast [CONTACTS] give pending
            // [CAMERA, CONTACTS].
            final ArrayList<PermissionEntity> pending = new ArrayList<>();
            if (this.winQueue != null) {
                pending.addAll(this.winQueue);
                this.winQueue.clear();
            }

            if (this.toastQueue != null) {
                pending.addAll(this.toastQueue);
                this.toastQueue.clear();
            }

            // With no message or no usable activity, showDialog runs this action at once, so the
            // request goes out without a prompt.
            showDialog(message, new Runnable() {
                @Override
                public void run() {
                    busy = true;
                    requestedEntities.addAll(pending);
                    PermissionHelper.getInstance().requestPermissions(toAuthCodes(pending));
                }
            }, pending);

        } else {
            // Only toast entities remain. They are recorded as denied, toasted and reported, and
            // busy stays false, so start has nothing to resume afterwards.
            ArrayList<PermissionEntity> toastPending = new ArrayList<>();
            if (this.toastQueue != null) {
                toastPending.addAll(this.toastQueue);
                this.toastQueue.clear();
            }

            deniedEntities.addAll(toastPending);
            showToast(toastPending);

            notifyCallback();
        }
    }

    private void showToast(ArrayList<PermissionEntity> toastPending) {
        //toast
        if (toastPending != null && toastPending.size() > 0) {
            StringBuilder b = new StringBuilder();
            for (PermissionEntity e : toastPending) {
                if (TextUtils.isEmpty(e.mName)) {
                    continue;
                }
                // Each name is prefixed with the separator, and the first character is deleted
                // later. For [CAMERA, STORAGE] this gives "相机、存储权限".
                b.append("、" + e.mName);
            }

            if (b.length() > 0) {
                b.deleteCharAt(0);
                b.append("权限");
            }

            // If no entity has a name, the placeholder is filled with an empty string.
            final String text = String.format(
                    AppContext.getContext().getString(R.string.permission_toast_tip),
                    b.toString()
            );

            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLong(AppContext.getContext(), text);
                }
            });
        }
    }

    /**
     * Null entities are skipped and the mAuthCode values are kept in list order. A null or empty
     * list gives null, not an empty list.
     */
    private ArrayList<Integer> toAuthCodes(ArrayList<PermissionEntity> entities) {
        if (entities != null && entities.size() > 0) {
            ArrayList<Integer> codes = new ArrayList<>();
            for (PermissionEntity e : entities) {
                if (e != null) {
                    codes.add(e.mAuthCode);
                }
            }
            return codes;
        }
        return null;
    }

    @Override
    public void dismiss() {
        // Only a dialog that is showing is dismissed and forgotten; a hidden one keeps its
        // reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean isRequesting() {
        return busy;
    }

    private void showDialog(final String message, final Runnable onComplete, final List<PermissionEntity> entities) {

        // Without a prompt, onComplete runs on the calling thread as if the user had confirmed.
        if (TextUtils.isEmpty(message) || activity == null || AndroidUtilsCompat.isActivityInvalid(activity)) {

            if (onComplete != null) {
                onComplete.run();
            }

            return;
        }

        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // The activity is checked again because it may have finished before this posted
                // task runs.
                if (AndroidUtilsCompat.isActivityInvalid(activity)) {

                    if (onComplete != null) {
                        onComplete.run();
                    }

                } else {

                    joinTags(entities);
                    dialog = ConfirmDialogs.showConfirmWithButton(
                            activity,
                            message,
                            AppContext.getContext().getString(R.string.permission_tip_confirm),
                            confirm -> {
                                // Declining reports the sets without sending a request. The
                                // pending entities have already left the queues and appear in no
                                // set.
                                if (confirm) {
                                    if (onComplete != null) {
                                        onComplete.run();
                                    }
                                } else {
                                    notifyCallback();
                                }
                            });

                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // The back key dismisses the dialog and reports the sets. Returning
                            // false leaves the key event unconsumed.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                notifyCallback();
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Joins tags with underscores, e.g. [CAMERA, RECORD_AUDIO] gives "camera_audio". Entities with
     * an empty tag are skipped, and a null or empty list gives null.
     */
    private String joinTags(List<PermissionEntity> entities) {
        if (entities != null && entities.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (PermissionEntity entity : entities) {
                if (entity != null && !TextUtils.isEmpty(entity.mTag)) {
                    sb.append("_" + entity.mTag);
                }
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(0);
            }

            return sb.toString();
        }

        return null;
    }

    @Override
    public PermissionRequest setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public PermissionRequest setCallback(PermissionResultCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public PermissionRequest setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }


    /**
     * Null and empty both count as empty, so a queue that was never supplied behaves like a
     * drained one.
     */
    protected boolean isQueueEmpty(Queue<PermissionEntity> queue) {
        return queue == null || queue.size() <= 0;
    }

    /**
     * Without a callback the result is dropped. Otherwise the report is posted through
     * ThreadUtils2.runOnMainThread rather than run inline.
     */
    private void notifyCallback() {
        if (callback != null) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(grantedEntities, requestedEntities, deniedEntities);
                }
            });
        }
    }
}
