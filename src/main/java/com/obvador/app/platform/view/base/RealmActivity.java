package com.obvador.app.platform.view.base;

import android.os.Bundle;

import io.realm.Realm;

/**
 * Base activity which has a realm instance initialized.
 * After the onDestroy method is executed, the realm is closed.
 */
public class RealmActivity extends BaseActivity {
    protected Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The realm is opened after the base setup, so it is not available during
        // BaseActivity.onCreate.
        realm = Realm.getDefaultInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The realm is closed after the base teardown, and subclasses must not use it afterwards.
        this.realm.close();
    }
}
