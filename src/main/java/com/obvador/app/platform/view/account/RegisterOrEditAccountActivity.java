/*
 * Serves both sign-up and profile editing from one form, choosing the mode by whether stored
 * credentials exist. Without credentials the activity is modal and the empty register form is set
 * up at once. With credentials a loading layout is shown while the profile is fetched;
 * populateForm then inflates the same form, binds and wires it, fills it, and hides the email and
 * password fields. The register button validates the visible fields and then either creates the
 * account or saves the update. Each request runs behind a progress dialog that is closed once the
 * request terminates, and both success paths save the returned profile and finish with RESULT_OK.
 */
package com.obvador.app.platform.view.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.Credentials;
import com.obvador.app.platform.model.PostRegisterBody;
import com.obvador.app.platform.model.PostUpdateBody;
import com.obvador.app.platform.model.Profile;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.AccountApi;
import com.obvador.app.platform.util.AccountEmailHelper;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.FormValidator;
import com.obvador.app.platform.util.DialogUtils;
import com.obvador.app.platform.util.deeplink.DeepLinkRouter;
import com.obvador.app.platform.view.base.BaseActivity;

public class RegisterOrEditAccountActivity extends BaseActivity {

    private TextInputLayout firstNameLayout;

    private ScrollView scrollView;

    private EditText firstNameText;

    private TextInputLayout lastNameLayout;

    private EditText lastNameText;

    private TextInputLayout emailLayout;

    private AutoCompleteTextView emailText;

    private TextInputLayout passwordLayout;

    private EditText passwordText;

    private TextInputLayout phoneLayout;

    private EditText phoneText;

    private TextInputLayout storeIdLayout;

    private EditText storeIdText;

    private TextInputLayout associateIdLayout;

    private EditText associateIdText;

    private Button registerButton;

    /**
     * Holds the employee switch; hidden unless employee registration applies.
     */
    private View employeeContainer;

    /**
     * Holds the store and associate id fields, shown only while the switch is on.
     */
    private View employeeFieldsContainer;

    private SwitchCompat employeeSwitch;

    private TextView privacyPolicyButton;

    /**
     * Shows whether express checkout is on; it is only filled in edit mode.
     */
    private TextView expressCheckoutText;

    private View expressCheckoutContainer;

    private View newsletterContainer;

    private CheckBox newsletterCheckBox;

    public static Intent createIntent(Context context) {
        return new Intent(context, RegisterOrEditAccountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the sign-up flow is modal. The flag is set before super.onCreate so it is in place
        // during the base setup.
        if (!AppPreferences.hasCredentials()) {
            modal = true;
        }
        super.onCreate(savedInstanceState);
        // In edit mode the form views are not bound yet; findViews and setupForm run later in
        // populateForm, after the profile arrives.
        if (AppPreferences.hasCredentials()) {
            setContentView(R.layout.content_loading);
            loadProfileForEdit();
        } else {
            setContentView(R.layout.activity_register);
            findViews();

            setupForm();
        }
        // The title follows the same credential check: the edit title when signed in, the register
        // title otherwise.
        showMessage(AppPreferences.hasCredentials() ? getString(R.string.title_activity_edit_account) : getString(R.string.title_activity_register_account));
    }

    /**
     * Binds the form views and must run after the register layout is
     * set.
     */
    private void findViews() {
        scrollView = (ScrollView) findViewById(R.id.activity_register_scroll_view);
        firstNameText = (EditText) findViewById(R.id.activity_register_first_name);
        lastNameText = (EditText) findViewById(R.id.activity_register_last_name);
        emailText = (AutoCompleteTextView) findViewById(R.id.activity_register_email);
        passwordText = (EditText) findViewById(R.id.activity_register_password);
        phoneText = (EditText) findViewById(R.id.activity_register_phone);
        storeIdText = (EditText) findViewById(R.id.activity_register_storeId);
        associateIdText = (EditText) findViewById(R.id.activity_register_associateId);
        firstNameLayout = (TextInputLayout) findViewById(R.id.activity_register_first_name_layout);
        lastNameLayout = (TextInputLayout) findViewById(R.id.activity_register_last_name_layout);
        emailLayout = (TextInputLayout) findViewById(R.id.activity_register_email_layout);
        phoneLayout = (TextInputLayout) findViewById(R.id.activity_register_phone_layout);
        storeIdLayout = (TextInputLayout) findViewById(R.id.activity_register_storeId_layout);
        associateIdLayout = (TextInputLayout) findViewById(R.id.activity_register_associateId_layout);
        passwordLayout = (TextInputLayout) findViewById(R.id.activity_register_password_layout);
        registerButton = (Button) findViewById(R.id.activity_register_register);
        employeeContainer = findViewById(R.id.activity_register_employee_container);
        employeeFieldsContainer = findViewById(R.id.activity_register_employee_fields_container);
        employeeSwitch = (SwitchCompat) findViewById(R.id.activity_register_employee_switch);
        privacyPolicyButton = (TextView) findViewById(R.id.activity_register_privacy_policy_button);
        expressCheckoutText = (TextView) findViewById(R.id.activity_register_expressCheckout_textview);
        expressCheckoutContainer = findViewById(R.id.activity_register_expressCheckout_container);
        newsletterContainer = findViewById(R.id.activity_register_newsletter_container);
        newsletterCheckBox = (CheckBox) findViewById(R.id.activity_register_newsletter_checkBox);
    }

    /**
     * Wires listeners and visibility on the form and needs the views bound
     * first.
     */
    private void setupForm() {
        // Validation runs before either request, and an invalid form sends nothing.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    // The mode is checked again at tap time, so a signed-in user's tap updates the
                    // profile while a guest's tap registers.
                    if (AppPreferences.hasCredentials()) {
                        saveAccount();
                    } else {
                        createAccount();
                    }
                }
            }
        });

        firstNameText.addTextChangedListener(new ClearErrorTextWatcher(firstNameLayout));
        lastNameText.addTextChangedListener(new ClearErrorTextWatcher(lastNameLayout));
        AccountEmailHelper.populateEmailSuggestions(this, emailText);
        emailText.addTextChangedListener(new ClearErrorTextWatcher(emailLayout));
        passwordText.addTextChangedListener(new ClearErrorTextWatcher(passwordLayout));
        phoneText.addTextChangedListener(new ClearErrorTextWatcher(phoneLayout));
        phoneText.setOnFocusChangeListener(new FocusFormatListener());
        storeIdText.addTextChangedListener(new ClearErrorTextWatcher(storeIdLayout));
        associateIdText.addTextChangedListener(new ClearErrorTextWatcher(associateIdLayout));
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The privacy policy URL comes from cloud settings and is opened through the deep
                // link router.
                new DeepLinkRouter(view.getContext()).openLink(1,
                        AppCloudSettings.getString(R.string.privacyPolicyURL));
            }
        });
        // Employee fields are offered only when the app config allows employee registration and
        // the user is signed in, so during sign-up the whole employee section is hidden.
        boolean showEmployeeFields = BaseApplication.getAppConfig().isEmployeeRegister()
                && AppPreferences.hasCredentials();
        if (showEmployeeFields) {
            employeeContainer.setVisibility(View.VISIBLE);
            // The switch shows or hides the id fields. When populateForm sets the switch from the
            // profile, that also goes through this listener if the state changes.
            employeeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        employeeFieldsContainer.setVisibility(View.VISIBLE);
                    } else {
                        employeeFieldsContainer.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            employeeContainer.setVisibility(View.GONE);
        }
    }

    private void createAccount() {
        // DismissCreateAccountCallback closes this dialog after the request terminates, so neither
        // success nor failure leaves it open.
        final ProgressDialog progressDialog = DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.message_creating_account));

        subscriptions.add(AccountApi.AccountCalls.register(buildRegisterBody())
                        .doAfterTerminate(DismissCreateAccountCallback.create(progressDialog))
                        .subscribe(new ErrorSubscriber<Profile>(this) {
                            @Override
                            public void onNext(Profile result) {
                                super.onNext(result);
                                AppPreferences.saveProfile(result);
                                finishWithResult(RESULT_OK);
                            }
                        })
        );
    }

    private void saveAccount() {
        final ProgressDialog progressDialog = DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.message_saving_account));

        subscriptions.add(AccountApi.AccountCalls.update(buildUpdateBody())
                        .doAfterTerminate(DismissSaveAccountCallback.create(progressDialog))
                        .subscribe(new ErrorSubscriber<Profile>(this) {
                            @Override
                            public void onNext(Profile result) {
                                super.onNext(result);
                                AppPreferences.saveProfile(result);
                                // Only the update path shows a confirmation toast before
                                // finishing.
                                Toast.makeText(RegisterOrEditAccountActivity.this,
                                        getResources().getString(R.string.message_saving_account_successful),
                                        Toast.LENGTH_SHORT).show();
                                finishWithResult(RESULT_OK);
                            }
                        })
        );
    }

    private PostRegisterBody buildRegisterBody() {
        PostRegisterBody postRegisterBody = new PostRegisterBody();

        // The form fields go into a new Profile nested in the body, whereas buildUpdateBody sets
        // them on the body directly.
        Profile profile = new Profile();
        profile.firstName = firstNameText.getText().toString();
        profile.lastName = lastNameText.getText().toString();
        profile.email = emailText.getText().toString();
        profile.phone = phoneText.getText().toString();
        postRegisterBody.profile = profile;

        Credentials credentials = new Credentials();
        // The email is reused as the username.
        credentials.username = emailText.getText().toString();
        // Only the password is trimmed, so " secret1 " is sent as "secret1" while names, email and
        // phone go as typed.
        credentials.password = passwordText.getText().toString().trim();
        postRegisterBody.credentials = credentials;

        postRegisterBody.newsletterSignUp = newsletterCheckBox.isChecked();
        // Employee and store ids are read here without checking the switch, so whatever those
        // fields hold is sent.
        postRegisterBody.employeeId = associateIdText.getText().toString();
        postRegisterBody.storeId = storeIdText.getText().toString();

        return postRegisterBody;
    }

    private PostUpdateBody buildUpdateBody() {
        PostUpdateBody postUpdateBody = new PostUpdateBody();
        postUpdateBody.firstName = firstNameText.getText().toString();
        postUpdateBody.lastName = lastNameText.getText().toString();
        postUpdateBody.email = emailText.getText().toString();
        postUpdateBody.phone = phoneText.getText().toString();
        postUpdateBody.newsletterSignUp = newsletterCheckBox.isChecked();
        // With the switch off, both ids are sent as empty strings even if the fields still hold
        // values; for example, store 1234 and associate 5678 are sent as "" and "".
        if (employeeSwitch.isChecked()) {
            postUpdateBody.employeeId = associateIdText.getText().toString();
            postUpdateBody.storeId = storeIdText.getText().toString();
        } else {
            postUpdateBody.employeeId = "";
            postUpdateBody.storeId = "";
        }
        return postUpdateBody;
    }

    private void loadProfileForEdit() {
        // The form is built only when a profile arrives in onNext.
        subscriptions.add(AccountApi.AccountCalls.getDetails()
                .subscribe(new ErrorSubscriber<Profile>(this) {
                    @Override
                    public void onNext(Profile result) {
                        super.onNext(result);
                        populateForm(result);
                    }
                })
        );
    }

    private void populateForm(Profile profile) {
        // Replaces the loading layout with the form, so the views must be bound and wired again
        // before the profile is written into them.
        setContentView(R.layout.activity_register);
        findViews();
        setupForm();
        // Null profile fields become empty strings, so setText never receives null.
        firstNameText.setText(profile.firstName != null ? profile.firstName : "");
        lastNameText.setText(profile.lastName != null ? profile.lastName : "");
        emailText.setText(profile.email != null ? profile.email : "");
        phoneText.setText(profile.phone != null ? profile.phone : "");
        // The express checkout row is made visible only here, in edit mode, with its text chosen
        // by the profile flag.
        expressCheckoutContainer.setVisibility(View.VISIBLE);
        expressCheckoutText.setText(profile.expressCheckout ?
                getResources().getString(R.string.title_express_checkout_on) :
                getResources().getString(R.string.title_express_checkout_off));

        // The switch is turned on only when both ids are present. For example, storeId "1234" with
        // an empty employeeId leaves it off and both id fields blank.
        if (TextUtils.isEmpty(profile.storeId) || TextUtils.isEmpty(profile.employeeId)) {
            employeeSwitch.setChecked(false);
        } else {
            employeeSwitch.setChecked(true);
            storeIdText.setText(profile.storeId != null ? profile.storeId : "");
            associateIdText.setText(profile.employeeId != null ? profile.employeeId : "");
        }

        newsletterCheckBox.setChecked(profile.newsletterSignUp);
        // Hiding these layouts also makes validateForm skip the email and password checks, since
        // those run only for visible layouts.
        passwordLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
        registerButton.setText(getString(R.string.title_edit_account_button));
    }

    private boolean validateForm() {
        // All checks below are called before isValid is read; the conditional blocks add checks
        // only for fields that apply to the current mode or input.
        FormValidator formValidator = new FormValidator(scrollView);

        formValidator.validateRequired(firstNameText, firstNameLayout);
        formValidator.validateLetters(firstNameText, firstNameLayout);
        formValidator.validateRequired(lastNameText, lastNameLayout);
        formValidator.validateLetters(lastNameText, lastNameLayout);

        if (emailLayout.getVisibility() == View.VISIBLE) {
            formValidator.validateEmail(emailText, emailLayout);
        }

        // Password rules apply only when the password layout is visible, which is sign-up mode;
        // the length bounds come from integer resources.
        if (passwordLayout.getVisibility() == View.VISIBLE) {
            formValidator.validateMinLength(passwordText, passwordLayout, getResources().getInteger(R.integer.field_validator_minimum_characters_password));
            formValidator.validateMaxLength(passwordText, passwordLayout, getResources().getInteger(R.integer.field_validator_maximum_characters_password));
            formValidator.validatePasswordFormat(passwordText, passwordLayout);
            formValidator.validateRequired(passwordText, passwordLayout);
        }

        // An empty phone is accepted because the phone is optional; a filled one must pass
        // validatePhone.
        if (!TextUtils.isEmpty(phoneText.getText().toString())) {
            formValidator.validatePhone(phoneText, phoneLayout);
        }

        // With the switch on, both ids must be filled, numeric and exactly the lengths given by
        // the integer resources.
        if (employeeSwitch.isChecked()) {
            formValidator.validateNumeric(storeIdText, storeIdLayout);
            formValidator.validateExactLength(storeIdText, storeIdLayout, getResources().getInteger(R.integer.field_validator_characters_storeId));
            formValidator.validateRequired(storeIdText, storeIdLayout);
            formValidator.validateNumeric(associateIdText, associateIdLayout);
            formValidator.validateExactLength(associateIdText, associateIdLayout, getResources().getInteger(R.integer.field_validator_characters_employeeId));
            formValidator.validateRequired(associateIdText, associateIdLayout);
        }

        return formValidator.isValid();
    }

}
