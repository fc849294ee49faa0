/*
 * Builds a one-button notice dialog with an icon and a message. The Builder setters only record
 * resource ids and a listener, and createDialog binds them to the inflated layout.
 */
package com.drametec.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametec.student.R;

public class SingleButtonDialog extends Dialog {
    public SingleButtonDialog(@NonNull Context context) {
        super(context);
    }

    public SingleButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private SingleButtonDialog dialog;
        private View layout;
        private int positiveButtonTextRes;
        /**
         * Holds the drawable resource id for the icon; it stays 0 if setIcon is never called.
         */
        private int iconId;
        private int messageRes;
        private View.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {

            dialog = new SingleButtonDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_single_button_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }

        public Builder setIcon(int icon) {
            this.iconId = icon;
            return this;
        }

        public Builder setMessage(int txtRes) {
            this.messageRes = txtRes;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonTextRes, View.OnClickListener listener) {
            this.positiveButtonTextRes = positiveButtonTextRes;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * setMessage and setPositiveButton must be called before this, since an unset text
         * resource id stays 0 and setText throws on it.
         */
        public SingleButtonDialog createDialog() {

            layout.findViewById(R.id.positiveButton).setOnClickListener(positiveButtonClickListener);
            ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonTextRes);
            ((ImageView) layout.findViewById(R.id.dialog_icon)).setImageResource(iconId);
            ((TextView) layout.findViewById(R.id.dialog_message)).setText(messageRes);
            // The close icon runs the same listener as the button, so closing counts as
            // confirming; nothing here dismisses the dialog, so that listener has to.
            layout.findViewById(R.id.dialog_close).setOnClickListener(positiveButtonClickListener);
            dialog.setContentView(layout);
            // Unlike the close icon, the back key dismisses the dialog without running any
            // listener.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
