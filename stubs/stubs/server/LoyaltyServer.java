/*
 * Stands in for the Branovan loyalty server that the SDK (com.vallera.branovan.android.lib) talks to
 * over HTTP: consumers and their devices, channel search, wallets, loyalty schemes, vouchers, promotion
 * codes, invites, password reset, verification, beacons, Flypay tokens and the right to be forgotten.
 * Everything lives in memory, seeded from seed.json next to this class; answers follow from what was
 * stored and sent. Plain JDK HttpServer on 127.0.0.1.
 *
 * Run: java -cp <app classes + Jackson> stubs.server.LoyaltyServer [port]   (or STUB_SERVER_PORT; default 8080)
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class LoyaltyServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String DUMMY_LOGIN_EMAIL = "dummy-login-email@mail.example";

    /** An HTTP error answer: status plus {"errors":{code:message}} (no code: no errors element). */
    private static final class HttpError extends RuntimeException {
        final int status;
        final String code;

        HttpError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final String channelKey;
    private final ObjectNode seed;
    private final Map<String, ObjectNode> consumers = new LinkedHashMap<>();      // by userName
    private final Map<String, String> accessTokens = new HashMap<>();             // "TYPE:token" -> userName
    private final Map<String, String> lockedDevices = new HashMap<>();            // udid -> userName
    private final Map<String, ArrayNode> wallets = new HashMap<>();               // userKey -> WalletResource[]
    private final Map<String, ArrayNode> invites = new HashMap<>();               // userKey -> InviteResource[]
    private final Map<String, String> resetTokens = new HashMap<>();              // token -> userName
    private final Map<String, String> verificationCodes = new HashMap<>();        // userName -> code
    private final Map<String, Set<String>> usedCodes = new HashMap<>();           // userKey -> promotion/voucher codes
    private final Map<String, String> flypayTokens = new HashMap<>();             // userKey or device -> token
    private final Map<String, byte[]> images = new HashMap<>();                   // userKey -> PNG
    private final List<JsonNode> requests = new ArrayList<>();                    // verification and dwell records
    private final Map<String, String> erasures = new LinkedHashMap<>();            // userName -> confirmation code
    private HttpServer http;
    private int port;

    public LoyaltyServer() throws IOException {
        try (InputStream in = LoyaltyServer.class.getResourceAsStream("seed.json")) {
            seed = (ObjectNode) JSON.readTree(in);
        }
        channelKey = seed.path("channelKey").asText();
        for (JsonNode c : arr(seed, "consumers")) {
            ObjectNode consumer = (ObjectNode) c.deepCopy();
            for (JsonNode t : arr(consumer, "accessTokens")) {
                accessTokens.put(t.asText(), consumer.path("userName").asText());
            }
            for (JsonNode u : arr(consumer, "lockedDeviceUdids")) {
                lockedDevices.put(u.asText(), consumer.path("userName").asText());
            }
            consumer.remove("accessTokens");
            consumer.remove("lockedDeviceUdids");
            consumers.put(consumer.path("userName").asText(), consumer);
        }
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Returns the port bound. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        this.port = http.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public static void main(String[] args) throws IOException {
        String p = args.length > 0 ? args[0] : System.getenv("STUB_SERVER_PORT");
        LoyaltyServer server = new LoyaltyServer();
        int port = server.start(p != null && !p.isEmpty() ? Integer.parseInt(p) : 8080);
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(server::processErasures, 1, 1, TimeUnit.MINUTES);
        System.out.println("Loyalty stub server on http://127.0.0.1:" + port + "/ (channel key demo)");
    }

    // ---- what a tester reads back (the mails and texts a real server would send) ----

    public synchronized String resetToken(String email) {
        ObjectNode c = findConsumer(email);
        for (Map.Entry<String, String> e : resetTokens.entrySet()) {
            if (c != null && e.getValue().equals(c.path("userName").asText())) {
                return e.getKey();
            }
        }
        return null;
    }

    public synchronized String verificationCode(String userName) {
        return verificationCodes.get(userName);
    }

    public synchronized JsonNode consumer(String userName) {
        ObjectNode c = consumers.get(userName);
        return c == null ? null : c.deepCopy();
    }

    public synchronized List<JsonNode> requests() {
        return new ArrayList<>(requests);
    }

    /** The seeded data the server answers from (configuration, images...); a tester may change it before a sync. */
    public synchronized ObjectNode seed() {
        return seed;
    }

    public synchronized JsonNode wallet(String userName) {
        ObjectNode c = consumers.get(userName);
        return c == null ? null : walletOf(c).deepCopy();
    }

    public synchronized JsonNode invites(String userName) {
        ObjectNode c = consumers.get(userName);
        return c == null ? null : invitesOf(c).deepCopy();
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        JsonNode body;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonNode request = in.length == 0 ? JSON.nullNode() : JSON.readTree(in);
            synchronized (this) {
                body = route(ex, request);
            }
        } catch (HttpError e) {
            status = e.status;
            ObjectNode errors = JSON.createObjectNode();
            if (e.code != null) {
                errors.putObject("errors").put(e.code, e.getMessage());
            }
            body = errors;
        } catch (IOException e) {
            status = 400;
            body = error("11", "Malformed JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = error("99", String.valueOf(e));
        }
        // Seeded image addresses name this server's /img/ folder without a port.
        byte[] out = body instanceof BinaryBody ? ((BinaryBody) body).bytes : JSON.writeValueAsString(body)
                .replace("http://127.0.0.1/img/", "http://127.0.0.1:" + port + "/img/").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body instanceof BinaryBody ? "image/png" : "application/json");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static ObjectNode error(String code, String message) {
        ObjectNode node = JSON.createObjectNode();
        node.putObject("errors").put(code, message);
        return node;
    }

    /** A PNG answer, carried through the JSON-typed routing. */
    private static final class BinaryBody extends com.fasterxml.jackson.databind.node.TextNode {
        final byte[] bytes;

        BinaryBody(byte[] bytes) {
            super("");
            this.bytes = bytes;
        }
    }

    private JsonNode route(HttpExchange ex, JsonNode body) {
        String m = ex.getRequestMethod();
        String[] s = ex.getRequestURI().getRawPath().replaceAll("^/+", "").split("/");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        int n = s.length;
        if (n == 2 && s[0].equals("img") && m.equals("GET")) {
            try (InputStream in = LoyaltyServer.class.getResourceAsStream("img/" + s[1])) {
                if (in == null) {
                    throw new HttpError(404, null, "");
                }
                return new BinaryBody(in.readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (n >= 3 && s[0].equals("core") && s[1].equals("channel")) {
            channel(s[2]);
            if (n == 3 || !s[3].equals("consumer") && !s[3].equals("ibeacon")) {
                throw new HttpError(404, null, "");
            }
            if (s[3].equals("ibeacon")) {
                ObjectNode consumer = authorize(auth, false);
                return m.equals("GET") ? beacon(q, null, consumer) : beacon(null, body, consumer);
            }
            if (n == 4 && m.equals("POST")) return register(body);
            if (n == 4 && m.equals("PUT")) return updateConsumer(authorize(auth, true), body);
            if (n == 5 && s[4].equals("login") && m.equals("POST")) return login(body);
            if (n == 5 && s[4].equals("accesstoken") && m.equals("POST")) return accessTokenLogin(body);
            if (n == 5 && s[4].equals("image") && m.equals("POST")) return uploadImage(authorize(auth, true), body);
            if (n == 6 && s[4].equals("image") && m.equals("GET") && images.containsKey(s[5])) {
                return new BinaryBody(images.get(s[5]));
            }
        } else if (n == 3 && s[0].equals("core") && s[1].equals("passwordreset") && m.equals("POST")) {
            return s[2].equals("request") ? passwordResetRequest(body) : passwordResetUpdate(body);
        } else if (n == 4 && s[0].equals("core") && s[1].equals("promotion") && m.equals("POST")) {
            return promotionCode(authorize(auth, false), decode(s[3]));
        } else if (n == 3 && s[0].equals("core") && s[1].equals("flypay") && m.equals("GET")) {
            return flypay(authorize(auth, false), "true".equals(q.get("refresh")), ex);
        } else if (n == 3 && s[0].equals("core") && s[1].equals("rtbf") && m.equals("POST")) {
            return forget(authorize(auth, true));
        } else if (n == 3 && s[0].equals("core") && s[1].equals("verification") && m.equals("POST")) {
            return verify(authorize(auth, true), s[2], body);
        } else if (n == 2 && s[0].equals("search") && s[1].equals("redeem") && m.equals("POST")) {
            return redeem(authorize(auth, true), q.get("voucherCode"));
        } else if (n >= 5 && s[0].equals("search") && s[1].equals("wallet")) {
            channel(s[2]);
            ObjectNode consumer = authorize(auth, true);
            String key = decode(s[4]);
            if (s[3].equals("offer") && n == 5 && m.equals("POST")) return issueOffer(consumer, key);
            if (s[3].equals("offer") && n == 5 && m.equals("DELETE")) return deleteOffer(consumer, key);
            if (s[3].equals("loyalty") && n == 5 && m.equals("POST")) return issueScheme(consumer, key);
            if (s[3].equals("loyalty") && n == 6 && s[5].equals("event") && m.equals("POST")) {
                return loyaltyEvent(consumer, key, body);
            }
        } else if (n == 2 && s[0].equals("search") && m.equals("POST")) {
            return search(authorize(auth, false), body, channel(s[1]));
        } else if (n >= 3 && s[0].equals("search") && s[2].equals("invite")) {
            channel(s[1]);
            ObjectNode consumer = authorize(auth, true);
            if (n == 3 && m.equals("POST")) return createInvite(consumer, body);
            if (n == 4 && m.equals("DELETE")) return deleteInvite(consumer, decode(s[3]));
        }
        throw new HttpError(404, null, "");
    }

    /** The seed's channel, or one of its "channels" (an app switch's target): its own configuration over the seed's. */
    private JsonNode channel(String key) {
        JsonNode other = seed.path("channels").path(decode(key));
        if (!channelKey.equals(decode(key)) && !other.isObject()) {
            throw new HttpError(404, "13", "Unknown channel " + decode(key));
        }
        return other.isObject() ? other : seed;
    }

    /** Basic "<userName>-<channelKey>:<password>"; a header that is sent must be right. */
    private ObjectNode authorize(String header, boolean required) {
        if (header == null || !header.startsWith("Basic ")) {
            if (required) {
                throw new HttpError(401, "12", "Authentication required");
            }
            return null;
        }
        String text = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = text.indexOf(':');
        String user = colon < 0 ? text : text.substring(0, colon);
        String suffix = "-" + channelKey;
        ObjectNode consumer = user.endsWith(suffix) ? consumers.get(user.substring(0, user.length() - suffix.length())) : null;
        if (consumer == null || !consumer.path("password").asText().equals(text.substring(colon + 1))) {
            throw new HttpError(401, "12", "Invalid user name or password");
        }
        return consumer;
    }

    // ---- consumers ----

    private ObjectNode findConsumer(String nameOrEmail) {
        if (nameOrEmail == null) {
            return null;
        }
        if (consumers.containsKey(nameOrEmail)) {
            return consumers.get(nameOrEmail);
        }
        for (ObjectNode c : consumers.values()) {
            if (nameOrEmail.equalsIgnoreCase(c.path("email").asText())) {
                return c;
            }
        }
        return null;
    }

    private static ArrayNode arr(JsonNode node, String field) {
        JsonNode v = node.path(field);
        return v.isArray() ? (ArrayNode) v : JSON.createArrayNode();
    }

    private static String text(JsonNode node, String field) {
        JsonNode v = node.path(field);
        return v.isValueNode() && !v.isNull() && !v.asText().isEmpty() ? v.asText() : null;
    }

    /** The consumer as the API shows it; with the password only for an access-token login. */
    private static ObjectNode wrap(ObjectNode consumer, boolean withPassword) {
        ObjectNode view = consumer.deepCopy();
        if (!withPassword) {
            view.remove("password");
        }
        ObjectNode wrapper = JSON.createObjectNode();
        wrapper.set("consumer", view);
        return wrapper;
    }

    /** Binds the sent device to the consumer, keeping its key when the device is already known. */
    private void attachDevice(ObjectNode consumer, JsonNode device) {
        if (!(device instanceof ObjectNode)) {
            return;
        }
        String userName = consumer.path("userName").asText();
        String udid = text(device, "udid");
        String owner = udid == null ? null : lockedDevices.get(udid);
        if (owner != null && !owner.equals(userName)) {
            throw new HttpError(409, "10", "This device belongs to another account");
        }
        ObjectNode d = (ObjectNode) device.deepCopy();
        JsonNode old = consumer.path("device");
        d.put("consumerDeviceKey", udid != null && udid.equals(text(old, "udid")) && text(old, "consumerDeviceKey") != null
                ? text(old, "consumerDeviceKey") : "dev-" + shortId());
        consumer.set("device", d);
    }

    private JsonNode register(JsonNode body) {
        String email = text(body, "email");
        String userName = text(body, "userName") != null ? text(body, "userName") : email;
        if (userName == null || text(body, "password") == null) {
            throw new HttpError(400, "11", "A user name or email and a password are required");
        }
        if (findConsumer(userName) != null || findConsumer(email) != null) {
            throw new HttpError(409, "20", "An account with this user name or email exists");
        }
        String promotion = text(body.path("attributes"), "promotionCode");
        if (promotion != null && !seed.path("promotionCodes").has(promotion)) {
            throw new HttpError(409, "50", "Invalid promotion code");
        }
        ObjectNode consumer = (ObjectNode) body.deepCopy();
        consumer.put("userKey", "u-" + shortId());
        consumer.put("userName", userName);
        consumer.put("membershipNumber", "M-" + (1000 + consumers.size() + 1));
        consumer.remove("device");
        attachDevice(consumer, body.path("device"));
        consumers.put(userName, consumer);
        return wrap(consumer, false);
    }

    private JsonNode login(JsonNode body) {
        String email = text(body, "email");
        ObjectNode consumer = text(body, "userName") != null ? findConsumer(text(body, "userName"))
                : DUMMY_LOGIN_EMAIL.equals(email) ? null : findConsumer(email);
        if (consumer == null || !consumer.path("password").asText().equals(text(body, "password"))
                || erasures.containsKey(consumer.path("userName").asText())) {
            throw new HttpError(401, "12", "Invalid user name or password");
        }
        attachDevice(consumer, body.path("device"));
        return wrap(consumer, false);
    }

    private JsonNode accessTokenLogin(JsonNode body) {
        String userName = accessTokens.get(text(body, "type") + ":" + text(body, "accessToken"));
        if (userName == null || !consumers.containsKey(userName) || erasures.containsKey(userName)) {
            throw new HttpError(409, "40", "Invalid access token");
        }
        ObjectNode consumer = consumers.get(userName);
        attachDevice(consumer, body.path("device"));
        return wrap(consumer, true);
    }

    private JsonNode updateConsumer(ObjectNode consumer, JsonNode body) {
        String email = text(body, "email");
        ObjectNode other = findConsumer(email);
        if (other != null && other != consumer) {
            throw new HttpError(409, "20", "Another account uses this email");
        }
        String userName = text(body, "userName"), oldName = consumer.path("userName").asText();
        if (userName != null && !userName.equals(oldName)) {
            other = findConsumer(userName);
            if (other != null && other != consumer) {
                throw new HttpError(409, "20", "Another account uses this user name");
            }
            consumers.remove(oldName);
            consumers.put(userName, consumer.put("userName", userName));
            accessTokens.replaceAll((token, name) -> name.equals(oldName) ? userName : name);
            lockedDevices.replaceAll((udid, name) -> name.equals(oldName) ? userName : name);
        }
        for (String f : new String[] {"firstName", "lastName", "monthYearOfBirth", "dob", "sex", "email", "phoneNumber",
                "postcode", "rateApp", "attributes", "inviteId", "password"}) {
            if (body.has(f) && !body.get(f).isNull()) {
                consumer.set(f, body.get(f).deepCopy());
            }
        }
        attachDevice(consumer, body.path("device"));
        return wrap(consumer, false);
    }

    private JsonNode uploadImage(ObjectNode consumer, JsonNode body) {
        if (text(body, "image") == null) {
            throw new HttpError(400, "11", "No image");
        }
        String key = consumer.path("userKey").asText();
        images.put(key, Base64.getDecoder().decode(text(body, "image")));
        consumer.put("imageUrl", "http://127.0.0.1:" + port + "/core/channel/" + channelKey + "/consumer/image/" + key);
        return wrap(consumer, false);
    }

    private JsonNode passwordResetRequest(JsonNode body) {
        channel(String.valueOf(text(body, "channelKey")));
        ObjectNode consumer = findConsumer(text(body, "email"));
        if (consumer == null) {
            throw new HttpError(404, "30", "No account with this email");
        }
        resetTokens.values().remove(consumer.path("userName").asText());
        resetTokens.put("rst-" + shortId(), consumer.path("userName").asText());
        return JSON.createObjectNode();
    }

    private JsonNode passwordResetUpdate(JsonNode body) {
        channel(String.valueOf(text(body, "channelKey")));
        ObjectNode consumer = findConsumer(text(body, "email"));
        String owner = resetTokens.get(String.valueOf(text(body, "token")));
        if (consumer == null || !consumer.path("userName").asText().equals(owner) || text(body, "password") == null) {
            throw new HttpError(409, "31", "Invalid or expired reset token");
        }
        resetTokens.remove(text(body, "token"));
        consumer.put("password", text(body, "password"));
        return JSON.createObjectNode();
    }

    private JsonNode verify(ObjectNode consumer, String step, JsonNode body) {
        String userName = consumer.path("userName").asText();
        ObjectNode record = JSON.createObjectNode().put("verification", step).put("userName", userName);
        record.set("request", body);
        requests.add(record);
        if (step.equals("complete")) {
            String code = verificationCodes.get(userName);
            if (code == null || !code.startsWith(String.valueOf(text(body, "token")) + ":")) {
                throw new HttpError(409, "32", "Invalid verification code");
            }
            verificationCodes.remove(userName);
            consumer.put(code.endsWith(":sms") ? "smsVerified" : "emailVerified", true);
        } else if (step.equals("email") || step.equals("sms")) {
            if (step.equals("email") && text(body, "email") != null) {
                consumer.put("email", text(body, "email"));
            } else if (step.equals("sms") && text(body, "phoneNumber") != null) {
                consumer.put("phoneNumber", text(body, "phoneNumber"));
            } else {
                throw new HttpError(400, "11", "Nothing to verify");
            }
            verificationCodes.put(userName, String.format("%06d", (int) (Math.random() * 1_000_000)) + ":" + step);
        } else {
            throw new HttpError(404, null, "");
        }
        return JSON.createObjectNode();
    }

    /**
     * An erasure request: the account keeps working for the app's last calls (its logout sync) but takes
     * no new logins; processErasures() then removes it with everything it owns.
     */
    private JsonNode forget(ObjectNode consumer) {
        String code = erasures.computeIfAbsent(consumer.path("userName").asText(),
                k -> "RTBF-" + shortId().toUpperCase(Locale.ROOT));
        return JSON.createObjectNode().put("confirmation_code", code);
    }

    /** Carries out the erasure requests (main runs it every minute); returns how many accounts went. */
    public synchronized int processErasures() {
        for (String userName : erasures.keySet()) {
            ObjectNode consumer = consumers.remove(userName);
            String key = consumer == null ? "" : consumer.path("userKey").asText();
            wallets.remove(key);
            invites.remove(key);
            images.remove(key);
            usedCodes.remove(key);
            accessTokens.values().removeIf(userName::equals);
            lockedDevices.values().removeIf(userName::equals);
            resetTokens.values().removeIf(userName::equals);
        }
        int count = erasures.size();
        erasures.clear();
        return count;
    }

    // ---- codes, tokens, beacons ----

    private JsonNode promotionCode(ObjectNode consumer, String code) {
        JsonNode description = seed.path("promotionCodes").get(code);
        if (description == null) {
            throw new HttpError(409, "10", "Invalid promotion code");
        }
        if (consumer != null && !used(consumer).add("promo:" + code)) {
            throw new HttpError(409, "20", "Promotion code already used");
        }
        return JSON.createObjectNode().put("promotionCode", code).put("description", description.asText());
    }

    private Set<String> used(ObjectNode consumer) {
        return usedCodes.computeIfAbsent(consumer.path("userKey").asText(), k -> new HashSet<>());
    }

    private JsonNode flypay(ObjectNode consumer, boolean refresh, HttpExchange ex) {
        String owner = consumer != null ? consumer.path("userKey").asText()
                : "device:" + ex.getRequestHeaders().getFirst("x-branovan-device");
        if (refresh || !flypayTokens.containsKey(owner)) {
            flypayTokens.put(owner, "fp-" + UUID.randomUUID());
        }
        return JSON.createObjectNode().put("token", flypayTokens.get(owner));
    }

    /** GET with the query (check) or POST with a DwellTimeResource (report): the site's beacon. */
    private JsonNode beacon(Map<String, String> query, JsonNode dwell, ObjectNode consumer) {
        Map<String, String> in = new HashMap<>();
        if (query != null) {
            in.putAll(query);
        } else {
            dwell.fields().forEachRemaining(e -> in.put(e.getKey(), e.getValue().isNull() ? "" : e.getValue().asText()));
            ObjectNode record = JSON.createObjectNode().put("dwell", consumer != null ? consumer.path("userName").asText() : "");
            record.set("request", dwell);
            requests.add(record);
        }
        for (JsonNode site : arr(seed, "sites")) {
            JsonNode b = site.path("beacon");
            boolean bySite = !in.getOrDefault("siteKey", "").isEmpty() && in.get("siteKey").equals(text(site, "siteKey"));
            boolean byIds = in.getOrDefault("siteKey", "").isEmpty() && b.isObject()
                    && b.path("uuid").asText().equalsIgnoreCase(in.getOrDefault("uuid", ""))
                    && b.path("major").asText().equals(in.get("major")) && b.path("minor").asText().equals(in.get("minor"));
            if (b.isObject() && (bySite || byIds)) {
                ObjectNode beacon = (ObjectNode) b.deepCopy();
                beacon.put("siteKey", text(site, "siteKey")).put("location", text(site, "location"));
                ObjectNode wrapper = JSON.createObjectNode();
                wrapper.set("beacon", beacon);
                return wrapper;
            }
        }
        throw new HttpError(404, "60", "No beacon for this site or these ids");
    }

    // ---- search and wallet ----

    private JsonNode search(ObjectNode consumer, JsonNode body, JsonNode channel) {
        ObjectNode result = JSON.createObjectNode();
        for (JsonNode t : arr(body, "types")) {
            switch (t.asText()) {
                case "hero_image": result.set("heroImages", arr(seed, "heroImages").deepCopy()); break;
                case "welcome_image": result.set("welcomeImages", arr(seed, "welcomeImages").deepCopy()); break;
                case "menu_image": result.set("menuImages", arr(seed, "menuImages").deepCopy()); break;
                case "tag": result.set("tags", arr(seed, "tags").deepCopy()); break;
                case "site": result.set("sites", sites(body)); break;
                case "configuration": result.set("configuration", ((ObjectNode) seed.path("configuration").deepCopy())
                        .setAll((ObjectNode) channel.path("configuration"))); break;
                case "invite": result.set("invites", consumer == null ? JSON.createArrayNode() : invitesOf(consumer).deepCopy()); break;
                case "wallet": result.set("wallet", consumer == null ? JSON.createArrayNode() : walletOf(consumer).deepCopy()); break;
                case "nearby": result.set("nearby", nearby(body)); break;
                default: throw new HttpError(400, "11", "Unknown search type " + t.asText());
            }
        }
        return result;
    }

    /** Sites narrowed by the search's text (site key, name, description or city) and by distance (km) from its location. */
    private ArrayNode sites(JsonNode body) {
        String text = text(body, "searchText");
        String at = text(body, "location");
        double km = body.path("distance").asDouble(0);
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode site : arr(seed, "sites")) {
            String words = text(site, "siteKey") + " " + text(site, "name") + " " + text(site, "description") + " "
                    + site.path("address").path("city").asText();
            String where = text(site, "location");
            if ((text == null || words.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
                    && (at == null || km <= 0 || where == null || kmBetween(at, where) <= km)) {
                out.add(site.deepCopy());
            }
        }
        return out;
    }

    /** Great-circle distance in km between two "lat,lon" texts. */
    private static double kmBetween(String a, String b) {
        String[] p = a.split(","), q = b.split(",");
        double lat1 = Math.toRadians(Double.parseDouble(p[0].trim())), lat2 = Math.toRadians(Double.parseDouble(q[0].trim()));
        double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(q[1].trim()) - Double.parseDouble(p[1].trim()));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Offers and loyalty schemes, narrowed by the search's tags (key or name) and text (key or name), then paged by from/size. */
    private ArrayNode nearby(JsonNode body) {
        Set<String> tags = new HashSet<>();
        arr(body, "tags").forEach(t -> tags.add(t.asText()));
        String text = text(body, "searchText");
        ArrayNode all = JSON.createArrayNode();
        List<JsonNode> items = new ArrayList<>();
        arr(seed, "offers").forEach(items::add);
        arr(seed, "loyaltySchemes").forEach(items::add);
        for (JsonNode item : items) {
            boolean tagged = tags.isEmpty();
            for (JsonNode t : arr(item, "tags")) {
                tagged |= tags.contains(t.path("tagKey").asText()) || tags.contains(t.path("name").asText());
            }
            String words = item.path("offerKey").asText() + " " + item.path("loyaltySchemeKey").asText() + " " + item.path("name").asText();
            if (tagged && (text == null || words.toLowerCase(Locale.ROOT)
                    .contains(text.toLowerCase(Locale.ROOT)))) {
                all.add(item.deepCopy());
            }
        }
        int from = body.path("from").asInt(0);
        int size = body.path("size").asInt(Integer.MAX_VALUE);
        ArrayNode page = JSON.createArrayNode();
        for (int i = from; i < all.size() && page.size() < size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private ArrayNode walletOf(ObjectNode consumer) {
        return wallets.computeIfAbsent(consumer.path("userKey").asText(), k -> JSON.createArrayNode());
    }

    private ArrayNode invitesOf(ObjectNode consumer) {
        return invites.computeIfAbsent(consumer.path("userKey").asText(), k -> JSON.createArrayNode());
    }

    private static JsonNode find(ArrayNode items, String field, String value) {
        for (JsonNode item : items) {
            if (value.equals(item.path(field).asText())) {
                return item;
            }
        }
        throw new HttpError(404, "21", "Unknown " + value);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String shortId() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    private JsonNode issueOffer(ObjectNode consumer, String offerKey) {
        JsonNode offer = find(arr(seed, "offers"), "offerKey", offerKey);
        for (JsonNode item : walletOf(consumer)) {
            if (offerKey.equals(item.path("offer").path("offerKey").asText())
                    && "AVAILABLE".equals(item.path("status").asText()) && !offer.path("multiple").asBoolean()) {
                throw new HttpError(409, "40", "Offer already issued");
            }
        }
        ObjectNode item = JSON.createObjectNode().put("type", "MONETARY").put("transactionId", "tx-" + UUID.randomUUID())
                .put("status", "AVAILABLE").put("createdOn", now()).put("verificationRequired", offer.path("verificationRequired").asBoolean());
        item.set("balance", offer.path("amount").deepCopy());
        item.set("offer", offer.deepCopy());
        walletOf(consumer).add(item);
        return item;
    }

    private JsonNode deleteOffer(ObjectNode consumer, String transactionId) {
        Iterator<JsonNode> it = walletOf(consumer).iterator();
        while (it.hasNext()) {
            if (transactionId.equals(it.next().path("transactionId").asText())) {
                it.remove();
                return JSON.createObjectNode();
            }
        }
        throw new HttpError(404, "21", "No wallet item " + transactionId);
    }

    private ObjectNode balance(ObjectNode consumer, String schemeKey) {
        for (JsonNode item : walletOf(consumer)) {
            if (schemeKey.equals(item.path("loyaltyScheme").path("loyaltySchemeKey").asText())) {
                return (ObjectNode) item;
            }
        }
        return null;
    }

    private JsonNode issueScheme(ObjectNode consumer, String schemeKey) {
        JsonNode scheme = find(arr(seed, "loyaltySchemes"), "loyaltySchemeKey", schemeKey);
        if (balance(consumer, schemeKey) != null) {
            throw new HttpError(409, "41", "Loyalty scheme already in the wallet");
        }
        return addBalance(consumer, scheme);
    }

    private ObjectNode addBalance(ObjectNode consumer, JsonNode scheme) {
        ObjectNode item = JSON.createObjectNode().put("type", scheme.path("type").asText())
                .put("transactionId", "tx-" + UUID.randomUUID()).put("pointsTotal", 0);
        ArrayNode stamps = item.putArray("stampCollection");
        if ("STAMP".equals(scheme.path("type").asText())) {
            for (JsonNode site : arr(seed, "sites")) {
                ObjectNode stamp = stamps.addObject().put("stamp", stamps.size()).put("collected", false);
                stamp.putObject("site").put("siteKey", text(site, "siteKey")).put("name", text(site, "name"));
            }
        }
        item.set("loyaltyScheme", scheme.deepCopy());
        walletOf(consumer).add(item);
        return item;
    }

    /** A REWARD event spends the tier's points (never below zero); other events earn them. */
    private JsonNode loyaltyEvent(ObjectNode consumer, String schemeKey, JsonNode event) {
        ObjectNode balance = balance(consumer, schemeKey);
        if (balance == null) {
            throw new HttpError(404, "21", "Loyalty scheme not in the wallet");
        }
        int points = event.path("points").asInt();
        int total = balance.path("pointsTotal").asInt();
        balance.put("pointsTotal", "REWARD".equals(text(event, "type")) ? Math.max(0, total - points) : total + points);
        return JSON.createObjectNode().put("pointsTotal", balance.path("pointsTotal").asInt());
    }

    private JsonNode redeem(ObjectNode consumer, String voucherCode) {
        JsonNode voucher = voucherCode == null ? null : seed.path("vouchers").get(voucherCode);
        if (voucher == null) {
            throw new HttpError(404, "22", "Unknown voucher code");
        }
        if (used(consumer).contains("voucher:" + voucherCode)) {
            throw new HttpError(409, "23", "Voucher already redeemed");
        }
        JsonNode item;
        String resource;
        if (text(voucher, "offerKey") != null) {
            resource = text(voucher, "offerKey");
            item = issueOffer(consumer, resource);
        } else {
            resource = text(voucher, "loyaltySchemeKey");
            ObjectNode balance = balance(consumer, resource);
            if (balance == null) {
                balance = addBalance(consumer, find(arr(seed, "loyaltySchemes"), "loyaltySchemeKey", resource));
            }
            balance.put("pointsTotal", balance.path("pointsTotal").asInt() + voucher.path("points").asInt());
            item = balance;
        }
        used(consumer).add("voucher:" + voucherCode);
        ObjectNode result = JSON.createObjectNode();
        result.putObject("action").put("screen", "WALLET").put("resource", resource).put("message", text(voucher, "message"));
        result.putArray("wallet").add(item.deepCopy());
        return result;
    }

    // ---- invites ----

    private JsonNode createInvite(ObjectNode consumer, JsonNode body) {
        if (text(body, "name") == null) {
            throw new HttpError(400, "11", "The invitee's name is required");
        }
        ObjectNode invite = JSON.createObjectNode().put("inviteToken", "inv-" + shortId()).put("name", text(body, "name"))
                .put("status", "PENDING");
        invitesOf(consumer).add(invite);
        return invite;
    }

    private JsonNode deleteInvite(ObjectNode consumer, String token) {
        ArrayNode list = invitesOf(consumer);
        for (int i = 0; i < list.size(); i++) {
            if (token.equals(list.get(i).path("inviteToken").asText())) {
                list.remove(i);
                return JSON.createObjectNode();
            }
        }
        throw new HttpError(404, "21", "No invite " + token);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
