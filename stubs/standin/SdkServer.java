// Stand-in for the SDK's server (account, config, pay and dot events): a plain HTTP server on loopback,
// in memory, answering the endpoints URLConf names in the encrypted envelope the client checks.
package standin;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Started by the example and the tests beside the app; the app reaches it through the manifest
 * setting {@code ft_server_url} (http://127.0.0.1:18623/). Envelope: {"iv","body","mac"}, AES-256-CBC
 * with the SHA-256 of the app secret as key, Base64 iv and body, mac = hex HMAC-SHA256(iv + body) keyed
 * with the secret. Dot events travel as plain JSON.
 */
public class SdkServer {
    public static final int PORT = 18623;
    public static final String APP_SECRET = "standin-app-secret-fr1001";
    public static final String[] REGIONS = {"TW", "HK", "MO", "US"};
    /** The app's manifest setting ft_dot_salt. */
    public static final String DOT_SALT = "standin-dot-salt";
    /** The fields a dot event's sign covers, in key order. */
    private static final String[] DOT_SIGNED = {"android_id", "app_version", "channel", "event_content", "event_id",
            "event_time", "game_uuid", "idfa", "imei", "merchant", "network", "open_id", "os_version", "platform",
            "player_create_time", "player_id", "player_level", "server", "udid", "user_id", "version"};

    private static SdkServer running;

    /** Each request received, as "path json", in order. */
    public final List<String> requests = new ArrayList<>();
    /** Devices activated, by android id, with the channel given to each. */
    private final Map<String, String> activated = new HashMap<>();
    /** Access tokens the server has issued. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Accounts by open id; each keeps its fields, password, udid and third-party ids. */
    private final Map<String, JsonObject> users = new HashMap<>();
    /** Verification codes sent, by terminal (e-mail or phone). */
    private final Map<String, String> codes = new HashMap<>();
    /** Phone tokens handed out, to the open id they stand for. */
    private final Map<String, String> phoneTokens = new HashMap<>();
    /** Password-reset permits, to the open id they allow. */
    private final Map<String, String> permits = new HashMap<>();
    /** Reactivation permits of accounts in their deletion period, to the open id they stand for. */
    private final Map<String, String> revocations = new HashMap<>();
    /** Orders by out_trade_no: the product, the game's order, and the purchase token once paid. */
    private final Map<String, JsonObject> orders = new HashMap<>();
    /** The agreement version every region currently asks the player to accept. */
    public int agreementVersion = 1;
    /** 1: a guest binds an account before paying. */
    public int forceBindPhone = 0;
    /** What the config answers for customer service: "emails" (its contact view), a web page address, or one e-mail. */
    private String customerService = "emails";
    private final HttpServer http;

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The running server; starts it on first use. */
    public static synchronized SdkServer start() {
        if (running == null) {
            try {
                running = new SdkServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** Requests received on that path (e.g. "app/config"). */
    public synchronized List<JsonObject> received(String path) {
        List<JsonObject> out = new ArrayList<>();
        for (String r : requests) {
            int space = r.indexOf(' ');
            if (r.substring(0, space).equals(path)) out.add(Json.parse(r.substring(space + 1)).asObject());
        }
        return out;
    }

    /** The last verification code sent to the e-mail address or phone, as the server printed it. */
    public synchronized String codeFor(String terminal) {
        return codes.get(terminal);
    }

    /**
     * The content of the file the server serves at files/NAME?size=N: N bytes that depend only on the
     * name, so a caller can know its checksum before downloading it.
     */
    public static byte[] fileContent(String name, int size) {
        byte[] content = new byte[size];
        int seed = name.hashCode();
        for (int i = 0; i < size; i++) content[i] = (byte) (seed + i * 31 + (i >> 8));
        return content;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] reply;
        if (path.startsWith("files/")) {
            String query = ex.getRequestURI().getQuery();
            int size = query != null && query.startsWith("size=") ? Integer.parseInt(query.substring(5)) : 0;
            reply = fileContent(path.substring(6), size);
            System.out.println("server> " + path + " (" + size + " bytes)");
            ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply);
            }
            return;
        }
        try {
            String raw = read(ex.getRequestBody());
            JsonObject in = Json.parse(raw).asObject();
            boolean encrypted = in.get("iv") != null && in.get("mac") != null;
            JsonObject req = encrypted ? open(in) : in;
            synchronized (this) {
                requests.add(path + " " + req);
            }
            System.out.println("server> " + path);
            JsonObject out = answer(path, req);
            reply = (encrypted ? seal(out) : out).toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
        } catch (Exception e) {
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(400, reply.length);
        }
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    private synchronized JsonObject answer(String path, JsonObject req) {
        switch (path) {
            case "device/activate": {
                String device = req.getString("android_id", "");
                String channel = activated.get(device);
                if (channel == null) {
                    channel = String.valueOf(activated.size() + 1);
                    activated.put(device, channel);
                }
                return ok(Json.object().add("channel", channel));
            }
            case "app/config":
                return ok(config());
            case "app/query": {
                String token = req.getString("access_token", "");
                if (!token.isEmpty() && !sessions.containsKey(token)) {
                    return error(508, "Your login has expired, please log in again");
                }
                return ok(Json.object());
            }
            case "event/dot":
                if (!dotSign(req).equals(req.getString("sign", ""))) return error(4001, "The sign does not match");
                return ok(Json.object());
            case "user/set_game_role":
                return ok(Json.object());
            case "user/get_user_by_udid": {
                String udid = req.getString("udid", "");
                JsonObject user = find("udid", udid);
                boolean created = user == null;
                if (created) user = newUser("is_guest", 1).add("udid", udid).add("username", "");
                return login(user, created);
            }
            case "user/login": {
                JsonObject user = findAccount(req.getString("username", ""));
                if (user == null || !user.getString("password", "").equals(req.getString("password", ""))) {
                    return error(1001, "The account or password is incorrect");
                }
                // An account with a phone that logs in on a device it has not used confirms by SMS.
                if (!user.getString("phone", "").isEmpty() && !knownDevice(user, req)) {
                    return error(504, "Please confirm this login with the code sent to your phone");
                }
                return login(user, false);
            }
            case "user/verify_token":
            case "user/verify_token_again": {
                String openId = sessions.get(req.getString("access_token", ""));
                if (openId == null || !openId.equals(req.getString("open_id", ""))) {
                    return error(505, "Your login has expired, please log in again");
                }
                return login(users.get(openId), false);
            }
            case "user/send_verify_code": {
                String terminal = req.getString("terminal", "");
                String openId = phoneTokens.get(terminal);
                if (openId != null) terminal = users.get(openId).getString("phone", "");
                if (terminal.isEmpty()) return error(1002, "Please enter an e-mail address or phone number");
                String code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                codes.put(terminal, code);
                System.out.println("server> verification code for " + terminal + ": " + code);
                return ok(Json.object());
            }
            case "user/terminal_register": {
                String terminal = req.getString("terminal", "");
                if (findAccount(terminal) != null) return error(510, "This account is already registered");
                if (!checkCode(terminal, req.getString("verify_code", ""))) return error(1003, "The verification code is incorrect");
                JsonObject user = newUser("is_guest", 0).add("is_official", 1).add("username", terminal)
                        .add("password", req.getString("password", ""));
                user.add(terminal.contains("@") ? "email" : "phone", terminal);
                addDevice(user, req);
                return login(user, true);
            }
            case "user/query_phone": {
                JsonObject user = findAccount(req.getString("account", ""));
                String phone = user == null ? "" : user.getString("phone", "");
                if (phone.isEmpty()) return error(1004, "This account has no phone number");
                String token = token();
                phoneTokens.put(token, user.getString("open_id", ""));
                return ok(Json.object().add("phone", phone).add("phone_token", token));
            }
            case "user/forget_password_verify_code": {
                String openId = phoneTokens.get(req.getString("phone_token", ""));
                if (openId == null || !checkCode(users.get(openId).getString("phone", ""), req.getString("verify_code", ""))) {
                    return error(1003, "The verification code is incorrect");
                }
                String permit = token();
                permits.put(permit, openId);
                return ok(Json.object().add("csrf_token", permit));
            }
            case "user/forget_password_modify": {
                String openId = permits.remove(req.getString("csrf_token", ""));
                if (openId == null || !openId.equals(phoneTokens.get(req.getString("phone_token", "")))) {
                    return error(1005, "Please verify your phone number again");
                }
                JsonObject user = users.get(openId).set("password", req.getString("password", ""));
                return ok(Json.object().add("csrf_token", "").add("user_entity", entity(user, false)));
            }
            case "user/terminal_login": {
                String openId = phoneTokens.get(req.getString("terminal", ""));
                if (openId == null || !checkCode(users.get(openId).getString("phone", ""), req.getString("verify_code", ""))) {
                    return error(1003, "The verification code is incorrect");
                }
                addDevice(users.get(openId), req);
                return login(users.get(openId), false);
            }
            case "user/facebook_login":
                // Facebook issues a different access token for each login; this stub accepts only
                // one fixed token value and takes the user id from the request as sent.
                return thirdLogin("facebook_id", req.getString("user_id", ""),
                        com.facebook.AccessToken.STANDIN_TOKEN.equals(req.getString("input_token", "")));
            case "user/google_login":
                // A real Google id token is a JWT that Google signs, and it differs for each
                // sign-in; this stub counts only one fixed value as valid.
                return thirdLogin("google_id", req.getString("userId", ""),
                        com.google.android.gms.auth.api.signin.GoogleSignInAccount.STANDIN_ID_TOKEN.equals(req.getString("login_token", "")));
            case "user/line_login":
                // This stub uses the token itself as the LINE user id. Real LINE access tokens
                // differ for each login, but here the one fixed token always maps to the same
                // single account.
                return thirdLogin("line_id", req.getString("token", ""),
                        com.linecorp.linesdk.auth.LineLoginApi.STANDIN_TOKEN.equals(req.getString("token", "")));
            case "user/apple_login": {
                // Apple signs its id tokens with RS256 keys it publishes. This stub accepts only
                // tokens signed with the HMAC key of the stub sign-in page whose nonce claim
                // matches the request.
                String sub = AppleSignIn.subject(req.getString("token", ""), req.getString("nonce", ""));
                JsonObject reply = thirdLogin("apple_id", sub, !sub.isEmpty());
                // The account keeps the sign-in until the expiry the app asked for.
                JsonObject data = reply.get("data") == null ? null : reply.get("data").asObject();
                if (data != null && data.get("user_entity") != null) {
                    data.get("user_entity").asObject().add("token_expiration_time", req.getString("token_expiration_time", ""));
                }
                return reply;
            }
            case "user/del_user_cancel": {
                String openId = revocations.remove(req.getString("csrf_token", ""));
                if (openId == null) return error(1007, "This account can no longer be reactivated");
                users.get(openId).remove("deleting");
                return login(users.get(openId), false);
            }
            case "user/facebook_bind":
                return thirdBind(req, "facebook_id", req.getString("user_id", ""),
                        com.facebook.AccessToken.STANDIN_TOKEN.equals(req.getString("input_token", "")));
            case "user/google_bind":
                return thirdBind(req, "google_id", req.getString("userId", ""),
                        com.google.android.gms.auth.api.signin.GoogleSignInAccount.STANDIN_ID_TOKEN.equals(req.getString("login_token", "")));
            case "user/line_bind":
                return thirdBind(req, "line_id", req.getString("token", ""),
                        com.linecorp.linesdk.auth.LineLoginApi.STANDIN_TOKEN.equals(req.getString("token", "")));
            case "user/apple_bind": {
                String sub = AppleSignIn.subject(req.getString("token", ""), req.getString("nonce", ""));
                return thirdBind(req, "apple_id", sub, !sub.isEmpty());
            }
            case "pay/google_order": {
                if (req.getString("product_id", "").isEmpty() || req.getInt("pay_way_id", 0) != 7) {
                    return error(3001, "This product cannot be bought here");
                }
                String tradeNo = "FR" + (100000 + orders.size());
                orders.put(tradeNo, Json.object().add("product_id", req.getString("product_id", ""))
                        .add("callback", req.getString("callback", "")).add("state", "created"));
                return ok(Json.object().add("out_trade_no", tradeNo));
            }
            case "pay/google_return": {
                JsonObject order = orders.get(req.getString("out_trade_no", ""));
                String token = req.getString("purchase_token", "");
                if (order == null || token.isEmpty()) return error(3002, "Unknown order");
                if ("paid".equals(order.getString("state", ""))) return error(2, "This order is already paid");
                order.set("state", "paid").set("purchase_token", token);
                return ok(Json.object());
            }
            case "pay/close": {
                JsonObject order = orders.get(req.getString("out_trade_no", ""));
                if (order == null) return error(3002, "Unknown order");
                order.set("state", "closed");
                return ok(Json.object());
            }
            default:
                return error(404, "Unknown request: " + path);
        }
    }

    /** The sign of a dot event: MD5 of "key=value&" over the signed fields in key order, then the dot-event salt. */
    public static String dotSign(JsonObject event) {
        StringBuilder sb = new StringBuilder();
        for (String key : DOT_SIGNED) {
            JsonValue v = event.get(key);
            sb.append(key).append('=').append(v == null ? "" : v.isString() ? v.asString() : v.isNumber() ? v.toString() : "").append('&');
        }
        return com.ixtano.util.string.SOStringUtil.Md5(sb + DOT_SALT);
    }

    private JsonObject thirdLogin(String key, String id, boolean tokenValid) {
        if (!tokenValid || id.isEmpty()) return error(1006, "The sign-in could not be verified");
        JsonObject user = find(key, id);
        boolean created = user == null;
        if (created) user = newUser("is_guest", 0).add(key, id).add("username", "");
        return login(user, created);
    }

    /** Binds the third-party id to the account of the request's session; a bound guest is a guest no more. */
    private JsonObject thirdBind(JsonObject req, String key, String id, boolean tokenValid) {
        String openId = sessions.get(req.getString("access_token", ""));
        if (openId == null || !openId.equals(req.getString("open_id", ""))) {
            return error(505, "Your login has expired, please log in again");
        }
        if (!tokenValid || id.isEmpty()) return error(1006, "The sign-in could not be verified");
        JsonObject linked = find(key, id);
        if (linked != null && !openId.equals(linked.getString("open_id", ""))) {
            return error(1008, "This sign-in is already linked to another account");
        }
        users.get(openId).set(key, id).set("is_guest", 0);
        return ok(Json.object().add("open_id", openId).add("nickname", req.getString("nickname", "")));
    }

    private JsonObject newUser(String key, int value) {
        String openId = String.valueOf(1001 + users.size());
        JsonObject user = Json.object().add("open_id", openId).add(key, value);
        users.put(openId, user);
        return user;
    }

    private JsonObject find(String key, String value) {
        for (JsonObject user : users.values()) {
            if (!value.isEmpty() && value.equals(user.getString(key, ""))) return user;
        }
        return null;
    }

    /** A passport account by its user name, e-mail or phone. */
    private JsonObject findAccount(String account) {
        JsonObject user = find("username", account);
        if (user == null) user = find("email", account);
        return user != null ? user : find("phone", account);
    }

    /** The devices an account has logged in on, by android id. */
    private static boolean knownDevice(JsonObject user, JsonObject req) {
        return ("," + user.getString("devices", "") + ",").contains("," + req.getString("android_id", "") + ",");
    }

    private static void addDevice(JsonObject user, JsonObject req) {
        user.set("devices", user.getString("devices", "") + "," + req.getString("android_id", ""));
    }

    private boolean checkCode(String terminal, String code) {
        return !code.isEmpty() && code.equals(codes.get(terminal));
    }

    /** Ends every session of the account, as the server does when it signs in elsewhere or an operator ends it. */
    public synchronized void endSessions(String openId) {
        sessions.values().removeIf(openId::equals);
    }

    /**
     * Sets what the config answers for customer service, as an operator does: "emails" (the default:
     * e-mails by language, shown in the SDK's contact view), a web page address (http...), or one e-mail.
     */
    public synchronized void customerService(String answer) {
        customerService = answer;
    }

    /**
     * What the user centre page does on the server when the player asks to delete the account: the
     * account enters its deletion period.
     */
    public synchronized void requestDeletion(String openId) {
        users.get(openId).set("deleting", true);
    }

    /**
     * A new session for the user, answered with the user entity. An account in its deletion period
     * gets no session: the reply carries the permit to reactivate it, and its nickname.
     */
    private JsonObject login(JsonObject user, boolean created) {
        if (user.getBoolean("deleting", false)) {
            String permit = token();
            revocations.put(permit, user.getString("open_id", ""));
            return ok(Json.object().add("csrf_token", permit).add("nickname", user.getString("username", "")));
        }
        return ok(Json.object().add("user_entity", entity(user, created)));
    }

    private JsonObject entity(JsonObject user, boolean created) {
        String openId = user.getString("open_id", "");
        String token = token();
        sessions.put(token, openId);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return Json.object().add("open_id", openId).add("access_token", token).add("timestamp", timestamp)
                .add("sign", sha256(openId + token + timestamp))
                .add("username", user.getString("username", "")).add("email", user.getString("email", ""))
                .add("phone", user.getString("phone", "")).add("nickname", user.getString("username", ""))
                .add("channel", "1").add("is_official", user.getInt("is_official", 0))
                .add("is_guest", user.getInt("is_guest", 0)).add("register", created ? 1 : 0)
                .add("has_real_auth", 0).add("has_set_username", 0).add("identity_no", "").add("real_name", "");
    }

    private static String token() {
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((text + APP_SECRET).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject config() {
        JsonArray ways = new JsonArray();
        String[][] login = {{"1", "guest", "-3"}, {"2", "passport", "-2"}, {"3", "facebook", "4"},
                {"4", "google", "5"}, {"5", "line", "8"}, {"6", "apple", "3"}};
        for (String[] w : login) ways.add(way(w[0], w[1], w[2]));
        JsonArray regions = new JsonArray();
        JsonArray agreements = new JsonArray();
        for (String r : REGIONS) {
            regions.add(r);
            agreements.add(Json.object().add("region", r).add("agreement_id", agreementVersion)
                    .add("content", "<p>Welcome. Please read the terms for region " + r + ".</p>"
                            + "<m>I have read and accept the <a href=\"http://127.0.0.1:" + PORT + "/terms\">User Agreement</a></m>"
                            + "<m>I accept the <a href=\"http://127.0.0.1:" + PORT + "/privacy\">Privacy Policy</a></m>"
                            + "<o>Send me news and offers</o>"));
        }
        return Json.object()
                .add("customer_service", customerService())
                .add("login_ways", ways)
                .add("pay_ways", new JsonArray().add(way("7", "google", "8")))
                .add("share_ways", new JsonArray().add(way("3", "facebook", "4")).add(way("5", "line", "8")))
                .add("agreement_privacy_version", agreementVersion)
                .add("agreement_user_version", agreementVersion)
                .add("region_agreement_user_version", agreements)
                .add("agreement_regions", regions)
                .add("show_agreement_region", "1")
                .add("email_support", 1)
                .add("guest_support", 1)
                .add("force_bind_phone", forceBindPhone)
                .add("need_identity", 0)
                .add("channel_bind_phone", 0)
                .add("data_uuid", "fenrelia-game")
                .add("web_config", "{}")
                .add("nickname", "Fenrelia")
                .add("ace", Json.object().add("game_id", 4321).add("game_key", "fenrelia-ace-key"))
                .add("apps_flyer", Json.object().add("appId", "fenrelia-af").add("devKey", "fenrelia-af-key").add("secretId", ""))
                .add("yd", Json.object().add("appId", "").add("phone_verification_business_id", "")
                        .add("captcha_id", "").add("product_id", "").add("reinforce_id", ""));
    }

    private JsonObject customerService() {
        if (customerService.startsWith("http")) {
            return Json.object().add("email", "").add("csUrl", customerService).add("emails", Json.object());
        }
        if (!customerService.equals("emails")) {
            return Json.object().add("email", customerService).add("csUrl", "").add("emails", Json.object());
        }
        return Json.object().add("email", "support@fenrelia.test")
                .add("csUrl", "").add("emails", Json.object().add("en", "support@fenrelia.test"));
    }

    private static JsonObject way(String id, String name, String type) {
        return Json.object().add("id", id).add("short", name).add("icon", "").add("type", type)
                .add("config", Json.object().add("app_id", name + "-app").add("channel_id", name + "-channel")
                        .add("client_id", name + "-client").add("client_secret", "").add("project_id", ""));
    }

    private static JsonObject ok(JsonObject data) {
        return Json.object().add("errcode", 0).add("errmsg", "").add("data", data);
    }

    private static JsonObject error(int code, String msg) {
        return Json.object().add("errcode", code).add("errmsg", msg);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static JsonObject open(JsonObject env) throws Exception {
        String iv = env.getString("iv", ""), body = env.getString("body", "");
        if (!mac(iv + body).equals(env.getString("mac", ""))) throw new SecurityException("bad mac");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(Base64.getDecoder().decode(iv)));
        return Json.parse(new String(c.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8)).asObject();
    }

    private static JsonObject seal(JsonObject plain) throws Exception {
        byte[] ivBytes = new byte[16];
        new SecureRandom().nextBytes(ivBytes);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(ivBytes));
        String iv = Base64.getEncoder().encodeToString(ivBytes);
        String body = Base64.getEncoder().encodeToString(c.doFinal(plain.toString().getBytes(StandardCharsets.UTF_8)));
        return Json.object().add("iv", iv).add("body", body).add("mac", mac(iv + body));
    }

    private static SecretKeySpec key() throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(APP_SECRET.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    private static String mac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
