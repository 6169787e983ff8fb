/*
 * Builds and shows bottom-sheet confirmation dialogs from confirm_dialog_layout and reports the
 * user's choice through ConfirmListener. The two shorter overloads fill in defaults and delegate
 * to showConfirmWithContent, which does all the work. The ok button reports true; the close and
 * cancel buttons and a system cancel report false. The shown dialog is returned so the caller can
 * dismiss it.
 */
package app.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zensato.R;
import com.zensato.ui.BottomDialog;

public class ConfirmDialogs {

    public interface ConfirmListener {
        void onConfirmResult(boolean confirmed);
    }

    public static Dialog showConfirm(final Context context, String content, final ConfirmListener listener) {
        // Defaults the button text to "确定" and, through the next overload, uses an empty title.
        return showConfirmWithButton(context, content, "确定", listener);
    }

    public static Dialog showConfirmWithButton(final Context context, String content, String buttonText, final ConfirmListener listener) {
        // An empty title makes showConfirmWithContent leave the layout's own title text in place.
        return showConfirmWithContent(context, "", content, buttonText, listener);
    }

    public static Dialog showConfirmWithContent(final Context context, String title, String content, String buttonText, final ConfirmListener listener) {
        final  BottomDialog dialog=new BottomDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_dialog_layout, null);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports false before dismissing, so the listener sees the result while the
                // dialog is still showing.
                if(listener!=null) listener.onConfirmResult(false);
                if(dialog!=null) dialog.dismiss();
            }
        });

        TextView ctitle = (TextView) view.findViewById(R.id.title);
        // Empty or null title, content and button text leave the text defined in the layout
        // unchanged instead of blanking it.
        if (!TextUtils.isEmpty(title)) ctitle.setText(title);

        TextView ccontent = (TextView) view.findViewById(R.id.contentTitle);
        if (!TextUtils.isEmpty(content)) ccontent.setText(content);

        TextView cbutton = (TextView) view.findViewById(R.id.ok);
        if (!TextUtils.isEmpty(buttonText)) cbutton.setText(buttonText);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) listener.onConfirmResult(false);
                if(dialog!=null) dialog.dismiss();
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) listener.onConfirmResult(true);
                if(dialog!=null) dialog.dismiss();
            }
        });

        // Covers cancellation that does not go through the buttons, such as back or an outside
        // tap; setCancelable(true) below allows it. The listener still gets a negative result
        // here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(listener!=null) listener.onConfirmResult(false);
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }
}
