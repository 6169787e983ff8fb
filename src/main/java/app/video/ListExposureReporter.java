/*
 * Collects list-item exposure maps, drops already-reported items, queues the rest as timestamped
 * records and periodically sends them as JSON through FeedbackUtils.uploadFeedback. The queue,
 * reported keys, last flush time and last list key are static, so all instances share them, and
 * constructing a reporter for a different list key first flushes the previous list's queue.
 * reportExposure filters and queues, then calls flushPending after more than ten seconds.
 * flushPending sends one payload for normal records and, via flushDeferredRecords, another for
 * deferred ones.
 */
package app.video;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表曝光数据上报器（统一处理列表项曝光数据的收集、去重和上报）
 */
public abstract class ListExposureReporter {
    // 日志标签
    private static final String TAG = "ListExposure";

    // 所有待上报的曝光记录（静态共享）
    private static final List<ExposureRecord> pendingRecords = new ArrayList<>();
    // 已上报的项目Key集合（用于去重）
    private static final HashSet<String> reportedKeys = new HashSet<>();

    // 上次上报时间
    private static long lastFlushTime = -1;
    // 上次使用的列表Key
    private static String lastListKey = "";

    // 上报标识（为空时不处理曝光）
    protected String channelId;
    // 列表类型Key（用于区分不同列表）
    protected String listKey;
    // 曝光回调接口
    protected Callback callback;
    // 为true时跳过曝光收集，仅通知
    protected boolean enabled;

    /**
     * 构造函数
     * @param channelId 上报标识
     * @param listKey 列表类型Key
     */
    public ListExposureReporter(String channelId, String listKey) {
        this.channelId = channelId;
        // Runs during construction, so a reporter whose key differs from the one last used by any
        // instance flushes and resets the shared state left by that earlier list.
        updateListKey(listKey);
    }

    /**
     * 更新列表Key（列表类型变化时处理待上报数据）
     */
    private void updateListKey(String newListKey) {
        // 如果列表Key变化，先上报之前的数据
        if (!TextUtils.isEmpty(lastListKey) && !TextUtils.equals(lastListKey, newListKey)) {
            if (pendingRecords.size() > 0) {
                // Queued records belong to the previous list, so listKey points at the old key
                // during the flush to make buildHeader label the payload with it; it is
                // overwritten with the new key right after.
                this.listKey = lastListKey;  // 临时使用旧Key上报
                flushPending();
            }
            // Clearing the keys lets items seen in the old list count again, and lastFlushTime of
            // -1 makes the next reportExposure flush at once, since now minus -1 exceeds ten
            // seconds.
            clearReportedKeys();
            lastFlushTime = -1;  // 重置上报时间
        }

        // 更新当前Key
        this.listKey = newListKey;
        lastListKey = newListKey;
    }

    /**
     * 设置曝光回调
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置是否跳过曝光收集
     * @param enabled true=仅通知，不收集上报；false=收集并上报
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 报告列表项曝光（核心方法：收集并上报曝光数据）
     * @param exposures 曝光项目列表
     */
    public void reportExposure(List<Map<String, String>> exposures) {
        // A null or empty batch, or a reporter with no channelId, returns before anything is
        // notified, queued or marked as reported.
        if (exposures == null || exposures.size() == 0 || TextUtils.isEmpty(channelId)) {
            return;
        }

        // When enabled is true the batch skips deduplication and the queue and goes straight to
        // notifyItems and the callback, unfiltered.
        if (enabled) {
            // 跳过收集：直接通知曝光
            notifyItems(exposures);
            if (callback != null) {
                callback.onExposed(exposures);
            }
        } else {
            // 收集数据并按时间间隔上报
            Iterator<Map<String, String>> iterator = exposures.iterator();
            // Filtering removes entries from the caller's list in place, so that list must support
            // Iterator.remove. The caller, notifyItems and the callback all see the filtered list
            // afterwards.
            while (iterator.hasNext()) {
                Map<String, String> item = iterator.next();
                if (item == null || item.isEmpty()) {
                    iterator.remove();
                    continue;
                }

                // 提取唯一标识（优先级：vid > list_id > qid）
                String key = null;
                // The key falls through to the next field whenever the previous one is absent or
                // empty; for example {vid: "", list_id: "L1", qid: "Q9"} yields "L1".
                if (item.containsKey(ReportKeys.KEY_VID)) {
                    key = item.get(ReportKeys.KEY_VID);
                }
                if (TextUtils.isEmpty(key)) {
                    if (item.containsKey(ReportKeys.KEY_LIST_ID)) {
                        key = item.get(ReportKeys.KEY_LIST_ID);
                    }
                }
                if (TextUtils.isEmpty(key) && item.containsKey(ReportKeys.KEY_QID)) {
                    key = item.get(ReportKeys.KEY_QID);
                }

                // 去重处理：如果Key为空或已存在则移除，否则添加到已上报集合
                if (TextUtils.isEmpty(key) || reportedKeys.contains(key)) {
                    // Each accepted key joins the shared set at once, so a key repeated later in
                    // the same batch is removed just like one reported in an earlier call.
                    iterator.remove();
                    continue;
                }
                reportedKeys.add(key);
            }

            // 添加新的曝光记录到待上报列表
            if (exposures.size() > 0) {
                long now = System.currentTimeMillis();
                ExposureRecord record = new ExposureRecord();
                // The record holds the caller's list object itself, not a copy.
                record.items = exposures;
                record.timestamp = now;
                record.deferred = isDeferred();

                synchronized (pendingRecords) {
                    pendingRecords.add(record);
                }
            }

            // 距上次上报超过10秒则上报
            long now = System.currentTimeMillis();
            // More than 10000 ms is required: with the last flush at 0, a call at 10000 does not
            // flush but one at 10001 does. The check runs even if this call queued nothing.
            if (now - lastFlushTime > 10 * 1000) {
                lastFlushTime = System.currentTimeMillis();
                flushPending();  // 上报待处理数据
            }

            // 通知曝光
            notifyItems(exposures);
            if (callback != null) {
                callback.onExposed(exposures);
            }
        }
    }

    /**
     * 上报所有待处理的曝光记录
     */
    public void flushPending() {
        if (pendingRecords.size() == 0) {
            return;
        }

        // With an empty listKey the records stay queued for a later flush rather than being sent
        // or dropped.
        if (TextUtils.isEmpty(listKey)) {
            return;
        }

        // 复制当前待处理记录并清空原列表
        HashSet<ExposureRecord> copyRecords;
        // Copying and clearing under the lock that guards adds sends records queued during payload
        // building to the next flush. The copy is a HashSet, so records are visited in no
        // particular order.
        synchronized (pendingRecords) {
            copyRecords = new HashSet<>(pendingRecords);
            pendingRecords.clear();
        }

        // 构建基础上传数据（含类型和列表Key）
        Iterator<ExposureRecord> iterator = copyRecords.iterator();
        JSONObject jsonObject = buildHeader();

        // 初始化各类上传数组
        JSONArray vidsArray = new JSONArray();
        // The six arrays are parallel: every non-null item appends one entry to each, even when
        // its map lacks that key, so index i in every array describes the same item.
        JSONArray timestampsArray = new JSONArray();
        JSONArray tidsArray = new JSONArray();
        JSONArray qidsArray = new JSONArray();
        JSONArray listIdsArray = new JSONArray();
        JSONArray strategiesArray = new JSONArray();
        // 使用独立格式上报的记录列表
        List<ExposureRecord> deferredRecords = new ArrayList<>();

        // 遍历所有曝光记录，分类处理
        while (iterator.hasNext()) {
            ExposureRecord record = iterator.next();
            if (record == null) {
                continue;
            }

            List<Map<String, String>> items = record.items;
            if (items != null && items.size() > 0) {
                // 独立格式的记录单独处理
                if (record.deferred) {
                    deferredRecords.add(record);
                    continue;
                }

                // 普通记录加入对应数组
                for (Map<String, String> item : items) {
                    if (item == null) {
                        continue;
                    }
                    // The record's timestamp repeats once per item; a record of three items queued
                    // at T adds T three times.
                    timestampsArray.put(String.valueOf(record.timestamp));
                    vidsArray.put(item.get(ReportKeys.KEY_VID));
                    tidsArray.put(item.get(ReportKeys.KEY_TID));
                    qidsArray.put(item.get(ReportKeys.KEY_QID));
                    strategiesArray.put(item.get(ReportKeys.KEY_STRATEGY));
                    listIdsArray.put(item.get(ReportKeys.KEY_LIST_ID));
                }
            }
        }

        // 构建并发送JSON数据
        putExposureFields(jsonObject, vidsArray, timestampsArray,
                tidsArray, strategiesArray, qidsArray, listIdsArray);
        // This payload is sent even when every record was deferred, carrying only the type, the
        // key and empty arrays.
        sendJson(jsonObject);

        // 处理独立格式的记录
        flushDeferredRecords(deferredRecords);
    }

    /**
     * 处理独立格式上报的记录（使用独立的头部格式）
     */
    private void flushDeferredRecords(List<ExposureRecord> deferredRecords) {
        // The deferred payload has its own header and omits tids and list ids.
        if (!deferredRecords.isEmpty()) {
            Iterator<ExposureRecord> iterator = deferredRecords.iterator();
            // 构建独立格式专用头部
            JSONObject jsonObject = buildDeferredHeader();

            // 初始化上报数组
            JSONArray vidsArray = new JSONArray();
            JSONArray timestampsArray = new JSONArray();
            JSONArray qidsArray = new JSONArray();
            JSONArray strategiesArray = new JSONArray();

            // 收集上报数据
            while (iterator.hasNext()) {
                ExposureRecord record = iterator.next();
                if (record == null) {
                    continue;
                }

                List<Map<String, String>> items = record.items;
                if (items != null && items.size() > 0) {
                    for (Map<String, String> item : items) {
                        if (item == null) {
                            continue;
                        }
                        timestampsArray.put(String.valueOf(record.timestamp));
                        vidsArray.put(item.get(ReportKeys.KEY_VID));
                        qidsArray.put(item.get(ReportKeys.KEY_QID));
                        strategiesArray.put(item.get(ReportKeys.KEY_STRATEGY));
                    }
                }
            }

            // 构建并发送数据
            putDeferredFields(jsonObject, vidsArray, timestampsArray, strategiesArray, qidsArray);
            sendJson(jsonObject);
        }
    }

    /**
     * 添加独立格式专用字段到JSON对象
     */
    private void putDeferredFields(JSONObject jsonObject, JSONArray vusArray, JSONArray stampArray,
                                   JSONArray stgArray, JSONArray qidArray) {
        try {
            jsonObject.put("time_stamps", stampArray);
            // Here vids go under topic_ids, while qids go under authorids as in the normal
            // payload.
            jsonObject.put("topic_ids", vusArray);
            jsonObject.put("authorids", qidArray);
            jsonObject.put("strategys", stgArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加曝光字段到JSON对象
     */
    protected void putExposureFields(JSONObject jsonObject, JSONArray vusArray, JSONArray stampArray,
                                     JSONArray tidArray, JSONArray stgArray, JSONArray qidArray, JSONArray lsidArray) {
        try {
            jsonObject.put("vids", vusArray);
            jsonObject.put("time_stamps", stampArray);
            jsonObject.put("tids", tidArray);
            jsonObject.put("authorids", qidArray);
            jsonObject.put("playlistIds", lsidArray);
            jsonObject.put("strategys", stgArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送JSON数据上报
     */
    protected void sendJson(JSONObject jsonObject) {
        FeedbackUtils.uploadFeedback(jsonObject.toString(), (FeedbackUtils.FeedbackCallback) null);
    }

    /**
     * 通知曝光项（扩展点：子类可重写此方法添加自定义逻辑）
     */
    protected void notifyItems(List<Map<String, String>> exposures) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        // 处理每个曝光项
        if (exposures != null && exposures.size() > 0) {
            for (Map<String, String> item : exposures) {
                if (item == null) {
                    continue;
                }

                item.size();
            }
        }
    }

    /**
     * 清空已上报的Key集合
     */
    public void clearReportedKeys() {
        // The set is static, so this clears deduplication for every reporter instance.
        reportedKeys.clear();
    }

    /**
     * 构建基础头部（包含上报类型和列表Key）
     */
    protected JSONObject buildHeader() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", getReportType());  // 上报类型（子类可重写）
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("key", listKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 构建独立格式专用头部
     */
    private JSONObject buildDeferredHeader() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The deferred header always uses type 19 and never calls getReportType, so overriding
            // the report type affects only normal payloads.
            jsonObject.put("type", 19);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("log_type", "show");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 判断是否使用独立格式上报（默认false，子类可重写）
     */
    protected boolean isDeferred() {
        return false;
    }

    /**
     * 获取上报类型（默认12，子类可重写）
     */
    protected int getReportType() {
        return 12;
    }

    /**
     * 曝光回调接口
     */
    public interface Callback {
        /**
         * 曝光完成回调
         * @param exposures 曝光项目列表
         * @return 是否处理成功
         */
        boolean onExposed(List<Map<String, String>> exposures);
    }
}
