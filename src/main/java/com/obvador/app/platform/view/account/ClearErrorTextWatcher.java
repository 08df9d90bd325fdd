/*
 * Added to a form field's text so any edit removes the error on its TextInputLayout; the two empty
 * callbacks are required by TextWatcher.
 */
package com.obvador.app.platform.view.account;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error of a form field as soon as its text changes.
 */
public class ClearErrorTextWatcher implements TextWatcher {

    private final TextInputLayout layout;

    public ClearErrorTextWatcher(TextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, including ones made in code, and also turns the error display off
        // after clearing the text.
        layout.setError(null);
        layout.setErrorEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
