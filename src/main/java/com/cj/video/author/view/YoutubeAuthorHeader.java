/*
 * Header view for an author page. It shows the avatar, cover, nickname, subscriber count,
 * description and three count tags from an AuthorInfo. Tapping the fans or focus tag opens a page
 * for the author's uid. The cover opens an edit dialog, but only after setCallback has supplied a
 * host and only if account editing is allowed. Static helpers create fresh temporary image paths
 * in the external cache. onActivityResult turns a picked image or a taken photo into a new crop
 * file path.
 */
package com.cj.video.author.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.author.widget.CountTagView;
import com.dalvavex.utils.FileUtil2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.net.NetUtil;
import com.dalvavex.newstart.video.datamanager.AuthorInfo;
import com.dalvavex.newstart.video.datamanager.AuthorInfoCount;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.video.fresco.FrescoImageLoader;
import com.dalvavex.video.runtimepermission.PermissionChainNode;
import com.dalvavex.video.runtimepermission.PermissionEntity;
import com.dalvavex.video.runtimepermission.PermissionRequest;
import com.dalvavex.video.runtimepermission.PermissionResultCallback;
import com.dalvavex.video.runtimepermission.PermissionStatHelper;
import com.dalvavex.video.runtimepermission.PermissionSystemUtils;
import com.zensato.ui.BottomDialog;
import com.zensato.ui.ToastUtils;

import java.io.File;
import java.util.Set;

import app.video.JumpPageHelper;
import app.video.PageNavigator;

public class YoutubeAuthorHeader extends RelativeLayout {

    public interface HostProvider {
        Activity getActivity();

        Fragment getFragment();
    }

    /**
     * Supplied through setCallback; showEditDialog returns early while this is null.
     */
    private HostProvider hostProvider;
    private SimpleDraweeView coverView;
    private SimpleDraweeView avatarView;

    private TextView nameView;
    private TextView subscribeCountView;
    private TextView descriptionView;

    /**
     * Null until bindAuthorInfo runs, so the tag click handlers check it first.
     */
    private AuthorInfo authorInfo;

    private View editAccountView;
    private CountTagView likeTagView;
    private CountTagView fansTagView;
    private CountTagView focusTagView;

    /**
     * Created on first use in showEditDialog and reused afterwards.
     */
    private Dialog loadingDialog;
    private boolean following;

    /**
     * Set by handleCropUri to a new path under the author_crop cache directory.
     */
    private File cropFile;
    /**
     * Request code 2002 in onActivityResult only does something when this is non-null.
     */
    private File photoFile;
    /**
     * Controls whether the edit-account view is visible and whether showEditDialog goes ahead.
     */
    private boolean canEditAccount;

    private PermissionRequest storageRequest;
    private PermissionRequest cameraRequest;

    public YoutubeAuthorHeader(Context context) {
        this(context, null);
    }

    public YoutubeAuthorHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YoutubeAuthorHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setCallback(HostProvider provider) {
        hostProvider = provider;
    }

    /**
     * The casts depend on the layout's types for these ids; a different widget type under an id
     * throws ClassCastException.
     */
    private void initViews() {
        coverView = (SimpleDraweeView) findViewById(R.id.cover);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        subscribeCountView = (TextView)findViewById(R.id.desc);
        nameView = (TextView) findViewById(R.id.name);
        descriptionView = (TextView) findViewById(R.id.author_des);

        likeTagView = (CountTagView) findViewById(R.id.likeTag);
        fansTagView = (CountTagView) findViewById(R.id.fansTag);
        focusTagView = (CountTagView) findViewById(R.id.focusTag);

        likeTagView.setOnClickListener(v -> onLikeClick(v));
        fansTagView.setOnClickListener(v -> onFansClick(v));
        focusTagView.setOnClickListener(v -> onFocusClick(v));
        editAccountView = findViewById(R.id.editAccount);
        editAccountView.setOnClickListener(v -> onEditAccountClick(v));
        coverView.setOnClickListener(v -> onCoverClick(v));
    }

    private static void onLikeClick(View v) {
    }

    private void onFansClick(View v) {
        // Before author info arrives, or for a blocked author, there is no uid to open.
        if (authorInfo == null) {
            return;
        }
        PageNavigator.openExternalLink(getContext(), authorInfo.getUid());
    }

    /**
     * Same guard as the fans tag: with no author info bound there is no uid to pass.
     */
    private void onFocusClick(View v) {
        if (authorInfo == null) {
            return;
        }
        PageNavigator.showEmptyState(getContext(), authorInfo.getUid());
    }

    /**
     * Passes this view's context to JumpPageHelper.onBackPressed.
     */
    private void onEditAccountClick(View v) {
        JumpPageHelper.onBackPressed(getContext());
    }


    private void onCoverClick(View v) {
        showEditDialog();
    }

    /**
     * authorInfo must be non-null, since it is used straight away. The cover image comes from
     * getTitle() and the description text from getThumbnail(), so both views follow those getters.
     */
    public void bindAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
        resetState();
        FrescoImageLoader.setImageUri((View) avatarView, authorInfo.getAvatar());
        FrescoImageLoader.setImageUri((View) coverView, authorInfo.getTitle());
        nameView.setText(authorInfo.getNickname());

        // A value of zero or less hides the subscriber line. Otherwise the value is formatted with
        // the two unit patterns and put into the author_subscribe_count string.
        if (authorInfo.getDuration() <= 0) {
            subscribeCountView.setVisibility(GONE);
        } else {
            subscribeCountView.setVisibility(VISIBLE);
            String fansStr = FormatUtils.formatCount(authorInfo.getDuration(), "%1$s万", "%1$s亿");
            String description = String.format(AppContext.getContext().getString(R.string.author_subscribe_count), fansStr);
            subscribeCountView.setText(description);
        }

        boolean isDesVisible = !TextUtils.isEmpty(authorInfo.getThumbnail());
        if (isDesVisible) {
            descriptionView.setVisibility(VISIBLE);
            descriptionView.setText(authorInfo.getThumbnail());
        } else {
            descriptionView.setVisibility(GONE);
        }


        // Runs again on every bind, so the edit view always follows the current canEditAccount
        // value.
        updateEditVisibility();

        bindCountTags();
    }

    /**
     * Without a count object, all three tags show "0". The labels are fixed literals whether
     * counts exist or not.
     */
    private void bindCountTags() {
        AuthorInfoCount infoCount = authorInfo.getAuthorInfoCount();
        if (infoCount != null) {
            likeTagView.setTagText(FormatUtils.formatWanCount(infoCount.getZanCount()), "获赞");
            fansTagView.setTagText(FormatUtils.formatWanCount(infoCount.getMemberCount()), "粉丝");
            focusTagView.setTagText(FormatUtils.formatWanCount(infoCount.getWantCount()), "关注");
        } else {
            likeTagView.setTagText("0", "获赞");
            fansTagView.setTagText("0", "粉丝");
            focusTagView.setTagText("0", "关注");
        }
    }

    private void updateFollowState(boolean followSuc, boolean following) {
        if (followSuc) {
            authorInfo.getDuration();

            AuthorInfoCount infoCount = authorInfo.getAuthorInfoCount();
            if (following) {
                this.following = true;

                if (infoCount != null) {
                    infoCount.setMemberCount(infoCount.getMemberCount() + 1);
                }
            } else {
                this.following = false;

                if (infoCount != null) {
                    infoCount.setMemberCount(Math.max(infoCount.getMemberCount() - 1, 0));
                }
            }

            bindAuthorInfo(authorInfo);
        } else {
            updateEditVisibility();
        }
    }

    private void updateEditVisibility() {
        if (canEditAccount) {
            editAccountView.setVisibility(VISIBLE);
        } else {
            editAccountView.setVisibility(GONE);
        }
    }

    private void resetState() {
    }


    /**
     * The checks run in order: a host must be set and editing allowed; then the network must be
     * available, or a toast is shown; finally the dialog must not already be showing.
     */
    public void showEditDialog() {
        if (hostProvider == null || !canEditAccount) {
            return;
        }
        if (!NetUtil.isNetworkAvailable(true)) {
            ToastUtils.showResource(AppContext.getContext(),R.string.net_work_unavailable_tip);
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new BottomDialog(getContext());
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    private void requestStoragePermission() {
        if (!PermissionSystemUtils.isExternalStorageWritable()) {
            storageRequest = PermissionChainNode.of(PermissionEntity.STORAGE).toRequest();
            storageRequest
                    .setActivity(hostProvider.getActivity())
                    .setCallback(new PermissionResultCallback() {
                        @Override
                        public void onResult(Set<PermissionEntity> successfulPermissions,
                                             Set<PermissionEntity> failedPermissions,
                                             Set<PermissionEntity> neverAskAgainPermissions) {

                            PermissionStatHelper.reportPermission(PermissionSystemUtils.isExternalStorageWritable(),
                                    successfulPermissions,
                                    failedPermissions,
                                    neverAskAgainPermissions,
                                    PermissionEntity.STORAGE);
                        }
                    })
                    .setMessage(AppContext.getContext().getResources().getString(R.string.permission_selectpic_photo_edit_tip))
                    .proceed();
        }
    }

    private void requestCameraAndStoragePermission() {
        boolean isCameraAvailable = PermissionSystemUtils.isCameraAvailable();
        boolean isExternalStorageWritable = PermissionSystemUtils.isExternalStorageWritable();

        final boolean hasPermission = isCameraAvailable && isExternalStorageWritable;
        if (hasPermission) {
            prepareCameraFile();
        } else {
            PermissionChainNode chainNode = null;
            if (!isCameraAvailable) {
                chainNode = PermissionChainNode.of(PermissionEntity.CAMERA);
            }
            if (!isExternalStorageWritable) {
                if (chainNode == null) {
                    chainNode = PermissionChainNode.of(PermissionEntity.STORAGE);
                } else {
                    chainNode = chainNode.then(PermissionEntity.STORAGE);
                }
            }
            cameraRequest = chainNode.toRequest();
            cameraRequest
                    .setActivity(hostProvider.getActivity())
                    .setCallback(new PermissionResultCallback() {
                        @Override
                        public void onResult(Set<PermissionEntity> successfulPermissions,
                                             Set<PermissionEntity> failedPermissions,
                                             Set<PermissionEntity> neverAskAgainPermissions) {
                            boolean result = PermissionSystemUtils.isCameraAvailable() && PermissionSystemUtils.isExternalStorageWritable();
                            if (result) {
                                prepareCameraFile();
                            }
                            PermissionStatHelper.reportPermission(result,
                                    successfulPermissions,
                                    failedPermissions,
                                    neverAskAgainPermissions,
                                    PermissionEntity.CAMERA);
                            PermissionStatHelper.reportPermission(result,
                                    successfulPermissions,
                                    failedPermissions,
                                    neverAskAgainPermissions,
                                    PermissionEntity.STORAGE);
                        }
                    })
                    .setMessage(AppContext.getContext().getResources().getString(R.string.permission_camera_photo_edit_tip))
                    .proceed();
        }
    }


    private void prepareCameraFile() {
        String path =createPhotoTempPath(AppContext.getContext());

        photoFile = new File(path);
    }

    /**
     * Deletes every file already in the author cache directory, then returns a new path made of
     * that directory, the current time in milliseconds and "bg_temp.jpg". The directory is created
     * if needed, but the file is not. listFiles returns null when the directory does not exist
     * yet, and then nothing is deleted.
     */
    public static String createPhotoTempPath(Context context) {
        String dirPath =context.getExternalCacheDir() + File.separator + "author";
        File bgTempDir = new File(dirPath);
        File[] listFiles = bgTempDir.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file != null) {
                    file.delete();
                }
            }
        }
        FileUtil2.makeDirs(dirPath);
        String path = dirPath + File.separator + System.currentTimeMillis() + "bg_temp.jpg";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        return path;
    }

    /**
     * Works the same way as createPhotoTempPath, but uses the author_crop directory and the
     * "crop_temp.jpg" suffix. Each call clears crop files left by earlier calls.
     */
    public static String createCropTempPath(Context context) {
        String dirPath = context.getExternalCacheDir() + File.separator + "author_crop";
        File cropTempDir = new File(dirPath);
        File[] listFiles = cropTempDir.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file != null) {
                    file.delete();
                }
            }
        }
        FileUtil2.makeDirs(dirPath);
        String path = dirPath + File.separator + System.currentTimeMillis() + "crop_temp.jpg";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        return path;
    }

    /**
     * There is no result-code parameter, so each case runs whenever its request code arrives. For
     * code 2002 on SDK levels above 23, the file URI is replaced by a FileProvider URI whose
     * authority is the package name plus ".FileProvider".
     */
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 2001: // select image
                if (data != null) {
                    Uri srcUri = data.getData();
                    handleCropUri(srcUri);
                }
                break;
            case 2002: // take photo;
                if(photoFile != null) {
                    Uri srcUri = Uri.fromFile(photoFile);
                    if (Build.VERSION.SDK_INT > 23) {
                        srcUri = FileProvider.getUriForFile(AppContext.resolveContext(), AppContext.getContext().getPackageName() + ".FileProvider", photoFile);
                    }
                    handleCropUri(srcUri);
                }
                break;
            case 2003:
                ToastUtils.show(AppContext.getContext(), AppContext.getContext().getString(R.string.modify_fail));
                break;
            default:
                break;
        }
    }

    /**
     * A new crop path is made, and earlier crop files deleted, only when the source URI is
     * non-null.
     */
    private void handleCropUri(Uri srcUri) {
        if(srcUri != null) {
            String path =createCropTempPath(AppContext.getContext());
            cropFile = new File(path);
        }
    }

}
