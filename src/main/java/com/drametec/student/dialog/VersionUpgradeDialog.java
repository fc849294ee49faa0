/*
 * Builds an upgrade prompt in steps. The Builder stores a description and two listeners, and
 * hideNegativeButton can remove the decline option right away. createDialog then binds the text
 * and listeners and sets a half-dimmed window.
 */
package com.drametec.student.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.drametec.student.R;

public class VersionUpgradeDialog extends Dialog {


    public VersionUpgradeDialog(@NonNull Context context) {
        super(context);
    }

    public VersionUpgradeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class Builder {

        private VersionUpgradeDialog dialog;
        private View layout;
        private View.OnClickListener positiveButtonClickListener;
        private View.OnClickListener negativeButtonClickListener;
        private String desc;

        /**
         * The layout is inflated with a null root, and this annotation stops lint from flagging
         * that.
         */
        @SuppressLint("InflateParams")
        public Builder(Context context) {
            dialog = new VersionUpgradeDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Java assertions are off unless explicitly enabled, so this line normally performs no
            // check.
            assert inflater != null;
            layout = inflater.inflate(R.layout.dialog_version_upgrade, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }

        /**
         * This text goes into tv_desc when the dialog is created; a null value shows as empty
         * text.
         */
        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }


        public Builder setPositiveButton(View.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(View.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Unlike the other setters, this acts on the layout at once, so it may be called before or
         * after createDialog. Only the value 1 hides the button and its divider; any other value
         * leaves both visible.
         */
        public Builder hideNegativeButton(int is_mandatory) {
            if (is_mandatory == 1) {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
                layout.findViewById(R.id.divide).setVisibility(View.GONE);
            }
            return this;
        }


        /**
         * The listeners and the description are read here, so their setters must be called before
         * this.
         */
        public VersionUpgradeDialog createDialog() {

            layout.findViewById(R.id.positiveButton).setOnClickListener(positiveButtonClickListener);
            layout.findViewById(R.id.negativeButton).setOnClickListener(negativeButtonClickListener);

            ((TextView) layout.findViewById(R.id.tv_desc)).setText(desc);

            dialog.setContentView(layout);

            // The dialog stays cancelable even when the negative button is hidden, so the back key
            // can still close the prompt.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Plain assignment replaces every window flag with FLAG_DIM_BEHIND alone, and 0.5
            // darkens the screen behind by half.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }
    }
}
