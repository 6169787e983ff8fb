/*
 * Feeds the author grid with a header row at position 0 and one row per video after it, so a
 * video's adapter position is its list index plus one. addList appends and reports the insertion
 * at the shifted offset, and setAuthor refreshes only the header. After each bind, the adapter
 * notifies OnBindViewListener, which AuthorActivity uses to trigger paging.
 */
package com.syravel.video.detail2

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cj.tubebrowser.R
import com.cj.video.tuitui.TuiTuiListDetailInfo

class AuthorAdapter(context: Context) : RecyclerView.Adapter<AuthorViewHolder>() {


    /**
     * Called after every bind, including the header at position 0.
     */
    var onBindViewListener: OnBindViewListener? = null

    private val mInflater: LayoutInflater;
    private val mList = ArrayList<TuiTuiListDetailInfo>();
    private var mName: String? = null;
    private var mCoverUri: String? = null;

    init {
        mInflater = LayoutInflater.from(context)
    }

    fun setList(list: List<TuiTuiListDetailInfo>) {
        clearList()
        addList(list)
        notifyItemRangeChanged(1, list.size + 1)
    }

    fun addList(list: List<TuiTuiListDetailInfo>) {
        mList.addAll(list)
        // Example: 5 videos plus 3 added gives size 8, so the insertion starts at 8 - 3 + 1 = 6
        // and covers positions 6 to 8.
        notifyItemRangeInserted(mList.size - list.size + 1, list.size)
    }

    fun setAuthor(name: String, coverUri: String) {
        mName = name
        mCoverUri = coverUri
        // Only the header row is rebound, so setAuthor can arrive before or after any video pages.
        notifyItemChanged(0)
    }

    fun clearList() {
        mList.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return mList.isEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuthorViewHolder {
        val view: View

        if (viewType == TYPE_HEADER) {
            view = mInflater.inflate(R.layout.author_avatar_item, parent, false)
        } else {
            view = mInflater.inflate(R.layout.author_video_item, parent, false)
        }
        return AuthorViewHolder(view)
    }

    override fun onBindViewHolder(viewholder: AuthorViewHolder, position: Int) {

        if (position == 0) {
            viewholder.bind(mName, mCoverUri);
        } else {
            // Shift by one for the header row.
            viewholder.bind(mList.get(position - 1))
        }

        onBindViewListener?.onBindView(position)
    }

    override fun getItemCount(): Int {
        // The extra 1 is the header, so the count is never zero; use isEmpty to test for videos.
        return mList.size + 1;
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_ITEM
    }

    companion object {
        private const val TYPE_HEADER = 0;
        private const val TYPE_ITEM = 1;
    }
}
