/*
 * Switches a phone EditText between its display form and its editing form as focus changes. When
 * the field loses focus, the text goes through PhoneUtils.formatPhone; when it gains focus, the
 * text goes through PhoneUtils.unformatPhone. The listener casts the view it receives to EditText,
 * so it must only be attached to EditText views. The two static helpers can also be called
 * directly.
 */
package com.obvador.app.platform.view.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obvador.app.platform.util.PhoneUtils;

public class FocusFormatListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Field has lost focus.
            formatField((EditText) v);
        } else {
            // Field has gained focus.
            unformatField((EditText) v);
        }
    }

    public static void formatField(EditText editText) {
        Context context = editText.getContext();
        String unformatted = editText.getText().toString();
        String formatted = PhoneUtils.formatPhone(context, unformatted);
        // setText is called only when formatting changed the text, so an unchanged field does not
        // fire its TextWatchers or lose its cursor position.
        if (!unformatted.equals(formatted)) {
            editText.setText(formatted);
        }
    }

    public static void unformatField(EditText editText) {
        String formatted = editText.getText().toString();
        // An empty field is left alone, so focusing a blank field does not call setText.
        if (!TextUtils.isEmpty(formatted)) {
            editText.setText(PhoneUtils.unformatPhone(formatted));
        }
    }
}
