/*
 * Reads the category id and title from the intent built by createIntent, shows the title, fetches
 * that category's children through CategoryApi and lists their titles. The fetched list is kept so
 * a tapped row position maps back to its Category, which is handed to ProductListActivity. The
 * spinner is hidden once the request ends, whether it succeeded or failed, and the empty view
 * appears when the result has no rows.
 */
package com.obvador.app.platform.view.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.CategoryApi;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.product.plp.ProductListActivity;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * Lists the subcategories of one category ("category/{id}" links); a row opens the product list
 * of that subcategory.
 */
public class CategoryListActivity extends BaseActivity {

    private ListView listView;
    private View progressBar;
    private View emptyView;
    /**
     * Row positions index into this list, because the adapter gets the titles in the same order.
     */
    private List<Category> categories = new ArrayList<>();

    /**
     * The extra keys must match the ones read in onCreate.
     */
    public static Intent createIntent(Context context, int categoryId, String title) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        listView = (ListView) findViewById(R.id.activity_category_list_list_view);
        progressBar = findViewById(R.id.activity_category_list_progress_bar);
        emptyView = findViewById(R.id.activity_category_list_empty_view);

        String title = getIntent().getStringExtra("title");
        // A missing or empty title shows nothing.
        if (!TextUtils.isEmpty(title)) {
            showMessage(title);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(ProductListActivity.createCategoryIntent(CategoryListActivity.this, 1,
                        categories.get(position)));
            }
        });

        // A missing id falls back to 0.
        loadCategories(getIntent().getIntExtra("categoryId", 0));
    }

    private void loadCategories(int categoryId) {
        // The subscription goes into the inherited subscriptions.
        subscriptions.add(CategoryApi.CategoryCalls.getCategories(categoryId)
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .subscribe(new ErrorSubscriber<List<Category>>(this) {
                    @Override
                    public void onNext(List<Category> result) {
                        super.onNext(result);
                        showCategories(result);
                    }
                }));
    }

    private void showCategories(List<Category> result) {
        // Replaced before the adapter is set so positions and categories stay in step.
        categories = result;
        List<String> titles = new ArrayList<>();
        // E.g. a result of Shoes then Bags gives rows "Shoes" and "Bags", and tapping row 1 opens
        // Bags.
        for (Category category : categories) {
            titles.add(category.title);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // Also hides an empty view left from a previous empty result.
        emptyView.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
