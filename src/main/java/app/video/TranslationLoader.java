/*
 * Sends the raw JSON of JsonSource items to the translate endpoint and writes each returned
 * translation back into its source. requestTranslation flattens the input, taking JsonSource items
 * directly and the JsonSource entries of each ListProvider, keeps the sources in a list parallel
 * to the task array and enqueues one request, whose response is matched back by index. The stamp
 * from touchTimestamp drops superseded responses, and results reach the listener on the main
 * thread. Load state is 3 while running, 2 after failure and 1 after success.
 */
package app.video;

import com.dalvavex.newstart.video.datamanager.JsonSource;
import com.dalvavex.newstart.video.datamanager.ListProvider;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslationLoader extends LoadStateLoader {

    private TranslationListener listener;

    public TranslationLoader(TranslationListener listener) {
        super();
        this.listener = listener;
    }

    public void setListener(TranslationListener listener) {
        this.listener = listener;
    }

    /**
     * 请求翻译
     *
     * @param infoItems 待翻译对象
     * @param async     原样传给回调
     */
    public void requestTranslation(final List infoItems, final String from_lang, boolean async) {

        // Copied into a final local so the anonymous callback can capture it.
        final boolean asy = async;

        Logger4.logUpdateTitle("translate", "TranslationLoader translation start infoItems length is " + (infoItems == null ? 0 : infoItems.size()));

        if (infoItems == null || infoItems.size() <= 0) {//没有执行的任务啦
            notifyFailure(infoItems, asy);
            return;
        }
        // Filled in the same order as the task array, so index j of both names the same source.
        final List<JsonSource> pending = new ArrayList<>();
        final int size = infoItems.size();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < size; i++) {
            Object object = infoItems.get(i);
            if (object == null) {
                continue;
            }


            JSONObject jsonObject;
            JsonSource jsonSource;
            if (object instanceof JsonSource) { //单个对象的翻译
                jsonSource = (JsonSource) object;
                jsonObject = jsonSource.getRawJson();

                // A source with null raw JSON is left out of both lists, so it is neither sent nor
                // updated and shifts no indices.
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                    pending.add(jsonSource);
                }
            } else if (object instanceof ListProvider) {//集合对象的翻译
                ListProvider container = (ListProvider) object;
                List list = container.getItems();
                if (list == null || list.size() <= 0){
                    continue;
                }
                Object jsObject;
                int len = list.size();
                for (int ii = 0;ii < len;ii++){
                    jsObject = list.get(ii);
                    if (jsObject == null || !(jsObject instanceof JsonSource)){
                        continue;
                    }

                    jsonSource = (JsonSource) jsObject;
                    jsonObject = jsonSource.getRawJson();
                    if (jsonObject != null) {
                        jsonArray.put(jsonObject);
                        pending.add(jsonSource);
                    }
                }
            }
        }

        Logger4.logUpdateTitle("translate","TranslationLoader translation start jsonArray length is "+jsonArray.length());

        // State and stamp are set before enqueueing, so isLoading is true and the callback holds
        // its stamp before any response can arrive.
        setLoadState(3);
        onRequestStart();
        final long stamp = touchTimestamp();
        JsonObjectRequest request = new JsonObjectRequest(1, ApiUrls.getTranslateUrl(), this,
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger4.logUpdateTitle("translate", "TranslationLoader translation end response is " + response);

                        // A later requestTranslation has replaced the stamp; this response is
                        // dropped without notifying and without changing the load state.
                        if (!isCurrentStamp(stamp)) {
                            Logger4.logUpdateTitle("translate", "TranslationLoader translation end checkGeneratedId return ");
                            return;
                        } else {
                            int errorCode = response.optInt("errno");
                            JSONArray jsonArray = response.optJSONArray("data");

                            Logger4.logUpdateTitle("translate", "TranslationLoader translation end errorCode is " + errorCode + "" + " dataArray is " + jsonArray);

                            // Any mismatch fails the whole batch: with 3 pending sources and 2
                            // returned entries, no source is updated and the listener gets the
                            // failure.
                            if (errorCode != 0 || jsonArray == null || jsonArray.length() != pending.size()) {
                                onError(new HttpError(""));
                                return;
                            }
                            int len = jsonArray.length();

                            JSONObject jsonTrans;
                            for (int j = 0; j < len; j++) {
                                jsonTrans = jsonArray.optJSONObject(j);
                                // A null entry leaves its source unchanged while the batch still
                                // counts as a success.
                                if (jsonTrans == null) {
                                    continue;
                                }
                                if (pending.get(j) == null) {
                                    continue;
                                }
                                // optString gives the empty string when "trans" is missing, and
                                // the source is set to that.
                                applyTranslation(pending.get(j), jsonTrans.optString("trans"));
                            }
                            // The listener gets the caller's own list, whose sources now hold the
                            // translations.
                            TranslationLoader.this.notifySuccess(infoItems, asy);
                        }
                    }

                    @Override
                    public void onError(HttpError e) {
                        // Unlike onResponse, no stamp check here, so an error from a superseded
                        // request still reports failure.
                        TranslationLoader.this.notifyFailure(infoItems, asy);
                    }

                    private void applyTranslation(JsonSource source, String value) {
                        if (source == null) {
                            return;
                        } else {
                            source.setSource(value);
                            return;
                        }
                    }
                });

        JSONObject jsonDatas = new JSONObject();
        try {
            jsonDatas.put("tasks", jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The tasks object goes out as a string in a request header named data.
        request.addHeader("data", jsonDatas.toString());
        request.setAsync(true);
        request.setHostRetry(true);
        NetworkManager.enqueue(request);
    }

    private void notifyFailure(List infoItems, boolean asy) {
        setLoadState(2);
        notifyListener(infoItems, asy);
    }

    private void notifySuccess(List infoItems, boolean asy) {
        setLoadState(1);
        notifyListener(infoItems, asy);
    }

    /**
     * Posted to the main thread; cancelled and listener are read when the runnable runs, so a
     * cancel in between still suppresses the call.
     */
    private void notifyListener(final List infoItems, final boolean asy) {

        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (listener != null) {
                    listener.onResult(infoItems, asy);
                }
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
        listener = null;
    }

    protected void onRequestStart() {
    }

    /**
     * No URL or loading of its own; work starts only through requestTranslation.
     */
    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Deprecated
    @Override
    public void loadData() {
    }

    @Deprecated
    @Override
    public void loadData(int mode) {
    }

    @Deprecated
    @Override
    public void reload() {
    }

    public interface TranslationListener { //翻译的回调
        /**
         * result is the list passed to requestTranslation and asy its async argument, both
         * unchanged.
         */
        void onResult(List result, boolean asy);
    }

}
