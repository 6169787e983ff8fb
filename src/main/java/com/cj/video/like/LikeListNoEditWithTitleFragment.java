/*
 * Puts the like list inside a layout that has a title bar. getCustomContainer inflates that layout
 * once and caches it. The recycler view and the fragment view are both looked up inside it, and
 * onCreateViewNormal returns it in place of the parent's view. The parent's setup runs first,
 * including its praise listener. A CleanupCallback registered here also runs refreshHeader, and
 * onDestroyView unregisters it.
 */
package com.cj.video.like;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cj.video.R;
import com.dalvavex.utils.AppContext;
import com.zensato.widget.CommonTitleBar;

import app.video.CleanupCallback;
import app.video.CleanupRegistry;
import app.video.TranslateConfig;

public class LikeListNoEditWithTitleFragment extends LikeListNoEditFragment {


    /**
     * Created on the first getCustomContainer call and reused after that, so every lookup finds
     * views in the same tree.
     */
    private ViewGroup titleContainer;

    /**
     * Lets cleanup events apply pending unlike removals, in addition to onResume.
     */
    private final CleanupCallback refreshListener = new CleanupCallback() {
        @Override
        public void onCleanup() {
            refreshHeader();
        }
    };


    @Nullable
    @Override
    public View onCreateViewNormal(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent still registers the praise listener, but its returned view is ignored in
        // favour of the title container.
        super.onCreateViewNormal(inflater, container, savedInstanceState);
        setupTitleBar((CommonTitleBar) getCustomContainer().findViewById(R.id.title_bar));
        CleanupRegistry.register(refreshListener);
        return getCustomContainer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CleanupRegistry.unregister(refreshListener);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return (RecyclerView) getCustomContainer().findViewById(com.cj.tubebrowser.R.id.tube_recycler);
    }

    @Override
    protected View getFragmentView() {
        return getCustomContainer().findViewById(com.cj.tubebrowser.R.id.tube_recycler_container);
    }

    @Override
    protected ViewGroup getCustomContainer() {
        if (titleContainer == null) {
            final int layoutRes = com.cj.tubebrowser.R.layout.fragment_content_titlebar_layout;
            // Inflated with no parent, so the root's layout_* attributes are not applied until the
            // view is attached.
            titleContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutRes, null);
        }

        return titleContainer;
    }

    protected boolean getView2() {
        return TranslateConfig.getInstance().isDownloadTranslateShown();
    }


    /**
     * A null title bar is ignored. The left icon finishes the host activity unless there is none
     * or it is already finishing.
     */
    public void setupTitleBar(CommonTitleBar titleBar) {
        if (titleBar != null) {
            final String title = AppContext.getContext().getResources().getString(com.cj.tubebrowser.R.string.like_list_title);
            titleBar.setTitle(title);

            titleBar.setLeftIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            });
        }
    }
}
