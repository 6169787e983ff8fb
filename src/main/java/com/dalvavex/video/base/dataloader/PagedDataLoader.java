/*
 * Loads a JSON list page by page from a URL built by a QueryBuilder. loadData checks the state,
 * sets the page step and size, and marks the loader as loading. loadTask then builds the paged
 * URL, or uses the bare URL plus header params in method 1, and enqueues a request tagged with
 * this object's hashCode. The callback sets the next state and page number before handing the JSON
 * to onDataLoaded, or an error code to onFailureData. A finished or loading state blocks further
 * loads until reload resets the page and state.
 */
package com.dalvavex.video.base.dataloader;

import android.text.TextUtils;

import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

import app.video.JsonObjectRequest;

public abstract class PagedDataLoader extends AbstractDataLoader {

    private QueryBuilder query;

    protected boolean enableRetry;

    protected HashMap<String, String> mPostParams;

    /**
     * Read again on every initParams, so resetQuery restores the fetch-all flag from these
     * options.
     */
    private final LoadOptions builder;

    public PagedDataLoader(QueryBuilder queryBuilder) {
        this(queryBuilder, LoadOptions.create());
    }

    public PagedDataLoader(QueryBuilder queryBuilder, LoadOptions builder) {
        this.query = queryBuilder;
        this.builder = builder;
        initParams();
    }

    /**
     * Field initializers run before the constructor body, so the value set by initParams in the
     * constructor is not overwritten by this false.
     */
    protected boolean mIsFetchAll = false;

    private String mUrl;
    /**
     * When false, no page_no or page_size is added, neither to the URL nor to the POST params.
     */
    private boolean supportPaging = false;

    protected final int DEFAULT_PAGE_STEP = 1; // 缺省翻页步长
    protected final int DEFAULT_PAGE_SIZE = 10; // 默认的页大小
    /**
     * Can be changed by resetFirstPage; reload, resetLoadPage and the end-state branch all return
     * to this value.
     */
    public int FIRST_PAGE_NO = 0; //起始页号

    protected int pageStep = DEFAULT_PAGE_STEP; // 翻页步长
    protected int pageSize = DEFAULT_PAGE_SIZE; // 请求页大小
    protected int mCurrentPage = FIRST_PAGE_NO; // 当前页号
    protected boolean callOnMain = true;

    // 1 sends mPostParams instead of the paged query url
    protected int httpMethod = 0;

    public void setCallOnMain(boolean callOnMain) {
        this.callOnMain = callOnMain;
    }

    public void setEnableRetry(boolean enableRetry) {
        this.enableRetry = enableRetry;
    }

    /**
     * If buildUrl throws, mUrl keeps its old value (null on first build), and loadTask later fails
     * on the empty URL.
     */
    private void initParams() {
        try {
            mUrl = query.buildUrl();
        } catch (MissingRequiedParameterException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mIsFetchAll = builder.get(LoadOptions.FETCH_ALL_KEY, false);
    }

    /**
     * Subclass extras load first, before the URL is built.
     */
    protected void loadTask(@DataLoaderDirection final int direction) {
        // 加载其他数据
        loadOtherData();

        String url = mUrl;
        // Method 1 uses mUrl as is; any other method adds page number, page size and subclass
        // params.
        if (httpMethod != 1) {
            url = appendOtherParam(getAppendPageSizeUrl(getAppendPageUrl()), direction);
        }

        // TextUtils.isEmpty is also true for null, so a null mUrl in method 1 ends here with a
        // fixed failure code.
        if (TextUtils.isEmpty(url)) {
            setLoadState(LOAD_STATE_FAILED);
            onFailureData(-500004);
            return;
        }

        // The hashCode tag is what cancel passes to NetworkManager to drop this loader's requests.
        JsonObjectRequest request = new JsonObjectRequest(httpMethod, url, hashCode(),
                new ResponseCallback<JSONObject>(){

                    @Override
                    public void onSuccess(final JSONObject json) {
                        if (errorCheck(json)) {
                            return;
                        }

                        // In fetch-all mode every success is final, so the loader finishes and the
                        // page returns to the first. Otherwise the page moves on by pageStep: with
                        // first page 0 and step 1, the first success leaves mCurrentPage at 1.
                        if (isEndState(json)) {
                            setLoadState(LOAD_STATE_FINISHED);
                            mCurrentPage = FIRST_PAGE_NO;
                        } else {
                            setLoadState(LOAD_STATE_NORMAL);
                            mCurrentPage += pageStep;
                        }

                        // The page number is already advanced here, so getCurrentPage inside
                        // onDataLoaded returns the next page to request.
                        onDataLoaded(json, direction);
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        setLoadState(LOAD_STATE_FAILED);

                        // A null error still reports a fixed negative code, so onFailureData
                        // always gets called.
                        onFailureData((null != error) ? error.getErrorCode() : -500000);
                    }
        });

        // The map is mutated in place and sent through setHeaders. With paging on, page_no and
        // page_size overwrite any earlier values under those keys.
        if (httpMethod == 1 && mPostParams != null) {
            if (supportPaging) {
                mPostParams.put("page_no", String.valueOf(mCurrentPage));
                mPostParams.put("page_size", String.valueOf(pageSize));
            }
            request.setHeaders(mPostParams);
        }

        request.setHostRetry(enableRetry);
        request.setAsync(callOnMain);

        NetworkManager.enqueue(request, enableRetry);
    }


    /**
     * Returns true when the response was handled as a failure. A missing errno counts as "0". Both
     * "0" and "10009" pass, so "10009" goes on to isEndState. Any other value sets failed and
     * reports the code.
     */
    protected boolean errorCheck(JSONObject json) {
        if (json == null) {
            setLoadState(LOAD_STATE_FAILED);
            onFailureData(-500006);

            return true;
        }
        String errno = json.optString("errno", "0");
        boolean result = !(errno.equals("0") || errno.equals("10009"));
        if (result) {
            setLoadState(LOAD_STATE_FAILED);
            transferErrorNo(errno);
        }
        return result;
    }

    /**
     * A non-numeric errno such as "abc" falls back to a fixed negative code.
     */
    protected void transferErrorNo(String errno) {
        int errorCode = -500007;
        try {
            errorCode = Integer.valueOf(errno);
        } catch (Exception e) {

        }

        onFailureData(errorCode);
    }

    /**
     * errno "10009" marks the last page; fetch-all mode treats any success as the end.
     */
    protected boolean isEndState(JSONObject json) {
        return mIsFetchAll || json.optString("errno", "0").equals("10009");
    }

    /**
     * True only when data.page_info holds both page and pages and they are equal: page 3 of pages
     * 3 gives true. A missing page gives -1 and so false.
     */
    protected boolean isLastPage(JSONObject json) {
        if (json == null) {
            return false;
        }

        JSONObject dataObj = json.optJSONObject("data");
        if (dataObj == null) {
            return false;
        }

        JSONObject pageInfo = dataObj.optJSONObject("page_info");
        if (pageInfo == null) {
            return false;
        }

        int curPage = pageInfo.optInt("page", -1);
        int pages = pageInfo.optInt("pages", -1);

        return curPage != -1 && curPage == pages;
    }

    protected abstract void onDataLoaded(JSONObject json, int direction);

    protected abstract void onFailureData(int errCode);

    protected void loadOtherData() {

    }

    @Override
    public void loadData() {
        // Starts only from normal or failed. This entry resets the step to 1 and restores a zero
        // page size to 10, but keeps any other size set earlier.
        if (getLoadState() == LOAD_STATE_LOADING || getLoadState() == LOAD_STATE_FINISHED) {
            return;
        }

        pageStep = DEFAULT_PAGE_STEP;
        if (pageSize == 0) {
            pageSize = DEFAULT_PAGE_SIZE;
        }

        loadDataNoCheckState(DIRECTION_DEFAULT);
    }

    /**
     * Uses the given step and size as passed; a zero size is not replaced by the default here.
     */
    public void loadData(int pageStep, int pageSize, @DataLoaderDirection int direction) {
        if (getLoadState() == LOAD_STATE_LOADING || getLoadState() == LOAD_STATE_FINISHED) {
            return;
        }
        this.pageStep = pageStep;
        this.pageSize = pageSize;

        loadDataNoCheckState(direction);
    }

    @Override
    public void loadData(@DataLoaderDirection int direction) {
        if (getLoadState() == LOAD_STATE_LOADING || getLoadState() == LOAD_STATE_FINISHED) {
            return;
        }

        pageStep = DEFAULT_PAGE_STEP;
        if (pageSize == 0) {
            pageSize = DEFAULT_PAGE_SIZE;
        }

        loadDataNoCheckState(direction);
    }

    /**
     * Bypasses the state check. An exception thrown while building or enqueuing sets failed but
     * does not call onFailureData.
     */
    protected void loadDataNoCheckState(@DataLoaderDirection int direction) {
        setLoadState(LOAD_STATE_LOADING);

        try {
            loadTask(direction);
        } catch (Exception e) {
            setLoadState(LOAD_STATE_FAILED);
        }
    }

    @Override
    public void cancel() {
        // Removes the requests enqueued with this loader's hashCode tag; the load state is left
        // unchanged.
        NetworkManager.cancel(hashCode());
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void resetQuery(QueryBuilder query) {
        if (query != null) {
            this.query = query;
            initParams();
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    protected String getAppendPageUrl() {
        if (TextUtils.isEmpty(mUrl)) {
            return "";
        }

        if (mIsFetchAll) {
            return mUrl;
        } else if (supportPaging){
            return mUrl + "&page_no=" + mCurrentPage;
        } else {
            return mUrl;
        }
    }

    protected String getAppendPageSizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (mIsFetchAll) {
            return url;
        } else if (supportPaging){
            return url + "&page_size=" + pageSize;
        } else {
            return url;
        }
    }

    /**
     * 添加其他参数
     */
    protected String appendOtherParam(String url, @DataLoaderDirection int direction) {
        return url;
    }

    /**
     * Clears a finished or failed state so that loadData does not return early.
     */
    @Override
    public void reload() {
        mCurrentPage = FIRST_PAGE_NO;
        setLoadState(LOAD_STATE_NORMAL);
        loadData();
    }

    @Override
    public void resetLoadPage() {
        mCurrentPage = FIRST_PAGE_NO;
    }

    public void resetCurrentPage(int current) {
        mCurrentPage = current;
    }

    /**
     * Also moves the current page, so the next request starts from the new first page.
     */
    public void resetFirstPage(int firstPage) {
        FIRST_PAGE_NO = firstPage;
        mCurrentPage = FIRST_PAGE_NO;
    }

    public void resetPageSize(int size) {
        pageSize = size;
    }

    public void setmIsFetchAll(boolean isFetchAll) {
        this.mIsFetchAll = isFetchAll;
    }

    public void setSupportPaging(boolean supportPaging) {
        this.supportPaging = supportPaging;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setPostParameters(HashMap<String, String> params) {
        this.mPostParams = params;
    }
}
