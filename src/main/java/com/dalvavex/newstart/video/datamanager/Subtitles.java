/*
 * Holds a subtitle list parsed from a captions JSON array, together with that array's JSON text.
 * getRef and setRef use the text to rebuild the list. Both parse paths sort subtitles by type in
 * descending order. The parcel carries the list followed by the raw text.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.video.JsonModel;

public class Subtitles extends JsonModel implements Parcelable, Cloneable {

	private List<Subtitle> subtitles;
	/**
	 * Text that setRef can parse back into the same list; it travels with the list in the parcel.
	 */
	private String rawJson;

	public Subtitles() {
	}

	protected Subtitles(Parcel in) {
		subtitles = in.createTypedArrayList(Subtitle.CREATOR);
		rawJson = in.readString();
	}

	/**
	 * A null array gives an empty list, and rawJson keeps its previous value. Otherwise rawJson
	 * becomes the array re-serialized by toString.
	 */
	public void parseCaptions(final JSONArray captionsJson) {
		subtitles = Subtitle.parseList(captionsJson);
		if (subtitles != null && subtitles.size() > 0) {
			Collections.sort(subtitles, new Comparator() {
				@Override
				public int compare(Object o, Object o2) {
					return compareSubtitles((Subtitle) o, (Subtitle) o2);
				}

				public int compareSubtitles(Subtitle o1, Subtitle o2) {
					// Negating compareTo gives descending order, for example "zh" before "en".
					// Parsed entries always have a non-empty type, which the comparison relies on.
					return o1.type.compareTo(o2.type) * -1;
				}
			});
		}

		if (captionsJson != null) {
			rawJson = captionsJson.toString();
		}
	}

	/**
	 * Stores the caller's string as given rather than re-serializing it. Malformed text is caught
	 * before any assignment, so subtitles and rawJson stay unchanged.
	 */
	public void parseCaptionsJson(String captionJson) {
		JSONArray captionJsonArray;
		try {
			captionJsonArray = new JSONArray(captionJson);
			subtitles = Subtitle.parseList(captionJsonArray);
			if (subtitles != null && subtitles.size() > 0) {
				Collections.sort(subtitles, new Comparator() {
					@Override
					public int compare(Object o, Object o2) {
						return compareSubtitles((Subtitle) o, (Subtitle) o2);
					}

					public int compareSubtitles(Subtitle o1, Subtitle o2) {
						return o1.type.compareTo(o2.type) * -1;
					}
				});
			}
			rawJson = captionJson;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<Subtitle> getSubtitles() {
		return subtitles;
	}

	@Override
	public void setRef(String ref) {
		JSONArray array = null;
		try {
			array = new JSONArray(ref);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (array != null) {
			parseCaptions(array);
		}
	}

	@Override
	public String getRef() {
		return rawJson;
	}

	@Override
	public boolean parse(JSONObject object) {
		if (object == null) {
			return false;
		}
		JSONArray captionsJsonArray = object.optJSONArray("captions");
		if (captionsJsonArray == null) {
			return false;
		}

		parseCaptions(captionsJsonArray);
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match the Parcel constructor: the typed list first, then the string.
		dest.writeTypedList(subtitles);
		dest.writeString(rawJson);
	}

	public static final Creator<Subtitles> CREATOR = new Creator<Subtitles>() {
		@Override
		public Subtitles[] newArray(int size) {
			return createArray(size);
		}

		@Override
		public Subtitles createFromParcel(Parcel source) {
			return createInstance(source);
		}

		public Subtitles createInstance(Parcel source) {
			return new Subtitles(source);
		}

		public Subtitles[] createArray(int size) {
			return new Subtitles[size];
		}
	};

	public String getRawJson() {
		return rawJson;
	}
}
