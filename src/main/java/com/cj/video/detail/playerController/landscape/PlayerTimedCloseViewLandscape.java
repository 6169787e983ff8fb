/*
 * Landscape timed-close panel that lists the options from TimedCloseInfo.getShowData() in a
 * vertical RecyclerView and records the chosen one in the TimedCloseManager singleton. The adapter
 * is created in onFinishInflate, so setting the callback or showing the panel affects the list
 * only after inflation. Each bind compares its row with the manager's current info to decide the
 * highlight. A tap stores that row as current and then fires TimedCloseCallback. Showing the panel
 * rebinds the rows so the highlight matches the manager's state.
 */
package com.cj.video.detail.playerController.landscape;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cj.tubebrowser.R;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.AppContext;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

import java.util.List;

import tv.danmaku.ijk.media.timedClose.TimedCloseInfo;
import tv.danmaku.ijk.media.timedClose.TimedCloseManager;

public class PlayerTimedCloseViewLandscape extends LinearLayout {

    /**
     * Null until onFinishInflate builds the list.
     */
    private TimedCloseAdapter adapter;

    public PlayerTimedCloseViewLandscape(Context context) {
        this(context, null);
    }

    public PlayerTimedCloseViewLandscape(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerTimedCloseViewLandscape(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void resetState() {

    }

    public void setVideoResInfo(PlaylistItem video) {

    }

    public void setPlayerTimedCloseCallback(TimedCloseCallback callback) {
        // A callback set before inflation is dropped, because there is no adapter yet to hold it.
        if (adapter != null) {
            adapter.setCallback(callback);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE && adapter != null) {
            // Rebinding on show picks up a selection made elsewhere or by an earlier tap, since a
            // tap does not itself refresh the rows.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initRecyclerView(this);
    }

    private void initRecyclerView(View itemView) {
        // Looks up the list in this layout and gives it a vertical, non-reversed layout manager.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        adapter = new TimedCloseAdapter(getContext(), TimedCloseInfo.getShowData());
        recyclerView.setAdapter(adapter);
    }

    private static class TimedCloseAdapter extends RecyclerViewAdapter<TimedCloseInfo> {

        private TimedCloseCallback callback;

        public TimedCloseAdapter(Context context, List<TimedCloseInfo> datas) {
            super(context, datas, R.layout.player_timed_close_landscape_item);
        }

        public void setCallback(TimedCloseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, final TimedCloseInfo timedCloseInfo, int position) {
            // Null entries are skipped, leaving the recycled holder's previous text and listener
            // in place.
            if (timedCloseInfo == null) {
                return;
            }
            holder.setText(R.id.timed_close_name, timedCloseInfo.name);
            // Only the row equal to the manager's current info is shown in base_red; all other
            // rows are white.
            if (timedCloseInfo.equals(TimedCloseManager.getInstance().getCurrentInfo())) {
                holder.setTextColor(R.id.timed_close_name, AppContext.getContext().getResources().getColor(com.cj.video.R.color.base_red));
            } else {
                holder.setTextColor(R.id.timed_close_name, AppContext.getContext().getResources().getColor(com.cj.video.R.color.white));
            }
            holder.setOnClickAction(new RecyclerViewHolder.ClickAction() {
                @Override
                public void invoke() {
                    // The manager is updated before the callback fires, so the callback can read
                    // the new selection from it.
                    TimedCloseManager.getInstance().setCurrentInfo(timedCloseInfo);
                    if (callback != null) {
                        callback.onTimedCloseSelected();
                    }
                }
            });
        }
    }

    /**
     * Notified after a timed-close option is tapped and stored as current.
     */
    public interface TimedCloseCallback {
        void onTimedCloseSelected();
    }
}
