/*
 * Builds a two-button dialog with an icon and a message. The setters store resource ids and
 * listeners, and createTwoButtonDialog binds them all to the inflated layout at once. Setter calls
 * made afterwards change nothing until createTwoButtonDialog runs again, which rebinds the same
 * layout and returns the same dialog.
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

public class TwoButtonDialog extends Dialog {
    public TwoButtonDialog(@NonNull Context context) {
        super(context);
    }

    public TwoButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private TwoButtonDialog dialog;
        private View layout;
        private int positiveButtonTextRes;
        private int negativeButtonTextRes;
        private int iconId;
        /**
         * Holds a string resource id for the message, as the two button text fields do for the
         * buttons.
         */
        private int message;
        private View.OnClickListener positiveButtonClickListener;
        private View.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            dialog = new TwoButtonDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_two_button_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }

        public Builder setIcon(int icon) {
            this.iconId = icon;
            return this;
        }

        public Builder setMessage(int txtRes) {
            this.message = txtRes;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonTextRes, View.OnClickListener listener) {
            this.positiveButtonTextRes = positiveButtonTextRes;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonTextRes, View.OnClickListener listener) {
            this.negativeButtonTextRes = negativeButtonTextRes;
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * All three text setters must run first, because an unset resource id stays 0 and setText
         * throws on it.
         */
        public TwoButtonDialog createTwoButtonDialog() {

            // Nothing here dismisses the dialog on a tap, so each listener must call dismiss if
            // the dialog should close.
            layout.findViewById(R.id.positiveButton).setOnClickListener(positiveButtonClickListener);
            layout.findViewById(R.id.negativeButton).setOnClickListener(negativeButtonClickListener);

            ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonTextRes);
            ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonTextRes);

            ((ImageView) layout.findViewById(R.id.dialog_icon)).setImageResource(iconId);
            ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            // The close icon runs the negative listener, so closing means declining.
            layout.findViewById(R.id.dialog_close).setOnClickListener(negativeButtonClickListener);
            dialog.setContentView(layout);
            // The back key, by contrast, dismisses the dialog without running either listener.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
