/*
 * Checks that account calls made through AccountApi authenticate with the username and password
 * that AppPreferences holds when each call is made. startApi makes sure the shop API is running
 * and its endpoint is set before any request. fetchDetails subscribes to the details call,
 * collects either the Profile or the error, and steps the main looper until one of them arrives.
 * The test then casts that first result to Profile on success, or to HttpException when the call
 * is refused.
 */
package com.obvador.app.platform.networkv2;

import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.Profile;
import com.obvador.app.platform.networkv2.api.AccountApi;
import com.obvador.app.platform.util.AppPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observer;

import static org.junit.Assert.assertEquals;

/** The API client's headers carry the saved account's Basic credentials to the shop API. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @BeforeClass
    public static void startApi() {
        // TestShop.api() is synchronized and starts the server only once per JVM, setting the
        // api.endpoint property, so calling it here means requests have an address to go to.
        TestShop.api();
    }

    /**
     * Returns Object so one helper serves both outcomes; a cast to the wrong type in the test
     * shows up as a ClassCastException.
     */
    private static Object fetchDetails() {
        final List<Object> result = new ArrayList<>();
        AccountApi.AccountCalls.getDetails().subscribe(new Observer<Profile>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                result.add(e);
            }

            @Override
            public void onNext(final Profile profile) {
                result.add(profile);
            }
        });
        // Steps the main looper until onNext or onError has added an entry, failing after ten
        // seconds.
        TestShop.waitFor("account details", () -> !result.isEmpty());
        // Only the first entry is read, because onCompleted adds nothing.
        return result.get(0);
    }

    @Test
    public void savedCredentialsOpenTheAccountAndAWrongPasswordIsRefused() {
        AppPreferences.setUsername("jane@example.com");
        AppPreferences.setPassword("Secret123");
        assertEquals("jane@example.com", ((Profile) fetchDetails()).username);

        // Only the password changes here, and the next call must be refused with 401, so the new
        // password has to reach that call's request.
        AppPreferences.setPassword("wrong");
        assertEquals(401, ((HttpException) fetchDetails()).code());
    }
}
