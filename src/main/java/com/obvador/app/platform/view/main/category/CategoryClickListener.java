/*
 * Receives requests to expand or collapse a category by id.
 */
package com.obvador.app.platform.view.main.category;

public interface CategoryClickListener {

    void onCategoryToggle(int categoryId);

    void onCategoryCollapse(int categoryId);

}
