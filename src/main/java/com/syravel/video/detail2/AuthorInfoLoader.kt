/*
 * Loads one author's profile in a single request, with paging off. Only errno 0 with a "data"
 * object whose "author_info" parses stores the result and reports success with isEmpty false.
 * Every other outcome goes through onFailureData, which reports onAuthorVideoLoadFail with an
 * empty message. cancel drops the callback, so any response after that reaches no one.
 */
package com.syravel.video.detail2

import com.cj.video.author.fragment.AuthorVideoRankFragment
import com.dalvavex.newstart.video.datamanager.AuthorInfo
import com.dalvavex.video.base.dataloader.PagedDataLoader
import com.dalvavex.video.dynamichost.ApiUrls
import app.video.DanmuSecondaryRequestLoader
import org.json.JSONObject

class AuthorInfoLoader(qid: String) : PagedDataLoader(DanmuSecondaryRequestLoader(ApiUrls.getAuthorInfoUrl(qid))) {

    var qid: String? = null
    var authorInfo: AuthorInfo? = null
    var callback : AuthorVideoRankFragment.Callback? = null


    init {
        setSupportPaging(false)
        this.qid = qid
    }

    /**
     * Must be set before loadData so the response has a receiver.
     */
    fun setCallBack(callback : AuthorVideoRankFragment.Callback){
        this.callback = callback
    }

    /**
     * Stays true until a successful parse.
     */
    override fun isEmpty(): Boolean {
        return authorInfo == null
    }

    override fun onDataLoaded(response: JSONObject?, from: Int) {
        if (response == null) {
            onFailureData(-1)
        } else {

            val errorCode = response.optInt("errno")
            val jsonData = response.optJSONObject("data")

            // A non-zero errno and a missing data object take the same failure path, code -1.
            if (errorCode == 0 && jsonData != null) {
                val infoJson = jsonData.optJSONObject("author_info")
                val info = AuthorInfo()
                if (info.parse(infoJson)) {
                    authorInfo = info
                    callback?.onAuthorInfoResponse(info, false);
                } else {
                    onFailureData(-1)
                }
            } else {
                onFailureData(-1)
            }
        }

    }

    override fun onFailureData(errorCode: Int) {
        callback?.onAuthorVideoLoadFail("");
    }

    override fun cancel() {
        super.cancel()

        // Any later onDataLoaded or onFailureData call becomes a no-op through the safe calls on
        // callback.
        callback = null
    }
}
