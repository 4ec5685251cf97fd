// Stand-in for the game SDK's pay/passport server (a sign-in service): users in memory, HTTP on 127.0.0.1.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Answers the SDK's requests (wire format in ApiRequest): login init hands out a request token and
 * this server's RSA public key; password logins are checked with its private key. Every request's
 * parameters are kept (received(path)). Run: SdkServer [port] [name:password ...]
 */
public class SdkServer {
    public static class User {
        public String uid, userName, password, mobile, subUuid, channelCode = "nox", accessToken;
        /** Besides 0, what a password login answers: 100501 (needs verification) or 100906 (frozen). */
        public int state;
    }

    private final HttpServer http;
    private final KeyPair keys;
    private final Set<String> requestTokens = new HashSet<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private byte[] loaderFile;
    private String loaderMd5;
    private int loaderVersion, loaderType;

    private SdkServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static SdkServer start(int port) throws Exception {
        return new SdkServer(port);
    }

    public static void main(String[] args) throws Exception {
        SdkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            server.addUser(account[0], account[1], null);
        }
        System.out.println("SDK server at " + server.url() + " (-Dtelvovex.sdk.host=" + server.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized User addUser(String name, String password, String mobile) {
        User u = new User();
        u.uid = String.valueOf(10000 + users.size() + 1);
        u.userName = name;
        u.password = password;
        u.mobile = mobile;
        u.subUuid = UUID.randomUUID().toString();
        users.add(u);
        return u;
    }

    /** The parameters of each request to path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list != null ? new ArrayList<>(list) : new ArrayList<Map<String, String>>();
    }

    /**
     * The loader that loader/latest offers (version 0: none; file null: not uploaded yet), served at
     * loader/VERSION; its MD5 is taken now, as the file is uploaded.
     */
    public synchronized void setLoader(int versionCode, int loadType, byte[] file) throws Exception {
        loaderVersion = versionCode;
        loaderType = loadType;
        loaderFile = file;
        loaderMd5 = file == null ? null : String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
    }

    private synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (path.equals("/loader/" + loaderVersion) && loaderFile != null) {
                body = loaderFile;
                type = "application/octet-stream";
            } else {
                Map<String, String> p = params(ex);
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
                if (path.startsWith("/usercenter/")) {
                    body = userCentre(p).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    body = answer(path, p).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private JsonObject answer(String path, Map<String, String> p) throws Exception {
        User u;
        switch (path) {
            case "/ws/account/login/init":
                String token = UUID.randomUUID().toString();
                requestTokens.add(token);
                JsonObject session = new JsonObject();
                session.addProperty("requestToken", token);
                session.addProperty("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
                return ok(session);
            case "/sso/o2/accesstoken_v2":
                if (!requestTokens.contains(p.get("request_token"))) {
                    return error(100203, "登录凭证无效");
                }
                u = find(p.get("username"), null, null);
                if (u == null || !u.password.equals(decrypt(p.get("password")))) {
                    return error(100301, "账号或密码错误");
                }
                if (u.state == 100501) {
                    JsonObject answer = error(100501, "账号需要验证");
                    answer.addProperty("detail", "请先验证绑定的手机号 " + u.mobile);
                    answer.add("data", user(u));
                    return answer;
                }
                return login(u);
            case "/sso/o2/accesstoken_super_sdk":
                if (!requestTokens.contains(p.get("request_token"))) {
                    return error(100203, "登录凭证无效");
                }
                u = find(null, p.get("sub_uuid"), p.get("channel_code"));
                return u != null ? login(u) : error(100203, "登录凭证无效");
            case "/ws/account/userInfo":
                u = find(null, null, null, p.get("access_token"));
                if (u == null) {
                    return error(100401, "access token 已失效");
                }
                return u.uid.equals(p.get("uid")) ? ok(user(u)) : error(100204, "用户不存在");
            case "/ws/channel/token":
                u = find(null, p.get("subUuid"), p.get("channel"));
                if (u == null) {
                    u = addUser(p.get("userName"), UUID.randomUUID().toString(), null);
                    u.subUuid = p.get("subUuid");
                    u.channelCode = p.get("channel");
                }
                return login(u);
            case "/ws/account/guest":
                u = addUser("guest" + (users.size() + 1), UUID.randomUUID().toString().substring(0, 8), null);
                JsonObject guest = new JsonObject();
                guest.addProperty("userName", u.userName);
                guest.addProperty("password", u.password);
                return ok(guest);
            case "/ws/account/check":
                u = find(null, null, null, p.get("access_token"));
                if (u == null || !u.uid.equals(p.get("uid"))) {
                    return error(10012, "登录已失效，请重新登录");
                }
                JsonObject check = new JsonObject();
                check.addProperty("uid", u.uid);
                check.addProperty("status", u.state);
                return ok(check);
            case "/ws/heartbeat/loginTime":
                u = find(null, null, null, p.get("accessToken"));
                return u != null && u.uid.equals(p.get("uid")) ? ok(null) : error(100401, "access token 已失效");
            case "/ws/loader/latest":
                JsonArray loaders = new JsonArray();
                if (loaderVersion > 0) {
                    JsonObject loader = new JsonObject();
                    loader.addProperty("versionCode", loaderVersion);
                    loader.addProperty("loadType", loaderType);
                    if (loaderFile != null) {
                        loader.addProperty("apkUpgradeUrl", url() + "loader/" + loaderVersion);
                        loader.addProperty("apkFileMd5", loaderMd5);
                    }
                    loaders.add(loader);
                }
                return ok(loaders);
            default:
                return error(404, "no such endpoint: " + path);
        }
    }

    /** For a valid session, a page whose button tells the SDK that the account is complete. */
    private String userCentre(Map<String, String> p) {
        User u = find(null, null, null, p.get("access_token"));
        if (u == null || !u.uid.equals(p.get("uid"))) {
            return "<html><body>登录已失效</body></html>";
        }
        return "<html><body>" + u.userName + "<button onclick=\"NoxSDK.complete()\">完善信息</button></body></html>";
    }

    private User find(String name, String subUuid, String channel) {
        return find(name, subUuid, channel, null);
    }

    private User find(String name, String subUuid, String channel, String accessToken) {
        for (User u : users) {
            if (name != null ? name.equals(u.userName)
                    : subUuid != null ? subUuid.equals(u.subUuid) && String.valueOf(channel).equals(u.channelCode)
                    : accessToken != null && accessToken.equals(u.accessToken)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject login(User u) {
        if (u.state == 100906) {
            return error(100906, "账号已被冻结");
        }
        u.accessToken = UUID.randomUUID().toString();
        return ok(user(u));
    }

    private static JsonObject user(User u) {
        JsonObject json = new Gson().toJsonTree(u).getAsJsonObject();
        json.remove("password");
        json.remove("state");
        return json;
    }

    private String decrypt(String password) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = error(0, "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    /**
     * Query and body together: JSON (a plain body, or the Base64 "data" field) gives its top-level
     * fields (objects as JSON text), a form gives its fields.
     */
    private static Map<String, String> params(HttpExchange ex) throws Exception {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        String body = buffer.toString("UTF-8");
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String text : new String[]{query, body}) {
            Map<String, String> fields = text == null ? new HashMap<>() : text.startsWith("{") ? json(text) : form(text);
            if (fields.containsKey("data")) {
                String plain = new String(Base64.getDecoder().decode(fields.remove("data")), StandardCharsets.UTF_8);
                fields.putAll(plain.startsWith("{") ? json(plain) : form(plain));
            }
            p.putAll(fields);
        }
        return p;
    }

    private static Map<String, String> json(String text) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return fields;
    }

    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
