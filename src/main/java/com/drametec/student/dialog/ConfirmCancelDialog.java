/*
 * Builds a confirm/cancel dialog in two steps. The Builder setters only store a message resource,
 * two button text resources and two click listeners. createDialog then applies them to the
 * inflated layout and returns a dialog that neither the back key nor an outside tap can dismiss.
 */
package com.drametec.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drametec.student.R;

public class ConfirmCancelDialog extends Dialog {
    public ConfirmCancelDialog(@NonNull Context context) {
        super(context);
    }

    public ConfirmCancelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private ConfirmCancelDialog dialog;
        private View layout;
        private int positiveButtonTextRes;
        private int negativeButtonTextRes;
        /**
         * Holds a string resource id, like the two button text fields.
         */
        private int message;
        private View.OnClickListener positiveButtonClickListener;
        private View.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {

            dialog = new ConfirmCancelDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_comfirm_cancel_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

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
         * setMessage and both button setters must be called first, since an unset text field stays
         * 0, which is not a valid resource id, and setText throws on it.
         */
        public ConfirmCancelDialog createDialog() {

            // Nothing here dismisses the dialog when a button is tapped, so each listener must
            // call dismiss itself; a null listener leaves the button doing nothing.
            layout.findViewById(R.id.negativeButton).setOnClickListener(negativeButtonClickListener);
            ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonTextRes);

            layout.findViewById(R.id.positiveButton).setOnClickListener(positiveButtonClickListener);
            ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonTextRes);

            ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            // The close icon shares the negative listener, so closing acts exactly like pressing
            // the negative button.
            layout.findViewById(R.id.dialog_close).setOnClickListener(negativeButtonClickListener);
            dialog.setContentView(layout);
            // With back-key and outside-tap cancelling both off, the button listeners are the only
            // way this class offers to close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
