/*
 * Describes one bottom-menu tab. parseFromJson fills the channel, display and icon fields from a
 * JSON entry and derives cache file paths for the two icon URLs. isValid2 checks the channel type
 * and the required icon URLs, and loadResource reports whether the icons are ready. The size
 * getters choose shape or normal dimension resources from iconType. writeToParcel and the Parcel
 * constructor share a fixed field order. Fields they skip, such as channelName, isIcon and tip,
 * come back with default values after parcelling.
 */
package com.dalvavex.newstart.video.datamanager.menu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FileUtil2;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.UrlUtil;
import com.dalvavex.video.datamanager.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MenuItem implements Parcelable {

    private static final String TAG = "MenuItem";

    /**
     * 频道类型
     */
    public static class ChannelType {
        /**
         * 推荐频道
         */
        public static final int RECOMMEND = 1;
        /**
         * 发现频道
         */
        public static final int DISCOVER = 2;
        /**
         * 订阅频道
         */
        public static final int SUBSCRIBE = 3;
        /**
         * 下载频道
         */
        public static final int DOWNLOAD = 4;
        /**
         * 我的频道
         */
        public static final int MINE = 5;
    }

    /**
     * These are the values of the "icon_type" field. Only SHAPE is treated specially, so any other
     * value, including a missing field read as 0, gets the normal dimensions and the two-image
     * icon rule.
     */
    public static class IconType {
        /**
         * 小图
         */
        public static final int SMALL = 1;
        /**
         * 大弧形图
         */
        public static final int SHAPE = 2;
    }

    /**
     * isValid2 checks membership in this list. For example, a channel_type of 6, or a missing
     * field read as 0, makes the item invalid.
     */
    private static final List<Integer> VALID_CHANNEL_TYPES = Arrays.asList(
            ChannelType.RECOMMEND, ChannelType.DISCOVER, ChannelType.SUBSCRIBE,
            ChannelType.DOWNLOAD, ChannelType.MINE
    );

    /**
     * isShapeChannel tests this list. With its current contents, every valid channel type is also
     * treated as shaped by MenuInfo.
     */
    private static final List<Integer> SHAPE_CHANNEL_TYPES = Arrays.asList(
            ChannelType.RECOMMEND, ChannelType.DISCOVER, ChannelType.SUBSCRIBE,
            ChannelType.DOWNLOAD, ChannelType.MINE
    );

    /**
     * 主菜单上显示的名称
     */
    public String channelName;
    /**
     * 频道类型
     */
    public int channelType;
    /**
     * 频道内容
     */
    public String channelContent;
    /**
     * 频道主键
     */
    public String channelKey;

    /**
     * True only when "is_icon" is exactly 1. It is not written to a Parcel.
     */
    public boolean isIcon = false;


    public int order;

    /**
     * 主菜单中的顺序
     */
    public int index;

    /**
     * 是否显示图标
     */
    public boolean showIcon;

    /**
     * True only when "show_tab" equals 1, and a missing field reads as 0, so it is false.
     */
    public boolean showTab;

    /**
     * icon type
     */
    public int iconType;

    /**
     * Icon URL, 小图模式下是 待点击图标，大图模式下是菜单图标
     */
    public String iconDefaultUrl;

    /**
     * 默认图标存放路径
     */
    public String iconDefaultPath;

    /**
     * 默认图标，小图模式下是待点击图标，大图模式下是菜单图标
     */
    public Bitmap iconDefaultBitmap;

    /**
     * 选中图标
     */
    public String iconCheckUrl;

    /**
     * 选中图标存放路径
     */
    public String iconCheckPath;

    /**
     * 选中图标，小图模式下有用
     */
    public Bitmap iconCheckBitmap;

    /**
     * 菜单显示提示 Tip
     */
    public MenuTip tip;

    /**
     * 该选项在主菜单上的顺序，只有特殊样式的选项才会赋值
     */
    public int position;

    public int tabIndex;


    /**
     * index is the key that MenuInfo assigns, counting only entries that parsed.
     */
    public MenuItem(int index) {
        this.index = index;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Booleans come back from
     * single bytes, where nonzero means true.
     */
    protected MenuItem(Parcel in) {
        showTab = in.readByte() != 0;
        showIcon = in.readByte() != 0;
        channelType = in.readInt();
        channelContent = in.readString();
        iconType = in.readInt();
        iconDefaultUrl = in.readString();
        iconDefaultPath = in.readString();
        iconDefaultBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        iconCheckUrl = in.readString();
        iconCheckPath = in.readString();
        iconCheckBitmap = in.readParcelable(Bitmap.class.getClassLoader());

        channelKey = in.readString();
        index = in.readInt();
        position = in.readInt();
    }

    public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel in) {
            return new MenuItem(in);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };

    /**
     * Returns true for any non-null object, because missing fields fall back to 0 from optInt and
     * an empty string from optString. Rejecting bad entries is left to isValid2.
     */
    public boolean parseFromJson(JSONObject object) {
        if (object == null) {
            return false;
        }

        showTab = 1 == object.optInt("show_tab", 0);
        showIcon = 1 == object.optInt("show_icon", 0);
        iconType = object.optInt("icon_type");
        iconDefaultUrl = object.optString("tab_icon_default");
        iconCheckUrl = object.optString("tab_icon_check");

        channelType = object.optInt("channel_type");
        channelContent = object.optString("channel_content");
        channelName = object.optString("channel_name");
        isIcon = 1 == object.optInt("is_icon", 0);

        channelKey = buildKey(channelType, channelContent);
        // Each icon path is the app files directory plus "/menu/", the URL mapped through
        // UrlUtil.toFileName, and ".png". loadCloudResource decodes from these paths.
        String menuCacheDir = AppContext.getContext().getFilesDir() + "/menu/";
        iconDefaultPath = menuCacheDir + UrlUtil.toFileName(iconDefaultUrl) + ".png";
        iconCheckPath = menuCacheDir + UrlUtil.toFileName(iconCheckUrl) + ".png";

        return true;
    }

    /**
     * Returns the channel type as a decimal string, so channelContent does not affect the key. Two
     * items with the same type get the same key.
     */
    public static String buildKey(int channelType, String channelContent) {
        return String.valueOf(channelType);
    }

    /**
     * Like the height and bottom-margin getters, this picks the shape dimension when iconType is
     * SHAPE and the normal one otherwise, returned in pixels.
     */
    public int getIconWidth() {
        Resources resources = AppContext.getContext().getResources();
        if (isShapeIcon()) {
            return resources.getDimensionPixelOffset(R.dimen.home_bottom_shape_icon_width);
        } else {
            return resources.getDimensionPixelOffset(R.dimen.home_bottom_normal_icon_width);
        }
    }

    public int getIconHeight() {
        Resources resources = AppContext.getContext().getResources();
        if (isShapeIcon()) {
            return resources.getDimensionPixelOffset(R.dimen.home_bottom_shape_icon_height);
        } else {
            return resources.getDimensionPixelOffset(R.dimen.home_bottom_normal_icon_height);
        }
    }

    public int getIconMarginBottom() {
        Resources resources = AppContext.getContext().getResources();
        if (isShapeIcon()) {
            return resources.getDimensionPixelOffset(R.dimen.home_bottom_shape_icon_margin_bottom);
        } else {
            return resources.getDimensionPixelOffset(R.dimen.home_bottom_normal_icon_margin_bottom);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShapeChannel() {
        return SHAPE_CHANNEL_TYPES.contains(channelType);
    }

    public boolean isShapeIcon() {
        return iconType == IconType.SHAPE;
    }

    public MenuTip getTip() {
        return tip;
    }

    /**
     * 加载 icon 资源
     * 加载成功返回 true
     */
    public boolean loadResource() {
        // Delegates only to loadDefaultResource, which reads no files and returns true. As a
        // result, MenuInfo.loadAllResources succeeds whenever the menu has at least one item.
        LogUtils.debug(TAG, "loadResource showIcon:" + showIcon + " , item:" + this);
        return loadDefaultResource();
    }

    /**
     * 从文件中读取图标资源
     */
    private boolean loadCloudResource() {
        // Needs both a default URL and a default path. The default bitmap is decoded only when its
        // file exists, so a missing file leaves the field unchanged for the null check below.
        LogUtils.debug(TAG, "loadCloudResource iconType:" + iconType + ",channelType:" + channelType);
        if (TextUtils.isEmpty(iconDefaultUrl)) {
            return false;
        }

        if (TextUtils.isEmpty(iconDefaultPath)) {
            return false;
        }
        if (FileUtil2.exists(iconDefaultPath)) {
            iconDefaultBitmap = BitmapFactory.decodeFile(iconDefaultPath);
        }

        // SMALL icons also need the checked-state image. For example, a SMALL item with only the
        // default file on disk returns false, while any other icon type needs just the default
        // bitmap.
        if (iconType == IconType.SMALL) {
            // 待点击状态图标，小图模式下有两张
            if (TextUtils.isEmpty(iconCheckUrl)) {
                return false;
            }
            if (TextUtils.isEmpty(iconCheckPath)) {
                return false;
            }
            if (FileUtil2.exists(iconCheckPath)) {
                iconCheckBitmap = BitmapFactory.decodeFile(iconCheckPath);
            }
            LogUtils.debug(TAG, "小图模式 iconDefaultBitmap：" + iconDefaultBitmap +
                    ",iconCheckBitmap:" + iconCheckBitmap + ",iconDefaultPath:" +
                    iconDefaultPath + ",iconCheckPath:" + iconCheckPath);
            return iconDefaultBitmap != null && iconCheckBitmap != null;
        } else {
            LogUtils.debug(TAG, "大图模式 iconDefaultBitmap:" + iconDefaultBitmap + ",iconDefaultPath:" + iconDefaultPath);
            // 大图模式下使用默认图标即可
            return iconDefaultBitmap != null;
        }
    }

    /**
     * 获取显示的名字
     *
     * @return channelName
     */
    public String getDisplayName() {
        // A non-empty name from JSON is returned as is. Otherwise a built-in name for each of the
        // five known channel types is stored into channelName and returned. An unknown type
        // returns channelName unchanged, which is empty after parseFromJson.
        LogUtils.debug(TAG, "loadDefaultResource, channelType:" + this.channelType);
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }

        switch (this.channelType) {
            case ChannelType.RECOMMEND:
                if (TextUtils.isEmpty(channelName)) {
                    channelName = "推荐";
                }
                break;
            case ChannelType.DISCOVER:
                if (TextUtils.isEmpty(channelName)) {
                    channelName = "发现";
                }
                break;
            case ChannelType.SUBSCRIBE:
                if (TextUtils.isEmpty(channelName)) {
                    channelName = "订阅";
                }
                break;
            case ChannelType.DOWNLOAD:
                if (TextUtils.isEmpty(channelName)) {
                    channelName = "下载";
                }
                break;
            case ChannelType.MINE:
                if (TextUtils.isEmpty(channelName)) {
                    channelName = "我的";
                }
                break;

            default:
                break;
        }

        return channelName;
    }

    /**
     * 加载默认菜单资源，没有读取文件的操作
     */
    private boolean loadDefaultResource() {
        // Returns true without touching the bitmaps, which are only logged.
        LogUtils.debug(TAG, "loadDefaultResource, channelType:" + this.channelType);

        LogUtils.debug(TAG, "loadDefaultResource, iconDefaultBitmap:" + iconDefaultBitmap + ",iconCheckBitmap:" + iconCheckBitmap);
        return true;
    }

    /**
     * Fails for a channel type outside the five known ones. When showIcon is set, it also needs a
     * default URL, and SMALL icons also need a checked URL. For example, showIcon with icon_type 2
     * and no tab_icon_check still passes.
     */
    public boolean isValid2() {
        LogUtils.debug(TAG, "isValid() channelType:" + channelType + ",showIcon:" + showIcon + ",iconType:" + iconType + ",iconDefaultUrl:" +
                iconDefaultUrl + ",iconCheckUrl:" + iconCheckUrl);
        if (!VALID_CHANNEL_TYPES.contains(channelType)) {
            LogUtils.debug(TAG, "channel invalid");
            return false;
        }
        if (showIcon) {
            if (TextUtils.isEmpty(iconDefaultUrl)) {
                LogUtils.debug(TAG, "iconDefaultUrl is null");
                return false;
            }

            if (iconType == IconType.SMALL && TextUtils.isEmpty(iconCheckUrl)) {
                LogUtils.debug(TAG, "iconCheckUrl is null");
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        String s = "channelType:" + channelType;

        s += " , index:" + index;
        s += " , iconDefaultBitmap:" + iconDefaultBitmap;
        s += " , iconCheckBitmap:" + iconCheckBitmap;
        s += " , showIcon:" + showIcon;

        s += " , iconDefaultUrl:" + iconDefaultUrl;
        s += " , iconDefaultPath:" + iconDefaultPath;
        s += " , iconCheckUrl:" + iconCheckUrl;
        s += " , iconCheckPath:" + iconCheckPath;

        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor field for field. A new field has to go into the
     * same spot in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showTab ? 1 : 0));
        dest.writeByte((byte) (showIcon ? 1 : 0));
        dest.writeInt(channelType);
        dest.writeString(channelContent);
        dest.writeInt(iconType);
        dest.writeString(iconDefaultUrl);
        dest.writeString(iconDefaultPath);
        dest.writeParcelable(iconDefaultBitmap, flags);
        dest.writeString(iconCheckUrl);
        dest.writeString(iconCheckPath);
        dest.writeParcelable(iconCheckBitmap, flags);

        dest.writeString(channelKey);
        dest.writeInt(index);
        dest.writeInt(position);
    }
}
