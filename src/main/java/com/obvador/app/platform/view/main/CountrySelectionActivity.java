/*
 * Lists the countries from the app config by name, with each row position mapping back to its
 * CountrySelectionItem. A tap hands the item to CountrySelector, then starts SplashActivity as the
 * root of a fresh task and finishes this screen.
 */
package com.obvador.app.platform.view.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.CountrySelectionItem;
import com.obvador.app.platform.util.CountrySelectionSource;
import com.obvador.app.platform.util.CountrySelector;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the countries of the app config. The chosen one is kept and applied to the config, and
 * the app starts again from the splash screen so the settings of that country are loaded.
 */
public class CountrySelectionActivity extends BaseActivity {

    /**
     * Same order as the names given to the adapter, so a row position indexes straight into it.
     */
    private List<CountrySelectionItem> countries;

    public static Intent newIntent(Context context, CountrySelectionSource source) {
        Intent intent = new Intent(context, CountrySelectionActivity.class);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.modal = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_selection);

        // One row per country, in config order.
        countries = BaseApplication.getAppConfig().getCountries();
        List<String> names = new ArrayList<>();
        for (CountrySelectionItem country : countries) {
            names.add(country.countryName);
        }

        ListView listView = (ListView) findViewById(R.id.activity_country_selection_list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCountry(countries.get(position));
            }
        });
    }

    private void selectCountry(CountrySelectionItem country) {
        // Stored before the restart so the splash screen starts from the new country.
        new CountrySelector(this).setCountry(country);

        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the current task, so no screen built
        // with the previous country stays on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
