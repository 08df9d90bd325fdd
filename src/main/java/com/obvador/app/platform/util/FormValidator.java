package com.obvador.app.platform.util;

import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ScrollView;

import com.obvador.app.platform.R;

/**
 * Runs the form checks one by one. A failed check shows its message on the field's layout (a later
 * failure on the same field replaces it); isValid tells whether every check passed. Format checks
 * pass on empty text, which only validateRequired rejects.
 */
public class FormValidator {
    private final ScrollView scrollView;
    /**
     * Only ever turns false; a validator is meant for one pass over the form.
     */
    private boolean valid = true;
    /**
     * Keeps the first failed field in call order; later failures do not replace it.
     */
    private EditText firstInvalid;

    public FormValidator() {
        this(null);
    }

    public FormValidator(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * A length check with no message: the text must not be longer than maxLength.
     */
    public void setup(EditText editText, TextInputLayout layout, int maxLength) {
        if (text(editText).length() > maxLength) {
            // Fails without recording the field, so isValid does not scroll to it.
            valid = false;
        }
    }

    public void validateRequired(EditText editText, TextInputLayout layout) {
        // Text of only whitespace counts as empty.
        check(editText, layout, !TextUtils.isEmpty(text(editText).trim()), R.string.error_field_required);
    }

    public void validateEmail(EditText editText, TextInputLayout layout) {
        String text = text(editText).trim();
        // Empty text passes here; only validateRequired rejects it.
        check(editText, layout, text.isEmpty() || StringUtils.isEmail(text), R.string.error_field_email);
    }

    public void validateLetters(EditText editText, TextInputLayout layout) {
        // Letters of any script, space, apostrophe and hyphen; the * lets empty text pass.
        check(editText, layout, text(editText).matches("[\\p{L} '\\-]*"), R.string.error_field_letters);
    }

    public void validateText(EditText editText, TextInputLayout layout) {
        check(editText, layout, text(editText).matches("[\\p{L}\\p{N} '\\-.,]*"), R.string.error_field_text);
    }

    public void validatePhone(EditText editText, TextInputLayout layout) {
        // Digits with + ( ) - . and spaces, e.g. "+1 (555) 010-0199".
        check(editText, layout, text(editText).matches("[0-9+()\\-. ]*"), R.string.error_field_phone);
    }

    public void validateNumeric(EditText editText, TextInputLayout layout) {
        check(editText, layout, text(editText).matches("[0-9]*"), R.string.error_field_numeric);
    }

    /**
     * At least one letter and one digit.
     */
    public void validatePasswordFormat(EditText editText, TextInputLayout layout) {
        String text = text(editText);
        // \p{L} matches a letter of any script, but the digit must be ASCII 0-9.
        check(editText, layout, text.isEmpty() || (text.matches(".*\\p{L}.*") && text.matches(".*[0-9].*")),
                R.string.error_field_password_format);
    }

    public void validateMinLength(EditText editText, TextInputLayout layout, int length) {
        String text = text(editText);
        // length is passed as the format argument of the message.
        check(editText, layout, text.isEmpty() || text.length() >= length, R.string.error_field_min_length, length);
    }

    public void validateMaxLength(EditText editText, TextInputLayout layout, int length) {
        // Empty text has length 0, so it always passes here.
        check(editText, layout, text(editText).length() <= length, R.string.error_field_max_length, length);
    }

    public void validateExactLength(EditText editText, TextInputLayout layout, int length) {
        String text = text(editText);
        check(editText, layout, text.isEmpty() || text.length() == length, R.string.error_field_exact_length, length);
    }

    /**
     * Whether all checks passed; if not, the form scrolls to the first failed field.
     */
    public boolean isValid() {
        if (!valid && scrollView != null && firstInvalid != null) {
            scrollView.smoothScrollTo(0, firstInvalid.getTop());
        }
        return valid;
    }

    private void check(EditText editText, TextInputLayout layout, boolean passed, int messageRes, Object... args) {
        if (passed) {
            return;
        }
        valid = false;
        if (firstInvalid == null) {
            // Only the first failure is kept as the scroll target.
            firstInvalid = editText;
        }
        layout.setErrorEnabled(true);
        layout.setError(layout.getContext().getString(messageRes, args));
    }

    private static String text(EditText editText) {
        return editText.getText().toString();
    }
}
