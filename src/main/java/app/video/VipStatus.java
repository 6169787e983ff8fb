package app.video;

import com.google.gson.annotations.SerializedName;

/**
 * Maps the is_overdue and is_close fields of a JSON response; each is-method turns a 1 into true,
 * and any other value reads as false.
 */
public class VipStatus {
    /** 是否过期，1为过期 */
    @SerializedName("is_overdue")
    public int overdue;
    /** 是否关闭，1为关闭 */
    @SerializedName("is_close")
    public int closed;

    public boolean isOverdue() {
        return overdue == 1;
    }
    public boolean isClosed() {
        return closed == 1;
    }
}
