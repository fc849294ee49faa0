/*
 * Copies text to the system clipboard and measures the text on it through
 * android.text.ClipboardManager; when the service is unavailable, copying does nothing and the
 * length is 0.
 */
package com.drametec.student.utils.sys;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtil {
    public static void clipboardCopyText(Context context, CharSequence content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            cmb.setText(content);
        }
    }

    public static int clipboardTextLength(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence s = null;
        if (cmb != null) {
        		s = cmb.getText();
		}
        return s != null ? s.length() : 0;
	}
}
