/*
 * Shows a modal sign-in form next to a server-provided HTML page and signs the user in. A tap on
 * the login button validates the fields and then sends the credentials. On success the profile is
 * saved, its bag-merge flag and message are kept in fields, and the bag items are fetched to
 * update the cart badge. One progress dialog stays open through both requests. It is closed in the
 * login error path, or by onLoginFinished once the bag fetch terminates; onLoginFinished shows the
 * bag-merge notice first when the flag is set and otherwise finishes with RESULT_OK.
 */
package com.obvador.app.platform.view.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.BagItem;
import com.obvador.app.platform.model.Page;
import com.obvador.app.platform.model.PostLoginBody;
import com.obvador.app.platform.model.Profile;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.AccountApi;
import com.obvador.app.platform.networkv2.api.BagApi;
import com.obvador.app.platform.networkv2.api.PageApi;
import com.obvador.app.platform.util.AccountEmailHelper;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.BagItemUtils;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.util.FormValidator;
import com.obvador.app.platform.util.DialogUtils;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.page.PoqWebViewActivity;

import java.util.List;

public class LoginActivity extends BaseActivity {

    /**
     * Tag for the log entry written when the bag fetch after login fails.
     */
    private static final String logTag = LoginActivity.class.getSimpleName();

    /**
     * Copied from the login response in storeBagMergeInfo and read in onLoginFinished to decide
     * whether the merge notice is shown before finishing.
     */
    private boolean isBagMerged;

    /**
     * Text for the bag-merge dialog; it is only read when isBagMerged is true.
     */
    private String bagMergedMessage;

    private TextInputLayout emailLayout;

    private ScrollView scrollView;

    private AutoCompleteTextView emailText;

    private EditText passwordText;

    private Button loginButton;

    private TextInputLayout passwordLayout;

    private WebView webView;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before calling super.onCreate so the flag is already in place while the base
        // activity sets itself up.
        this.modal = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Views must be bound before initView attaches listeners to them.
        findViews();
        initView();
    }

    private void findViews() {
        scrollView = (ScrollView) findViewById(R.id.activity_login_email_scroll_view);
        emailText = (AutoCompleteTextView) findViewById(R.id.activity_login_emailText);
        passwordText = (EditText) findViewById(R.id.activity_login_password_editText);
        emailLayout = (TextInputLayout) findViewById(R.id.activity_login_email_layout);
        passwordLayout = (TextInputLayout) findViewById(R.id.activity_login_password_layout);
        loginButton = (Button) findViewById(R.id.activity_login_login_button);
        webView = (WebView) findViewById(R.id.activity_login_web_view);
    }

    private void initView() {
        AccountEmailHelper.populateEmailSuggestions(this, emailText);

        emailText.addTextChangedListener(new ClearErrorTextWatcher(emailLayout));
        passwordText.addTextChangedListener(new ClearErrorTextWatcher(passwordLayout));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when validateForm reports the form as valid; otherwise
                // nothing is sent.
                if (validateForm()) {
                    login();
                }
            }
        });

        loadLoginPage();
    }

    private void loadLoginPage() {

        // The setting is read as a float and cast to an int page id, which truncates: 12.0 becomes
        // 12, and 12.9 would also become 12.
        int pageId = (int) AppCloudSettings.getFloat(R.string.loginPageId);
        // Set the callback and run the call

        subscriptions.add(PageApi.PageApiHelper.fetchPage(pageId, null)
                .subscribe(new ErrorSubscriber<List<Page>>(this) {
                    @Override
                    public void onNext(List<Page> result) {
                        super.onNext(result);

                        // Only the first page of the result is displayed; any further pages are
                        // ignored.
                        Page page = result.get(0);
                        displayPage(page);
                    }
                }));
    }

    private void displayPage(Page page) {

        // A transparent background lets the activity's own background show behind the HTML.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every link navigation in the page opens a separate web view screen with the
                // forgot-password title. Returning true keeps the login WebView itself on the
                // original content.
                Intent intent = PoqWebViewActivity.createIntent(LoginActivity.this,
                        getString(R.string.title_login_forgot_password),
                        url);
                startActivity(intent);
                return true;
            }
        });

        // The page body is loaded as an HTML string with no base URL.
        webView.loadDataWithBaseURL(null, page.body, "text/html", "UTF-8", null);
    }

    private boolean validateForm() {
        // The email field is checked both for format and for being filled. All three checks are
        // called in turn before isValid is read.
        FormValidator formValidator = new FormValidator(scrollView);
        formValidator.validateEmail(emailText, emailLayout);
        formValidator.validateRequired(emailText, emailLayout);
        formValidator.validateRequired(passwordText, passwordLayout);
        return formValidator.isValid();
    }

    private void login() {
        // On success this dialog is not dismissed here; it is passed through the bag fetch and
        // closed in onLoginFinished.
        final ProgressDialog progressDialog = DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.message_login_account));

        subscriptions.add(AccountApi.AccountCalls.login(buildLoginBody())
                        .subscribe(new ErrorSubscriber<Profile>(this) {
                            @Override
                            public void onNext(Profile result) {
                                super.onNext(result);
                                AppPreferences.saveProfile(result);
                                // The merge info must be stored before fetchBagCount, because
                                // onLoginFinished reads it once the bag fetch terminates.
                                storeBagMergeInfo(result);
                                fetchBagCount(progressDialog);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // On login failure the bag fetch never starts, so the dialog has
                                // to be closed here.
                                DialogUtils.dismissDialog(progressDialog);
                            }
                        })
        );
    }

    private void storeBagMergeInfo(Profile result) {
        this.isBagMerged = result.isBagMerged;
        this.bagMergedMessage = result.isBagMergedMessage;
    }

    private PostLoginBody buildLoginBody() {
        PostLoginBody postLoginBody = new PostLoginBody();
        // The email text is sent as the username.
        postLoginBody.username = emailText.getText().toString();
        postLoginBody.password = passwordText.getText().toString();
        return postLoginBody;
    }

    /**
     * Loads the bag with a null argument and sets the cart badge to the count from BagItemUtils.
     * doAfterTerminate then calls onBagFetched, so login finishes after the fetch ends, successful
     * or not.
     */
    protected void fetchBagCount(final ProgressDialog progressDialog) {
        subscriptions.add(BagApi.BagCalls.getBagItems(null)
                .doAfterTerminate(LoadBagCallback.create(this, progressDialog))
                .subscribe(new ErrorSubscriber<List<BagItem>>(this) {

                    @Override
                    public void onNext(List<BagItem> result) {
                        super.onNext(result);
                        int itemCount = BagItemUtils.getItemCount(result);
                        cartBadge.setCount(itemCount);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path is overridden without calling super, so a failed bag
                        // fetch is only logged. doAfterTerminate still runs afterwards, so login
                        // still completes.
                        Log.e(logTag, e.getMessage(), e);
                    }
                })
        );
    }

    /**
     * Entry point for LoadBagCallback; it forwards to onLoginFinished, which subclasses can
     * override.
     */
    void onBagFetched(final ProgressDialog progressDialog) {
        onLoginFinished(progressDialog);
    }

    protected void onLoginFinished(ProgressDialog progressDialog) {
        // The dialog is dismissed first so it is gone whether the merge notice is shown or the
        // activity finishes.
        DialogUtils.dismissDialog(progressDialog);

        if (isBagMerged) {
            showBagMergedDialog();
        } else {
            finishWithResult(Activity.RESULT_OK);
        }
    }

    private void showBagMergedDialog() {

        // The activity finishes only from the positive button; the negative handler does nothing,
        // so the screen stays open after it.
        DialogBuilder.showDialogWithMessageAndListener(this,
                R.string.title_bag_merged,
                bagMergedMessage,
                R.string.action_ok, new DialogBuilder.DialogButtonCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        finishWithResult(Activity.RESULT_OK);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog, int which) {

                    }
                }).show();
    }


}
