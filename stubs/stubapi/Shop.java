// Stands in for the shop's back end state (catalogue, bags, accounts, orders, stores, vouchers)
// behind the cloud API; seeded from shop-data.json and changed only by the requests it serves.
package stubapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

class Shop {

    /** An answer that is an HTTP error with a Message body. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final JsonObject seed;
    final String currency;
    final List<JsonObject> categories, products, stores, users, vouchers, pages;
    final Map<Integer, JsonObject> productById = new LinkedHashMap<>();
    final Map<Integer, JsonObject> sizeById = new HashMap<>();
    final Map<Integer, JsonObject> productOfSize = new HashMap<>();

    final Map<String, List<JsonObject>> bags = new HashMap<>();
    final Map<String, Set<Integer>> wishlists = new HashMap<>();
    final Map<String, List<JsonObject>> addresses = new HashMap<>();
    final Map<String, Map<Integer, String>> recent = new HashMap<>();
    final Map<String, String> appliedVoucher = new HashMap<>();
    final Map<String, Set<Integer>> mySizes = new HashMap<>();
    final Map<String, JsonObject> giftChoices = new HashMap<>();
    final Map<String, JsonObject> giftOptions = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    int nextId = 5000;

    Shop(String path) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        currency = s(seed, "currencySign");
        categories = list(seed, "categories");
        products = list(seed, "products");
        stores = list(seed, "stores");
        users = list(seed, "users");
        vouchers = list(seed, "vouchers");
        pages = list(seed, "pages");
        for (JsonObject p : products) {
            productById.put(i(p, "id"), p);
            int index = 0;
            for (JsonObject size : list(p, "productSizes")) {
                for (String k : new String[]{"price", "specialPrice", "isClearance"}) {
                    if (!size.has(k) && p.has(k)) {
                        size.add(k, p.get(k));
                    }
                }
                size.addProperty("sortIndex", index++);
                sizeById.put(i(size, "id"), size);
                productOfSize.put(i(size, "id"), p);
            }
            if (!p.has("productPictures")) {
                JsonArray pictures = new JsonArray();
                for (int n = 1; n <= Math.max(1, i(p, "_pictures")); n++) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("id", i(p, "id") * 10 + n);
                    pic.addProperty("pictureID", i(p, "id") * 10 + n);
                    pic.addProperty("sortIndex", n);
                    pic.addProperty("width", 600);
                    pic.addProperty("height", 800);
                    pic.addProperty("thumbnailWidth", 300);
                    pic.addProperty("thumbnailHeight", 400);
                    pic.addProperty("url", "{base}assets/img/p" + i(p, "id") + "-" + n + "-600x800.png");
                    pic.addProperty("thumbnailUrl", "{base}assets/img/p" + i(p, "id") + "-" + n + "-300x400.png");
                    pictures.add(pic);
                }
                p.add("productPictures", pictures);
            }
            JsonObject first = list(p, "productPictures").get(0);
            p.addProperty("thumbnailUrl", s(first, "thumbnailUrl"));
            p.addProperty("thumbnailWidth", i(first, "thumbnailWidth"));
            p.addProperty("thumbnailHeight", i(first, "thumbnailHeight"));
            p.addProperty("productURL", "{base}web/product/" + i(p, "id"));
            p.addProperty("url", "{base}web/product/" + i(p, "id"));
        }
    }

    // ---- json helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static JsonObject message(int status, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("Message", text);
        m.addProperty("message", text);
        m.addProperty("statusCode", status);
        return m;
    }

    static JsonObject ok(String text) {
        return message(200, text);
    }

    static JsonObject obj(JsonElement body) {
        if (body == null || !body.isJsonObject()) {
            throw new Fail(400, "A JSON object body is required");
        }
        return body.getAsJsonObject();
    }

    String money(double v) {
        return currency + String.format(Locale.UK, "%.2f", v);
    }

    static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK).format(new Date());
    }

    static String sha(String text) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : h) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int[] ints(String csv) {
        if (empty(csv)) {
            return new int[0];
        }
        String[] parts = csv.split(",");
        int[] out = new int[parts.length];
        for (int n = 0; n < parts.length; n++) {
            try {
                out[n] = Integer.parseInt(parts[n].trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "Not a number: " + parts[n]);
            }
        }
        return out;
    }

    static List<String> strings(String csv) {
        List<String> out = new ArrayList<>();
        if (!empty(csv)) {
            for (String x : csv.split(",")) {
                if (!x.trim().isEmpty()) {
                    out.add(x.trim());
                }
            }
        }
        return out;
    }

    // ---- catalogue

    JsonObject product(int id) {
        JsonObject p = productById.get(id);
        if (p == null) {
            throw new Fail(404, "Product " + id + " not found");
        }
        return p;
    }

    JsonObject productByExternalId(String externalId) {
        for (JsonObject p : products) {
            if (externalId != null && externalId.equals(s(p, "externalID"))) {
                return p;
            }
        }
        return null;
    }

    static double finalPrice(JsonObject priced) {
        double price = d(priced, "price"), special = d(priced, "specialPrice");
        return special > 0 && special != price ? special : price;
    }

    int stock(JsonObject p) {
        int n = 0;
        for (JsonObject size : list(p, "productSizes")) {
            n += i(size, "quantity");
        }
        return n;
    }

    int storeStock(int storeId, int sizeId) {
        JsonObject perStore = seed.getAsJsonObject("storeStock").getAsJsonObject(String.valueOf(storeId));
        return perStore == null ? 0 : i(perStore, String.valueOf(sizeId));
    }

    boolean inStore(JsonObject p, Integer storeId) {
        for (JsonObject store : stores) {
            if (storeId != null && storeId != i(store, "id")) {
                continue;
            }
            for (JsonObject size : list(p, "productSizes")) {
                if (storeStock(i(store, "id"), i(size, "id")) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The product as the app reads it, with stock, colours, saving and favourite worked out now. */
    JsonObject productOut(JsonObject p, String uid, Integer storeId) {
        JsonObject o = p.deepCopy();
        o.addProperty("isInStock", stock(p) > 0);
        o.addProperty("isAvailableInStore", inStore(p, storeId));
        o.addProperty("isAvailableOnline", stock(p) > 0);
        JsonArray colors = new JsonArray();
        String group = s(p, "colorGroupId");
        for (JsonObject other : products) {
            if (group != null && group.equals(s(other, "colorGroupId"))) {
                JsonObject c = new JsonObject();
                c.addProperty("id", i(other, "id"));
                c.addProperty("title", s(other, "color"));
                c.addProperty("shortTitle", s(other, "color"));
                c.addProperty("titleProduct", s(other, "title"));
                c.addProperty("productID", i(other, "id"));
                c.addProperty("externalID", s(other, "externalID"));
                c.addProperty("sortIndex", colors.size());
                c.addProperty("price", d(other, "price"));
                c.addProperty("specialPrice", d(other, "specialPrice"));
                c.addProperty("thumbnailUrl", "{base}assets/img/swatch-" + s(other, "color").toLowerCase(Locale.UK) + "-40x40.png");
                c.addProperty("imageUrl", s(other, "thumbnailUrl"));
                colors.add(c);
            }
        }
        o.add("productColors", colors);
        o.addProperty("hasMoreColors", colors.size() > 1);
        if (p.has("relatedProductIDs") && p.getAsJsonArray("relatedProductIDs").size() > 0) {
            double min = Double.MAX_VALUE, max = 0;
            for (JsonElement id : p.getAsJsonArray("relatedProductIDs")) {
                min = Math.min(min, finalPrice(product(id.getAsInt())));
                max = Math.max(max, finalPrice(product(id.getAsInt())));
            }
            o.addProperty("priceRange", money(min) + " - " + money(max));
        }
        if (finalPrice(p) < d(p, "price")) {
            o.addProperty("savingPrice", "Save " + money(d(p, "price") - finalPrice(p)));
        }
        if (uid != null) {
            o.addProperty("isFavourite", wishlist(uid).contains(i(p, "id")));
        }
        return o;
    }

    JsonObject category(int categoryId) {
        for (JsonObject c : categories) {
            if (i(c, "categoryId") == categoryId) {
                return c;
            }
        }
        throw new Fail(404, "Category " + categoryId + " not found");
    }

    List<JsonObject> children(int parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : categories) {
            if (i(c, "parentCategoryId") == parentId) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingInt(c -> i(c, "sortIndex")));
        return out;
    }

    Set<Integer> withDescendants(int categoryId) {
        Set<Integer> ids = new HashSet<>();
        ids.add(categoryId);
        for (JsonObject c : children(categoryId)) {
            ids.addAll(withDescendants(i(c, "categoryId")));
        }
        return ids;
    }

    boolean inCategories(JsonObject p, Set<Integer> ids) {
        for (JsonElement c : p.getAsJsonArray("_categoryIds")) {
            if (ids.contains(c.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    JsonObject categoryOut(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("hasSubCategory", !children(i(c, "categoryId")).isEmpty());
        if (!o.has("deeplinkUrl")) {
            o.addProperty("deeplinkUrl", "products/category/" + i(c, "categoryId") + "?title=" + StubShopApi.enc(s(c, "title")));
        }
        return o;
    }

    JsonArray categoriesOf(int parentId) {
        if (parentId != 0) {
            category(parentId);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : children(parentId)) {
            out.add(categoryOut(c));
        }
        return array(out);
    }

    JsonArray brands() {
        Set<String> names = new TreeSet<>();
        for (JsonObject p : products) {
            names.add(s(p, "brand"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (String name : names) {
            JsonObject c = new JsonObject();
            c.addProperty("id", out.size() + 1);
            c.addProperty("categoryId", out.size() + 1);
            c.addProperty("title", name);
            c.addProperty("categoryType", "brand");
            c.addProperty("sortIndex", out.size());
            c.addProperty("hasSubCategory", false);
            c.addProperty("deeplinkUrl", "products/search/" + StubShopApi.enc(name) + "?title=" + StubShopApi.enc(name));
            out.add(c);
        }
        return array(out);
    }

    String searchText(JsonObject p) {
        StringBuilder sb = new StringBuilder();
        sb.append(s(p, "title")).append(' ').append(s(p, "brand")).append(' ').append(s(p, "color")).append(' ').append(s(p, "_style"));
        for (JsonElement c : p.getAsJsonArray("_categoryIds")) {
            sb.append(' ').append(s(category(c.getAsInt()), "title"));
        }
        return sb.toString().toLowerCase(Locale.UK);
    }

    boolean matchesKeyword(JsonObject p, String keyword) {
        String text = searchText(p);
        for (String word : keyword.toLowerCase(Locale.UK).split("\\s+")) {
            if (!word.isEmpty() && !text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    static final String[][] SORT_FIELDS = {{"", "SORT_INDEX"}, {"title", "TITLE"}, {"price", "PRICE"},
            {"date", "DATE"}, {"rating", "RATING"}, {"brand", "BRAND"}, {"seller", "POPULAR"}};

    /** GET products/{apiFilter}/{appId}: a FilteredResult, or a plain list for relatedExternalProductIds. */
    JsonElement productList(int appId, Map<String, String> q) {
        if (q.containsKey("relatedExternalProductIds")) {
            List<JsonObject> out = new ArrayList<>();
            for (String externalId : strings(q.get("relatedExternalProductIds"))) {
                JsonObject p = productByExternalId(externalId);
                if (p != null) {
                    out.add(productOut(p, null, null));
                }
            }
            return array(out);
        }
        List<JsonObject> base = new ArrayList<>();
        if (q.containsKey("relatedProductIds")) {
            for (int id : ints(q.get("relatedProductIds"))) {
                if (productById.containsKey(id)) {
                    base.add(productById.get(id));
                }
            }
        } else {
            Set<Integer> inCategory = q.containsKey("categoryId") ? withDescendants(i(category(StubShopApi.num(q, "categoryId")), "categoryId")) : null;
            String keyword = q.get("keyword");
            for (JsonObject p : products) {
                if ((inCategory == null || inCategories(p, inCategory)) && (empty(keyword) || matchesKeyword(p, keyword))) {
                    base.add(p);
                }
            }
        }
        JsonObject filters = facets(base, q);
        List<String> colors = strings(q.get("colors")), sizes = strings(q.get("sizes")), brands = strings(q.get("brands")),
                styles = strings(q.get("styles")), cats = strings(q.get("categories"));
        Map<String, List<String>> refinements = new LinkedHashMap<>();
        for (String pair : strings(q.get("refinements"))) {
            int colon = pair.indexOf(':');
            if (colon < 1) {
                throw new Fail(400, "A refinement is written id:value, not " + pair);
            }
            String id = pair.substring(0, colon);
            if (!Arrays.asList("colour", "size", "brand", "style", "category").contains(id)) {
                throw new Fail(400, "Unknown refinement " + id);
            }
            refinements.computeIfAbsent(id, k -> new ArrayList<>()).add(pair.substring(colon + 1));
        }
        int minPrice = q.containsKey("minPrice") ? StubShopApi.num(q, "minPrice") : 0;
        int maxPrice = q.containsKey("maxPrice") ? StubShopApi.num(q, "maxPrice") : 0;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : base) {
            double price = finalPrice(p);
            boolean keep = (minPrice <= 0 || price >= minPrice) && (maxPrice <= 0 || price <= maxPrice)
                    && (colors.isEmpty() || has(colors, facet(p, "colour")))
                    && (sizes.isEmpty() || has(sizes, facet(p, "size")))
                    && (brands.isEmpty() || has(brands, facet(p, "brand")))
                    && (styles.isEmpty() || has(styles, facet(p, "style")))
                    && (cats.isEmpty() || has(cats, facet(p, "category")));
            for (Map.Entry<String, List<String>> r : refinements.entrySet()) {
                keep = keep && has(r.getValue(), facet(p, r.getKey()));
            }
            if (keep) {
                hits.add(p);
            }
        }
        String sortField = q.containsKey("sortField") ? q.get("sortField") : "";
        String sortType = q.get("sortType");
        Comparator<JsonObject> order;
        switch (sortField) {
            case "": order = Comparator.comparingInt(p -> products.indexOf(p)); break;
            case "title": order = Comparator.comparing(p -> s(p, "title")); break;
            case "price": order = Comparator.comparingDouble(Shop::finalPrice); break;
            case "date": order = Comparator.comparing(p -> s(p, "_dateAdded")); break;
            case "rating": order = Comparator.comparingDouble(p -> d(p, "rating")); break;
            case "brand": order = Comparator.comparing((JsonObject p) -> s(p, "brand")).thenComparing(p -> s(p, "title")); break;
            case "seller": order = Comparator.comparingInt(p -> i(p, "_unitsSold")); break;
            default: throw new Fail(400, "Unknown sortField " + sortField);
        }
        boolean descending = sortType == null || sortType.isEmpty()
                ? Arrays.asList("date", "rating", "seller").contains(sortField) : "desc".equals(sortType);
        if (sortType != null && !sortType.isEmpty() && !"asc".equals(sortType) && !"desc".equals(sortType)) {
            throw new Fail(400, "Unknown sortType " + sortType);
        }
        if (descending && !sortField.isEmpty()) {
            order = order.reversed();
        }
        hits.sort(order);
        int page = q.containsKey("page") ? StubShopApi.num(q, "page") : 1;
        int pageSize = q.containsKey("pageSize") ? StubShopApi.num(q, "pageSize") : i(seed, "pageSize");
        if (page < 1 || pageSize < 1) {
            throw new Fail(400, "page and pageSize start at 1");
        }
        int from = Math.min(hits.size(), (page - 1) * pageSize), to = Math.min(hits.size(), from + pageSize);
        JsonArray items = new JsonArray();
        double ratings = 0;
        int reviews = 0;
        for (JsonObject p : hits) {
            ratings += d(p, "rating");
            reviews += i(p, "numberOfReviews");
        }
        for (JsonObject p : hits.subList(from, to)) {
            items.add(productOut(p, null, null));
        }
        filters.add("selectedColors", array(prims(colors)));
        filters.add("selectedSizes", array(prims(sizes)));
        filters.add("selectedBrands", array(prims(brands)));
        filters.add("selectedStyles", array(prims(styles)));
        filters.add("selectedCategories", array(prims(cats)));
        JsonArray selected = new JsonArray();
        for (Map.Entry<String, List<String>> r : refinements.entrySet()) {
            JsonObject ref = new JsonObject();
            ref.addProperty("id", r.getKey());
            ref.addProperty("label", label(r.getKey()));
            JsonArray values = new JsonArray();
            for (String v : r.getValue()) {
                values.add(value(v, r.getKey().equals("category") ? s(category(Integer.parseInt(v)), "title") : v));
            }
            ref.add("values", values);
            selected.add(ref);
        }
        filters.add("selectedRefinements", selected);
        filters.addProperty("selectedMinPrice", minPrice);
        filters.addProperty("selectedMaxPrice", maxPrice);
        for (String[] f : SORT_FIELDS) {
            if (f[0].equals(sortField)) {
                filters.addProperty("selectedSortField", f[1]);
            }
        }
        filters.addProperty("selectedSortType", sortType == null || sortType.isEmpty() ? "SORTINDEX" : sortType.toUpperCase(Locale.UK));
        if (q.containsKey("keyword")) {
            filters.addProperty("keyword", q.get("keyword"));
        }
        if (q.containsKey("categoryId")) {
            filters.addProperty("categoryId", StubShopApi.num(q, "categoryId"));
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("currentPage", page);
        paging.addProperty("pageSize", pageSize);
        paging.addProperty("totalPages", (hits.size() + pageSize - 1) / pageSize);
        paging.addProperty("currentPageResults", to - from);
        paging.addProperty("totalResults", base.size());
        paging.addProperty("filteredResults", hits.size());
        JsonObject result = new JsonObject();
        result.addProperty("appId", appId);
        result.addProperty("message", hits.size() + " products");
        result.add("filters", filters);
        result.add("paging", paging);
        result.add("products", items);
        result.addProperty("numberOfReviews", reviews);
        result.addProperty("averageRating", hits.isEmpty() ? 0 : round2(ratings / hits.size()));
        return result;
    }

    static List<JsonPrimitive> prims(List<String> values) {
        List<JsonPrimitive> out = new ArrayList<>();
        for (String v : values) {
            out.add(new JsonPrimitive(v));
        }
        return out;
    }

    static boolean has(List<String> wanted, List<String> values) {
        for (String w : wanted) {
            for (String v : values) {
                if (w.equalsIgnoreCase(v)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String label(String refinementId) {
        return Character.toUpperCase(refinementId.charAt(0)) + refinementId.substring(1);
    }

    static JsonObject value(String id, String label) {
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("label", label);
        return v;
    }

    /** The values a product has for one refinement id. */
    List<String> facet(JsonObject p, String id) {
        List<String> out = new ArrayList<>();
        switch (id) {
            case "colour": out.add(s(p, "color")); break;
            case "brand": out.add(s(p, "brand")); break;
            case "style": out.add(s(p, "_style")); break;
            case "size":
                for (JsonObject size : list(p, "productSizes")) {
                    out.add(s(size, "size"));
                }
                break;
            default:
                for (JsonElement c : p.getAsJsonArray("_categoryIds")) {
                    out.add(c.getAsString());
                }
        }
        out.removeIf(v -> v == null);
        return out;
    }

    JsonObject facets(List<JsonObject> base, Map<String, String> q) {
        JsonObject f = new JsonObject();
        Map<String, Set<String>> values = new LinkedHashMap<>();
        for (String id : new String[]{"category", "colour", "size", "brand", "style"}) {
            values.put(id, "size".equals(id) ? new LinkedHashSet<>() : new TreeSet<>());
            for (JsonObject p : base) {
                values.get(id).addAll(facet(p, id));
            }
        }
        if (q.containsKey("categoryId")) {
            values.get("category").remove(q.get("categoryId"));
        }
        f.add("colours", array(prims(new ArrayList<>(values.get("colour")))));
        f.add("sizes", array(prims(new ArrayList<>(values.get("size")))));
        f.add("brands", array(prims(new ArrayList<>(values.get("brand")))));
        f.add("styles", array(prims(new ArrayList<>(values.get("style")))));
        JsonArray cats = new JsonArray();
        JsonArray refinements = new JsonArray();
        for (Map.Entry<String, Set<String>> e : values.entrySet()) {
            JsonArray vals = new JsonArray();
            for (String v : e.getValue()) {
                JsonObject value = value(v, e.getKey().equals("category") ? s(category(Integer.parseInt(v)), "title") : v);
                vals.add(value);
                if (e.getKey().equals("category")) {
                    JsonObject fc = new JsonObject();
                    fc.addProperty("id", v);
                    fc.addProperty("title", s(value, "label"));
                    cats.add(fc);
                }
            }
            if (vals.size() > 0) {
                JsonObject r = new JsonObject();
                r.addProperty("id", e.getKey());
                r.addProperty("label", label(e.getKey()));
                r.add("values", vals);
                refinements.add(r);
            }
        }
        f.add("categories", cats);
        f.add("refinements", refinements);
        JsonArray prices = new JsonArray();
        if (!base.isEmpty()) {
            double min = Double.MAX_VALUE, max = 0;
            for (JsonObject p : base) {
                min = Math.min(min, finalPrice(p));
                max = Math.max(max, finalPrice(p));
            }
            prices.add(Math.floor(min));
            prices.add(Math.ceil(max));
        }
        f.add("prices", prices);
        return f;
    }

    JsonObject productDetail(int id, String externalId, String uid) {
        JsonObject p = productById.get(id);
        if (p == null && !empty(externalId)) {
            p = productByExternalId(externalId);
        }
        if (p == null) {
            throw new Fail(404, "Product " + id + " not found");
        }
        return productOut(p, uid, null);
    }

    JsonArray scan(String code) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : products) {
            for (JsonObject size : list(p, "productSizes")) {
                if (code.equalsIgnoreCase(s(size, "ean")) || code.equalsIgnoreCase(s(size, "sku"))) {
                    JsonObject o = productOut(p, null, null);
                    o.addProperty("selectedSizeID", i(size, "id"));
                    o.addProperty("selectedSizeName", s(size, "size"));
                    out.add(o);
                }
            }
            if (code.equalsIgnoreCase(s(p, "externalID"))) {
                out.add(productOut(p, null, null));
            }
        }
        return array(out);
    }

    JsonObject predictions(String keyword, int appId) {
        Map<Integer, JsonObject> found = new LinkedHashMap<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.UK);
        if (!k.isEmpty()) {
            for (JsonObject c : categories) {
                if (s(c, "title").toLowerCase(Locale.UK).contains(k)) {
                    found.put(i(c, "categoryId"), prediction(c, s(c, "title"), appId));
                }
            }
            for (JsonObject p : products) {
                if (s(p, "title").toLowerCase(Locale.UK).contains(k)) {
                    JsonArray ids = p.getAsJsonArray("_categoryIds");
                    JsonObject c = category(ids.get(ids.size() - 1).getAsInt());
                    if (!found.containsKey(i(c, "categoryId"))) {
                        found.put(i(c, "categoryId"), prediction(c, s(p, "title"), appId));
                    }
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("@odata.context", "{base}search/apps/" + appId + "/$metadata#predictions");
        result.add("value", array(new ArrayList<>(found.values())));
        return result;
    }

    JsonObject prediction(JsonObject c, String text, int appId) {
        JsonObject v = new JsonObject();
        v.addProperty("@search.text", text);
        v.addProperty("categoryId", String.valueOf(i(c, "categoryId")));
        v.addProperty("appId", appId);
        v.addProperty("title", s(c, "title"));
        if (i(c, "parentCategoryId") != 0) {
            v.addProperty("parentCategoryId", i(c, "parentCategoryId"));
            v.addProperty("parentCategoryTitle", s(category(i(c, "parentCategoryId")), "title"));
        }
        v.addProperty("deeplinkUrl", s(categoryOut(c), "deeplinkUrl"));
        int count = 0;
        for (JsonObject p : products) {
            if (inCategories(p, withDescendants(i(c, "categoryId")))) {
                count++;
            }
        }
        v.addProperty("numberOfProducts", count);
        return v;
    }

    // ---- content

    JsonArray banners() {
        List<JsonObject> out = list(seed, "homeBanners");
        out.sort(Comparator.comparingInt(x -> i(x, "sortIndex")));
        return array(out);
    }

    JsonObject pageOut(JsonObject page) {
        JsonObject o = page.deepCopy();
        List<JsonObject> subs = new ArrayList<>();
        for (JsonObject p : pages) {
            if (i(p, "parentID") == i(page, "id")) {
                subs.add(pageOut(p));
            }
        }
        subs.sort(Comparator.comparingInt(x -> i(x, "sortIndex")));
        o.add("subPages", array(subs));
        return o;
    }

    JsonObject page(int id) {
        for (JsonObject p : pages) {
            if (i(p, "id") == id) {
                return p;
            }
        }
        throw new Fail(404, "Page " + id + " not found");
    }

    JsonArray pages(int id) {
        if (id != 0) {
            return array(Collections.singletonList(pageOut(page(id))));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : pages) {
            if (i(p, "parentID") == 0) {
                out.add(pageOut(p));
            }
        }
        out.sort(Comparator.comparingInt(x -> i(x, "sortIndex")));
        return array(out);
    }

    JsonArray contentBlocks(int pageId) {
        JsonObject all = seed.getAsJsonObject("contentBlocks");
        if (!all.has(String.valueOf(pageId))) {
            throw new Fail(404, "No content blocks for page " + pageId);
        }
        List<JsonObject> out = list(all, String.valueOf(pageId));
        out.sort(Comparator.comparingInt(x -> i(x, "sortIndex")));
        return array(out);
    }

    JsonArray settings(int appId) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("settings").entrySet()) {
            String v = e.getValue().getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("id", out.size() + 1);
            item.addProperty("key", e.getKey());
            item.addProperty("value", v);
            item.addProperty("appId", appId);
            item.addProperty("countryId", 1);
            item.addProperty("settingTypeId", v.equals("true") || v.equals("false") ? 2 : v.matches("-?[0-9]+(\\.[0-9]+)?") ? 3 : 1);
            item.addProperty("isDefault", false);
            out.add(item);
        }
        return array(out);
    }

    String setting(String key) {
        return s(seed.getAsJsonObject("settings"), key);
    }

    JsonObject lookbookImage(int pictureId) {
        for (JsonObject book : list(seed, "lookbooks")) {
            for (JsonObject image : list(book, "images")) {
                if (i(image, "pictureId") == pictureId) {
                    return image;
                }
            }
        }
        throw new Fail(404, "Lookbook picture " + pictureId + " not found");
    }

    List<Integer> lookbookProductIds(JsonObject image) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject h : list(image, "hotspots")) {
            ids.add(i(h, "productId"));
        }
        for (JsonElement e : image.getAsJsonArray("_productIds")) {
            ids.add(e.getAsInt());
        }
        ids.retainAll(productById.keySet());
        return new ArrayList<>(ids);
    }

    JsonArray lookbook(int id) {
        for (JsonObject book : list(seed, "lookbooks")) {
            if (i(book, "id") == id) {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject image : list(book, "images")) {
                    JsonObject o = image.deepCopy();
                    o.addProperty("numberOfProducts", lookbookProductIds(image).size());
                    for (JsonElement h : o.getAsJsonArray("hotspots")) {
                        h.getAsJsonObject().addProperty("externalId", s(product(i(h.getAsJsonObject(), "productId")), "externalID"));
                    }
                    out.add(o);
                }
                return array(out);
            }
        }
        throw new Fail(404, "Lookbook " + id + " not found");
    }

    JsonArray lookbookProducts(int pictureId) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : lookbookProductIds(lookbookImage(pictureId))) {
            out.add(productOut(product(id), null, null));
        }
        return array(out);
    }

    // ---- bag

    List<JsonObject> bag(String uid) {
        return bags.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    JsonObject size(int sizeId, String sku) {
        JsonObject size = sizeById.get(sizeId);
        if (size == null && !empty(sku)) {
            for (JsonObject x : sizeById.values()) {
                if (sku.equals(s(x, "sku"))) {
                    size = x;
                }
            }
        }
        if (size == null) {
            throw new Fail(404, "Product size " + (empty(sku) ? String.valueOf(sizeId) : sku) + " not found");
        }
        return size;
    }

    JsonArray bagOut(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : bag(uid)) {
            JsonObject size = sizeById.get(i(line, "productSizeID"));
            JsonObject product = productOut(productOfSize.get(i(size, "id")), uid, null);
            product.addProperty("selectedSizeID", i(size, "id"));
            product.addProperty("selectedSizeName", s(size, "size"));
            JsonObject item = new JsonObject();
            item.addProperty("id", i(line, "id"));
            item.addProperty("productSizeID", i(size, "id"));
            item.add("product", product);
            item.addProperty("isAvailable", i(size, "quantity") >= i(line, "quantity"));
            item.addProperty("quantity", i(line, "quantity"));
            out.add(item);
        }
        return array(out);
    }

    void addLine(String uid, int sizeId, int quantity) {
        for (JsonObject line : bag(uid)) {
            if (i(line, "productSizeID") == sizeId) {
                line.addProperty("quantity", i(line, "quantity") + quantity);
                return;
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("id", nextId++);
        line.addProperty("productSizeID", sizeId);
        line.addProperty("quantity", quantity);
        bag(uid).add(line);
    }

    JsonObject addToBag(String uid, JsonObject postBag) {
        int added = 0;
        for (JsonObject item : list(postBag, "bagItems")) {
            JsonObject size = size(i(item, "productSizeID"), s(item, "sku"));
            if (i(size, "quantity") <= 0) {
                throw new Fail(400, s(productOfSize.get(i(size, "id")), "title") + " in size " + s(size, "size") + " is out of stock");
            }
            int quantity = Math.max(1, i(item, "quantity"));
            addLine(uid, i(size, "id"), quantity);
            added += quantity;
        }
        return ok(added + " item(s) added to your bag");
    }

    JsonObject updateBag(String uid, JsonObject postBag) {
        for (JsonObject item : list(postBag, "bagItems")) {
            JsonObject line = null;
            for (JsonObject x : bag(uid)) {
                if ((i(item, "id") != 0 && i(x, "id") == i(item, "id"))
                        || (i(item, "id") == 0 && i(x, "productSizeID") == i(item, "productSizeID"))) {
                    line = x;
                }
            }
            if (line == null) {
                throw new Fail(404, "Bag item " + (i(item, "id") != 0 ? i(item, "id") : i(item, "productSizeID")) + " not found");
            }
            if (i(item, "quantity") <= 0) {
                bag(uid).remove(line);
            } else {
                line.addProperty("quantity", i(item, "quantity"));
                if (i(item, "productSizeID") != 0) {
                    line.addProperty("productSizeID", i(size(i(item, "productSizeID"), s(item, "sku")), "id"));
                }
            }
        }
        return ok("Your bag has been updated");
    }

    JsonObject removeLine(String uid, int sizeId) {
        if (!bag(uid).removeIf(line -> i(line, "productSizeID") == sizeId)) {
            throw new Fail(404, "Product size " + sizeId + " is not in the bag");
        }
        return ok("Item removed from your bag");
    }

    JsonObject clearBag(String uid) {
        int n = bag(uid).size();
        bag(uid).clear();
        appliedVoucher.remove(uid);
        return ok(n + " item(s) removed from your bag");
    }

    // ---- vouchers

    JsonObject voucherOut(JsonObject v) {
        JsonObject o = v.deepCopy();
        int days = i(v, "_endInDays");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, days);
        o.addProperty("endDate", new SimpleDateFormat(setting("voucherEndDateFormat"), Locale.UK).format(end.getTime()));
        o.addProperty("isExpiringSoon", days >= 0 && days <= 7);
        o.addProperty("discountValue", "percent".equals(s(v, "_type"))
                ? String.format(Locale.UK, "%.0f%%", d(v, "value")) : money(d(v, "value")));
        return o;
    }

    List<JsonObject> liveVouchers() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : vouchers) {
            if (i(v, "_endInDays") >= 0) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparingInt(v -> i(v, "sortIndex")));
        return out;
    }

    JsonObject dashboard() {
        List<JsonObject> cats = new ArrayList<>();
        for (JsonObject c : list(seed, "voucherCategories")) {
            JsonObject o = c.deepCopy();
            int n = 0;
            for (JsonObject v : liveVouchers()) {
                n += i(v, "_categoryId") == i(c, "id") ? 1 : 0;
            }
            o.addProperty("voucherCount", n);
            cats.add(o);
        }
        cats.sort(Comparator.comparingInt(c -> i(c, "sortIndex")));
        List<JsonObject> featured = new ArrayList<>();
        for (JsonObject v : liveVouchers()) {
            if (b(v, "isFeatured")) {
                featured.add(voucherOut(v));
            }
        }
        JsonObject o = new JsonObject();
        o.add("voucherCategories", array(cats));
        o.add("featuredVouchers", array(featured));
        return o;
    }

    JsonArray vouchersOf(int categoryId) {
        boolean known = false;
        for (JsonObject c : list(seed, "voucherCategories")) {
            known |= i(c, "id") == categoryId;
        }
        if (!known) {
            throw new Fail(404, "Voucher category " + categoryId + " not found");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : liveVouchers()) {
            if (i(v, "_categoryId") == categoryId) {
                out.add(voucherOut(v));
            }
        }
        return array(out);
    }

    JsonObject voucher(String id) {
        for (JsonObject v : vouchers) {
            if (id.equals(s(v, "id"))) {
                return voucherOut(v);
            }
        }
        throw new Fail(404, "Voucher " + id + " not found");
    }

    JsonObject voucherByCode(String code) {
        for (JsonObject v : vouchers) {
            if (code != null && code.trim().equalsIgnoreCase(s(v, "voucherCode"))) {
                return v;
            }
        }
        throw new Fail(404, "Voucher code " + code + " is not valid");
    }

    /** Discount the voucher gives on the bag now; also checks it may be used. */
    double discount(String uid, JsonObject v) {
        if (i(v, "_endInDays") < 0) {
            throw new Fail(400, "Voucher " + s(v, "voucherCode") + " has expired");
        }
        if (bag(uid).isEmpty()) {
            throw new Fail(400, "Your bag is empty");
        }
        Set<Integer> excluded = new HashSet<>();
        for (JsonElement c : v.has("_excludedCategoryIds") ? v.getAsJsonArray("_excludedCategoryIds") : new JsonArray()) {
            excluded.addAll(withDescendants(c.getAsInt()));
        }
        double eligible = 0;
        for (JsonObject line : bag(uid)) {
            JsonObject p = productOfSize.get(i(line, "productSizeID"));
            if (!inCategories(p, excluded) && !(b(v, "_fullPriceOnly") && finalPrice(p) < d(p, "price"))) {
                eligible += finalPrice(p) * i(line, "quantity");
            }
        }
        if (eligible <= 0) {
            throw new Fail(400, "Voucher " + s(v, "voucherCode") + " does not apply to the items in your bag");
        }
        if (eligible < d(v, "_minSpend")) {
            throw new Fail(400, "Spend " + money(d(v, "_minSpend")) + " on eligible items to use voucher " + s(v, "voucherCode"));
        }
        return round2("percent".equals(s(v, "_type")) ? eligible * d(v, "value") / 100 : Math.min(eligible, d(v, "value")));
    }

    JsonObject applyVoucher(String uid, JsonObject body) {
        JsonObject v = voucherByCode(s(body, "voucherCode"));
        double off = discount(uid, v);
        appliedVoucher.put(uid, s(v, "voucherCode"));
        return ok("Voucher " + s(v, "voucherCode") + " applied: " + money(off) + " off");
    }

    JsonArray offers() {
        List<JsonObject> out = list(seed, "offers");
        out.sort(Comparator.comparingInt(x -> i(x, "id")));
        return array(out);
    }

    // ---- orders and checkout

    JsonObject buildOrder(String owner, List<JsonObject> lines) {
        if (lines.isEmpty()) {
            throw new Fail(400, "Your bag is empty");
        }
        JsonObject order = new JsonObject();
        int id = nextId++;
        order.addProperty("id", id);
        order.addProperty("_number", "OBV" + id);
        order.addProperty("dwOrderStatus", "Pending");
        order.addProperty("dwOrderDate", now());
        double subtotal = 0, vat = i(seed, "vatPercent") / 100.0;
        JsonArray items = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject size = size(i(line, "productSizeID"), s(line, "sku"));
            JsonObject p = productOfSize.get(i(size, "id"));
            int quantity = Math.max(1, i(line, "quantity"));
            double price = finalPrice(p);
            JsonObject item = new JsonObject();
            item.addProperty("id", nextId++);
            item.addProperty("productID", i(p, "id"));
            item.addProperty("sku", s(size, "sku"));
            item.addProperty("productSizeID", i(size, "id"));
            item.addProperty("quantity", quantity);
            item.addProperty("price", price);
            item.addProperty("vatAmount", round2(price * quantity * vat / (1 + vat)));
            item.addProperty("size", s(size, "size"));
            item.addProperty("EANCode", s(size, "ean"));
            item.addProperty("externalID", s(p, "externalID"));
            item.addProperty("MPNCode", s(size, "sku"));
            item.addProperty("productTitle", s(p, "title"));
            items.add(item);
            subtotal += price * quantity;
        }
        double off = 0;
        if (owner != null && appliedVoucher.containsKey(owner)) {
            off = discount(owner, voucherByCode(appliedVoucher.get(owner)));
            order.addProperty("voucherCode", appliedVoucher.get(owner));
        }
        JsonObject delivery = seed.getAsJsonObject("delivery");
        double deliveryCost = subtotal - off >= d(delivery, "freeOver") ? 0 : d(delivery, "cost");
        order.addProperty("voucherAmount", off);
        order.addProperty("deliveryCost", deliveryCost);
        order.addProperty("totalPrice", round2(subtotal - off + deliveryCost));
        order.addProperty("platform", "Android");
        order.addProperty("orderKey", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        JsonObject address = null;
        for (JsonObject a : owner == null ? new ArrayList<JsonObject>() : addresses(owner)) {
            if (address == null || b(a, "isDefaultShipping")) {
                address = a;
            }
        }
        if (address != null) {
            order.addProperty("address", s(address, "address1") + (empty(s(address, "address2")) ? "" : ", " + s(address, "address2")) + ", " + s(address, "city"));
            order.addProperty("state", s(address, "state"));
            order.addProperty("postCode", s(address, "postCode"));
            order.addProperty("deliveryFirstName", s(address, "firstName"));
            order.addProperty("deliveryLastName", s(address, "lastName"));
        }
        order.add("orderItems", items);
        if (owner != null) {
            order.addProperty("_owner", owner);
        }
        orders.add(order);
        return order;
    }

    JsonObject order(int id) {
        for (JsonObject o : orders) {
            if (i(o, "id") == id) {
                return o;
            }
        }
        throw new Fail(404, "Order " + id + " not found");
    }

    JsonObject orderByKey(String key) {
        for (JsonObject o : orders) {
            if (key.equals(s(o, "orderKey"))) {
                return o;
            }
        }
        throw new Fail(404, "Order " + key + " not found");
    }

    /** Places a pending order: stock goes down. Placing twice changes nothing. */
    JsonObject place(JsonObject order) {
        if ("Pending".equals(s(order, "dwOrderStatus"))) {
            order.addProperty("dwOrderStatus", "Placed");
            order.addProperty("dwOrderDate", now());
            for (JsonObject item : list(order, "orderItems")) {
                JsonObject size = sizeById.get(i(item, "productSizeID"));
                size.addProperty("quantity", Math.max(0, i(size, "quantity") - i(item, "quantity")));
            }
        }
        return order;
    }

    /** POST order/{appId}: the order is built from the posted lines, for the user whose bag carries them. */
    JsonObject postOrder(JsonObject body, String authUid) {
        List<JsonObject> posted = list(body, "orderItems");
        String owner = authUid;
        if (owner == null) {
            for (Map.Entry<String, List<JsonObject>> e : bags.entrySet()) {
                if (!e.getValue().isEmpty() && sameLines(e.getValue(), posted)) {
                    owner = e.getKey();
                }
            }
        }
        JsonObject order = buildOrder(owner, posted);
        JsonObject response = new JsonObject();
        response.addProperty("key", s(order, "orderKey"));
        response.addProperty("message", "{base}checkout/pay/" + s(order, "orderKey"));
        response.addProperty("id", i(order, "id"));
        response.add("cookies", array(Collections.singletonList(cookie("orderKey", s(order, "orderKey")))));
        return response;
    }

    boolean sameLines(List<JsonObject> bag, List<JsonObject> posted) {
        Map<Integer, Integer> a = new HashMap<>(), b = new HashMap<>();
        for (JsonObject x : bag) {
            a.merge(i(x, "productSizeID"), i(x, "quantity"), Integer::sum);
        }
        for (JsonObject x : posted) {
            b.merge(i(x, "productSizeID"), i(x, "quantity"), Integer::sum);
        }
        return a.equals(b);
    }

    static JsonObject cookie(String name, String value) {
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("value", value);
        c.addProperty("rawValue", name + "=" + value + "; Path=/");
        return c;
    }

    JsonObject updateOrder(String orderId, JsonObject body) {
        int id;
        try {
            id = Integer.parseInt(orderId);
        } catch (NumberFormatException e) {
            throw new Fail(404, "Order " + orderId + " not found");
        }
        JsonObject order = place(order(id));
        if (!empty(s(body, "externalOrderId"))) {
            order.addProperty("externalOrderId", s(body, "externalOrderId"));
        }
        if (!empty(s(body, "dwOrderStatus"))) {
            order.addProperty("dwOrderStatus", s(body, "dwOrderStatus"));
        }
        return ok("Order " + s(order, "externalOrderId") + " is " + s(order, "dwOrderStatus"));
    }

    JsonArray orderHistory(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) {
            if (uid.equals(s(o, "_owner")) && !"Pending".equals(s(o, "dwOrderStatus"))) {
                out.add(0, o);
            }
        }
        return array(out);
    }

    JsonObject beginTransfer(String uid) {
        JsonObject order = buildOrder(uid, bag(uid));
        JsonObject transfer = new JsonObject();
        transfer.add("cookies", array(Collections.singletonList(cookie("cartToken", s(order, "orderKey")))));
        transfer.addProperty("orderCostTrackingJs", setting("orderSummaryParser"));
        transfer.addProperty("orderNumberTrackingJs", setting("orderNumberParser"));
        JsonObject summary = new JsonObject();
        summary.addProperty("orderId", i(order, "id"));
        summary.add("items", order.get("orderItems"));
        transfer.add("order", summary);
        transfer.addProperty("url", "{base}checkout/pay/" + s(order, "orderKey"));
        return transfer;
    }

    JsonObject completeTransfer(String uid, JsonObject body) {
        JsonObject order = order(i(body, "orderId"));
        if (!uid.equals(s(order, "_owner"))) {
            throw new Fail(404, "Order " + i(body, "orderId") + " not found for this user");
        }
        place(order);
        if (!empty(s(body, "externalOrderId"))) {
            order.addProperty("externalOrderId", s(body, "externalOrderId"));
        }
        return ok("Order " + s(order, "externalOrderId") + " placed");
    }

    // ---- accounts

    JsonObject user(String email) {
        for (JsonObject u : users) {
            if (email != null && email.trim().equalsIgnoreCase(s(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    static String token(JsonObject user) {
        return sha(s(user, "email").toLowerCase(Locale.UK) + ":" + s(user, "password"));
    }

    JsonObject checkPassword(String email, String password) {
        JsonObject u = user(email);
        if (u == null || password == null || !(password.equals(s(u, "password")) || password.equals(token(u)))) {
            throw new Fail(401, "The email or password is not correct");
        }
        return u;
    }

    JsonObject profile(JsonObject u, String uid, int merged) {
        JsonObject p = new JsonObject();
        String access = sha(token(u) + uid).substring(0, 32);
        p.addProperty("accessToken", access);
        for (String k : new String[]{"storeId", "employeeId", "firstName", "lastName", "loyaltyCardNumber", "email", "phone"}) {
            p.addProperty(k, s(u, k));
        }
        p.addProperty("encryptedPassword", token(u));
        p.addProperty("username", s(u, "email"));
        p.add("cookies", array(Collections.singletonList(cookie("session", access))));
        p.addProperty("isBagMerged", merged > 0);
        p.addProperty("isBagMergedMessage", merged > 0 ? merged + " item(s) from your last visit were added to your bag" : "");
        p.addProperty("newsletterSignUp", b(u, "newsletterSignUp"));
        p.addProperty("expressCheckout", b(u, "expressCheckout"));
        return p;
    }

    /** Moves what the user had under the id of their last session to this one; returns the bag items moved. */
    int adopt(JsonObject u, String uid) {
        String prev = s(u, "_uid");
        int moved = 0;
        if (prev != null && !prev.equals(uid)) {
            for (JsonObject line : bag(prev)) {
                addLine(uid, i(line, "productSizeID"), i(line, "quantity"));
                moved += i(line, "quantity");
            }
            bags.remove(prev);
            wishlist(uid).addAll(wishlist(prev));
            wishlists.remove(prev);
            addresses(uid).addAll(addresses(prev));
            addresses.remove(prev);
            for (JsonObject o : orders) {
                if (prev.equals(s(o, "_owner"))) {
                    o.addProperty("_owner", uid);
                }
            }
            if (mySizes.containsKey(prev)) {
                mySizes.put(uid, mySizes.remove(prev));
            }
        }
        u.addProperty("_uid", uid);
        return moved;
    }

    JsonObject login(String uid, JsonObject body) {
        JsonObject u = checkPassword(s(body, "username"), s(body, "password"));
        return profile(u, uid, adopt(u, uid));
    }

    JsonObject register(String uid, JsonObject body) {
        JsonObject credentials = body.has("credentials") && body.get("credentials").isJsonObject() ? body.getAsJsonObject("credentials") : null;
        JsonObject given = body.has("profile") && body.get("profile").isJsonObject() ? body.getAsJsonObject("profile") : new JsonObject();
        if (credentials == null || empty(s(credentials, "username")) || empty(s(credentials, "password"))) {
            throw new Fail(400, "An email and a password are required");
        }
        if (user(s(credentials, "username")) != null) {
            throw new Fail(409, "An account already exists for " + s(credentials, "username"));
        }
        JsonObject u = new JsonObject();
        u.addProperty("email", s(credentials, "username").trim());
        u.addProperty("password", s(credentials, "password"));
        for (String k : new String[]{"firstName", "lastName", "phone"}) {
            u.addProperty(k, s(given, k));
        }
        u.addProperty("storeId", s(body, "storeId"));
        u.addProperty("employeeId", s(body, "employeeId"));
        u.addProperty("newsletterSignUp", b(body, "newsletterSignUp"));
        u.addProperty("loyaltyCardNumber", "LC" + (100001 + users.size()));
        users.add(u);
        return profile(u, uid, adopt(u, uid));
    }

    JsonObject update(JsonObject u, String uid, JsonObject body) {
        for (String k : new String[]{"firstName", "lastName", "email", "phone", "employeeId", "storeId"}) {
            if (!empty(s(body, k))) {
                if (k.equals("email") && user(s(body, k)) != null && user(s(body, k)) != u) {
                    throw new Fail(409, "An account already exists for " + s(body, k));
                }
                u.addProperty(k, s(body, k));
            }
        }
        u.addProperty("newsletterSignUp", b(body, "newsletterSignUp"));
        u.addProperty("expressCheckout", b(body, "expressCheckout"));
        return profile(u, uid, 0);
    }

    JsonObject logout(JsonObject u, String uid) {
        if (u != null && uid.equals(s(u, "_uid"))) {
            u.remove("_uid");
        }
        return ok("You have been signed out");
    }

    // ---- address book, wishlist, recent, sizes, gifts

    List<JsonObject> addresses(String uid) {
        return addresses.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    JsonObject saveAddress(String uid, JsonObject a) {
        String id = s(a, "externalAddressId");
        JsonObject copy = a.deepCopy();
        if (empty(id)) {
            copy.addProperty("externalAddressId", "ADR" + nextId++);
            addresses(uid).add(copy);
        } else {
            int at = -1;
            for (int n = 0; n < addresses(uid).size(); n++) {
                at = id.equals(s(addresses(uid).get(n), "externalAddressId")) ? n : at;
            }
            if (at < 0) {
                throw new Fail(404, "Address " + id + " not found");
            }
            addresses(uid).set(at, copy);
        }
        for (JsonObject other : addresses(uid)) {
            if (other != copy && b(copy, "isDefaultShipping")) {
                other.addProperty("isDefaultShipping", false);
            }
            if (other != copy && b(copy, "isDefaultBilling")) {
                other.addProperty("isDefaultBilling", false);
            }
        }
        return ok("Address " + (empty(s(copy, "addressName")) ? s(copy, "externalAddressId") : s(copy, "addressName")) + " saved");
    }

    JsonObject deleteAddress(String uid, String id) {
        if (!addresses(uid).removeIf(a -> id.equals(s(a, "externalAddressId")))) {
            throw new Fail(404, "Address " + id + " not found");
        }
        return ok("Address deleted");
    }

    Set<Integer> wishlist(String uid) {
        return wishlists.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    JsonArray wishlistOut(String uid, Integer storeId) {
        if (storeId != null) {
            store(storeId);
        }
        List<JsonObject> out = new ArrayList<>();
        for (int id : wishlist(uid)) {
            out.add(0, productOut(product(id), uid, storeId));
        }
        return array(out);
    }

    JsonArray recentProducts(String uid, int exclude, JsonObject body) {
        Map<Integer, String> seen = recent.computeIfAbsent(uid, k -> new HashMap<>());
        for (JsonObject item : list(body, "recentlyViewedProducts")) {
            int id = i(item, "productId");
            String when = s(item, "lastViewed") == null ? "" : s(item, "lastViewed");
            if (productById.containsKey(id) && (!seen.containsKey(id) || seen.get(id).compareTo(when) < 0)) {
                seen.put(id, when);
            }
        }
        List<Integer> ids = new ArrayList<>(seen.keySet());
        ids.remove(Integer.valueOf(exclude));
        ids.sort((x, y) -> seen.get(y).compareTo(seen.get(x)));
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) {
            out.add(productOut(product(id), uid, null));
        }
        return array(out);
    }

    JsonArray mySizesOut(String uid) {
        Set<Integer> chosen = mySizes.getOrDefault(uid, Collections.<Integer>emptySet());
        JsonArray out = new JsonArray();
        for (JsonObject group : list(seed, "mySizes")) {
            JsonObject g = group.deepCopy();
            for (JsonElement c : g.getAsJsonArray("mySizesCategories")) {
                for (JsonElement size : c.getAsJsonObject().getAsJsonArray("mySizes")) {
                    JsonObject o = size.getAsJsonObject();
                    o.addProperty("mySizesCategoryId", i(c.getAsJsonObject(), "id"));
                    o.addProperty("isSelected", chosen.contains(i(o, "id")));
                }
            }
            out.add(g);
        }
        return out;
    }

    JsonObject setMySizes(String uid, String csv) {
        Set<Integer> known = new HashSet<>();
        for (JsonElement g : mySizesOut(uid)) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("mySizesCategories")) {
                for (JsonElement size : c.getAsJsonObject().getAsJsonArray("mySizes")) {
                    known.add(i(size.getAsJsonObject(), "id"));
                }
            }
        }
        Set<Integer> chosen = new LinkedHashSet<>();
        for (int id : ints(csv)) {
            if (!known.contains(id)) {
                throw new Fail(404, "Size " + id + " not found");
            }
            chosen.add(id);
        }
        mySizes.put(uid, chosen);
        return ok(chosen.size() + " size(s) saved");
    }

    JsonObject bagSize(String uid, String sku) {
        for (JsonObject line : bag(uid)) {
            JsonObject size = sizeById.get(i(line, "productSizeID"));
            if (sku.equals(s(size, "sku")) || sku.equals(s(productOfSize.get(i(size, "id")), "externalID"))) {
                return size;
            }
        }
        throw new Fail(404, "Product " + sku + " is not in the bag");
    }

    JsonArray giftSteps(String uid, String sku) {
        bagSize(uid, sku);
        JsonObject chosen = giftChoices.get(uid + "/" + sku);
        JsonArray out = new JsonArray();
        for (JsonObject step : list(seed, "giftSteps")) {
            JsonObject o = step.deepCopy();
            List<JsonObject> offered = new ArrayList<>();
            for (JsonElement id : step.getAsJsonArray("_productIds")) {
                offered.add(productOut(product(id.getAsInt()), uid, null));
            }
            o.add("products", array(offered));
            o.add("selectedProducts", chosen != null && chosen.has(s(step, "step")) ? chosen.get(s(step, "step")) : new JsonArray());
            out.add(o);
        }
        return out;
    }

    JsonObject chooseGifts(String uid, String sku, JsonObject body) {
        JsonArray steps = giftSteps(uid, sku);
        JsonObject chosen = new JsonObject();
        for (JsonObject given : list(body, "gifts")) {
            JsonObject step = null;
            for (JsonElement x : steps) {
                step = i(x.getAsJsonObject(), "step") == i(given, "step") ? x.getAsJsonObject() : step;
            }
            if (step == null) {
                throw new Fail(404, "Gift step " + i(given, "step") + " not found");
            }
            List<JsonObject> picks = list(given, "selectedProducts");
            if (picks.size() > i(step, "numberOfProductsRequired")) {
                throw new Fail(400, "Choose at most " + i(step, "numberOfProductsRequired") + " gift(s) in step " + i(step, "step"));
            }
            for (JsonObject pick : picks) {
                boolean offered = false;
                for (JsonObject p : list(step, "products")) {
                    offered |= i(p, "id") == i(pick, "productId");
                }
                if (!offered) {
                    throw new Fail(400, "Product " + i(pick, "productId") + " is not a gift in step " + i(step, "step"));
                }
            }
            chosen.add(String.valueOf(i(step, "step")), array(picks));
        }
        giftChoices.put(uid + "/" + sku, chosen);
        JsonArray result = giftSteps(uid, sku);
        boolean complete = true;
        for (JsonElement x : result) {
            complete &= x.getAsJsonObject().getAsJsonArray("selectedProducts").size() == i(x.getAsJsonObject(), "numberOfProductsRequired");
        }
        JsonObject out = new JsonObject();
        out.add("gifts", result);
        out.addProperty("isGiftAccepted", complete);
        out.addProperty("isGiftWithPurchase", true);
        return out;
    }

    JsonObject giftOption(String uid, String externalId) {
        bagSize(uid, externalId);
        JsonObject p = productByExternalId(externalId);
        if (p == null) {
            throw new Fail(404, "Product " + externalId + " not found");
        }
        JsonObject rules = seed.getAsJsonObject("giftOptions");
        JsonObject o = giftOptions.containsKey(uid + "/" + externalId) ? giftOptions.get(uid + "/" + externalId).deepCopy() : new JsonObject();
        o.add("product", productOut(p, uid, null));
        o.addProperty("isGiftMessageAvailable", true);
        o.addProperty("isGiftBoxAvailable", stock(p) > 0);
        o.addProperty("giftBoxCost", d(rules, "giftBoxCost"));
        o.addProperty("legalDisclaimer", s(rules, "legalDisclaimer"));
        o.addProperty("giftOptionExternalId", "GO-" + externalId);
        return o;
    }

    JsonObject saveGiftOption(String uid, String externalId, JsonObject body) {
        giftOption(uid, externalId);
        int max = i(seed.getAsJsonObject("giftOptions"), "giftMessageMaxLength");
        String text = s(body, "giftMessage");
        if (text != null && text.length() > max) {
            throw new Fail(400, "A gift message has at most " + max + " characters");
        }
        JsonObject o = new JsonObject();
        o.addProperty("isGiftBoxAdded", b(body, "isGiftBoxAdded"));
        o.addProperty("giftMessage", text);
        giftOptions.put(uid + "/" + externalId, o);
        return ok("Gift options saved");
    }

    // ---- stores

    JsonObject store(int id) {
        for (JsonObject st : stores) {
            if (i(st, "id") == id) {
                return st;
            }
        }
        throw new Fail(404, "Store " + id + " not found");
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Coordinates of a postcode: its outward code (e.g. SW1A), else its area letters (SW); null if unknown. */
    double[] geocode(String postcode) {
        String code = postcode == null ? "" : postcode.trim().toUpperCase(Locale.UK);
        String outward = code.contains(" ") ? code.substring(0, code.indexOf(' ')) : code.length() >= 5 ? code.substring(0, code.length() - 3) : code;
        String area = outward.replaceAll("[^A-Z].*$", "");
        JsonObject best = null;
        for (JsonObject p : list(seed, "postcodes")) {
            String prefix = s(p, "prefix");
            if ((outward.equals(prefix) || (!area.isEmpty() && area.equals(prefix))) && (best == null || prefix.length() > s(best, "prefix").length())) {
                best = p;
            }
        }
        return best == null ? null : new double[]{d(best, "lat"), d(best, "lng")};
    }

    JsonObject storeOut(JsonObject st, double[] from) {
        JsonObject o = st.deepCopy();
        if (from != null) {
            o.addProperty("distance", round2(miles(from[0], from[1], d(st, "lat"), d(st, "lng"))));
        }
        return o;
    }

    JsonArray storesNear(double[] from, int sizeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : stores) {
            if (sizeId == 0 || storeStock(i(st, "id"), sizeId) > 0) {
                out.add(storeOut(st, from));
            }
        }
        if (from != null) {
            out.sort(Comparator.comparingDouble(x -> d(x, "distance")));
        }
        return array(out);
    }

    JsonArray closestStores(String postcode) {
        double[] at = geocode(postcode);
        return at == null ? new JsonArray() : storesNear(at, 0);
    }

    JsonElement stock(Map<String, String> q) {
        if (q.containsKey("productID")) {
            JsonObject p = product(StubShopApi.num(q, "productID"));
            JsonObject size = size(StubShopApi.num(q, "productSizeID"), null);
            if (productOfSize.get(i(size, "id")) != p) {
                throw new Fail(404, "Size " + i(size, "id") + " is not a size of product " + i(p, "id"));
            }
            double[] from = q.containsKey("lat") && q.containsKey("lng") && !(StubShopApi.dbl(q, "lat") == 0 && StubShopApi.dbl(q, "lng") == 0)
                    ? new double[]{StubShopApi.dbl(q, "lat"), StubShopApi.dbl(q, "lng")} : null;
            int only = q.containsKey("storeId") ? StubShopApi.num(q, "storeId") : 0;
            if (only != 0) {
                store(only);
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : stores) {
                if (only == 0 || i(st, "id") == only) {
                    int n = storeStock(i(st, "id"), i(size, "id"));
                    JsonObject o = new JsonObject();
                    o.addProperty("id", i(st, "id"));
                    o.addProperty("name", s(st, "name"));
                    o.addProperty("address", s(st, "address") + ", " + s(st, "city"));
                    o.addProperty("isInStock", n > 0);
                    o.addProperty("selectedSizeName", s(size, "size"));
                    o.addProperty("quantity", n);
                    o.addProperty("distance", from == null ? 0 : round2(miles(from[0], from[1], d(st, "lat"), d(st, "lng"))));
                    o.addProperty("externalId", "ST" + i(st, "id"));
                    out.add(o);
                }
            }
            out.sort(Comparator.comparingDouble(x -> d(x, "distance")));
            return array(out);
        }
        JsonObject size = size(StubShopApi.num(q, "productSizeId"), null);
        double[] from = q.containsKey("postalCode") ? geocode(q.get("postalCode"))
                : q.containsKey("lat") && q.containsKey("lng") ? new double[]{StubShopApi.dbl(q, "lat"), StubShopApi.dbl(q, "lng")} : null;
        JsonObject product = productOut(productOfSize.get(i(size, "id")), null, null);
        product.addProperty("selectedSizeID", i(size, "id"));
        product.addProperty("selectedSizeName", s(size, "size"));
        JsonObject out = new JsonObject();
        out.add("product", product);
        out.add("stores", q.containsKey("postalCode") && from == null ? new JsonArray() : storesNear(from, i(size, "id")));
        return out;
    }
}
