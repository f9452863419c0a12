/*
 * Builds, shows and wires a modal one-button message dialog entirely inside the constructor, so
 * creating an instance is what displays it.
 */
package com.gd.freetrial.views.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.freetrial.R;

/**
 * 只有一个按钮的Dialog
 */
public class PopupPrompt {
    public PopupPrompt(Context mContext, String... messages) {
        try {
            Dialog dialog = new Dialog(mContext, R.style.dialog);

            dialog.setContentView(R.layout.popup_prompt);
            TextView msg = (TextView) dialog.findViewById(R.id.msg);
            // Only the first message is used; an empty argument list throws here before show, so
            // no dialog appears.
            msg.setText(messages[0]);
            Button button_buy = (Button) dialog.findViewById(R.id.button_buy);
            dialog.show();
            // Back and outside touches cannot close it, so the button is the only way out.
            dialog.setCancelable(false);
            button_buy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Any failure during setup is printed and swallowed, and the caller gets no signal.
            e.printStackTrace();
        }

    }
}
