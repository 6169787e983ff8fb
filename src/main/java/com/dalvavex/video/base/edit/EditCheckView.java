/*
 * An image checkbox that toggles itself on click and swaps between the checked and unchecked
 * drawables. A registered CheckCallback can veto a change through canChangeCheck and is told of
 * each actual change afterwards through onCheckChanged.
 */
package com.dalvavex.video.base.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalvavex.video.base.R;

@SuppressLint("AppCompatCustomView")
public class EditCheckView extends ImageView {

    public EditCheckView(Context context) {
        this(context, null);
    }

    public EditCheckView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks go through setChecked, so the callback's veto also applies to taps.
                setChecked(!checked);
            }
        });
    }

    private boolean checked = false;
    private CheckCallback callback;

    public interface CheckCallback {
        boolean canChangeCheck(boolean isCheck);
        void onCheckChanged(boolean isCheck);
    }

    public void setChecked(boolean checked) {
        // The veto is asked before the equality check, so it runs even when the value would not
        // change; with no callback, every change is allowed and none is reported.
        if (callback != null && !callback.canChangeCheck(checked)) {
            return;
        }
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        if (this.checked) {
            setImageResource(R.drawable.common_editable_checked_icon);
        } else {
            setImageResource(R.drawable.common_editable_unchecked_icon);
        }
        if (callback != null) {
            callback.onCheckChanged(this.checked);
        }
    }

    public void setCallBack(CheckCallback callback) {
        this.callback = callback;
    }

    public boolean isChecked() {
        return checked;
    }
}
