/*
 * A text field for choosing a state. Lifting a finger on the EditText opens a PickerDialogFragment
 * that lists State.stateArray, and the chosen entry is written back as the field's text. The field
 * holds the displayed name. setState maps a key to that name through an inverted
 * State.stateHashMap, and getStateCode maps the current text back to its code. The context must be
 * an AppCompatActivity, because its fragment manager shows the dialog.
 */
package com.obvador.app.platform.view.common;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.State;
import com.obvador.app.platform.util.CollectionUtils;

public class StatePickerView extends LinearLayout {

    private Context context;
    private View rootView;
    /**
     * Public, so owners can read or style the field directly; its text is the only stored
     * selection.
     */
    public EditText editText;

    public TextInputLayout inputLayout;

    public StatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(context);
        bindViews();
        setupTouchListener();
    }

    private void inflateLayout(final Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.state_picker_view, this, true);
    }

    private void bindViews() {
        editText = (EditText) rootView.findViewById(R.id.state_picker_view_edit_text);
        inputLayout = (TextInputLayout) rootView.findViewById(R.id.state_picker_view_text_input_layout);
    }

    public void setHint(final String hint) {
        editText.setHint(hint);
    }

    private void setupTouchListener() {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Returning false lets the EditText still handle the
                // touch itself.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    // Only ACTION_UP opens the dialog, so a single tap opens it once rather than
                    // on both down and up.
                    showStateDialog();
                }
                return false;
            }
        });
    }

    private void showStateDialog() {
        // The starting index for the picker comes from the current text. Empty text maps to 0,
        // which is the entry treated as "no state".
        final int selectedStateIndex = getSelectedStateIndex();
        final DialogFragment fragment = new PickerDialogFragment(State.stateArray, selectedStateIndex,
                context.getResources().getString(R.string.title_select_state),
                new PickerDialogFragment.SelectionListener() {
                    @Override
                    public void onIndexSelected(final int stateIndex) {
                        if (stateIndex == 0) {
                            //Deleting empty option
                            editText.setText("");
                        } else {
                            // Any other index writes that entry's name, which getStateCode later
                            // turns into a code.
                            editText.setText(State.stateArray.get(stateIndex));
                        }
                    }
                });

        // The context cast throws ClassCastException if the view was created with a
        // non-AppCompatActivity context. The class's simple name serves as the fragment tag.
        fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), PickerDialogFragment.class.getSimpleName());
    }

    private int getSelectedStateIndex() {
        final String value = editText.getText().toString();
        // Text that is not in stateArray gives -1 from indexOf, and that value is passed on
        // unchanged to the picker.
        return TextUtils.isEmpty(value) ? 0 : State.stateArray.indexOf(value);
    }

    public void setState(final String stateKey) {
        // A new inverted map is built on every call. A key with no match gives null, which
        // EditText shows as an empty field.
        final String value = CollectionUtils.invert(State.stateHashMap).get(stateKey);
        editText.setText(value);
    }

    public String getStateCode() {
        final String value = editText.getText().toString();
        // Empty text gives an empty string, and text missing from the map gives null from get.
        return !TextUtils.isEmpty(value) ? State.stateHashMap.get(value) : "";
    }
}
