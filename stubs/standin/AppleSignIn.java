// Stand-in for Apple's sign-in page (and the game server's redirect after it): the player signs in
// with the stand-in Apple account, and the page returns an id token signed with the stand-in's key.
package standin;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AppleSignIn {
    public static final String STANDIN_SUB = "apple-standin-user";
    private static final byte[] KEY = "standin-apple-signing-key".getBytes(StandardCharsets.UTF_8);

    private AppleSignIn() {
    }

    /**
     * The URL the browser ends on after the player signs in on the page of this authorize URL: the
     * app's return URL with the code, the id token (for the URL's client and nonce) and the state.
     */
    public static String signIn(String authorizeUrl) {
        Map<String, String> query = new HashMap<>();
        for (String pair : authorizeUrl.substring(authorizeUrl.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = Json.object().add("iss", "https://appleid.apple.com").add("aud", query.get("client_id"))
                .add("sub", STANDIN_SUB).add("nonce", query.get("nonce")).add("iat", now).add("exp", now + 600);
        // The token is HS256 over a shared key, unlike Apple's id tokens, which are RS256-signed
        // with keys Apple publishes.
        String body = encode("{\"alg\":\"HS256\"}") + "." + encode(claims.toString());
        return "https://auth-return.example/#code=c" + now + "&id_token=" + body + "." + sign(body)
                + "&state=" + query.get("state");
    }

    /** The Apple user id of a token this page signed for the nonce, or "" when it is not one. */
    public static String subject(String token, String nonce) {
        int dot = token.lastIndexOf('.');
        if (dot < 0 || !MessageDigest.isEqual(sign(token.substring(0, dot)).getBytes(StandardCharsets.UTF_8),
                token.substring(dot + 1).getBytes(StandardCharsets.UTF_8))) {
            return "";
        }
        String payload = token.substring(token.indexOf('.') + 1, dot);
        JsonObject claims = Json.parse(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8)).asObject();
        return nonce.equals(claims.getString("nonce", null)) ? claims.getString("sub", "") : "";
    }

    private static String encode(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
