/*
 * Maps the host of a deep link to the handler that acts on it, held in a single instance created
 * when the class loads. The constructor fills the map once with one handler object per key.
 * getHandler is an exact, case-sensitive lookup that returns null for anything unregistered.
 * Handlers are reused across calls, so one that keeps state in fields holds it from one link until
 * the next.
 */
package com.obvador.app.platform.util.deeplink;

import com.obvador.app.platform.util.deeplink.handler.AddressBookDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.BagDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.CategoryDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.ChangeCountryDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.DeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.EditProfileDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.LoginDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.LookbookDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.MyProfileDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.OrdersDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.PageDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.ScanDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.SignupDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.StoreFinderDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.StoresDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.VouchersDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.WishListDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.products.ProductsDeepLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry for deep links.
 */
public class DeepLinkRegistry {

    /**
     * Built during class initialization, which the JVM runs once, so getInstance needs no lazy
     * check.
     */
    private static final DeepLinkRegistry INSTANCE = new DeepLinkRegistry();
    /**
     * Written only by initHandlers during construction; afterwards it is only read.
     */
    private Map<String, DeepLinkHandler> handlers;

    /**
     * Gets the only instance of this class.
     *
     * @return the instance.
     */
    public static DeepLinkRegistry getInstance() {
        // Every call returns the same object, so all callers share one handler map and one set of
        // handler objects.
        return INSTANCE;
    }

    /**
     * Private constructor.
     */
    private DeepLinkRegistry() {

        initHandlers();
    }

    /**
     * Gets the handler setup for uri.
     *
     * @param uri uri to get handler for.
     * @return {@code DeepLinkHandler} if registered, or null.
     */
    public DeepLinkHandler getHandler(String uri) {
        // Keys match the host exactly. "Category" returns null, and so does a link with no host
        // (null), since no null key is stored.
        return handlers.get(uri);
    }

    /**
     * Initializes handler for the deep link.
     */
    private void initHandlers() {

        // The sample comments show each link host first. For example,
        // "category/12345?title=casual" reaches CategoryDeepLinkHandler with host "category", last
        // path segment "12345" and title "casual". The keys "page" and "pages" get separate
        // instances of the same class, so both forms are handled identically.
        handlers = new HashMap<>();

        // category/12345?title=casual
        handlers.put("category", new CategoryDeepLinkHandler());

        handlers.put( "products" , new ProductsDeepLinkHandler() );

        // page/123?title=help
        handlers.put("page", new PageDeepLinkHandler());

        // pages/detail/123?title=help
        // pages/list/123?title=help
        handlers.put("pages", new PageDeepLinkHandler());

        // stores/detail/123
        // stores
        handlers.put("stores", new StoresDeepLinkHandler());

        // scan
        handlers.put("scan", new ScanDeepLinkHandler());

        // lookbook/5?title=fall
        handlers.put("lookbook", new LookbookDeepLinkHandler());

        // wishlist
        handlers.put("wishlist", new WishListDeepLinkHandler());

        // bag
        handlers.put("bag", new BagDeepLinkHandler());

        // editMyProfile
        handlers.put("editMyProfile", new EditProfileDeepLinkHandler());

        // login
        handlers.put("login", new LoginDeepLinkHandler());

        // signup
        handlers.put("signup", new SignupDeepLinkHandler());

        // orders
        handlers.put("orders", new OrdersDeepLinkHandler());

        // addressbook
        handlers.put("addressbook", new AddressBookDeepLinkHandler());

        // vouchers
        handlers.put("vouchers", new VouchersDeepLinkHandler());

        // changes country
        handlers.put("changeCountry", new ChangeCountryDeepLinkHandler());

        // storefinder
        handlers.put("storefinder", new StoreFinderDeepLinkHandler());

        // myprofile
        handlers.put("myprofile", new MyProfileDeepLinkHandler());
    }
}
