/*
 * Drives a category drawer list: it fetches top-level categories and keeps the fetched tree in
 * categories. After every change it rebuilds the flat block list with a fresh CategoryBlockBuilder
 * and pushes it to the adapter with item-level notifications. Toggling expands a category whose
 * children are already attached. Otherwise it marks the category loading, re-binds its row,
 * fetches its children, attaches them and toggles again so the expand path runs. Collapsing drops
 * the children and notifies the removed range. Every subscription is registered on the hosting
 * BaseActivity, so context must be one, and view.release runs when any request ends.
 */
package com.obvador.app.platform.view.main.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import rx.Observable;
import rx.Subscription;

import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.CategoryApi;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.category.CategoryNotFoundException;
import com.obvador.app.platform.view.category.CategoryTreeHelper;
import com.obvador.app.platform.view.contentBlocks.RecyclerBinder;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockRecyclerHolder;

import java.util.List;
import java.util.Map;

public class CategoryPresenter implements CategoryClickListener {

    private static final String TAG = CategoryPresenter.class.getSimpleName();

    private Context context;
    private RecyclerBinder view;
    /**
     * Created on the first successful load; toggle and collapse use it and blockBuilder, so they
     * rely on a load having already shown the list.
     */
    private ContentBlockRecyclerHolder recyclerHolder;
    private CategoryBlockBuilder blockBuilder;

    /**
     * Root of the category tree, replaced on each top-level load and mutated in place by expand,
     * subcategory load and collapse.
     */
    private List<Category> categories;

    public CategoryPresenter(Context context, RecyclerBinder view) {
        this.context = context;
        this.view = view;
    }

    public void loadCategories() {
        subscribeCategories(CategoryApi.CategoryCalls.getCategories(0));
    }

    public void loadCategoriesFiltered(Map<String, String> params) {
        subscribeCategories(CategoryApi.CategoryCalls.getFilteredCategories(0, params));
    }

    /**
     * doOnTerminate fires on both completion and error, so the view is released whichever way the
     * request ends.
     */
    private void subscribeCategories(Observable<List<Category>> observable) {
        Subscription subscription = observable
                .doOnTerminate(OnCategoriesTerminate.create(this))
                .subscribe(new ErrorSubscriber<List<Category>>(context) {
                    @Override
                    public void onNext(List<Category> categories) {
                        super.onNext(categories);
                        // Replacing the whole tree drops any subcategories that were loaded or
                        // expanded before.
                        CategoryPresenter.this.categories = categories;
                        showCategoryBlocks();
                    }
                });

        ((BaseActivity) context).subscriptions.add(subscription);
    }

    void onCategoriesTerminate() {
        view.release();
    }

    /**
     * category is captured by the callback so the fetched children can be attached by its id when
     * they arrive.
     */
    private void loadSubCategories(final Category category) {

        Subscription subscription = CategoryApi.CategoryCalls.getCategories(category.categoryId)
                .doOnTerminate(OnSubCategoriesTerminate.create(this))
                .subscribe(new ErrorSubscriber<List<Category>>(context) {
                    @Override
                    public void onNext(List<Category> categories) {
                        super.onNext(categories);
                        CategoryPresenter.this.setSubCategories(categories, category.categoryId);
                        // Re-entering the toggle after attaching children lets it take the expand
                        // branch instead of fetching again.
                        CategoryPresenter.this.onCategoryToggle(category.categoryId);
                    }
                });

        ((BaseActivity) context).subscriptions.add(subscription);
    }

    void onSubCategoriesTerminate() {
        view.release();
    }

    /**
     * If the id is no longer in the current tree, the error is logged and the fetched list is
     * discarded.
     */
    private void setSubCategories(List<Category> subCategories, int categoryId) {
        try {
            Category category = CategoryTreeHelper.findCategory(categories, categoryId);
            category.subCategories = subCategories;

        } catch (CategoryNotFoundException exception) {
            Log.e(TAG, exception.getMessage(), exception);
        }
    }

    /**
     * Entry point from a row tap, and also re-entered after a subcategory fetch completes.
     */
    @Override
    public void onCategoryToggle(int categoryId) {
        try {
            Category category = CategoryTreeHelper.findCategory(categories, categoryId);

            if (CategoryTreeHelper.hasSubCategories(category)) {
                expandCategory(category);
            } else {
                startLoadingSubCategories(category);
            }

        } catch (CategoryNotFoundException exception) {
            Log.e(TAG, exception.getMessage(), exception);
        }
    }

    private void expandCategory(Category category) {
        // status 1: subcategories are shown
        category.setStatus(Category.STATUS_OPENED);

        // Blocks are rebuilt first so that blockBuilder, and therefore indexOfCategory, reflect
        // the new list. The parent's index is the same in the old and new lists because only rows
        // after it change.
        final List<ContentBlock> blocks = buildContentBlocks();

        try {
            int parentPos = blockBuilder.indexOfCategory(category.categoryId);
            recyclerHolder.adapter.notifyItemChanged(parentPos);
            // Direct children appear right under the parent, e.g. a parent at 3 with 4 children
            // marks rows 4 to 7 as inserted.
            recyclerHolder.adapter.notifyItemRangeInserted(parentPos + 1, category.subCategories.size());
            recyclerHolder.adapter.updateBlocks(blocks);

        } catch (CategoryNotFoundException exception) {
            Log.e(TAG, exception.getMessage(), exception);
        }
    }

    private void startLoadingSubCategories(Category category) {
        // status 2: subcategories are being loaded
        category.setStatus(Category.STATUS_LOADING);

        removeCategoryBlock(category);

        loadSubCategories(category);
    }

    /**
     * Removes nothing: it only re-binds the category's row so the row can show the loading status.
     */
    private void removeCategoryBlock(Category category) {
        try {
            int position = blockBuilder.indexOfCategory(category.categoryId);
            recyclerHolder.adapter.notifyItemChanged(position);

        } catch (CategoryNotFoundException exception) {
            Log.e(TAG, exception.getMessage(), exception);
        }
    }

    private void showCategoryBlocks() {
        List<ContentBlock> blocks = buildContentBlocks();

        // The first load creates and attaches the RecyclerView; later loads reuse the holder and
        // replace its blocks.
        if (hasAdapter()) {
            updateAdapter(blocks);
        } else {
            createAdapterView(blocks);
        }
    }

    private boolean hasAdapter() {
        return this.recyclerHolder != null;
    }

    private List<ContentBlock> buildContentBlocks() {
        // The field is reassigned on every rebuild, and later indexOfCategory calls read the rows
        // of this newest build.
        blockBuilder = new CategoryBlockBuilder(context, categories, this);
        return blockBuilder.buildBlocks();
    }

    private void updateAdapter(List<ContentBlock> blocks) {
        recyclerHolder.setBlocks(blocks);
    }

    private void createAdapterView(List<ContentBlock> blocks) {
        recyclerHolder = new ContentBlockRecyclerHolder(context);
        RecyclerView recyclerView = recyclerHolder.createRecyclerView(blocks, null);
        view.attach(recyclerView);
    }

    @Override
    public void onCategoryCollapse(int categoryId) {
        try {
            // Count and position are taken before removeSubCategories and the rebuild, because
            // afterwards neither would describe the rows on screen. For example, a parent at 5
            // with 3 sub rows marks rows 6 to 8 as removed.
            int subCategories = CategoryTreeHelper.countSubCategories(categories, categoryId);
            int parentPos = blockBuilder.indexOfCategory(categoryId);

            CategoryTreeHelper.removeSubCategories(categories, categoryId);

            List<ContentBlock> blocks = buildContentBlocks();
            recyclerHolder.adapter.notifyItemChanged(parentPos);
            recyclerHolder.adapter.notifyItemRangeRemoved(parentPos + 1, subCategories);
            recyclerHolder.adapter.updateBlocks(blocks);

        } catch (CategoryNotFoundException exception) {
            Log.e(TAG, exception.getMessage(), exception);
        }
    }
}
