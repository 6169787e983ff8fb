/*
 * Models a topic parsed from JSON: id, name, author, counts, status, collect state and optional
 * tag feed items. parseListWithKey also reads a tags array under a key chosen by the caller.
 * Getters turn a missing author or counts into an empty string or 0. The parcel carries only id,
 * name, collect status and counts, so the other fields return to their defaults after a
 * round-trip.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonModel;

public class Topic extends JsonModel implements Parcelable, AuthorAware {

	/**
	 * Values stored in collectStatus by setCollected and tested by isCollected.
	 */
	public static final int NOT_COLLECTED = 0;
	public static final int COLLECTED = 1;

	// 状态
	private static final int STATUS_NONE = 0;
	/**
	 * Only STATUS_ONLINE and STATUS_OFFLINE are tested, by isOnline and isOffline. Any other
	 * value, including pending, makes both false.
	 */
	private static final int STATUS_PENDING = 1;
	private static final int STATUS_ONLINE = 2;
	private static final int STATUS_OFFLINE = 3;

	private String topicId;
	private String topicName;
	/**
	 * Declared as VideoDetail, but parse fills it with an AuthorInfo.
	 */
	private VideoDetail author;
	private CommonCount counts;
	private int status;
	private String offlineReason;
	private int collectStatus;
	private List<FeedItem> tags;

	public Topic() {
	}

	/**
	 * The read order mirrors writeToParcel: id, name, collect status, counts.
	 */
	protected Topic(Parcel in) {
		topicId = in.readString();
		topicName = in.readString();
		collectStatus = in.readInt();
		counts = in.readParcelable(CommonCount.class.getClassLoader());
	}

	/**
	 * Replaces tags even when nothing parses, and returns true for any non-null array; an empty
	 * array gives an empty list. Non-object slots and items for which FeedItemParser returns null
	 * are skipped.
	 */
	public boolean parseTags(JSONArray tagsJson) {
		if (tagsJson == null) {
			return false;
		}

		tags = new ArrayList<>();
		for (int i = 0; i < tagsJson.length(); i ++) {
			JSONObject object = tagsJson.optJSONObject(i);
			if (object != null) {
				FeedItem item = FeedItemParser.parseFeedItem(object);
				if (item != null) {
					tags.add(item);
				}
			}
		}
		return true;
	}

	@Override
	public boolean parse(JSONObject json) {
		if (json == null) {
			return false;
		}
		JSONObject authorJson = json.optJSONObject("authorInfo");
		JSONObject countsJson = json.optJSONObject("counts");
		this.topicId = json.optString("topic_id");
		this.topicName = json.optString("topic_name");
		this.status = json.optInt("status");
		this.offlineReason = json.optString("offline_reason");

		if (authorJson != null) {
			VideoDetail info = new AuthorInfo();
			if (info.parse(authorJson)) {
				this.author = info;
			}
		}

		if (countsJson != null) {
			CommonCount counts = new CommonCount();
			if (counts.parse(countsJson)) {
				this.counts = counts;
			}
		}

		this.collectStatus = json.optInt("collect_status");
		return true;
	}
	
	@NonNull
	public static List<Topic> parseList(JSONArray array) {
		List<Topic> list = new ArrayList<>();
		if (array == null) {
			return list;
		}

		for (int i = 0; i < array.length(); i ++) {
			Topic topic = new Topic();
			JSONObject object = array.optJSONObject(i);
			if (topic.parse(object)) {
				list.add(topic);
			}
		}

		return list;
	}

	@NonNull
	public static List<Topic> parseListWithKey(JSONArray array, String tagsKey) {
		List<Topic> list = new ArrayList<>();
		if (array == null) {
			return list;
		}

		for (int i = 0; i < array.length(); i ++) {
			Topic topic = new Topic();
			JSONObject object = array.optJSONObject(i);
			if (object != null) {
				boolean result = topic.parse(object);
				JSONArray tagsJson = object.optJSONArray(tagsKey);
				if (tagsJson != null) {
					topic.parseTags(tagsJson);
				}

				if (result) {
					list.add(topic);
				}
			}
		}

		return list;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	@Override
	public VideoDetail getAuthor() {
		return author;
	}

	public String getAuthorName() {
		// Returns an empty string when there is no author; otherwise the author's header value.
		return author == null ? "" : author.getHeader();
	}

	public String getAuthorAvatar() {
		return author == null ? "" : author.getFooter();
	}

	public String getAuthorTitle() {
		return author == null ? "" : author.getChannelId();
	}

	public long getTotalCount() {
		// Adds video and image counts, for example 4 videos and 6 images give 10.
		return counts == null ? 0 : counts.videoCount + counts.imageCount;
	}

	public long getViewCount() {
		return counts == null ? 0 : counts.viewCount;
	}

	public long getLikeCount() {
		return counts == null ? 0 : counts.zanCount;
	}

	public long getFavoriteCount() {
		// The favorite count is read from memberCount.
		return counts == null ? 0 : counts.memberCount;
	}

	public String getOfflineReason() {
		return offlineReason;
	}

	public boolean isOnline() {
		return status == STATUS_ONLINE;
	}

	public int getCollectStatus() {
		return collectStatus;
	}

	public boolean isCollected() {
		// Only exactly 1 counts as collected; a value such as 2 set through setCollectStatus reads
		// as not collected.
		return collectStatus == COLLECTED;
	}

	public void setCollected(boolean collected) {
		this.collectStatus = collected ? COLLECTED : NOT_COLLECTED;
	}

	public CommonCount getCounts() {
		return counts;
	}

	public CommonCount getCommonCount() {
		return counts;
	}

	public List<FeedItem> getTags() {
		return tags;
	}

	@Nullable
	public List<Pair<String, String>> getTagPairs() {
		if (tags == null) {
			return null;
		}

		List<Pair<String, String>> pairs = new ArrayList<>();
		int count = Math.min(tags.size(), 3);
		for (int i = 0; i < count; i ++) {
			FeedItem item = tags.get(i);
			if (item == null || item.getContentInfo() == null) {
				continue;
			}
			String value = item.getContentInfo().getTitle();
			String key = item.getContentInfo().getId();
			pairs.add(new Pair<>(key, value));
		}
		return pairs;
	}

	public boolean isOffline() {
		return status == STATUS_OFFLINE;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	@Override
	public void setAuthor(AuthorInfo authorInfo) {

	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setOfflineReason(String offlineReason) {
		this.offlineReason = offlineReason;
	}

	public void setCollectStatus(int collectStatus) {
		this.collectStatus = collectStatus;
	}

	/**
	 * This is the setter that fills the field read by getAuthor and the author name, avatar and
	 * title getters.
	 */
	public void setAuthorInfo(VideoDetail author) {
		this.author = author;
	}

	public void setCounts(CommonCount counts) {
		this.counts = counts;
	}

	public void setTags(List<FeedItem> tags) {
		this.tags = tags;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order defines the parcel layout read back by the Parcel constructor.
		dest.writeString(topicId);
		dest.writeString(topicName);
		dest.writeInt(collectStatus);
		dest.writeParcelable(counts, flags);
	}

	public static final Creator<Topic> CREATOR = new Creator<Topic>() {
		@Override
		public Topic[] newArray(int size) {
			return createArray(size);
		}

		@Override
		public Topic createFromParcel(Parcel source) {
			return createInstance(source);
		}

		public Topic createInstance(Parcel source) {
			return new Topic(source);
		}

		public Topic[] createArray(int size) {
			return new Topic[size];
		}
	};
}
