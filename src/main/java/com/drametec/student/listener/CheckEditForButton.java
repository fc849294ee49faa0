/*
 * Watches a group of text fields and enables the button only while every one of them holds
 * non-whitespace text. addEditText registers this watcher on each field and evaluates the state at
 * once. Each later edit re-checks every field and reports the result to the optional listener.
 */
package com.drametec.student.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Keeps a button enabled only while every field has text; after each change the listener hears
 * whether all of them do.
 */
public class CheckEditForButton implements TextWatcher {

    public interface EditTextChangeListener {
        void allHasContent(boolean isHasContent);
    }

    private final Button button;
    /**
     * Starts empty, so before addEditText a check sees no fields and enables the button.
     */
    private EditText[] editTexts = new EditText[0];
    private EditTextChangeListener listener;

    public CheckEditForButton(Button button) {
        this.button = button;
    }

    public void addEditText(EditText... editTexts) {
        // Replaces the tracked set rather than adding to it; fields from an earlier call no longer
        // count toward the check.
        this.editTexts = editTexts;
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(this);
        }
        // Sets the button state for the fields' current text right away; a listener set after this
        // line does not hear this first result.
        afterTextChanged(null);
    }

    public void setListener(EditTextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean allHasContent = true;
        // The Editable argument is ignored and every field is re-checked, so this method can also
        // be called with null.
        for (EditText editText : editTexts) {
            // Text that is only whitespace counts as empty because of trim.
            if (editText.getText().toString().trim().length() == 0) {
                allHasContent = false;
            }
        }
        button.setEnabled(allHasContent);
        if (listener != null) {
            listener.allHasContent(allHasContent);
        }
    }
}
