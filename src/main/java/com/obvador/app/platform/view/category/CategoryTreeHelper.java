package com.obvador.app.platform.view.category;

import com.obvador.app.platform.model.Category;

import java.util.List;

/**
 * Walks the category tree kept by the category presenter. Categories are matched on categoryId,
 * and a category's children count as loaded once its subCategories list is set.
 */
public final class CategoryTreeHelper {

    private CategoryTreeHelper() {
    }

    /**
     * True once the children have been loaded, even when the server sent none.
     */
    public static boolean hasSubCategories(Category category) {
        return category.subCategories != null;
    }

    /**
     * Searches the whole tree and throws instead of returning null when the id is absent.
     */
    public static Category findCategory(List<Category> categories, int categoryId)
            throws CategoryNotFoundException {
        Category category = find(categories, categoryId);
        if (category == null) {
            throw new CategoryNotFoundException(categoryId);
        }
        return category;
    }

    /**
     * Counts the rows shown below the category, the same rows CategoryBlockBuilder adds for it.
     */
    public static int countSubCategories(List<Category> categories, int categoryId)
            throws CategoryNotFoundException {
        // Only opened categories count their children. An open category with two children that
        // each show 3 rows gives 2 * (1 + 3) = 8.
        return countShownRows(findCategory(categories, categoryId));
    }

    /**
     * Collapses the category and drops its children, so the next expand loads them again.
     */
    public static void removeSubCategories(List<Category> categories, int categoryId)
            throws CategoryNotFoundException {
        Category category = findCategory(categories, categoryId);
        category.setStatus(Category.STATUS_CLOSED);
        category.subCategories = null;
    }

    /**
     * Depth-first, each category before its children, so with duplicate ids the first one in that
     * order wins. A null list, such as children not yet loaded, finds nothing.
     */
    private static Category find(List<Category> categories, int categoryId) {
        if (categories == null) {
            return null;
        }
        for (Category category : categories) {
            if (category.categoryId == categoryId) {
                return category;
            }
            Category found = find(category.subCategories, categoryId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int countShownRows(Category category) {
        int count = 0;
        // A closed category shows no rows, even when its children are loaded.
        if (hasSubCategories(category) && category.getStatus() == Category.STATUS_OPENED) {
            for (Category subCategory : category.subCategories) {
                count += 1 + countShownRows(subCategory);
            }
        }
        return count;
    }
}
