// Stands in for the shop's cloud API (the server behind networkv2/api/*Api.java) on 127.0.0.1,
// with its web checkout pages and images; every answer is worked out by Shop from its state.
package stubapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubShopApi {

    /** One request: path parameters, query parameters, JSON body and the Basic credentials. */
    static class Req {
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        JsonElement body;
        String user, password;

        String uid() {
            return path.get("uid");
        }

        int n(String name) {
            return num(path, name);
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    static class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    static class Png {
        final byte[] bytes;

        Png(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.handler = handler;
        }

        /** Literal segments match exactly (case included); {#name} takes a number, {name} any segment. */
        boolean match(String method, String[] segments, Req r) {
            if (!this.method.equals(method) || segments.length != pattern.length) {
                return false;
            }
            for (int n = 0; n < pattern.length; n++) {
                String p = pattern[n];
                if (p.startsWith("{#")) {
                    if (!segments[n].matches("-?[0-9]+")) {
                        return false;
                    }
                    r.path.put(p.substring(2, p.length() - 1), segments[n]);
                } else if (p.startsWith("{")) {
                    r.path.put(p.substring(1, p.length() - 1), segments[n]);
                } else if (!p.equals(segments[n])) {
                    return false;
                }
            }
            return true;
        }
    }

    private final HttpServer server;
    private final Shop shop;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubShopApi(HttpServer server, Shop shop) {
        this.server = server;
        this.shop = shop;
        routes();
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(job -> {
            Thread t = new Thread(job, "stub-shop-api");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the stub on 127.0.0.1:port (0 picks a free port), seeded from the stubapi.data file. */
    public static StubShopApi start(int port) {
        try {
            Shop shop = new Shop(System.getProperty("stubapi.data", "stubs/shop-data.json"));
            return new StubShopApi(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), shop);
        } catch (IOException e) {
            throw new IllegalStateException("The stub shop API could not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StubShopApi api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(api.endpoint());
    }

    // ---- routes, as the Retrofit interfaces declare them

    private void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void routes() {
        final Shop s = shop;
        on("GET", "assets/img/{name}", r -> image(r.path.get("name")));
        on("GET", "assets/web/js/{#appId}/{uid}", r -> new JsonPrimitive(s.setting("checkoutJavaScript")));
        on("GET", "Web/web/css/{#appId}/{uid}", r -> new JsonPrimitive(s.setting("checkoutCSS")));

        on("POST", "Account/Details/{#appId}/{uid}", r -> s.profile(signedIn(r), r.uid(), 0));
        on("POST", "Account/register/{#appId}/{uid}", r -> s.register(r.uid(), Shop.obj(r.body)));
        on("POST", "Account/Update/{#appId}/{uid}", r -> s.update(signedIn(r), r.uid(), Shop.obj(r.body)));
        on("POST", "Account/Login/{#appId}/{uid}", r -> s.login(r.uid(), Shop.obj(r.body)));
        on("POST", "Account/Logout/{#appId}/{uid}", r -> s.logout(optionalUser(r), r.uid()));
        on("GET", "Account/Addresses/{#appId}/{uid}", r -> { signedIn(r); return Shop.array(s.addresses(r.uid())); });
        on("POST", "Account/SaveAddress/{#appId}/{uid}", r -> { signedIn(r); return s.saveAddress(r.uid(), Shop.obj(r.body)); });
        on("GET", "Account/DeleteAddress/{#appId}/{uid}/{addressId}", r -> { signedIn(r); return s.deleteAddress(r.uid(), r.path.get("addressId")); });

        on("GET", "bagitems/{#appId}/{uid}", r -> s.bagOut(r.uid()));
        on("POST", "bagitems/{#appId}/{uid}", r -> s.addToBag(r.uid(), Shop.obj(r.body)));
        on("POST", "bagitems/update/{#appId}/{uid}", r -> s.updateBag(r.uid(), Shop.obj(r.body)));
        on("DELETE", "bagItems/{#appId}/{uid}/{#productSizeId}", r -> s.removeLine(r.uid(), r.n("productSizeId")));
        on("DELETE", "bagItems/{#appId}/{uid}", r -> s.clearBag(r.uid()));
        on("GET", "gifts/apps/{#appId}/users/{uid}/bag/{cartId}/products/{sku}/gifts", r -> s.giftSteps(r.uid(), r.path.get("sku")));
        on("POST", "gifts/apps/{#appId}/users/{uid}/bag/{cartId}/products/{sku}/gifts", r -> s.chooseGifts(r.uid(), r.path.get("sku"), Shop.obj(r.body)));
        on("GET", "gifts/apps/{#appId}/users/{uid}/bag/{cartId}/products/{externalId}/giftoptions", r -> s.giftOption(r.uid(), r.path.get("externalId")));
        on("POST", "gifts/apps/{#appId}/users/{uid}/bag/{cartId}/products/{externalId}/giftoptions", r -> s.saveGiftOption(r.uid(), r.path.get("externalId"), Shop.obj(r.body)));

        on("GET", "categories/{#appId}/brands", r -> s.brands());
        on("GET", "categories/{#appId}/{#categoryId}", r -> s.categoriesOf(r.n("categoryId")));
        on("GET", "ContentBlocks/{#appId}/{#pageId}", r -> s.contentBlocks(r.n("pageId")));
        on("GET", "banners/{#appId}", r -> s.banners());
        on("GET", "onboarding/{#appId}", r -> Shop.array(Shop.list(s.seed, "onboarding")));
        on("GET", "settings/config/{#appId}/0", r -> s.settings(r.n("appId")));
        on("GET", "pages/{#appId}", r -> s.pages(0));
        on("GET", "pages/{#appId}/{#pageId}", r -> s.pages(r.n("pageId")));
        on("GET", "lookbooks/{#appId}/{#lookbookId}", r -> s.lookbook(r.n("lookbookId")));

        on("GET", "products/lookbook/{#appId}/{#lookbookPictureId}", r -> s.lookbookProducts(r.n("lookbookPictureId")));
        on("GET", "products/detail/{#appId}/{#productId}", r -> s.productDetail(r.n("productId"), r.query.get("externalId"), r.query.get("poqUserId")));
        on("GET", "products/scan/{#appId}/{code}", r -> s.scan(r.path.get("code")));
        on("GET", "products/{apiFilter}/{#appId}", r -> s.productList(r.n("appId"), r.query));
        on("GET", "search/apps/{#appId}/predictions", r -> s.predictions(r.query.get("keyword"), r.n("appId")));
        on("POST", "recommendations/apps/{#appId}/products/_recently_viewed",
                r -> s.recentProducts(need(r, "poqUserId"), r.query.containsKey("excludeProductId") ? num(r.query, "excludeProductId") : 0, Shop.obj(r.body)));
        on("DELETE", "recommendations/apps/{#appId}/products/_recently_viewed", r -> {
            s.recent.remove(need(r, "poqUserId"));
            return null;
        });

        on("GET", "wishlist/ProductIDs/{#appId}/{uid}", r -> {
            JsonArray ids = new JsonArray();
            for (int id : s.wishlist(r.uid())) {
                ids.add(id);
            }
            return ids;
        });
        on("GET", "wishlist/{#appId}/{uid}", r -> s.wishlistOut(r.uid(), r.query.containsKey("storeId") ? num(r.query, "storeId") : null));
        on("POST", "wishlist/{#appId}/{uid}", r -> {
            int id = Shop.i(Shop.obj(r.body), "productId");
            s.wishlist(r.uid()).add(Shop.i(s.product(id), "id"));
            return Shop.ok(Shop.s(s.product(id), "title") + " added to your wishlist");
        });
        on("DELETE", "wishlist/{#appId}/{uid}/{#productId}", r -> {
            if (!s.wishlist(r.uid()).remove(r.n("productId"))) {
                throw new Shop.Fail(404, "Product " + r.n("productId") + " is not in the wishlist");
            }
            return Shop.ok("Removed from your wishlist");
        });
        on("GET", "mysizes/{#appId}/{uid}", r -> s.mySizesOut(r.uid()));
        on("POST", "mysizes/{#appId}/{uid}/setMySizes", r -> s.setMySizes(r.uid(), r.query.get("MySizeIDs")));

        on("GET", "orders/{#appId}/{uid}", r -> { signedIn(r); return s.orderHistory(r.uid()); });
        on("POST", "order/update/{#appId}/{orderId}", r -> s.updateOrder(r.path.get("orderId"), Shop.obj(r.body)));
        on("POST", "order/{#appId}", r -> s.postOrder(Shop.obj(r.body), optionalUser(r) == null ? null : Shop.s(optionalUser(r), "_uid")));
        on("POST", "CartTransfer/apps/{#appId}/Begin", r -> s.beginTransfer(need(r, "poqUserId")));
        on("POST", "CartTransfer/apps/{#appId}/Complete", r -> s.completeTransfer(need(r, "poqUserId"), Shop.obj(r.body)));

        on("GET", "stores/closest/{#appId}", r -> s.closestStores(r.query.get("postalcode")));
        on("GET", "stores/stock/{#appId}", r -> s.stock(r.query));
        on("GET", "stores/{#appId}", r -> s.storesNear(null, 0));
        on("GET", "stores/{#appId}/{#storeId}", r -> s.store(r.n("storeId")));

        on("GET", "apps/{#appId}/offers", r -> s.offers());
        on("GET", "apps/{#appId}/vouchers/dashboard", r -> s.dashboard());
        on("GET", "apps/{#appId}/vouchers/category/{#categoryId}", r -> s.vouchersOf(r.n("categoryId")));
        on("GET", "apps/{#appId}/vouchers/detail/{#voucherId}", r -> s.voucher(r.path.get("voucherId")));
        on("POST", "checkout/apps/{#appId}/users/{uid}/bag/vouchers", r -> s.applyVoucher(r.uid(), Shop.obj(r.body)));

        // web pages the app opens in its web views
        on("GET", "checkout/pay/{key}", r -> checkoutPage(s.orderByKey(r.path.get("key"))));
        on("GET", "checkout/done/{key}", r -> donePage(s.place(s.orderByKey(r.path.get("key")))));
        on("GET", "checkout/summary/{key}", r -> summaryPage(s.orderByKey(r.path.get("key"))));
        on("GET", "checkout/continue", r -> html("Continue shopping", "<p>Your order is on its way. <a href=\"" + endpoint() + "\">Back to the shop</a></p>"));
        on("GET", "web/page/{#pageId}", r -> html(Shop.s(s.page(r.n("pageId")), "title"), Shop.s(s.page(r.n("pageId")), "body")));
        on("GET", "web/product/{#productId}", r -> productPage(s.product(r.n("productId"))));
    }

    /** The account named by the Basic credentials; a missing or wrong password answers 401. */
    private JsonObject signedIn(Req r) {
        if (r.user == null) {
            throw new Shop.Fail(401, "Please sign in");
        }
        return shop.checkPassword(r.user, r.password);
    }

    /** The account named by valid Basic credentials, or null. */
    private JsonObject optionalUser(Req r) {
        try {
            return r.user == null ? null : shop.checkPassword(r.user, r.password);
        } catch (Shop.Fail f) {
            return null;
        }
    }

    private static String need(Req r, String name) {
        String v = r.query.get(name);
        if (Shop.empty(v)) {
            throw new Shop.Fail(400, "The query parameter " + name + " is required");
        }
        return v;
    }

    // ---- HTTP plumbing

    static int num(Map<String, String> values, String name) {
        try {
            return Integer.parseInt(values.get(name).trim());
        } catch (RuntimeException e) {
            throw new Shop.Fail(400, name + " must be a whole number");
        }
    }

    static double dbl(Map<String, String> values, String name) {
        try {
            return Double.parseDouble(values.get(name).trim());
        } catch (RuntimeException e) {
            throw new Shop.Fail(400, name + " must be a number");
        }
    }

    static String enc(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String text, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? text : text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new Shop.Fail(400, "Badly encoded: " + text);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            Req r = new Req();
            String raw = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            String[] segments = raw.split("/");
            for (int n = 0; n < segments.length; n++) {
                segments[n] = dec(segments[n], false);
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (!pair.isEmpty()) {
                        r.query.put(dec(eq < 0 ? pair : pair.substring(0, eq), true), eq < 0 ? "" : dec(pair.substring(eq + 1), true));
                    }
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
                try {
                    String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                    int colon = pair.indexOf(':');
                    r.user = colon < 0 ? pair : pair.substring(0, colon);
                    r.password = colon < 0 ? "" : pair.substring(colon + 1);
                } catch (IllegalArgumentException e) {
                    r.user = null;
                }
            }
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (!text.trim().isEmpty()) {
                try {
                    r.body = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    throw new Shop.Fail(400, "The body is not JSON");
                }
            }
            Route route = null;
            for (Route candidate : routes) {
                Req attempt = new Req();
                if (candidate.match(ex.getRequestMethod(), segments, attempt)) {
                    route = candidate;
                    r.path.putAll(attempt.path);
                    break;
                }
            }
            if (route == null) {
                throw new Shop.Fail(404, "No such endpoint: " + ex.getRequestMethod() + " /" + raw);
            }
            synchronized (shop) {
                answer = route.handler.handle(r);
            }
        } catch (Shop.Fail f) {
            status = f.status;
            answer = Shop.message(f.status, f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = Shop.message(500, "Stub failure: " + e);
            e.printStackTrace();
        }
        byte[] bytes;
        String type;
        if (answer == null) {
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        } else if (answer instanceof Png) {
            bytes = ((Png) answer).bytes;
            type = "image/png";
        } else if (answer instanceof Html) {
            bytes = ((Html) answer).text.getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = gson.toJson(clean((JsonElement) answer)).replace("{base}", endpoint()).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A copy without the seed's own "_" keys, which the app's models do not have. */
    private static JsonElement clean(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (!x.getKey().startsWith("_")) {
                    o.add(x.getKey(), clean(x.getValue()));
                }
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(clean(x));
            }
            return a;
        }
        return e;
    }

    // ---- pages and pictures

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Html html(String title, String body) {
        return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"><style>" + shop.setting("checkoutCSS") + "</style></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>");
    }

    private String itemsTable(JsonObject order) {
        StringBuilder sb = new StringBuilder("<table id=\"orderItems\">");
        for (JsonObject item : Shop.list(order, "orderItems")) {
            sb.append("<tr><td>").append(esc(Shop.s(item, "productTitle"))).append(" (").append(esc(Shop.s(item, "size")))
                    .append(")</td><td>").append(Shop.i(item, "quantity")).append(" x ").append(shop.money(Shop.d(item, "price"))).append("</td></tr>");
        }
        if (Shop.d(order, "voucherAmount") > 0) {
            sb.append("<tr><td>Voucher ").append(esc(Shop.s(order, "voucherCode"))).append("</td><td id=\"orderDiscount\">-").append(shop.money(Shop.d(order, "voucherAmount"))).append("</td></tr>");
        }
        sb.append("<tr><td>Delivery</td><td id=\"orderDelivery\">").append(shop.money(Shop.d(order, "deliveryCost")))
                .append("</td></tr><tr><td>Total</td><td id=\"orderTotal\">").append(shop.money(Shop.d(order, "totalPrice"))).append("</td></tr></table>");
        return sb.toString();
    }

    private Html checkoutPage(JsonObject order) {
        if (!"Pending".equals(Shop.s(order, "dwOrderStatus"))) {
            return donePage(order);
        }
        return html("Checkout", itemsTable(order) + "<p><a id=\"placeOrder\" href=\"" + endpoint() + "checkout/done/"
                + Shop.s(order, "orderKey") + "\">Place order</a></p>");
    }

    private Html donePage(JsonObject order) {
        return html("Thank you", "<p>Order number <span id=\"orderNumber\">" + esc(Shop.s(order, "_number")) + "</span></p>"
                + itemsTable(order) + "<p><a href=\"" + shop.setting("checkoutContinueShoppingURL").replace("{base}", endpoint()) + "\">Continue shopping</a></p>");
    }

    private Html summaryPage(JsonObject order) {
        return html("Order " + Shop.s(order, "_number"), "<p>Status: " + esc(Shop.s(order, "dwOrderStatus")) + ", placed "
                + esc(Shop.s(order, "dwOrderDate")) + "</p>" + (order.has("address") ? "<p>Deliver to: " + esc(Shop.s(order, "deliveryFirstName")) + " "
                + esc(Shop.s(order, "deliveryLastName")) + ", " + esc(Shop.s(order, "address")) + " " + esc(Shop.s(order, "postCode")) + "</p>" : "") + itemsTable(order));
    }

    private Html productPage(JsonObject p) {
        return html(Shop.s(p, "brand") + " " + Shop.s(p, "title"), "<img src=\"" + Shop.s(p, "thumbnailUrl").replace("{base}", endpoint())
                + "\"><p>" + esc(Shop.s(p, "description")) + "</p><p>" + shop.money(Shop.finalPrice(p)) + "</p>");
    }

    /** A plain PNG for assets/img/NAME-WxH.png, coloured from NAME. */
    private static Png image(String name) {
        Matcher m = Pattern.compile("(.+?)(?:-(\\d+)x(\\d+))?\\.png").matcher(name);
        if (!m.matches()) {
            throw new Shop.Fail(404, "Image " + name + " not found");
        }
        int w = m.group(2) == null ? 64 : Math.min(800, Math.max(1, Integer.parseInt(m.group(2))));
        int h = m.group(3) == null ? 64 : Math.min(800, Math.max(1, Integer.parseInt(m.group(3))));
        int hash = m.group(1).toLowerCase(Locale.UK).hashCode();
        int r = 96 + (hash & 0x7f), g = 96 + ((hash >> 8) & 0x7f), b = 96 + ((hash >> 16) & 0x7f);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            pixels.write(0);
            for (int x = 0; x < w; x++) {
                int shade = (x / 16 + y / 16) % 2 == 0 ? 0 : 16;
                pixels.write(r - shade);
                pixels.write(g - shade);
                pixels.write(b - shade);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(pixels.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return new Png(png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length};
        out.write(head, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
