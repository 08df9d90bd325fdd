/*
 * Shows a form that either creates a new address-book entry or edits the Address passed in the
 * launching intent, then posts or deletes it through AddressBookApi. onCreate finds the views,
 * reads the optional Address extra and then wires up the form. Whether the address field is null
 * decides the title, the button text, whether fields are prefilled and whether delete is offered.
 * On submit the form is validated, a fresh Address is built from the fields, keeping the edited
 * entry's external id, and posted; on success a toast is shown and the activity finishes.
 * Subclasses can hook in through setupFieldListeners, handleValidationResult, getZipCode and
 * applyAddressName.
 */
package com.obvador.app.platform.view.addressBook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Address;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.AddressBookApi;
import com.obvador.app.platform.util.DialogUtils;
import com.obvador.app.platform.util.FormValidator;
import com.obvador.app.platform.util.PhoneUtils;
import com.obvador.app.platform.util.StringUtils;
import com.obvador.app.platform.view.account.ClearErrorTextWatcher;
import com.obvador.app.platform.view.account.FocusFormatListener;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.common.StatePickerView;

public class AddOrEditAddressBookActivity extends BaseActivity {
    /**
     * Log tag.
     */
    private static final String TAG = AddOrEditAddressBookActivity.class.getSimpleName();
    /**
     * The address being edited.
     */
    private Address address;
    /**
     * The form scroll view.
     */
    private ScrollView scrollView;
    /**
     * The address name layout field.
     */
    private TextInputLayout labelLayout;
    /**
     * The first name layout field.
     */
    private TextInputLayout firstNameLayout;
    /**
     * The last name layout field.
     */
    private TextInputLayout lastNameLayout;
    /**
     * The phone number layout field.
     */
    private TextInputLayout phoneLayout;
    /**
     * The address line 1 layout field.
     */
    protected TextInputLayout address1Layout;
    /**
     * The address line 2 layout field.
     */
    protected TextInputLayout address2Layout;
    /**
     * The city layout field.
     */
    private TextInputLayout cityLayout;
    /**
     * The zip code layout field.
     */
    protected TextInputLayout zipCodeLayout;
    /**
     * The label edit text.
     */
    protected EditText labelField;
    /**
     * The first name edit text.
     */
    private EditText firstNameField;
    /**
     * The last name edit text.
     */
    private EditText lastNameField;
    /**
     * The phone number edit text.
     */
    private EditText phoneField;
    /**
     * The address line 1 edit text.
     */
    protected EditText address1Field;
    /**
     * The address line 2 edit text.
     */
    protected EditText address2Field;
    /**
     * The city edit text.
     */
    private EditText cityField;
    /**
     * The zip code edit text.
     */
    protected EditText zipCodeField;
    /**
     * The selected country.
     */
    private String selectedCountry;
    /**
     * The spinner with the list of the countries.
     */
    private Spinner countrySpinner;
    /**
     * The switch toggles the make default billing.
     */
    private SwitchCompat billingSwitch;
    /**
     * The switch toggles the make default delivery.
     */
    private SwitchCompat deliverySwitch;
    /**
     * The add button.
     */
    private Button addButton;
    /**
     * The delete button.
     */
    private Button deleteButton;
    /**
     * The dynamic state picker view.
     */
    private StatePickerView statePicker;
    /**
     * Build new intent.
     *
     * @param context
     *         the context.
     * @return the intent.
     */
    public static Intent createIntent(Context context) {
        // A null address opens the form in add mode.
        return createIntentFor(AddOrEditAddressBookActivity.class, context, null);
    }
    /**
     * Build new intent.
     *
     * @param context
     *         the context.
     * @return the intent.
     */
    public static Intent createIntentWithAddress(Context context, Address address) {
        // A non-null address opens the form in edit mode: fields are prefilled and the delete
        // button is shown.
        return createIntentFor(AddOrEditAddressBookActivity.class, context, address);
    }
    /**
     * Create intent for activity.
     *
     * @param klass
     *          the class.
     * @param context
     *          the context.
     * @param address
     *          the address to edit.
     *
     * @return the intent.
     */
    protected static Intent createIntentFor(
            Class<?> klass,
            Context context,
            Address address) {
        // The extra key "intentAddress" must match the key read in readAddressExtra.
        Intent intent = new Intent(context, klass);
        // A null address is stored too, and readAddressExtra reads it back as null, which means
        // add mode.
        intent.putExtra("intentAddress", address);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address_book);
        // Views must be found before setupForm uses them.
        findViews();
        // The address must be read before showMessage and setupForm, because both branch on
        // whether it is null.
        readAddressExtra();
        showMessage(address == null
                ? getString(R.string.title_activity_add_address_book)
                : getString(R.string.title_activity_edit_address_book));
        setupForm();
    }
    private void findViews() {
        scrollView = (ScrollView) findViewById(R.id.activity_add_address_scroll_view);
        billingSwitch = (SwitchCompat) findViewById(
                R.id.activity_add_address_switch_billing);
        deliverySwitch = (SwitchCompat) findViewById(
                R.id.activity_add_address_switch_delivery);
        labelLayout = (TextInputLayout) findViewById(
                R.id.activity_add_address_layout_label);
        firstNameLayout = (TextInputLayout) findViewById(
                R.id.activity_add_address_layout_firstName);
        lastNameLayout = (TextInputLayout) findViewById(
                R.id.activity_add_address_layout_lastName);
        phoneLayout = (TextInputLayout) findViewById(
                R.id.activity_add_address_layout_phone);
        address1Layout = (TextInputLayout) findViewById(
                R.id.activity_add_address_layout_address1);
        address2Layout = (TextInputLayout) findViewById(
                R.id.activity_add_address_layout_address2);
        cityLayout = (TextInputLayout) findViewById(
                R.id.activity_add_address_layout_city);
        statePicker = (StatePickerView) findViewById(
                R.id.activity_add_address_state_picker_view);
        zipCodeLayout = (TextInputLayout) findViewById(
                R.id.activity_add_address_layout_zipCode);
        labelField = (EditText) findViewById(
                R.id.activity_add_address_editText_label);
        firstNameField = (EditText) findViewById(
                R.id.activity_add_address_editText_firstName);
        lastNameField = (EditText) findViewById(
                R.id.activity_add_address_editText_lastName);
        phoneField = (EditText) findViewById(
                R.id.activity_add_address_editText_phone);
        address1Field = (EditText) findViewById(
                R.id.activity_add_address_editText_address1);
        address2Field = (EditText) findViewById(
                R.id.activity_add_address_editText_address2);
        cityField = (EditText) findViewById(
                R.id.activity_add_address_editText_city);
        zipCodeField = (EditText) findViewById(
                R.id.activity_add_address_editText_zipCode);
        countrySpinner = (Spinner) findViewById(
                R.id.activity_add_address_spinner_country);
        addButton = (Button) findViewById(
                R.id.activity_add_address_button_add);
        deleteButton = (Button) findViewById(
                R.id.activity_add_address_button_delete);
    }
    private void readAddressExtra() {
        Bundle extras = getIntent().getExtras();
        try {
            // getExtras() returns null when the intent has no extras; the resulting
            // NullPointerException, or a ClassCastException for a wrong type, is caught and
            // treated as add mode.
            address = (Address) extras.getSerializable("intentAddress");
        } catch (Exception ex) {
            address = null;
        }
    }
    private void setupForm() {
        // Listeners are attached before populateFields sets text, so the prefilled values pass
        // through the ClearErrorTextWatchers. The spinner is set up after prefilling so that its
        // selection listener can change the state picker's visibility afterwards.
        setDefaultSwitches();
        setupFieldListeners();
        populateFields();
        setupCountrySpinner();
        setupAddButton();
        setupDeleteButton();
    }
    private void setDefaultSwitches() {
        // In add mode both switches keep the state the layout gives them.
        if (address != null) {
            billingSwitch.setChecked(address.isDefaultBilling);
            deliverySwitch.setChecked(address.isDefaultShipping);
        }
    }
    protected void setupFieldListeners() {
        // Remove the error status when the user starts typing.
        labelField.addTextChangedListener(new ClearErrorTextWatcher(labelLayout));
        firstNameField.addTextChangedListener(new ClearErrorTextWatcher(firstNameLayout));
        lastNameField.addTextChangedListener(new ClearErrorTextWatcher(lastNameLayout));
        phoneField.addTextChangedListener(new ClearErrorTextWatcher(phoneLayout));
        // The field shows a formatted number while unfocused and unformatted text while being
        // edited.
        phoneField.setOnFocusChangeListener(new FocusFormatListener());
        address1Field.addTextChangedListener(new ClearErrorTextWatcher(address1Layout));
        address2Field.addTextChangedListener(new ClearErrorTextWatcher(address2Layout));
        cityField.addTextChangedListener(new ClearErrorTextWatcher(cityLayout));
        zipCodeField.addTextChangedListener(new ClearErrorTextWatcher(zipCodeLayout));
        // StatePickerView exposes its inner editText and inputLayout, so its error is cleared in
        // the same way as the plain fields.
        statePicker.editText.addTextChangedListener(new ClearErrorTextWatcher(statePicker.inputLayout));
    }
    private void populateFields() {
        if (address != null) {
            labelField.setText(StringUtils.emptyIfNull(address.addressName));
            firstNameField.setText(StringUtils.emptyIfNull(address.firstName));
            lastNameField.setText(StringUtils.emptyIfNull(address.lastName));
            // The phone is shown formatted, matching what FocusFormatListener shows for an
            // unfocused field.
            phoneField.setText(PhoneUtils.formatPhone(AddOrEditAddressBookActivity.this, address.phone));
            address1Field.setText(StringUtils.emptyIfNull(address.address1));
            address2Field.setText(StringUtils.emptyIfNull(address.address2));
            cityField.setText(StringUtils.emptyIfNull(address.city));
            zipCodeField.setText(StringUtils.emptyIfNull(address.postCode));
            // Visibility is set from the stored country before the state value is filled in; an
            // empty country counts as US.
            updateStatePickerVisibility(address.country);
            statePicker.setState(StringUtils.emptyIfNull(address.state));
        }
    }
    /**
     * Returns whether the country is treated as US. Null, empty, "United States", "US" and "USA"
     * (exact, case-sensitive matches) show the state picker; anything else sets it to GONE, which
     * also makes validateForm skip the state check. For example, "us" hides the picker.
     */
    private boolean updateStatePickerVisibility(String country) {
        boolean matchesUSCountry = true;
        if (TextUtils.isEmpty(country) || country.equals("United States")
                || country.equals("US")
                || country.equals("USA")) {
            statePicker.setVisibility(View.VISIBLE);
        } else {
            statePicker.setVisibility(View.GONE);
            matchesUSCountry = false;
        }
        return matchesUSCountry;
    }
    private void setupCountrySpinner() {
        // When multi-country addresses are off, the spinner is hidden and selectedCountry is never
        // assigned, so the built Address gets a null country.
        if (!BaseApplication.getAppConfig().isMulticountryAddress()) {
            countrySpinner.setVisibility(View.GONE);
        } else {
            ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter
                    .createFromResource(this,
                            R.array.countries_array,
                            android.R.layout.simple_spinner_item);

            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(spinnerArrayAdapter);

            if (address != null) {
                // findCountryIndex falls back to index 0 for an unknown country, while
                // selectedCountry keeps the stored value until onItemSelected overwrites it.
                countrySpinner.setSelection(findCountryIndex(address.country));
                selectedCountry = address.country;
            } else {
                // In add mode this matches the spinner's initial position 0.
                selectedCountry = getResources().getStringArray(R.array.countries_array)[0];
            }
            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Keeps selectedCountry in step with the spinner and shows or hides the state
                    // picker for the new choice.
                    selectedCountry = (String) parent.getItemAtPosition(position);
                    updateStatePickerVisibility(selectedCountry);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }
    /**
     * Does a linear, case-sensitive search of the countries array. It returns 0 both for the first
     * entry and for no match, including null input. For example, with entries "United States" and
     * "Canada", "Canada" gives 1 and "canada" gives 0.
     */
    private int findCountryIndex(String countryToCheck) {
        int result = 0;
        String[] countries = getResources()
                .getStringArray(R.array.countries_array);
        for (int i = 0; i < countries.length; i++) {
            String country = countries[i];
            if (country.equals(countryToCheck)) {
                result = i;
                break;
            }
        }
        return result;
    }
    private void setupAddButton() {
        // The label depends only on the mode; the same click handler saves in both modes.
        if (address == null) {
            addButton.setText(getString(R.string.title_addNewAddress));
        } else {
            addButton.setText(getString(R.string.title_saveDetails));
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validateForm passes, including any subclass check in
                // handleValidationResult.
                if (validateForm()) {
                    saveAddress(buildAddressFromForm());
                }
            }
        });
    }
    /**
     * Save the provided address.
     *
     * @param ad
     *            the provided address.
     */
    private void saveAddress(Address ad) {
        // The dialog is dismissed in doAfterTerminate so that it closes after both success and
        // error.
        final ProgressDialog dialog = DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.message_saving_address));
        Subscription subscription = AddressBookApi.AddressBookCalls.postAddress(ad)
                .doAfterTerminate(() -> DialogUtils.dismissDialog(dialog))
                .subscribe(new ErrorSubscriber(AddOrEditAddressBookActivity.this) {
                    @Override
                    public void onNext(Object message) {
                        // The response is cast to Message and handed on; onSaved still calls the
                        // parent ErrorSubscriber.onNext before showing the toast.
                        onSaved((Message) message);
                    }

                    public void onSaved(Message message) {
                        super.onNext(message);
                        // The toast uses the application context so it stays valid after finish()
                        // closes this activity.
                        Toast.makeText(BaseApplication.getAppContext(),
                               getResources().getString(R.string.message_saving_address_successful), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
        subscriptions.add(subscription);
    }
    private void setupDeleteButton() {
        // The delete button is only made visible and wired in edit mode. deleteAddress
        // dereferences address, so it must not be reachable in add mode.
        if (address != null) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress();
                }
            });
        }
    }
    private void deleteAddress() {
        final ProgressDialog dialog = DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.message_deleting_address));
        // Deletes by the edited entry's externalAddressId; on success the activity finishes, just
        // as after a save.
        Subscription subscription = AddressBookApi.AddressBookCalls.deleteAddress(address.externalAddressId)
                .doAfterTerminate(() -> DialogUtils.dismissDialog(dialog))
                .subscribe(new ErrorSubscriber(AddOrEditAddressBookActivity.this) {
                    @Override
                    public void onNext(Object message) {
                        onDeleted((Message) message);
                    }

                    public void onDeleted(Message message) {
                        super.onNext(message);
                        Toast.makeText(BaseApplication.getAppContext(),
                                getResources().getString(R.string.message_deleting_address_successful), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
        subscriptions.add(subscription);
    }
    private boolean validateForm() {
        boolean formIsValid;
        // Every check below runs even after an earlier one fails, so every invalid field gets
        // checked in one pass.
        FormValidator formValidator = new FormValidator(scrollView);
        formValidator.validateRequired(labelField, labelLayout);
        formValidator.validateRequired(firstNameField, firstNameLayout);
        formValidator.validateText(firstNameField, firstNameLayout);
        formValidator.validateRequired(lastNameField, lastNameLayout);
        formValidator.validateText(lastNameField, lastNameLayout);
        formValidator.validatePhone(phoneField, phoneLayout);
        formValidator.validateRequired(phoneField, phoneLayout);
        formValidator.validateRequired(address1Field, address1Layout);
        // The state is required only while the picker is visible, that is, for a US-style country
        // as decided by updateStatePickerVisibility.
        if (statePicker.getVisibility() == View.VISIBLE) {
            formValidator.validateRequired(statePicker.editText, statePicker.inputLayout);
        }
        formValidator.validateRequired(cityField, cityLayout);
        formValidator.validateRequired(zipCodeField, zipCodeLayout);
        formIsValid = formValidator.isValid();
        // Check if the subclass considers the form valid.
        return handleValidationResult(formIsValid, scrollView);
    }
    /**
     * Handle the form validation result.
     *
     * @param formIsValid
     *            <code>true</code> when the form is valid, otherwise the <code>false</code>.
     * @param scrollView
     *            the form scroll view.
     * @return <code>true</code> when the form is valid, otherwise the <code>false</code>.
     */
    protected boolean handleValidationResult(boolean formIsValid, ScrollView scrollView) {
        // Default implementation.
        return formIsValid;
    }
    /**
     * Builds a new Address rather than changing the edited one. The phone is stored unformatted,
     * the state as the picker's code, and the country as selectedCountry, which can be null when
     * the spinner is disabled.
     */
    private Address buildAddressFromForm() {
        Address newAddress = new Address();
        // Set defaults.
        newAddress.isDefaultBilling = billingSwitch.isChecked();
        newAddress.isDefaultShipping = deliverySwitch.isChecked();
        // A new entry gets an empty external id; an edit carries over the original entry's id.
        applyExternalAddressId(newAddress);
        applyAddressName(newAddress);
        newAddress.firstName = firstNameField.getText().toString();
        newAddress.lastName = lastNameField.getText().toString();
        // unformatPhone removes the display formatting that FocusFormatListener applies when the
        // field loses focus.
        newAddress.phone = PhoneUtils.unformatPhone(phoneField.getText().toString());
        newAddress.address1 = address1Field.getText().toString();
        newAddress.address2 = address2Field.getText().toString();
        newAddress.city = cityField.getText().toString();
        newAddress.state = statePicker.getStateCode();
        // Zip code is read through the overridable getZipCode hook.
        newAddress.postCode = getZipCode();
        newAddress.country = selectedCountry;
        return newAddress;
    }
    /**
     * Read the zip code from the form.
     *
     * @return the zip code value.
     */
    protected String getZipCode() {
        // Subclasses can override this to read or transform the zip code differently;
        // buildAddressFromForm always gets postCode through it.
        return zipCodeField.getText().toString();
    }
    private void applyExternalAddressId(Address newAddress) {
        if (address == null) {
            // An empty string, not null, marks an address that has no external id yet.
            newAddress.externalAddressId = "";
        } else {
            newAddress.externalAddressId = address.externalAddressId;
        }
    }
    /**
     * Apply the name from the form to the provided address.
     *
     * @param newAddress
     *          the provided address.
     */
    protected void applyAddressName(Address newAddress) {
        // Subclasses can override this to set addressName from a different source than the label
        // field.
        newAddress.addressName = labelField.getText().toString();
    }
}
