/*
 * Walks the account flows through the app's own screens. It starts the app, opens My Account from
 * the menu, and then follows each started intent into the login, register or edit screen, typing
 * into fields and clicking buttons. Outcomes are checked against screen text, dialogs, activity
 * results, AppPreferences, and the shop API's own answer for the account. API work is
 * asynchronous, so every step that depends on it polls with TestShop.waitFor. GET_ACCOUNTS is
 * granted before each test.
 */
package com.obvador.app.platform.view.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.PostBag;
import com.obvador.app.platform.model.PostBagItem;
import com.obvador.app.platform.model.Profile;
import com.obvador.app.platform.networkv2.api.AccountApi;
import com.obvador.app.platform.networkv2.api.BagApi;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.view.main.MainActivity;
import com.obvador.app.platform.view.wishlist.WishListPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.obvador.app.platform.view.account.AccountTestSupport.await;
import static com.obvador.app.platform.view.account.AccountTestSupport.badge;
import static com.obvador.app.platform.view.account.AccountTestSupport.dialogMessage;
import static com.obvador.app.platform.view.account.AccountTestSupport.findByText;
import static com.obvador.app.platform.view.account.AccountTestSupport.open;
import static com.obvador.app.platform.view.account.AccountTestSupport.startApp;
import static com.obvador.app.platform.view.account.AccountTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, register, edit the profile and the account page, from the menu's "my account". */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.karumi.dexter")
public class AccountTest {

    @BeforeClass
    public static void startApi() {
        // Starts the shared server and sets the endpoint once per JVM, before any screen makes a
        // request.
        TestShop.api();
    }

    @Before
    public void allowAccounts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    private static MyAccountActivity openMyAccount() {
        return openMyAccountPage().get();
    }

    /**
     * Returns the controller, not the activity, so a test can drive the page's lifecycle later.
     * The page counts as loaded once its blocks show Wishlist.
     */
    private static ActivityController<MyAccountActivity> openMyAccountPage() {
        final MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.action_my_account);
        final ActivityController<MyAccountActivity> page = AccountTestSupport.start(MyAccountActivity.class);
        TestShop.waitFor("the account blocks", () -> texts(page.get()).contains("Wishlist"));
        return page;
    }

    /**
     * Clicking Sign in starts the login screen; open checks the next started intent is
     * LoginActivity and builds it from that intent.
     */
    private static LoginActivity openLogin(final MyAccountActivity account) {
        findByText(account, "Sign in").performClick();
        return open(LoginActivity.class);
    }

    private static void type(final Activity screen, final int field, final String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * TextInputLayout.getError returns null when the field has no error, which the form test
     * relies on.
     */
    private static CharSequence error(final Activity screen, final int layout) {
        return ((TextInputLayout) screen.findViewById(layout)).getError();
    }

    @Test
    public void signInKeepsTheAccountLoadsTheBagCountAndReturns() {
        // A bag holding two of size 1101 is posted before signing in. The badge is then zeroed, so
        // the 2 read after login must come from the app loading the bag count.
        final PostBag bag = new PostBag();
        bag.bagItems = new ArrayList<>();
        bag.bagItems.add(new PostBagItem());
        bag.bagItems.get(0).productSizeID = 1101;
        bag.bagItems.get(0).quantity = 2;
        final MyAccountActivity account = openMyAccount();
        await(BagApi.BagCalls.postBagItems(bag));
        account.cartBadge.setCount(0);
        assertFalse(texts(account).contains("My orders"));

        final LoginActivity login = openLogin(account);
        type(login, R.id.activity_login_emailText, "jane@example.com");
        type(login, R.id.activity_login_password_editText, "Secret123");
        login.findViewById(R.id.activity_login_login_button).performClick();
        // Login success is detected by the screen finishing; a refused login leaves it open.
        TestShop.waitFor("the login screen to close", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("jane@example.com", AppPreferences.getUsername());
        assertTrue(AppPreferences.hasCredentials());
        assertEquals("2", badge(account));
        // The login result is fed back to the account page as if the login screen had returned,
        // which is what brings up the signed-in blocks.
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent());
        // My orders only shows once signed in, so its arrival marks the reload as done.
        TestShop.waitFor("the signed-in blocks", () -> texts(account).contains("My orders"));
        assertTrue(texts(account).contains("Sign out"));
        assertFalse(texts(account).contains("Register"));
    }

    @Test
    public void aWrongPasswordShowsTheApiMessage() {
        final LoginActivity login = openLogin(openMyAccount());
        type(login, R.id.activity_login_emailText, "jane@example.com");
        type(login, R.id.activity_login_password_editText, "Wrong1");
        login.findViewById(R.id.activity_login_login_button).performClick();

        // The dialog message must match the API's error text exactly. The screen stays open and no
        // credentials are saved.
        TestShop.waitFor("the error", () -> "The email or password is not correct".equals(dialogMessage()));
        assertFalse(login.isFinishing());
        assertFalse(AppPreferences.hasCredentials());
    }

    @Test
    public void theLoginFormShowsTheErrorOfEachBadField() {
        final LoginActivity login = openLogin(openMyAccount());
        final WebView page = (WebView) login.findViewById(R.id.activity_login_web_view);
        // The login screen loads HTML into its web view asynchronously, so the test waits for data
        // to be loaded before checking that it has the forgot-password text.
        TestShop.waitFor("the login page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Forgot your password?"));
        // Submitting empty fields sets the required error on both layouts without finishing the
        // screen.
        login.findViewById(R.id.activity_login_login_button).performClick();
        assertEquals("This field is required", error(login, R.id.activity_login_email_layout).toString());
        assertEquals("This field is required", error(login, R.id.activity_login_password_layout).toString());

        // An address with no top-level domain gets the email error, while the filled password
        // field's error is cleared to null.
        type(login, R.id.activity_login_emailText, "jane@example");
        type(login, R.id.activity_login_password_editText, "Secret123");
        login.findViewById(R.id.activity_login_login_button).performClick();
        assertEquals("Enter a valid email address", error(login, R.id.activity_login_email_layout).toString());
        assertNull(error(login, R.id.activity_login_password_layout));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerCreatesTheAccount() {
        final MyAccountActivity account = openMyAccount();
        findByText(account, "Register").performClick();
        final RegisterOrEditAccountActivity register = open(RegisterOrEditAccountActivity.class);
        // The nanoTime suffix gives each run a new address, because the server and its accounts
        // live for the whole JVM.
        final String email = "new-" + System.nanoTime() + "@example.com";
        type(register, R.id.activity_register_first_name, "Ann");
        type(register, R.id.activity_register_last_name, "Smith");
        type(register, R.id.activity_register_email, email);
        type(register, R.id.activity_register_password, "Passw0rd");
        register.findViewById(R.id.activity_register_register).performClick();
        TestShop.waitFor("the register screen to close", register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(email, AppPreferences.getUsername());
        // getDetails signs in with the credentials the register screen saved, so this checks both
        // those credentials and the stored names.
        final Profile saved = await(AccountApi.AccountCalls.getDetails());
        assertEquals("Ann", saved.firstName);
        assertEquals("Smith", saved.lastName);
    }

    @Test
    public void editProfileSavesTheChangedDetails() {
        // The helper registers the user with first name Sam, which the edit form must show
        // prefilled.
        final Profile user = AccountTestSupport.signInNewUser();
        AccountTestSupport.tap(openMyAccount(), "Edit my profile");
        final RegisterOrEditAccountActivity edit = open(RegisterOrEditAccountActivity.class);
        // The form is filled asynchronously, so the test waits for the first-name field before
        // reading values.
        TestShop.waitFor("the profile form", () -> edit.findViewById(R.id.activity_register_first_name) != null);
        assertEquals("Sam", ((EditText) edit.findViewById(R.id.activity_register_first_name)).getText().toString());
        assertEquals(user.email, ((EditText) edit.findViewById(R.id.activity_register_email)).getText().toString());

        type(edit, R.id.activity_register_last_name, "Jones");
        type(edit, R.id.activity_register_phone, "07700900456");
        edit.findViewById(R.id.activity_register_register).performClick();
        TestShop.waitFor("the profile screen to close", edit::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The saved details are read back from the API, so the assertions hold only if the edit
        // reached the server.
        final Profile saved = await(AccountApi.AccountCalls.getDetails());
        assertEquals(user.email, saved.email);
        assertEquals("Jones", saved.lastName);
        assertEquals("07700900456", saved.phone);
    }

    @Test
    public void emailSuggestionsComeFromEarlierLogins() {
        final Profile user = AccountTestSupport.signInNewUser();
        // The account is cleared before the login screen opens, yet the earlier address must still
        // be offered as a suggestion.
        AppPreferences.clearAccount();
        final LoginActivity login = openLogin(openMyAccount());
        final ListAdapter suggestions = ((AutoCompleteTextView) login.findViewById(R.id.activity_login_emailText)).getAdapter();
        final List<Object> emails = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            emails.add(suggestions.getItem(i));
        }
        assertTrue(emails.toString(), emails.contains(user.email));
    }

    @Test
    public void logoutClearsTheAccountAndOpensLogin() {
        AccountTestSupport.signInNewUser();
        // A wishlist id, the guid and a badge count of 3 are set up first so that sign-out has
        // visible state to clear.
        WishListPreferences.addId(11);
        final String guid = AppPreferences.getGuid();
        final ActivityController<MyAccountActivity> page = openMyAccountPage();
        final MyAccountActivity account = page.get();
        account.cartBadge.setCount(3);

        AccountTestSupport.tap(account, "Sign out");
        // Sign out asks for confirmation; confirm taps the positive button of the latest alert
        // dialog.
        AccountTestSupport.confirm();

        assertFalse(AppPreferences.hasCredentials());
        assertNotEquals(guid, AppPreferences.getGuid());
        assertFalse(WishListPreferences.contains(11));
        // An empty string means the badge is hidden.
        assertEquals("", badge(account));
        // Signing out starts the login screen; open asserts that it is the next started intent.
        open(LoginActivity.class);

        // Running the page through pause, stop, restart and resume mimics coming back from the
        // login screen, after which it shows the signed-out blocks.
        page.pause().stop().restart().resume(); // back from the login screen
        TestShop.waitFor("the signed-out blocks", () -> texts(account).contains("Sign in"));
        assertFalse(texts(account).contains("Sign out"));
    }
}
