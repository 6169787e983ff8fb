/*
 * Holds shared string keys; each value is its constant name without KEY_, in lower case.
 */
package app.video;

public class ExtraKeys {
	public static final String KEY_QID="qid";

	public static final String KEY_FROM = "from";

	public static final String KEY_FROM_GROUP_ID = "from_group_id";
	
	public static final String KEY_IS_MY_SELF = "is_my_self";
	
	/**
	 * 作者信息
	 */
	public static final String KEY_AUTHOR = "author";

	public static final String KEY_INDEX = "index";
}
