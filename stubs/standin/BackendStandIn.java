/*
 * Stand-in for the app's backend (not part of the app): the JSON endpoints of backend.example,
 * api.example, booking.example and shop.example, their pictures, and the store page of
 * play.google.com that the version check reads. It runs inside the JVM of the tests and of the
 * start, on 127.0.0.1:443 (TLS, with the test certificate made by the build) and 127.0.0.1:80;
 * stubs/hosts points the host names there. Its state lives in memory, seeded from data.json, and
 * every reply is worked out from that state and the request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStandIn implements HttpHandler {

    static final File DIR = new File("stubs/standin");
    static final String API = "/aps/CM/includes/api/";
    static final String IMAGES = "https://shop.example/images/";
    private static BackendStandIn running;
    private JSONObject data;

    /** Starts the stand-in once per JVM and returns it, its state freshly seeded. */
    public static synchronized BackendStandIn start() throws Exception {
        if (running == null) {
            BackendStandIn standIn = new BackendStandIn();
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream("target/test-tls/server.p12")) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            // The test JVM's TLS is Conscrypt's once Robolectric has installed it.
            SSLContext tls = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", standIn);
            https.start();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", standIn);
            http.start();
            running = standIn;
        }
        running.reset();
        return running;
    }

    /** Puts the state back to what data.json holds. */
    public synchronized void reset() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
    }

    /** The live state, for a test to look into or to change. */
    public synchronized JSONObject data() {
        return data;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        String path = exchange.getRequestURI().getPath();
        try {
            if (host.equals("shop.example") && path.startsWith("/images/")) {
                File picture = new File(DIR, "pictures/" + new File(path).getName());
                send(exchange, picture.isFile() ? 200 : 404, "image/png", picture.isFile() ? Files.readAllBytes(picture.toPath()) : new byte[0]);
                return;
            }
            if (host.equals("play.google.com") && path.equals("/store/apps/details")) {
                String id = String.valueOf(exchange.getRequestURI().getQuery()).replaceFirst("^(.*&)?id=([^&]*).*$", "$2");
                boolean listed = data.getJSONObject("store").has(id);
                send(exchange, listed ? 200 : 404, "text/html", listed ? storePage(data.getJSONObject("store").getInt(id)) : new byte[0]);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject in = new JSONObject();
            if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                for (String pair : body.split("&")) {
                    String[] field = pair.split("=", 2);
                    in.put(URLDecoder.decode(field[0], "UTF-8"), field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
                }
            } else if (!body.isEmpty()) {
                in = new JSONObject(body);
            }
            Object reply = reply(host + path, in);
            send(exchange, reply == null ? 404 : 200, "application/json", String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The store listing, with the published version code where the version check looks for it. */
    static byte[] storePage(int versionCode) {
        // Every listing here gets the same Updated, Size and Installs values, whatever the app id,
        // and only the Current Version row comes from the state. On the real store page, each of
        // these fields belongs to the listing asked for.
        String row = "<div class=\"hAyfc\"><span>%s</span><span><div><span>%s</span></div></span></div>";
        return ("<html><body><div>" + String.format(row, "Updated", "1 December 2026") + String.format(row, "Size", "6.1M")
                + String.format(row, "Installs", "1,000+") + String.format(row, "Current Version", versionCode)
                + "</div></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The reply to one request, or null for an address the backend does not have. */
    Object reply(String address, JSONObject in) throws JSONException {
        switch (address) {
            case "api.example" + API + "climb_locationapi.php": {
                JSONArray out = new JSONArray();
                for (JSONObject location : rows("locations")) {
                    out.put(new JSONObject().put("name", location.getString("name")).put("locationid", location.getString("locationid")));
                }
                return out;
            }
            case "api.example" + API + "climb_userregisterapi.php":
                return register(in);
            case "backend.example" + API + "climb_usercheckapi.php": {
                JSONObject customer = null;
                for (JSONObject c : rows("customers")) {
                    if (matches(c, "mobile", in) || matches(c, "devicecode", in)) {
                        customer = c;
                    }
                }
                if (customer == null) {
                    return status("0", "Please register to book a climb");
                }
                boolean booked = !find("bookings", "custid", customer.getString("custid")).isEmpty();
                return status(booked ? "3" : "1", booked ? "You have a booking" : "Registered")
                        .put("custid", customer.getString("custid"));
            }
            case "backend.example" + API + "booking_list.php": {
                JSONArray details = new JSONArray();
                for (JSONObject booking : find("bookings", "custid", in.optString("custid"))) {
                    details.put(new JSONObject().put("token_no", booking.getString("token_no"))
                            .put("dos", booking.getString("dos")).put("notr", booking.getString("not")));
                }
                return new JSONObject().put("return", String.valueOf(details.length() > 0))
                        .put("message", details.length() > 0 ? details.length() + " bookings" : "No bookings yet")
                        .put("details", details);
            }
            case "booking.example" + API + "franchisee_location_api.php": {
                JSONArray franchisees = new JSONArray();
                for (JSONObject f : rows("franchisees")) {
                    franchisees.put(f);
                }
                JSONArray locations = new JSONArray();
                for (JSONObject location : rows("locations")) {
                    locations.put(new JSONObject().put("locationid", location.getString("locationid"))
                            .put("location_name", location.getString("name")).put("franchiseeid", location.getString("franchiseeid")));
                }
                return new JSONObject().put("franchisee_location_details",
                        new JSONArray().put(new JSONObject().put("franchisee", franchisees).put("location", locations)));
            }
            case "booking.example" + API + "v1_booking.php":
                return book(in);
            case "booking.example" + API + "climb_climbstatusapi.php": {
                JSONArray labour = new JSONArray();
                for (JSONObject booking : find("bookings", "custid", in.optString("custid"))) {
                    labour.put(new JSONObject().put("LabourName", booking.getString("LabourName"))
                            .put("LabourContact", booking.getString("LabourContact")).put("ServiceDate", booking.getString("dos")));
                }
                return labour.length() == 0 ? status("0", "No booking") : status("1", "Assigned").put("Labour", labour);
            }
            case "shop.example/api/ourproductlist.php": {
                JSONArray out = new JSONArray();
                for (JSONObject p : rows("ownProducts")) {
                    out.put(new JSONObject().put("product_id", p.getString("product_id")).put("product_name", p.getString("product_name"))
                            .put("amount", p.getString("amount")).put("image", IMAGES + p.getString("image")));
                }
                return out;
            }
            case "shop.example/api/ourproductdetailsapi.php": {
                JSONObject p = first("ownProducts", "product_id", in.optString("prdid"));
                return p == null ? status("0", "No such product") : new JSONObject().put("product_name", p.getString("product_name"))
                        .put("product_description", p.getString("product_description")).put("amount", p.getString("amount"))
                        .put("image", IMAGES + p.getString("image"));
            }
            case "shop.example/api/uomlistapi.php":
                return data.getJSONArray("units");
            case "shop.example/api/checkredeempointapi.php": {
                JSONObject customer = first("customers", "custid", in.optString("userid"));
                int balance = customer == null ? 0 : customer.getInt("redeem");
                return new JSONObject().put("Status", balance > 0 ? "1" : "0").put("redeenamount", String.valueOf(balance));
            }
            case "shop.example/api/ownproductbooking.php":
                return order(in);
            case "shop.example/api/homelyfoodlistapi.php":
                return market("home");
            case "shop.example/api/vegitableslistapi.php":
                return market("veg");
            case "shop.example/api/detailedviewapi.php": {
                JSONObject p = first("marketProducts", "product_id", in.optString("prid"));
                if (p == null) {
                    return status("0", "No such product");
                }
                JSONObject seller = first("customers", "custid", p.getString("userid"));
                return new JSONObject().put("product_id", p.getString("product_id")).put("product_name", p.getString("product_name"))
                        .put("description", p.getString("description")).put("amount", p.getString("amount"))
                        .put("contact_person", seller.getString("name")).put("email", seller.getString("email"))
                        .put("mobile", seller.getString("mobile"));
            }
            case "shop.example/api/detailedviewimageapi.php": {
                JSONObject p = first("marketProducts", "product_id", in.optString("prid"));
                JSONArray images = new JSONArray();
                for (int i = 0; p != null && i < p.getJSONArray("images").length(); i++) {
                    images.put(new JSONObject().put("image" + (i + 1), IMAGES + p.getJSONArray("images").getString(i)));
                }
                return new JSONObject().put("image", images);
            }
            case "shop.example/api/postcallcountapi.php": {
                JSONObject p = first("marketProducts", "product_id", in.optString("prid"));
                if (p == null) {
                    return status("0", "No such product");
                }
                p.put("calls", p.getInt("calls") + 1);
                return status("1", "Call counted");
            }
            case "shop.example/api/callcountapi.php": {
                JSONObject p = first("marketProducts", "product_id", in.optString("prid"));
                return p == null ? status("0", "No such product") : status("1", "Calls").put("Totalcount", String.valueOf(p.getInt("calls")));
            }
            case "shop.example/api/userdeleteproductapi.php": {
                JSONArray products = data.getJSONArray("marketProducts");
                for (int i = 0; i < products.length(); i++) {
                    if (products.getJSONObject(i).getString("product_id").equals(in.optString("prid"))) {
                        products.remove(i);
                        return status("1", "Product deleted");
                    }
                }
                return status("0", "No such product");
            }
            default:
                return null;
        }
    }

    JSONObject register(JSONObject in) throws JSONException {
        if (!find("customers", "mobile", in.optString("mobile")).isEmpty()) {
            return status("0", "This mobile number is already registered");
        }
        if (first("locations", "locationid", in.optString("location")) == null) {
            return status("0", "Unknown location");
        }
        int custid = 100;
        for (JSONObject c : rows("customers")) {
            custid = Math.max(custid, c.getInt("custid"));
        }
        String id = String.valueOf(custid + 1);
        data.getJSONArray("customers").put(new JSONObject().put("custid", id).put("name", in.optString("name"))
                .put("mobile", in.optString("mobile")).put("address", in.optString("address"))
                .put("location", in.optString("location")).put("devicecode", in.optString("devicecode"))
                .put("email", "").put("redeem", 0));
        return status("1", "Registered, welcome " + in.optString("name")).put("custid", id);
    }

    /** Records a climb and gives it to the district's climber with the fewest bookings. */
    JSONObject book(JSONObject in) throws JSONException {
        if (first("customers", "custid", in.optString("custid")) == null) {
            return new JSONObject().put("return", "false").put("message", "Unknown customer");
        }
        JSONObject location = first("locations", "locationid", in.optString("location"));
        if (location == null || !location.getString("franchiseeid").equals(in.optString("franchisee"))) {
            return new JSONObject().put("return", "false").put("message", "That location is not in the chosen district");
        }
        JSONObject climber = null;
        for (JSONObject l : find("labourers", "franchiseeid", in.optString("franchisee"))) {
            if (climber == null || find("bookings", "LabourName", l.getString("name")).size()
                    < find("bookings", "LabourName", climber.getString("name")).size()) {
                climber = l;
            }
        }
        if (climber == null) {
            return new JSONObject().put("return", "false").put("message", "No climber works in that district");
        }
        JSONArray bookings = data.getJSONArray("bookings");
        String token = String.valueOf(bookings.length() + 1);
        JSONObject booking = new JSONObject(in.toString()).put("token_no", token)
                .put("LabourName", climber.getString("name")).put("LabourContact", climber.getString("contact"));
        bookings.put(booking);
        return new JSONObject().put("return", "true").put("message", "Booked, your token is " + token);
    }

    /** Records an own-product order; a redeemed amount is spent from the customer's balance. */
    JSONObject order(JSONObject in) throws JSONException {
        JSONObject customer = first("customers", "custid", in.optString("userid"));
        if (customer == null) {
            return status("0", "Please register first");
        }
        if (first("units", "id", in.optString("uom")) == null) {
            return status("0", "Unknown unit");
        }
        if (in.optString("redeem_status").equals("1")) {
            int amount = Integer.parseInt(in.optString("redeem_amount", "0"));
            if (amount > customer.getInt("redeem")) {
                return status("0", "Not enough redeem points");
            }
            customer.put("redeem", customer.getInt("redeem") - amount);
        }
        data.getJSONArray("orders").put(in);
        return status("1", "Order placed");
    }

    JSONArray market(String kind) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject p : find("marketProducts", "kind", kind)) {
            out.put(new JSONObject().put("product_id", p.getString("product_id")).put("product_name", p.getString("product_name"))
                    .put("description", p.getString("description")).put("amount", p.getString("amount"))
                    .put("image", IMAGES + p.getJSONArray("images").getString(0)).put("userid", p.getString("userid")));
        }
        return out;
    }

    static JSONObject status(String status, String message) throws JSONException {
        return new JSONObject().put("Status", status).put("message", message);
    }

    static boolean matches(JSONObject row, String key, JSONObject in) {
        return !in.optString(key).isEmpty() && in.optString(key).equals(row.optString(key));
    }

    List<JSONObject> rows(String table) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i));
        }
        return out;
    }

    List<JSONObject> find(String table, String key, String value) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (row.optString(key).equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    JSONObject first(String table, String key, String value) throws JSONException {
        List<JSONObject> found = find(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }
}
