/*
 * Shows the user's liked videos and drops entries that were unliked elsewhere. onCreateViewNormal
 * registers the fragment with PraiseStateManager, and onDestroyView removes it again. While
 * registered, onResult records (video id → fromNetWork) results in likeStates. onResume then runs
 * refreshHeader, which removes matching items, refreshes the view, may request more data and
 * clears the map. handleResponse appends each page's "data" array, and onConfirmRemove sends an
 * unlike for an item the user removes.
 */
package com.cj.video.like;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.content.fragment.ContentListFragment;
import com.cj.video.praise.PraiseApi;
import com.cj.video.praise.PraiseResultListener;
import com.cj.video.praise.PraiseStateManager;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.utils.AppContext;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.ListExposureReporter;
import app.video.ShowEventReporter;

public class LikeListNoEditFragment extends ContentListFragment implements PraiseResultListener {

    /**
     * Filled by onResult and read and cleared by refreshHeader; an item is matched when its title
     * equals a key.
     */
    private final HashMap<String, Boolean> likeStates = new HashMap<>();

    @Override
    public View onCreateViewNormal(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateViewNormal(inflater, container, savedInstanceState);

        // setOnClickListener makes the root clickable, so touches on its empty area stop here
        // instead of reaching views behind it.
        if (null != rootView)
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        // This registration is paired with removeListener in onDestroyView; without that pairing
        // the manager would keep calling a destroyed fragment.
        PraiseStateManager.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies unlike results collected while the page was in the background.
        refreshHeader();
    }

    /**
     * Does nothing unless both likeStates and items are non-empty. It removes only items whose
     * title maps to false. For example, with {v1:false, v2:true} and items v1, v2, v3, only v1
     * goes. updateViewState and a refill follow only if something was removed.
     */
    protected void refreshHeader() {
        if (!likeStates.isEmpty() && null != items && !items.isEmpty()) {
            boolean changed = false;
            Iterator<FeedItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                FeedItem item = iterator.next();
                if (null != item && likeStates.containsKey(item.getTitle()) && !likeStates.get(item.getTitle())) {
                    changed = true;
                    // Removing through the iterator avoids a ConcurrentModificationException from
                    // changing the list during the loop.
                    iterator.remove();
                }
            }

            if (changed) {
                updateViewState(true);
                loadMoreIfShort();
            }

            // The map is cleared even when nothing was removed, so true entries are dropped too.
            // If items is empty, the map is kept until a later call.
            likeStates.clear();
        }
    }

    /**
     * Refills the list after removals once fewer than 10 items remain. It skips the request while
     * dataLoader reports load state 4.
     */
    private void loadMoreIfShort() {
        if (null != items && items.size() < 10) {
            if (null != dataLoader) {
                if (dataLoader.getLoadState() == 4) {
                    return;
                }

                dataLoader.loadData(1);
            }
        }
    }

    @Override
    protected void checkLoadMore(int firstVisibleItem, int lastVisibleItem, int totalItemCount) {
        // Loads the next page only when the loader state is 1 and the last visible row is the last
        // row: with totalItemCount 20, lastVisibleItem must be 19.
        if (null != dataLoader && dataLoader.getLoadState() == 1
                && lastVisibleItem == totalItemCount - 1) {
            loadData();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PraiseStateManager.getInstance().removeListener(this);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getOptionalZanListUrl("");
    }

    @Override
    public void onResult(boolean fromNetWork, String tube, String vid, String theme) {
        // Empty ids are ignored. A later result for the same id overwrites the earlier one, so
        // only the latest value is used by refreshHeader.
        if (!TextUtils.isEmpty(vid)) {
            likeStates.put(vid, fromNetWork);
        }
    }

    @Override
    protected void handleResponse(JSONObject rsp) {
        // A null response or one without a "data" array ends with updateViewState(false) and adds
        // nothing.
        if (null == rsp || null == rsp.optJSONArray("data")) {
            updateViewState(false);
            return;
        }

        JSONArray videoInfos = rsp.optJSONArray("data");
        // An empty array, or an exception thrown while appending, also leads to
        // updateViewState(false).
        if (null != videoInfos && videoInfos.length() != 0) {
            try {
                appendItems(videoInfos);
                updateViewState(true);
            } catch (Exception e) {
                updateViewState(false);
            }
        } else {
            updateViewState(false);
        }
    }

    @Override
    public void onConfirmRemove(FeedItem item) {
        super.onConfirmRemove(item);
        // A removed item is unliked (oper 0). It expects the item and its author to be non-null and
        // passes the title as the video id.
        PraiseApi.getInstance().praiseVideo(AppContext.getContext(), 0, item.getTitle(), item.getAuthorId());
    }

    /**
     * Replaces the empty-state title with the like-list text and hides the subtitle; both lookups
     * are cast straight to TextView.
     */
    @Override
    protected void onNoContentInflated(ViewGroup contentView) {
        ((TextView) contentView.findViewById(com.cj.video.R.id.common_no_content_title)).setText(R.string.like_list_empty);
        ((TextView) contentView.findViewById(com.cj.video.R.id.common_no_content_sub_title)).setVisibility(View.GONE);
    }

    @Override
    protected BaseRecyclerFragment.ListDataProvider createDataProvider() {
        return new BaseRecyclerFragment.ListDataProvider() {
            @Override
            public Map<String, String> getItemData(int position) {
                if (null == items) {
                    return null;
                }
                if (position < items.size()) {
                    FeedItem info = (FeedItem) items.get(position);
                    if (info == null)
                        return null;

                    Map<String, String> map = new HashMap<>();
                    map.put("vid", info.getTitle());
                    map.put("qid", info.getCoverImage());
                    return map;
                }
                return null;
            }

            @Override
            public int getItemCount2() {
                return items.size();
            }

            @Override
            @NonNull
            public ListExposureReporter getReporter() {
                // A new enabled reporter is built on every call, tagged "show" and this page id.
                ListExposureReporter reporter = new ShowEventReporter("show", LikeListNoEditFragment.this.getPageId());
                reporter.setEnabled(true);
                return reporter;
            }
        };
    }

    @Override
    protected String getPageId() {
        return "my_like";
    }



}
