/*
 * Follows a category deep link through DeepLinkRouter and checks that it starts
 * CategoryListActivity. That screen is then built from the very intent, and the test waits for the
 * loaded children "Bags" and "Scarves". Clicking the second child must start ProductListActivity
 * with a list type of 1 and the child's Category as an extra.
 */
package com.obvador.app.platform.view.category;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.util.deeplink.DeepLinkRouter;
import com.obvador.app.platform.view.product.plp.ProductListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A "category/{id}" link opens the list of that category's children; a child opens its products. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListActivityTest {

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    @Test
    public void categoryLinkListsChildrenAndAChildOpensItsProducts() {
        // A bare Activity hosts the router, so the started intent can be read from its shadow.
        final Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new DeepLinkRouter(from).openLink(1, "category/3?title=Accessories");
        final Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), opened.getComponent().getClassName());

        final CategoryListActivity screen = Robolectric.buildActivity(CategoryListActivity.class, opened).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.activity_category_list_list_view);
        // The adapter stays null until the subcategories arrive.
        TestShop.waitFor("the subcategories", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bags", list.getAdapter().getItem(0));
        assertEquals("Scarves", list.getAdapter().getItem(1));

        // Position 1 is "Scarves". The extra's categoryId is 32 rather than the position, so it
        // carries the child's own id.
        list.performItemClick(null, 1, 1);
        final Intent products = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), products.getComponent().getClassName());
        // 0 is the default when the extra is absent, so 1 shows that it was set.
        assertEquals(1, products.getIntExtra("productListType", 0));
        assertEquals(32, ((Category) products.getSerializableExtra("category")).categoryId);
    }
}
