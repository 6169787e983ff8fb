/*
 * Shows one author's page as a three-column grid, with a full-width header row for name and avatar
 * followed by the author's videos. The author id comes from the intent, and the screen finishes at
 * once if it is missing. Two loaders run in parallel: AuthorInfoLoader fills the header through
 * the adapter's setAuthor, and a paged loader parses each page of videos and appends it to
 * AuthorAdapter. Further pages are requested from the adapter's bind callback as the user scrolls
 * near the end.
 */
package com.syravel.video.detail2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast
import com.cj.tubebrowser.R
import com.cj.video.author.fragment.AuthorVideoRankFragment
import com.cj.video.tuitui.TuiTuiListDetailInfo
import com.dalvavex.newstart.video.datamanager.AuthorInfo
import com.dalvavex.utils.PluginViewUtils
import com.dalvavex.video.base.dataloader.PagedDataLoader
import com.qihoo.browser.Common
import com.qihoo360.replugin.loader.a.PluginFragmentActivity
import com.zensato.immersive.ImmersiveHelper
import app.video.DanmuSecondaryRequestLoader
import com.dalvavex.video.dynamichost.ApiUrls
import org.json.JSONObject

class AuthorActivity : PluginFragmentActivity() {

    private var mAdapter: AuthorAdapter? = null
    private var mId: String? = null
    private var mLoader: PagedDataLoader? = null

    /**
     * Three columns; the span lookup set in initView makes position 0 (the header) span all three.
     */
    private val mGridLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
    private var mAuthorInfoLoader: AuthorInfoLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pushed in both onCreate and onStart; the matching pops are in onStop and onDestroy.
        PluginViewUtils.pushActivity(this)
        setContentView(R.layout.activity_author)

        // initView must run first, because the loader callbacks and the paged loader's isEmpty
        // read mAdapter.
        initView()
        initData()
    }

    override fun onStart() {
        super.onStart()
        PluginViewUtils.pushActivity(this)
        ImmersiveHelper.setImmersive(this, false)
    }

    override fun onStop() {
        super.onStop()
        PluginViewUtils.popActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PluginViewUtils.popActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // Page timing is keyed by the class name string; onPageEnd here pairs with onPageStart in
        // onResume.
        Common.getQdas().onPageEnd(AuthorActivity::class.java.toString())
    }

    override fun onResume() {
        super.onResume()

        Common.getQdas().onPageStart(AuthorActivity::class.java.toString())
    }

    private fun initData() {
        val intent = getIntent()
        if (intent != null) {
            mId = intent.getStringExtra(KEY_ID)
        }

        val id = mId
        // A null or empty id ends the screen before any loader is created, so the URLs below never
        // get a missing id.
        if (id == null || id.isEmpty()) {
            finish()
            return
        }

        mAuthorInfoLoader = AuthorInfoLoader(id);
        mAuthorInfoLoader?.setCallBack(object : AuthorVideoRankFragment.Callback {
            override fun onAuthorInfoResponse(authorInfo: AuthorInfo?, isEmpty: Boolean) {
                // Either failure shows a toast; an empty or null response reads "infoFailed:
                // empty", while AuthorInfoLoader's own failure passes "" and reads "infoFailed: ".
                if (isEmpty || authorInfo == null) {
                    onAuthorVideoLoadFail("empty")
                } else if (mAdapter != null) {
                    mAdapter?.setAuthor(authorInfo.nickname, authorInfo.avatar)
                }
            }

            override fun onAuthorVideoLoadFail(msg: String?) {
                showError("infoFailed: $msg")
            }

        });
        mAuthorInfoLoader?.loadData();

        initVideoLoader()
        refresh()
    }

    private fun initVideoLoader() {
        mLoader = object : PagedDataLoader(DanmuSecondaryRequestLoader(ApiUrls.getAuthorTuiListUrl(mId))) {

            override fun onDataLoaded(response: JSONObject, from: Int) {
                val errorCode = response.optInt("errno")
                // Both errno 0 and errno 10009 fall through to parsing; any other code goes to
                // onFailureData.
                if (errorCode != 0 && !TextUtils.equals("10009", errorCode.toString())) {
                    onFailureData(errorCode);
                } else {
                    val jsonData = response.optJSONObject("data")
                    val jsonArray = jsonData?.optJSONArray("list")
                    if (jsonArray != null) {
                        val rawLength = jsonArray.length();
                        // Items whose parse returns false are dropped, so fewer than rawLength may
                        // be appended; for example, 10 raw entries with 2 bad ones append 8.
                        var parseList = ArrayList<TuiTuiListDetailInfo>(rawLength)
                        for (i in 0 until rawLength) {
                            val jsonObject = jsonArray.optJSONObject(i)

                            val item = TuiTuiListDetailInfo()
                            item.setPlaylistPublic(false)
                            if (item.parse(jsonObject)) {
                                parseList.add(item)
                            }
                        }

                        // Appends rather than replaces, so each loaded page extends the list after
                        // the header row.
                        mAdapter?.addList(parseList)
                    } else {
                        // A response without a "list" array is treated as failure code -1.
                        onFailureData(-1)
                    }
                }
            }

            override fun onFailureData(errorCode: Int) {
            }

            // The loader reads emptiness from the adapter's video list, which excludes the header.
            override fun isEmpty(): Boolean {
                return mAdapter == null || mAdapter!!.isEmpty()
            }
        }
        mLoader?.setEnableRetry(true)
        mLoader?.setSupportPaging(true)
    }

    private fun showError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back)!!.setOnClickListener { finish() }

        mAdapter = AuthorAdapter(this)
        mAdapter?.onBindViewListener = object : OnBindViewListener {

            // Prefetches when the bound position is within 3 of the end; with 31 items (header
            // plus 30 videos), position 28 gives 3 < 4 and loads more, while position 27 gives 4
            // and does not.
            override fun onBindView(pos: Int) {
                val rawCount = mAdapter!!.itemCount
                if (rawCount - pos < 4) {
                    // May fire on several consecutive binds; the only guard is the loadState check
                    // inside more().
                    more()
                }
            }

        }
        findViewById<RecyclerView>(R.id.recyler)!!.layoutManager = mGridLayoutManager
        mGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {
                return if (position == 0) 3 else 1
            }

        }
        findViewById<RecyclerView>(R.id.recyler)!!.adapter = mAdapter
    }

    private fun refresh() {
        val rawLoader = mLoader
        // Reloads unless loadState is 3; more() uses the same guard before requesting the next
        // page.
        if (rawLoader != null && rawLoader.loadState != 3) {
            rawLoader.reload();
        }
    }

    private fun more() {
        val rawLoader = mLoader
        if (rawLoader != null && rawLoader.loadState != 3) {
            rawLoader.loadData();
        }
    }

    private fun showContent() {
    }

    companion object {

        private const val KEY_ID = "id"

        /**
         * Returns without doing anything for a null context or id, or when the context's activity
         * is AuthorVideoListActivity. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the
         * screen.
         */
        fun launch(context: Context?, id: String?) {
            if (context == null || id == null) {
                return;
            }

            if (PluginViewUtils.getActivity(context) is AuthorVideoListActivity) {
                return
            }

            val intent = Intent(context, AuthorActivity::class.java)
            intent.putExtra(KEY_ID, id)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }
}
