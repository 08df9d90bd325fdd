/*
 * Modal screen that shows one product description, passed as a string extra by createIntent, in a
 * single text view.
 */
package com.obvador.app.platform.view.modularPDP;

import com.obvador.app.platform.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obvador.app.platform.view.base.BaseActivity;

public class ProductDescriptionActivity extends BaseActivity {

    private static final String keyDescription = "keyDescription";
    private TextView descriptionView;

    public static Intent createIntent(final Context context, final String description) {
        final Intent intent = new Intent(context, ProductDescriptionActivity.class);
        intent.putExtra(keyDescription, description);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        super.modal = true;
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_description);
        this.bindViews();
        this.showDescription();
    }

    private void bindViews() {
        this.descriptionView = (TextView) this.findViewById(R.id.activity_description_text_view);
    }

    private void showDescription() {
        final String description = this.getDescriptionFromIntent();

        this.descriptionView.setText(description);
    }

    private String getDescriptionFromIntent() {
        // getExtras() relies on the intent coming from createIntent.
        return this.getIntent().getExtras().getString(keyDescription);
    }

}
