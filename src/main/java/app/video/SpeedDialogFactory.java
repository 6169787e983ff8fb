/*
 * Builds the playback-speed picker as a CustomListDialog with five fixed speeds, marks the current
 * one, and passes item clicks to the caller's listener.
 */
package app.video;

import android.content.Context;

import com.cj.video.widget.dialog.CustomListDialog;

public class SpeedDialogFactory {
    public static CustomListDialog createSpeedDialog(Context context, float currentSpeed
            , final CustomListDialog.OnDialogClickListener listener) {
        CustomListDialog.Builder builder = new CustomListDialog.Builder(context);

        float[] speeds = { 2.0f, 1.5f, 1.25f, 1.0f, 0.75f };
        String[] titles = {"2.0X", "1.5X", "1.25X", "1.0X (正常)", "0.75X"};

        final int N = speeds.length;
        for (int i = 0; i < N; ++i) {
            float speed = speeds[i];
            String title = titles[i];

            // Titles and speeds pair up by index. An item is marked only when currentSpeed equals
            // its value exactly, e.g. 1.0f marks "1.0X (正常)", while a value such as 1.1f marks
            // none. The boxed speed is attached to the item for the listener.
            builder.addItem(new CustomListDialog.ListItem(title, currentSpeed == speed, Float.valueOf(speed)));
        }

        builder.setOnDialogClickListener2(new CustomListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(CustomListDialog.ListItem item) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });


        return builder.build();
    }
}
