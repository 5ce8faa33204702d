package com.zennonex.memento.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's own server (the paths of the Retrofit interfaces in view/ and
 * data.ApiService), which can't be had. A small working replacement on the JDK's HttpServer:
 * accounts, mailed codes, profile and privacy password, feedback, the read-only lists and unpaid
 * Alipay orders, kept in memory for the life of one server.
 * <p>
 * Every call is a form POST with one field "key", the JSON payload encrypted the way
 * util.AesCipher does it (Base64 of AES with the key, IV and transformation of the native-lib
 * stand-in's setting, stubs/native-lib/native-lib.properties, whose path is the system property
 * memento.nativelib.config or the environment variable MEMENTO_NATIVE_LIB_CONFIG), and the header
 * ParamSign, data.RequestSigner's MD5 of two values of the payload; which two depends on the path
 * (see SIGNED). A call whose payload can't be read or whose signature doesn't match is refused
 * like any other: {"success":false,"message":...}, which is how the callers read a refusal.
 * Answers are model.ResultBean JSON: success, message, data.
 * <p>
 * Mail can't be sent: a code is printed to stdout and can be read with {@link #lastCode(String)}.
 * <p>
 * Tests call {@link #start(int)} (0 takes a free port) and point the system property
 * memento.server.url (data.RetrofitFactory) at http://127.0.0.1:PORT/, then {@link #stop()}.
 * By hand (after mvn compile; gson is its one library):
 * {@code java -Dmemento.nativelib.config=stubs/native-lib/native-lib.properties
 * -cp target/classes:GSON_JAR com.zennonex.memento.server.MementoServer 8080}.
 */
public final class MementoServer {

    private static final String VERSION_NUM = "versionNum";

    /**
     * The two payload values each path's ParamSign is made from, as the app's callers sign them.
     * font/list is signed with the uid and the time of the call, neither of which is in its
     * payload, so its signature can't be checked (null).
     */
    private static final Map<String, String[]> SIGNED = new HashMap<>();

    static {
        SIGNED.put("auth/email/login", new String[]{"emailAddress", VERSION_NUM});
        SIGNED.put("auth/email/register", new String[]{"emailAddress", VERSION_NUM});
        SIGNED.put("auth/open_login", new String[]{"openId", "openType"});
        SIGNED.put("auth/email/captcha", new String[]{"emailAddress", VERSION_NUM});
        SIGNED.put("auth/email/reset_password", new String[]{"captchaId", VERSION_NUM});
        SIGNED.put("user/detail", new String[]{"uid", VERSION_NUM});
        SIGNED.put("user/update", new String[]{"uid", VERSION_NUM});
        SIGNED.put("user/email_bind/captcha", new String[]{"uid", "emailAddress"});
        SIGNED.put("user/email/bind", new String[]{"captchaId", VERSION_NUM});
        SIGNED.put("user/email_modify/captcha", new String[]{"uid", "emailAddress"});
        SIGNED.put("user/email/modify", new String[]{"captchaId", VERSION_NUM});
        SIGNED.put("user/email/modify_password", new String[]{"uid", VERSION_NUM});
        SIGNED.put("user/email/verify_password", new String[]{"uid", VERSION_NUM});
        SIGNED.put("user/open/bind", new String[]{"openId", "openType"});
        SIGNED.put("user/open/unbind", new String[]{"uid", "openType"});
        SIGNED.put("user/privacy_password/update", new String[]{"uid", VERSION_NUM});
        SIGNED.put("user/privacy_password/clear", new String[]{"uid", VERSION_NUM});
        SIGNED.put("user/privacy_password/close", new String[]{"uid", VERSION_NUM});
        SIGNED.put("font/list", null);
        SIGNED.put("bg/list", new String[]{"uid", VERSION_NUM});
        SIGNED.put("message/list", new String[]{"uid", "page"});
        SIGNED.put("affiche/new", new String[]{"uid", VERSION_NUM});
        SIGNED.put("feedback/add", new String[]{"uid", VERSION_NUM});
        SIGNED.put("feedback/list", new String[]{"uid", VERSION_NUM});
        SIGNED.put("vip/pro/list", new String[]{"platform", VERSION_NUM});
        SIGNED.put("order/alipay/create", new String[]{"uid", "vipType"});
        SIGNED.put("order/pro/alipay/create", new String[]{"uid", "vipType"});
    }

    private static final String FONT_FILE_PATH = "/font/file/";
    private static final String FONT_DIR = "/usr/share/fonts";
    private static final int MESSAGE_PAGE_SIZE = 20;
    /**
     * Storage of an account without VIP, in MB (User.maxFileSize).
     */
    private static final long FREE_STORAGE_MB = 500;
    private static final long CODE_LIFETIME_MS = 30 * 60 * 1000L;

    private static MementoServer current;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextUid = new AtomicLong(1);
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Captcha> captchas = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Long, List<JsonObject>> feedbacks = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> backgrounds = new ArrayList<>();
    private final List<JsonObject> prices = new ArrayList<>();
    private JsonObject affiche;
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final List<JsonObject> fonts = new ArrayList<>();
    private List<Path> machineFonts;
    private Path catalogueDir;

    private static final class Account {
        long uid;
        String email;
        byte[] salt;
        byte[] passwordHash;
        String token;
        String nickname;
        String avatar;
        String background;
        String signature;
        String privacyPwd;
        String qqOpenId;
        String wxUnionId;
        long registerDate;
    }

    private static final class Captcha {
        String email;
        String code;
        String purpose;
        long uid;
        long expires;
    }

    /**
     * A refusal: answered as {"success":false,"message":...}.
     */
    private static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private MementoServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        loadCatalogue();
    }

    /**
     * What the read-only lists publish (messages, affiche, backgrounds, prices as model.Message,
     * model.Affiche, model.BackgroundColor and view.vip.Price JSON) and its fonts (model.Font
     * JSON, their files in a folder "fonts" beside it) are read from the JSON file named by the
     * system property memento.server.catalogue; without it the lists are empty, there is no
     * notice and the fonts are this machine's.
     */
    private void loadCatalogue() throws IOException {
        String path = System.getProperty("memento.server.catalogue");
        if (path == null) return;
        JsonObject catalogue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        addAll(catalogue, "messages", messages);
        addAll(catalogue, "backgrounds", backgrounds);
        addAll(catalogue, "prices", prices);
        addAll(catalogue, "fonts", fonts);
        catalogueDir = Paths.get(path).toAbsolutePath().getParent();
        if (catalogue.has("affiche")) affiche = catalogue.getAsJsonObject("affiche");
    }

    private static void addAll(JsonObject catalogue, String name, List<JsonObject> into) {
        if (!catalogue.has(name)) return;
        for (JsonElement e : catalogue.getAsJsonArray(name)) into.add(e.getAsJsonObject());
    }

    /**
     * Starts a server on the loopback address; port 0 takes a free port. Returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        current = new MementoServer(port);
        current.http.start();
        return current.http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current = null;
        }
    }

    /**
     * The last code mailed to an address by the running server, or null.
     */
    public static synchronized String lastCode(String email) {
        if (current == null) return null;
        synchronized (current) {
            return current.lastCodes.get(email);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[MementoServer] listening on http://127.0.0.1:" + port + "/");
    }

    /* Transport **************************************************************/

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(FONT_FILE_PATH)) {
                serveFont(exchange, path.substring(FONT_FILE_PATH.length()));
                return;
            }
            String name = path.startsWith("/") ? path.substring(1) : path;
            if (!"POST".equals(exchange.getRequestMethod()) || !SIGNED.containsKey(name)) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            JsonObject result = new JsonObject();
            try {
                JsonObject payload = readPayload(exchange);
                checkSign(name, payload, exchange.getRequestHeaders().getFirst("ParamSign"));
                JsonElement data;
                synchronized (this) {
                    data = answer(name, payload, exchange);
                }
                result.addProperty("success", true);
                if (data != null) result.add("data", data);
            } catch (Refused e) {
                result.addProperty("success", false);
                result.addProperty("message", e.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    gson.toJson(result).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Reads the form field "key" and undoes util.AesCipher.encrypt.
     */
    private JsonObject readPayload(HttpExchange exchange) throws IOException, Refused {
        String form;
        try (InputStream in = exchange.getRequestBody()) {
            form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String key = null;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "key".equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                key = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        if (key == null || key.isEmpty()) throw new Refused("参数错误");
        try {
            Properties setting = cipherSetting();
            Cipher cipher = Cipher.getInstance(setting.getProperty("crashM"));
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(setting.getProperty("crashK").getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(setting.getProperty("crashI").getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(key));
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new Refused("参数错误");
        }
    }

    /**
     * The native-lib stand-in's setting, read the way stubs/native-lib/native-lib.c finds it.
     */
    private static Properties cipherSetting() throws IOException {
        String path = System.getProperty("memento.nativelib.config");
        if (path == null) path = System.getenv("MEMENTO_NATIVE_LIB_CONFIG");
        if (path == null) throw new IOException("memento.nativelib.config is not set");
        Properties setting = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            setting.load(in);
        }
        return setting;
    }

    /**
     * data.RequestSigner.sign: the MD5 of the two values joined, as uppercase hex.
     */
    private static void checkSign(String name, JsonObject payload, String paramSign) throws Refused {
        String[] fields = SIGNED.get(name);
        if (fields == null) return;
        String expected = md5Hex(text(payload, fields[0]) + text(payload, fields[1]));
        if (!expected.equals(paramSign)) throw new Refused("签名错误");
    }

    private static String md5Hex(String source) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest("MD5", source.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", 255 & b));
        }
        return sb.toString();
    }

    private static byte[] digest(String algorithm, byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            for (byte[] part : parts) md.update(part);
            return md.digest();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A payload value as String.valueOf gives it on the app's side ("null" when missing).
     */
    private static String text(JsonObject payload, String field) {
        JsonElement e = payload.get(field);
        return e == null || e.isJsonNull() ? "null" : e.getAsString();
    }

    private static String optText(JsonObject payload, String field) {
        JsonElement e = payload.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String required(JsonObject payload, String field) throws Refused {
        String value = optText(payload, field);
        if (value == null || value.isEmpty()) throw new Refused("参数错误");
        return value;
    }

    /* Calls ******************************************************************/

    private JsonElement answer(String name, JsonObject p, HttpExchange exchange) throws Refused {
        switch (name) {
            case "auth/email/register": {
                String email = required(p, "emailAddress");
                if (findByEmail(email) != null) throw new Refused("该邮箱已注册");
                Account a = newAccount();
                a.email = email;
                a.nickname = email.substring(0, email.indexOf('@') > 0 ? email.indexOf('@') : email.length());
                setPassword(a, required(p, "password"));
                return user(a, exchange, true);
            }
            case "auth/email/login": {
                Account a = findByEmail(required(p, "emailAddress"));
                if (a == null || !passwordMatches(a, optText(p, "password"))) throw new Refused("邮箱或密码错误");
                return user(a, exchange, true);
            }
            case "auth/open_login": {
                String type = required(p, "openType");
                String openId = required(p, "openId");
                Account a = findByOpenId(type, openId);
                if (a == null) {
                    a = newAccount();
                    a.nickname = optText(p, "nickname");
                    setOpenId(a, type, openId);
                }
                return user(a, exchange, true);
            }
            case "auth/email/captcha": {
                Account a = findByEmail(required(p, "emailAddress"));
                if (a == null) throw new Refused("该邮箱未注册");
                return issueCode(a.email, "reset", a.uid);
            }
            case "auth/email/reset_password": {
                Captcha c = useCode(p, "reset");
                Account a = accounts.get(c.uid);
                if (a == null) throw new Refused("用户不存在");
                setPassword(a, required(p, "newPassword"));
                return null;
            }
            case "user/detail":
                return user(account(p), exchange, false);
            case "user/update": {
                Account a = account(p);
                String nickname = required(p, "nickname");
                a.nickname = nickname;
                a.signature = optText(p, "signature");
                if (p.has("avatar")) a.avatar = optText(p, "avatar");
                if (p.has("background")) a.background = optText(p, "background");
                return null;
            }
            case "user/email_bind/captcha": {
                Account a = account(p);
                if (a.email != null) throw new Refused("已绑定邮箱");
                String email = required(p, "emailAddress");
                if (findByEmail(email) != null) throw new Refused("该邮箱已注册");
                return issueCode(email, "bind", a.uid);
            }
            case "user/email/bind": {
                Account a = account(p);
                Captcha c = useCode(p, "bind");
                if (c.uid != a.uid) throw new Refused("验证码错误");
                if (findByEmail(c.email) != null) throw new Refused("该邮箱已注册");
                a.email = c.email;
                setPassword(a, required(p, "newPassword"));
                return null;
            }
            case "user/email_modify/captcha": {
                Account a = account(p);
                if (a.email == null) throw new Refused("未绑定邮箱");
                String email = required(p, "emailAddress");
                if (findByEmail(email) != null) throw new Refused("该邮箱已注册");
                return issueCode(email, "modify", a.uid);
            }
            case "user/email/modify": {
                Account a = account(p);
                Captcha c = useCode(p, "modify");
                if (c.uid != a.uid) throw new Refused("验证码错误");
                if (findByEmail(c.email) != null) throw new Refused("该邮箱已注册");
                a.email = c.email;
                return null;
            }
            case "user/email/modify_password": {
                Account a = account(p);
                if (!passwordMatches(a, optText(p, "password"))) throw new Refused("原密码错误");
                setPassword(a, required(p, "newPassword"));
                return null;
            }
            case "user/email/verify_password":
            case "user/privacy_password/clear": {
                Account a = account(p);
                if (!passwordMatches(a, optText(p, "password"))) throw new Refused("密码错误");
                if (name.equals("user/privacy_password/clear")) a.privacyPwd = "";
                return null;
            }
            case "user/open/bind": {
                Account a = account(p);
                String type = required(p, "openType");
                String openId = required(p, "openId");
                Account other = findByOpenId(type, openId);
                if (other != null && other != a) throw new Refused("该账号已绑定其他用户");
                setOpenId(a, type, openId);
                return null;
            }
            case "user/open/unbind": {
                Account a = account(p);
                setOpenId(a, required(p, "openType"), "");
                return null;
            }
            case "user/privacy_password/update": {
                Account a = account(p);
                a.privacyPwd = required(p, "privacyPwd");
                return null;
            }
            case "user/privacy_password/close": {
                account(p).privacyPwd = "";
                return null;
            }
            case "feedback/add": {
                Account a = account(p);
                JsonObject feedback = new JsonObject();
                feedback.addProperty("content", required(p, "content"));
                feedback.addProperty("contentType", 0);
                feedback.addProperty("createDate", System.currentTimeMillis());
                feedbacks.computeIfAbsent(a.uid, k -> new ArrayList<>()).add(feedback);
                System.out.println("[MementoServer] feedback from " + a.uid + ": " + feedback);
                return feedback;
            }
            case "feedback/list": {
                JsonArray list = new JsonArray();
                for (JsonObject f : feedbacks.getOrDefault(account(p).uid, new ArrayList<>())) list.add(f);
                return list;
            }
            case "message/list": {
                account(p);
                int page = Math.max(1, Integer.parseInt(required(p, "page")));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * MESSAGE_PAGE_SIZE; i < Math.min(messages.size(), page * MESSAGE_PAGE_SIZE); i++) {
                    list.add(messages.get(i));
                }
                return list;
            }
            case "affiche/new":
                account(p);
                return affiche;
            case "bg/list": {
                JsonArray list = new JsonArray();
                for (JsonObject b : backgrounds) list.add(b);
                return list;
            }
            case "vip/pro/list": {
                JsonObject bean = new JsonObject();
                JsonArray list = new JsonArray();
                for (JsonObject price : prices) list.add(price);
                bean.add("vipList", list);
                return bean;
            }
            case "order/alipay/create":
            case "order/pro/alipay/create":
                return alipayOrder(account(p), required(p, "vipType"));
            case "font/list":
                return fontList(exchange);
            default:
                throw new Refused("参数错误");
        }
    }

    /* Accounts ***************************************************************/

    private Account newAccount() {
        Account a = new Account();
        a.uid = nextUid.getAndIncrement();
        a.registerDate = System.currentTimeMillis();
        accounts.put(a.uid, a);
        return a;
    }

    private Account account(JsonObject p) throws Refused {
        Account a;
        try {
            a = accounts.get(Long.parseLong(required(p, "uid")));
        } catch (NumberFormatException e) {
            a = null;
        }
        if (a == null) throw new Refused("用户不存在");
        return a;
    }

    private Account findByEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    /**
     * openType 3 is WeChat (the union id), 4 is QQ.
     */
    private Account findByOpenId(String type, String openId) throws Refused {
        for (Account a : accounts.values()) {
            if (openId.equals(openIdOf(a, type))) return a;
        }
        return null;
    }

    private static String openIdOf(Account a, String type) throws Refused {
        if ("4".equals(type)) return a.qqOpenId;
        if ("3".equals(type)) return a.wxUnionId;
        throw new Refused("不支持的登录方式");
    }

    private static void setOpenId(Account a, String type, String openId) throws Refused {
        openIdOf(a, type);
        if ("4".equals(type)) a.qqOpenId = openId;
        else a.wxUnionId = openId;
    }

    /**
     * The app sends the MD5 of the password (util.HashUtils); it is kept as a salted SHA-256.
     */
    private void setPassword(Account a, String password) {
        a.salt = new byte[16];
        random.nextBytes(a.salt);
        a.passwordHash = digest("SHA-256", a.salt, password.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean passwordMatches(Account a, String password) {
        return a.passwordHash != null && password != null
                && MessageDigest.isEqual(a.passwordHash, digest("SHA-256", a.salt, password.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * model.User as the app parses it; only the sign-in calls carry a new token. The media
     * domains name this server's media/ folder, which nothing serves yet (sync and upload are not
     * part of this stand-in).
     */
    private JsonObject user(Account a, HttpExchange exchange, boolean signIn) {
        if (signIn) {
            byte[] token = new byte[16];
            random.nextBytes(token);
            a.token = md5Hex(UUID.randomUUID().toString() + Base64.getEncoder().encodeToString(token));
        }
        JsonObject u = new JsonObject();
        u.addProperty("uid", a.uid);
        if (signIn) u.addProperty("token", a.token);
        u.addProperty("nickname", a.nickname);
        u.addProperty("email", a.email);
        u.addProperty("avatar", a.avatar);
        u.addProperty("background", a.background);
        u.addProperty("signature", a.signature);
        u.addProperty("privacyPwd", a.privacyPwd);
        u.addProperty("qqOpenId", a.qqOpenId);
        u.addProperty("wxUnionId", a.wxUnionId);
        u.addProperty("registerDate", a.registerDate);
        u.addProperty("vipEnable", 0);
        u.addProperty("vipEndDate", 0);
        u.addProperty("imgDomain", baseUrl(exchange) + "media/");
        u.addProperty("videoDomain", baseUrl(exchange) + "media/");
        u.addProperty("maxFileSize", FREE_STORAGE_MB);
        return u;
    }

    /* Orders *****************************************************************/

    /**
     * An unpaid order for one of the catalogue's prices (view.vip.Price id), answered as the
     * order string AlipayPayer hands to PayTask.payV2. No payment is ever taken, so an order stays
     * unpaid and its account gets no VIP.
     */
    private JsonElement alipayOrder(Account a, String vipType) throws Refused {
        JsonObject price = null;
        for (JsonObject p : prices) {
            if (vipType.equals(text(p, "id"))) price = p;
        }
        if (price == null) throw new Refused("参数错误");
        String amount = "1".equals(text(price, "inDiscounts")) ? text(price, "discountsPrice") : text(price, "originalPrice");
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", id);
        order.addProperty("uid", a.uid);
        order.addProperty("vipType", vipType);
        order.addProperty("amount", amount);
        order.addProperty("payType", "alipay");
        order.addProperty("state", 0);
        order.addProperty("createDate", System.currentTimeMillis());
        orders.put(id, order);
        System.out.println("[MementoServer] order for " + a.uid + ": " + order);
        return new JsonPrimitive("out_trade_no=" + id + "&total_amount=" + amount
                + "&subject=" + text(price, "vipTypeName"));
    }

    /* Codes ******************************************************************/

    private JsonObject issueCode(String email, String purpose, long uid) {
        Captcha c = new Captcha();
        c.email = email;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.purpose = purpose;
        c.uid = uid;
        c.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
        String id = UUID.randomUUID().toString().replace("-", "");
        captchas.put(id, c);
        lastCodes.put(email, c.code);
        System.out.println("[MementoServer] " + purpose + " code for " + email + ": " + c.code);
        JsonObject code = new JsonObject();
        code.addProperty("id", id);
        return code;
    }

    /**
     * A code is good once, for the call it was mailed for, within its lifetime.
     */
    private Captcha useCode(JsonObject p, String purpose) throws Refused {
        Captcha c = captchas.get(required(p, "captchaId"));
        if (c == null || !c.purpose.equals(purpose) || !c.code.equals(optText(p, "captchaCode"))) {
            throw new Refused("验证码错误");
        }
        captchas.remove(required(p, "captchaId"));
        if (c.expires < System.currentTimeMillis()) throw new Refused("验证码已过期");
        return c;
    }

    /* Fonts ******************************************************************/

    private static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        return "http://" + host + "/";
    }

    /**
     * The fonts of this machine, found under /usr/share/fonts when first asked.
     */
    private synchronized List<Path> machineFonts() {
        if (machineFonts == null) {
            machineFonts = new ArrayList<>();
            try (Stream<Path> found = Files.walk(Paths.get(FONT_DIR))) {
                found.filter(f -> f.toString().endsWith(".ttf") || f.toString().endsWith(".otf"))
                        .sorted()
                        .forEach(machineFonts::add);
            } catch (IOException e) {
                System.out.println("[MementoServer] no fonts under " + FONT_DIR);
            }
        }
        return machineFonts;
    }

    /**
     * The catalogue's fonts (model.Font JSON), else one entry for each font of this machine.
     * fontName is the name of the file served, which is what FontCache loads it by.
     */
    private synchronized List<JsonObject> fonts() {
        if (fonts.isEmpty()) {
            for (Path f : machineFonts()) {
                JsonObject font = new JsonObject();
                font.addProperty("id", fonts.size() + 1);
                font.addProperty("fontName", f.getFileName().toString());
                font.addProperty("fontNameCn", f.getFileName().toString().replaceFirst("\\.[^.]*$", ""));
                font.addProperty("isVip", 0);
                font.addProperty("status", 1);
                fonts.add(font);
            }
        }
        return fonts;
    }

    /**
     * The catalogue's file "fonts/NAME" beside it; a font file that is missing there is a copy of
     * one of this machine's fonts.
     */
    private Path fontFile(int index) {
        String name = fonts().get(index).get("fontName").getAsString();
        if (catalogueDir != null && Files.isRegularFile(catalogueDir.resolve("fonts").resolve(name))) {
            return catalogueDir.resolve("fonts").resolve(name);
        }
        for (Path f : machineFonts()) {
            if (f.getFileName().toString().equals(name)) return f;
        }
        return machineFonts().isEmpty() ? null : machineFonts().get(index % machineFonts().size());
    }

    private JsonArray fontList(HttpExchange exchange) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < fonts().size(); i++) {
            JsonObject font = fonts().get(i).deepCopy();
            Path file = fontFile(i);
            font.addProperty("filePath", baseUrl(exchange) + FONT_FILE_PATH.substring(1) + font.get("fontName").getAsString());
            font.addProperty("fileSize", file == null ? 0 : file.toFile().length());
            list.add(font);
        }
        return list;
    }

    private void serveFont(HttpExchange exchange, String fileName) throws IOException {
        for (int i = 0; i < fonts().size(); i++) {
            Path file = fontFile(i);
            if (fonts().get(i).get("fontName").getAsString().equals(fileName) && file != null) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }
}
