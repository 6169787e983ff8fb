/*
 * Sends like and unlike requests for videos to the zan endpoint and passes successful results on
 * to PraiseStateManager. sendPraise and praiseBatch each enqueue a JsonObjectRequest whose body is
 * a JSON array of objects with video_id, author_uid and oper. A response counts as a success when
 * its errno is 0. On success, and only when a callback is given, each video is passed to
 * dispatchPraise so registered listeners update. praiseVideo wraps sendPraise without a callback.
 */
package com.cj.video.praise;

import android.content.Context;

import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.video.JsonObjectRequest;

/**
 * 点赞的Api
 */
public class PraiseApi {

    //取消点赞的Oper
    public static final int OPER_CANCEL = 0;
    //点赞的Oper
    public static final int OPER_PRAISE = 1;

    /**
     * Holder单例
     */
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which the JVM does once, thread-safely, on
         * the first getInstance call.
         */
        private static final PraiseApi INSTANCE = new PraiseApi();
    }

    public static PraiseApi getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 执行点赞的API接口
     *
     * @param context  Context
     * @param oper     赞操作类型
     * @param vid      视频ID
     * @param authorId 作者Id
     * @return true 只是判断设置当前的信息，没有监听回调
     */
    public boolean praiseVideo(Context context, int oper, String vid, String authorId) {
        // Passes an empty source and report and no callback. Because the response handler returns
        // early without a callback, this path does not reach dispatchPraise. The return value is
        // always true.
        sendPraise(context, oper, vid, authorId, "", "", null);
        return true;
    }

    public interface BatchCallback {
        public void onResult(boolean result);
    }

    /**
     * 批量的点赞功能
     *
     * @param context  Context
     * @param oper     操作类型
     * @param items    需要点赞的Item
     * @param source   来源
     * @param callback 回调接口
     */
    public void praiseBatch(Context context, final int oper, final List<PraiseItem> items, final String source,
                            final BatchCallback callback) {
        // Sends every item in one request, and the callback gets a single boolean for the whole
        // batch.
        NetworkManager.addRequest(new JsonObjectRequest(1, ApiUrls.getZanDoUrl(), context,
                new ResponseCallback<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject object) {
                        // Without a callback nothing happens, including the dispatch below; a null
                        // body is also dropped without calling the callback.
                        if (callback == null) {
                            return;
                        }
                        if (object == null) {
                            return;
                        }
                        // optInt returns 0 when errno is missing or not numeric, so such a
                        // response also counts as success.
                        boolean result = (object.optInt("errno") == 0);
                        callback.onResult(result);
                        if (result) {
                            // Each item is dispatched separately with the batch's oper and source,
                            // so listeners hear once per video.
                            for (int i = 0; i < items.size(); i++) {
                                PraiseStateManager.getInstance().dispatchPraise(oper == OPER_PRAISE, items.get(i).authorUid, items.get(i).videoId, source);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                }) {
            @Override
            public RequestBody getRequestBody() {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < items.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("video_id", items.get(i).videoId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("author_uid", items.get(i).authorUid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("oper", oper);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject);
                }
                return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toString());
            }

        });
    }

    public interface PraiseCallback {
        /**
         * 回调
         *
         * @param result   网络回调的结果
         * @param oper     操作类型
         * @param videoId  视频ID
         * @param authorId 作者ID
         * @param source   来源
         * @param report
         */
        public void onResult(boolean result, int oper, String videoId, String authorId, String source, String report);
    }

    /**
     * Enqueues one request and returns true whatever the outcome. The result comes later through
     * callback, which gets the original arguments back so the caller can tell requests apart.
     */
    public boolean sendPraise(final Context context, final int oper, final String videoId, final String authorId,
                              final String source, final String report, final PraiseCallback callback) {
        NetworkManager.addRequest(new JsonObjectRequest(1, ApiUrls.getZanDoUrl(), context,
                new ResponseCallback<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject object) {
                        if (callback == null) {
                            return;
                        }
                        if (object == null) {
                            return;
                        }
                        boolean result = (object.optInt("errno") == 0);
                        callback.onResult(result, oper, videoId, authorId, source, report);
                        if (result) {
                            PraiseStateManager.getInstance()
                                    .dispatchPraise(oper == OPER_PRAISE, authorId, videoId, source);
                        }
                    }


                    @Override
                    public void onError(HttpError error) {
                        if (callback != null) {
                            callback.onResult(false, oper, videoId, authorId, source, report);
                        }
                    }
                }) {
            @Override
            public RequestBody getRequestBody() {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("video_id", videoId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObject.put("author_uid", authorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObject.put("oper", oper);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
                // Still an array holding one object, e.g.
                // [{"video_id":"v1","author_uid":"a1","oper":0}] for a cancel.
                return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toString());
            }
        });
        return true;
    }

}
