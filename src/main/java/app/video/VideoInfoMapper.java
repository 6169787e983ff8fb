/*
 * Converts between cache rows and FeedItem objects: rows become one of three FeedItem subclasses
 * chosen by media_type, and items become ContentValues keyed by title.
 */
package app.video;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.ImageResInfo;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.newstart.video.datamanager.YoutubeVideoInfo;
import com.dalvavex.utils.CursorUtils;

public class VideoInfoMapper {

	/**
	 * "img" gives ImageResInfo and "youtube_video" gives YoutubeVideoInfo; anything else, null
	 * included, gives VideoResInfo. Only the ref column is copied onto the new item.
	 */
	public static FeedItem readVideo(Cursor cursor) {
		String mediaType = CursorUtils.getString(cursor, VideoDbSchema.COLUMN_MEDIA_TYPE);

		FeedItem info;
		if (mediaType != null && mediaType.equals("img")) {
			info = new ImageResInfo();
		} else if ("youtube_video".equals(mediaType)) {
			info = new YoutubeVideoInfo();
		} else {
			info = new VideoResInfo();
		}

		String ref = CursorUtils.getString(cursor, VideoDbSchema.COLUMN_REF);
		info.setRef(ref);

		return info;
	}

	public static ContentValues toValues(FeedItem dataInfo) {
		return buildValues(dataInfo);
	}

	/**
	 * The title goes into video_id. media_type comes from the description, falling back to "video"
	 * when that is null or empty.
	 */
	public static ContentValues buildValues(FeedItem item) {
		ContentValues values = new ContentValues();
		values.put(VideoDbSchema.COLUMN_VIDEO_ID, item.getTitle());
		String mediaType = item.getDescription();
		if (TextUtils.isEmpty(mediaType)) {
			mediaType = "video";
		}

		values.put(VideoDbSchema.COLUMN_MEDIA_TYPE, mediaType);
		values.put(VideoDbSchema.COLUMN_REF, item.getRef());

		return values;
	}
}
