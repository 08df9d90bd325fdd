/*
 * Robolectric tests that drive the address book through the test shop's API, starting from a
 * freshly signed-in user's account screen. openAddressBook reaches the book via the main menu and
 * the account page, and the form helpers fill fields by setting their text directly. The state is
 * chosen through the picker dialog, and save closes the form. After each save the book is paused
 * and resumed before its list text is checked, and the server's addresses are read back through
 * AddressBookApi. The second test submits a half-filled form and reads each field's error.
 */
package com.obvador.app.platform.view.addressBook;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.Address;
import com.obvador.app.platform.model.State;
import com.obvador.app.platform.networkv2.api.AddressBookApi;
import com.obvador.app.platform.view.account.AccountTestSupport;
import com.obvador.app.platform.view.account.MyAccountActivity;
import com.obvador.app.platform.view.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.obvador.app.platform.view.account.AccountTestSupport.await;
import static com.obvador.app.platform.view.account.AccountTestSupport.open;
import static com.obvador.app.platform.view.account.AccountTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book from the account page: list, add, edit and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.karumi.dexter")
public class AddressBookTest {

    /**
     * Runs once before any test in the class.
     */
    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    /**
     * Returns the book only after its list has loaded. The wait ends when the progress view is no
     * longer found in the hierarchy at all, not merely hidden. "Address book" is tapped only after
     * the account blocks show it.
     */
    private static ActivityController<AddressBookActivity> openAddressBook() {
        AccountTestSupport.signInNewUser();
        final MainActivity main = AccountTestSupport.startApp();
        shadowOf(main).clickMenuItem(R.id.action_my_account);
        final MyAccountActivity account = open(MyAccountActivity.class);
        TestShop.waitFor("the account blocks", () -> texts(account).contains("Address book"));
        AccountTestSupport.tap(account, "Address book");
        final ActivityController<AddressBookActivity> book = AccountTestSupport.start(AddressBookActivity.class);
        TestShop.waitFor("the address book", () -> book.get().findViewById(R.id.activity_addressBook_progress) == null);
        return book;
    }

    /**
     * Sets the text directly, with no key events, so only text-change handling runs; focus changes
     * are made separately by the callers.
     */
    private static void type(final Activity screen, final int field, final String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String text(final Activity screen, final int field) {
        return ((EditText) screen.findViewById(field)).getText().toString();
    }

    /**
     * Opens the picker by touching the field and selects the state's position in State.stateArray
     * in the dialog's number picker. The dialog's widget ids are used as they stand.
     */
    private static void pickState(final AddOrEditAddressBookActivity form, final String state) {
        final EditText field = (EditText) form.findViewById(R.id.state_picker_view_edit_text);
        final long now = SystemClock.uptimeMillis();
        // A DOWN and UP touch pair at (1, 1) is dispatched rather than performClick.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the posted work so the picker dialog exists before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        final Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.fragment_select_size_number_picker)).setValue(State.stateArray.indexOf(state));
        picker.findViewById(R.id.fragment_select_size_continue_button).performClick();
    }

    /**
     * Serves both the add and the delete buttons, since the form finishes after either. Once the
     * form is finishing, it is driven through pause, stop and destroy so it leaves the lifecycle.
     */
    private static void save(final ActivityController<? extends Activity> form, final int button) {
        form.get().findViewById(button).performClick();
        TestShop.waitFor("the form to close", form.get()::isFinishing);
        form.pause().stop().destroy();
    }

    @Test
    public void addEditAndDeleteAnAddressAndTheListFollows() {
        final ActivityController<AddressBookActivity> book = openAddressBook();
        assertTrue(texts(book.get()).contains("You have no saved addresses"));

        book.get().findViewById(R.id.activity_addressBook_floatingButton).performClick();
        final ActivityController<AddOrEditAddressBookActivity> add = AccountTestSupport.start(AddOrEditAddressBookActivity.class);
        final AddOrEditAddressBookActivity form = add.get();
        type(form, R.id.activity_add_address_editText_label, "Home");
        type(form, R.id.activity_add_address_editText_firstName, "Sam");
        type(form, R.id.activity_add_address_editText_lastName, "Lee");
        // The phone is focused before it is typed, and focus moves to address1 before the check.
        // After that the field shows "07911 123456", while the saved address keeps "07911123456".
        form.findViewById(R.id.activity_add_address_editText_phone).requestFocus();
        type(form, R.id.activity_add_address_editText_phone, "07911123456");
        type(form, R.id.activity_add_address_editText_address1, "1 High Street");
        form.findViewById(R.id.activity_add_address_editText_address1).requestFocus();
        assertEquals("07911 123456", text(form, R.id.activity_add_address_editText_phone));
        type(form, R.id.activity_add_address_editText_city, "Springfield");
        pickState(form, "California");
        assertEquals("California", text(form, R.id.state_picker_view_edit_text));
        type(form, R.id.activity_add_address_editText_zipCode, "90210");
        save(add, R.id.activity_add_address_button_add);

        // Read straight from the server, not from the screen: the phone is stored without the
        // space, and the state as "CA" although the picker showed "California".
        final List<Address> saved = await(AddressBookApi.AddressBookCalls.getAddresses());
        assertEquals(1, saved.size());
        assertEquals("07911123456", saved.get(0).phone);
        assertEquals("CA", saved.get(0).state);
        // Pausing and resuming makes the book show the saved address, with the city line rendered
        // as "Springfield, CA 90210".
        book.pause().resume();
        TestShop.waitFor("the list", () -> texts(book.get()).contains("Springfield, CA 90210"));
        assertTrue(texts(book.get()).contains("Sam Lee"));

        // Tapping the label opens the same form class, prefilled with the saved address.
        AccountTestSupport.tap(book.get(), "Home");
        final ActivityController<AddOrEditAddressBookActivity> edit = AccountTestSupport.start(AddOrEditAddressBookActivity.class);
        assertEquals("California", text(edit.get(), R.id.state_picker_view_edit_text));
        type(edit.get(), R.id.activity_add_address_editText_address1, "2 Low Road");
        save(edit, R.id.activity_add_address_button_add);
        book.pause().resume();
        TestShop.waitFor("the edited address", () -> texts(book.get()).contains("2 Low Road"));
        // The old line is gone, so the edit replaced the address rather than adding a second one.
        assertFalse(texts(book.get()).contains("1 High Street"));

        AccountTestSupport.tap(book.get(), "Home");
        // Delete also closes the form, so the save helper drives it too.
        save(AccountTestSupport.start(AddOrEditAddressBookActivity.class), R.id.activity_add_address_button_delete);
        book.pause().resume();
        TestShop.waitFor("the empty address book", () -> texts(book.get()).contains("You have no saved addresses"));
        assertTrue(await(AddressBookApi.AddressBookCalls.getAddresses()).isEmpty());
    }

    @Test
    public void theAddressFormShowsTheErrorOfEachBadField() {
        final ActivityController<AddressBookActivity> book = openAddressBook();
        book.get().findViewById(R.id.activity_addressBook_floatingButton).performClick();
        final AddOrEditAddressBookActivity form = AccountTestSupport.start(AddOrEditAddressBookActivity.class).get();
        // Only three fields are typed. Each untyped field, the state picker included, expects
        // "This field is required", "L<ee>" the disallowed-characters error, and "0770 CALL ME"
        // the phone error.
        type(form, R.id.activity_add_address_editText_firstName, "Sam");
        type(form, R.id.activity_add_address_editText_lastName, "L<ee>");
        type(form, R.id.activity_add_address_editText_phone, "0770 CALL ME");
        form.findViewById(R.id.activity_add_address_button_add).performClick();

        assertEquals("This field is required", error(form, R.id.activity_add_address_layout_label));
        // The well-formed first name shows no error.
        assertEquals(null, error(form, R.id.activity_add_address_layout_firstName));
        assertEquals("This text contains characters that are not allowed", error(form, R.id.activity_add_address_layout_lastName));
        assertEquals("Enter a valid phone number", error(form, R.id.activity_add_address_layout_phone));
        assertEquals("This field is required", error(form, R.id.activity_add_address_layout_address1));
        assertEquals("This field is required", error(form, R.id.state_picker_view_text_input_layout));
        assertEquals("This field is required", error(form, R.id.activity_add_address_layout_city));
        assertEquals("This field is required", error(form, R.id.activity_add_address_layout_zipCode));
        assertFalse(form.isFinishing());
        // Runs any work posted by the click before checking that nothing reached the server.
        ShadowLooper.idleMainLooper();
        assertTrue(await(AddressBookApi.AddressBookCalls.getAddresses()).isEmpty());
    }

    /**
     * Returns null when the layout shows no error, so assertEquals can compare it with null.
     */
    private static String error(final Activity screen, final int layout) {
        final CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }
}
