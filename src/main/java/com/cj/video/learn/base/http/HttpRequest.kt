/*
 * Builds a paged URL, passes it to an executor, and turns the executor's reply into state changes.
 * execute sets the loading state. The executor then calls callback, which stores the status, text
 * and exception and then either succeeds, through the data listener's parse or onData, or enters
 * the error state. Each success advances page, so repeated execute calls fetch successive pages,
 * and reset returns to the first page.
 */
package com.cj.video.learn.base.http

/**
 * 基本的Http请求类，含页数后缀的功能
 *
 */
open class HttpRequest(url: String) {

    companion object {

        const val STATE_SUCCESS = 0;
        const val STATE_IDLE = 1;
        const val STATE_ERROR = 2;
        const val STATE_LOADING = 3;
        const val STATE_FAILED = 4;

        const val METHOD_GET = "get"
        const val METHOD_POST = "post"

        /**
         * Shared by every request whose own executor is null. The StubExecutor default throws on
         * both calls, so assign another one before any execute or cancel.
         */
        var defaultExecutor: RequestExecutor = StubExecutor()
        var defaultMethod: String = METHOD_GET
        var defaultPageParams: PageParams = PageParams()
    }

    var state: Int = STATE_IDLE
    var page: Int = 1
    var requestCount = 0

    var executor: RequestExecutor? = null
    var method: String = defaultMethod
    var lastException: Exception ? = null
    var lastStatusCode: Int ? = null
    var responseText: String ? = null

    private var pageParams : PageParams ? = null
    private var dataListener : DataListener ? = null;

    /**
     * The url property is read at call time, so later changes to url are seen, and a null url
     * gives an empty base.
     */
    var baseUrlProvider: () -> String = { this.url ?: "" }

    /**
     * With default names, page 3 and size 10 this gives "pageNo=3&pageSize=10". Without setPaging
     * it gives "".
     */
    open fun buildQuery(): String {
        val pp = pageParams
        if (pp != null) {
            return pp.pageNoParamName + "=" + page + "&" + pp.pageSizeParamName + "=" + pp.pageSize
        }
        return ""
    }

    /**
     * A base "a" becomes "a?pageNo=1&pageSize=10", and "a?x=1" becomes
     * "a?x=1&pageNo=1&pageSize=10". Without paging, only "?" or "&" is appended.
     */
    open fun buildUrl(): String {
        var url = baseUrlProvider()
        var urlQueryConnector = "&"
        if (!url.contains("?")) {
            urlQueryConnector = "?"
        }
        return url + urlQueryConnector + buildQuery()
    }

    open fun execute() {
        // While loading, repeated execute calls are ignored. The state leaves loading only through
        // changeState, from callback or cancel.
        if (state == STATE_LOADING)
            return
        state = STATE_LOADING
        requestCount++
        (executor ?: defaultExecutor).execute(this, buildUrl(), callback, method, null, null)
    }

    open fun cancel() {
        // The failed state is set and reported to the listener before the executor is asked to
        // cancel.
        changeState(STATE_FAILED)
        (executor ?: defaultExecutor).cancel(this)
    }

    /**
     * Retrying requests the same page, because page advances only on success.
     */
    open fun retry() {
        execute()
    }

    open fun reset() {
        state = STATE_IDLE
        // Goes back to the pageNo given to setPaging, or to 1 when paging was never set.
        page = pageParams?.pageNo ?: 1
    }

    open fun changeState(index: Int) {
        state = index
        if (state == STATE_SUCCESS)
            // Advancing here makes the next buildQuery ask for the following page.
            page++
        dataListener?.onStateChanged(state)
    }

    /**
     * Replaces any earlier paging and moves the current page to pageNo.
     */
    fun setPaging(pageNoParamName: String, pageNo: Int, pageSizeParamName: String, pageSize: Int) {
        val pageParams = PageParams()
        pageParams.pageNoParamName = pageNoParamName
        pageParams.pageNo = pageNo
        pageParams.pageSizeParamName = pageSizeParamName
        pageParams.pageSize = pageSize
        this.page = pageNo
        this.pageParams = pageParams
    }

    open fun onData(data: String) {
    }

    fun setDataListener(dataListener: DataListener) : HttpRequest {
        this.dataListener = dataListener
        return this
    }

    /**
     * This same object is passed to the executor on every execute.
     */
    var callback: ResponseListener = object: ResponseListener {
        override fun onResponse(statusCode: Int, text: String?, error: Exception?) {
            this@HttpRequest.lastException = error
            this@HttpRequest.lastStatusCode = statusCode
            this@HttpRequest.responseText = text
            // Success needs no exception and a status in 200..299 inclusive.
            if (error == null && statusCode >= 200 && statusCode < 300) {
                handleSuccess()
            } else {
                handleError()
            }
        }
    };

    var url: String? = url

    private fun handleError() {
        // Set before changeState so that DataListener.onStateChanged can read this request's
        // status and exception.
        dataListener?.loader = this
        changeState(STATE_ERROR)
    }

    private fun handleSuccess() {
        val dl = dataListener
        if (dl != null) {
            dl.loader = this
            // The !! throws if the executor reported success with null text.
            val result = dl.parseResponse(responseText!!)
            // A failed parse sets the error state, and onData is not called.
            if (result) {
                changeState(STATE_SUCCESS)
            } else {
                handleError()
            }
            return
        }

        // With no data listener the state changes first, so onData runs with page already
        // advanced.
        changeState(STATE_SUCCESS)
        onData(responseText!!)
    }

}
