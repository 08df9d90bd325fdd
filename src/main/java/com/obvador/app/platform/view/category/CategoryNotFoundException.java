package com.obvador.app.platform.view.category;

/**
 * Thrown when a category id is not in the loaded category tree or block list.
 */
public class CategoryNotFoundException extends Exception {

    public CategoryNotFoundException() {
        super("Category not found");
    }

    /**
     * Puts the missing id in the message, e.g. "Category not found: 42".
     */
    public CategoryNotFoundException(int categoryId) {
        super("Category not found: " + categoryId);
    }
}
