// Stand-in for the app's account server (BookApi, sign-in service) and QQ's unionid call: HTTP on 127.0.0.1, users in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Answers every BookApi call from the request and the users it keeps (by mobile, SNS users by
 * union id). A number that was sent an SMS code, or shown a captcha, needs the captcha for the
 * next code. Tests read the codes as a user would: {@link #lastSms}, {@link #captcha}.
 * Run: java standin.AccountServer [port [versionCode versionName]]
 */
public class AccountServer {
    // 7-segment digits for the captcha image: segments a..g as bits, and each segment's x, y, w, h
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] SEGMENTS = {{0, 0, 4, 1}, {3, 0, 1, 4}, {3, 3, 1, 4}, {0, 6, 4, 1}, {0, 3, 1, 4}, {0, 0, 1, 4}, {0, 3, 4, 1}};

    private final HttpServer http;
    private final int versionCode;
    private final String versionName;
    private final Map<String, String[]> users = new HashMap<>(); // key -> {uid, nick name, password}
    private final Map<String, String> sms = new HashMap<>();     // mobile -> last SMS code
    private final Map<String, String> captchas = new HashMap<>();
    private final Random random = new Random();

    private AccountServer(int port, int versionCode, String versionName) throws IOException {
        this.versionCode = versionCode;
        this.versionName = versionName;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Answers the update check with this version. */
    public static AccountServer start(int port, int versionCode, String versionName) throws IOException {
        return new AccountServer(port, versionCode, versionName);
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = args.length > 2 ? start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2])
                : start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, 5, "1.0.4");
        System.out.println("account server: " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void addUser(String mobile, String password) {
        users.put(mobile, new String[]{newUid(), mobile, password});
    }

    /** The SMS inbox of a number: the last code sent to it, or null. */
    public synchronized String lastSms(String mobile) {
        return sms.get(mobile);
    }

    /** The code the captcha image of a number shows (as a user reads it), or null before one was made. */
    public synchronized String captcha(String mobile) {
        return captchas.get(mobile);
    }

    /** Showing a captcha, or asking for one, makes it due for the number's next code. */
    private String newCaptcha(String mobile) {
        return captchas.computeIfAbsent(mobile, m -> code());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
        }
        JsonObject b = "POST".equals(ex.getRequestMethod())
                ? JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject() : null;
        String[] p = path.split("/");
        Object answer;
        if (path.equals("/v3/user/login")) {
            String[] user = users.get(str(b, "username"));
            answer = user == null || !user[2].equals(str(b, "password")) ? status(31301, "用户名或密码错误") : login(user, false);
        } else if (path.equals("/v3/user/sns_login")) {
            String key = "sns:" + str(b, "union_id");
            boolean first = !users.containsKey(key);
            if (first) {
                users.put(key, new String[]{newUid(), b.has("nick_name") ? str(b, "nick_name") : "", null});
            }
            answer = login(users.get(key), first);
        } else if (path.startsWith("/v3/user/mobile/")) {
            answer = checkMobile(p[4], Integer.parseInt(q.get("type")), q.get("graph_auth_code"));
        } else if (path.equals("/v3/user/register")) {
            String mobile = str(b, "mobile");
            answer = users.containsKey(mobile) ? status(31310, "该手机号已注册") : useSms(mobile, str(b, "auth_code"));
            if (answer == null) {
                addUser(mobile, str(b, "password"));
                answer = login(users.get(mobile), true);
            }
        } else if (path.equals("/v3/user/password")) {
            String mobile = str(b, "mobile");
            answer = !users.containsKey(mobile) ? status(31303, "该手机号尚未注册") : useSms(mobile, str(b, "auth_code"));
            if (answer == null) {
                users.get(mobile)[2] = str(b, "password");
                answer = status(0, "密码已重设");
            }
        } else if (path.equals("/v3/app/version")) {
            Map<String, Object> data = Map.of("bundle_id", q.get("bundle_id"), "version_code", versionCode, "version_name", versionName);
            answer = Map.of("status", Map.of("code", 0, "msg", ""), "data", data);
        } else if (path.startsWith("/v3/user/auth_code/")) {
            send(ex, "image/png", image(newCaptcha(p[6]), Integer.parseInt(p[4]), Integer.parseInt(p[5])));
            return;
        } else if (path.equals("/oauth2.0/me")) {
            String token = q.get("access_token");
            // Unlike QQ's oauth2.0/me, both ids are built from the access token, and no client_id
            // is returned.
            String json = new Gson().toJson(Map.of("openid", "qq-open-" + token, "unionid", "qq-union-" + token));
            send(ex, "text/plain", ("callback( " + json + " );\n").getBytes(StandardCharsets.UTF_8));
            return;
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** type 0 register, 1 forgot; on 0 an SMS code is sent to the number. */
    private Object checkMobile(String mobile, int type, String graphCode) {
        if (type == 0 && users.containsKey(mobile)) {
            return status(31310, "该手机号已注册");
        }
        if (type == 1 && !users.containsKey(mobile)) {
            return status(31303, "该手机号尚未注册");
        }
        if (sms.containsKey(mobile) || captchas.containsKey(mobile)) {
            if (graphCode == null) {
                newCaptcha(mobile);
                return status(31331, "请输入图形验证码");
            }
            if (!graphCode.equals(captchas.remove(mobile))) {
                newCaptcha(mobile);
                return status(31332, "图形验证码错误");
            }
        }
        sms.put(mobile, code());
        return status(0, "短信已发送");
    }

    /** null when the code is the one last sent to the number (it is then used up), else the error. */
    private Object useSms(String mobile, String code) {
        if (code == null || !code.equals(sms.get(mobile))) {
            return status(31305, "短信验证码错误");
        }
        sms.remove(mobile);
        return null;
    }

    private Map<String, Object> login(String[] user, boolean first) {
        Map<String, Object> data = Map.of("uid", user[0], "nick_name", user[1],
                "is_first", Map.of("status", first ? 1 : 0, "count", first ? 1 : 0));
        return Map.of("status", Map.of("code", 0, "msg", ""), "token", Long.toHexString(random.nextLong()), "data", data);
    }

    private static Map<String, Object> status(int code, String msg) {
        return Map.of("status", Map.of("code", code, "msg", msg));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String newUid() {
        return String.valueOf(1000000 + users.size() + 1);
    }

    private String code() {
        return String.format("%04d", random.nextInt(10000));
    }

    private static byte[] image(String code, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.BLUE);
        int u = Math.max(1, Math.min(w / (code.length() * 6 + 1), h / 9));
        for (int i = 0; i < code.length(); i++) {
            for (int s = 0; s < 7; s++) {
                if ((DIGITS[code.charAt(i) - '0'] >> s & 1) != 0) {
                    int[] r = SEGMENTS[s];
                    g.fillRect(u * (1 + 6 * i + r[0]), u * (1 + r[1]), u * r[2], u * r[3]);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
