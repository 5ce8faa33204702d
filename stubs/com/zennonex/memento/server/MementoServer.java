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
 * accounts, mailed codes, profile and privacy password, feedback, the read-only lists, unpaid
 * Alipay and WeChat Pay orders and the move of a timed VIP to a forever VIP, kept in memory for
 * the life of one server. An order is paid, and VIP turned on, only by a test's own call to
 * {@link #markLastOrderPaidByTest(long)}.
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
 * Sync (memento, story, past_file, debris: sync, add, update, trash, restore, clean) keeps each
 * account's records; qiniu/token hands out upload tokens this server signs, and a Qiniu form
 * upload (UploadManager.syncPut, whose up host is this server, data.ApiService.createUploadManager)
 * keeps the file in the media folder (the setting memento.server.media, else a temporary folder),
 * served as media/NAME, the users' imgDomain and videoDomain.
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
    private static final String FOREVER = "FOREVER";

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
        SIGNED.put("order/wxpay/create", new String[]{"uid", "vipType"});
        SIGNED.put("order/pro/wxpay/create", new String[]{"uid", "vipType"});
        SIGNED.put("user/vip/transfer_info", new String[]{"uid", VERSION_NUM});
        SIGNED.put("user/vip/transfer", new String[]{"uid", VERSION_NUM});
    }

    /**
     * The sync paths: a page since "ts" and trash, restore and clean of "ids" are signed with the
     * uid and versionNum, add with the uid twice, update with the uid and the record's id.
     */
    static {
        for (String path : new String[]{"memento/sync", "memento/clean", "story/sync", "story/trash",
                "story/restore", "story/clean", "past_file/sync", "past_file/trash", "past_file/restore",
                "past_file/clean", "debris/sync", "debris/trash", "debris/restore", "debris/clean", "qiniu/token"}) {
            SIGNED.put(path, new String[]{"uid", VERSION_NUM});
        }
        for (String kind : new String[]{"memento", "story", "past_file", "debris"}) {
            SIGNED.put(kind + "/add", new String[]{"uid", "uid"});
            SIGNED.put(kind + "/update", new String[]{"uid", "id"});
        }
    }

    private static final String MEDIA_PATH = "/media/";
    private static final long UPLOAD_TOKEN_LIFETIME_S = 3600;

    private static final String FONT_FILE_PATH = "/font/file/";
    private static final String FONT_DIR = "/usr/share/fonts";
    private static final int MESSAGE_PAGE_SIZE = 20;
    /**
     * Storage of an account without VIP, in MB (User.maxFileSize): the 50M that
     * util.StorageQuota.getQuotaText shows for it.
     */
    private static final long FREE_STORAGE_MB = 50;
    /**
     * Storage of a VIP, in MB: util.StorageQuota reads maxFileSize in MB and shows a forever
     * VIP's in whole G; its example is 2048, shown as 2G.
     */
    private static final long VIP_STORAGE_MB = 2048;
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
    /** The catalogue's vipPageTip, vipBtnTip and alipayEnable, answered with the prices. */
    private final JsonObject vipPage = new JsonObject();
    private JsonObject affiche;
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<Long, String> lastOrders = new HashMap<>();
    private final String merchantKey = UUID.randomUUID().toString().replace("-", "");
    private final List<JsonObject> fonts = new ArrayList<>();
    private List<Path> machineFonts;
    private Path catalogueDir;
    /** Each account's records by kind and id, and the ids it cleaned with the sync time of it. */
    private final Map<Long, Map<String, Map<Long, JsonObject>>> records = new HashMap<>();
    private final Map<Long, Map<String, Map<Long, Long>>> cleaned = new HashMap<>();
    private final AtomicLong nextRecordId = new AtomicLong(1);
    private long syncClock;
    private final String uploadAccessKey = UUID.randomUUID().toString().replace("-", "");
    private final byte[] uploadSecretKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private Path mediaDir;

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
        /** VIP as model.User has it: FOREVER, or timed until vipEndDate; set only by a paid order. */
        String vipType;
        long vipEndDate;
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
     * model.Affiche, model.BackgroundColor and view.vip.Price JSON, with the price page's
     * vipPageTip, vipBtnTip and alipayEnable of view.vip.VIPBean) and its fonts (model.Font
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
        for (String field : new String[]{"vipPageTip", "vipBtnTip", "alipayEnable"}) {
            if (catalogue.has(field)) vipPage.add(field, catalogue.get(field));
        }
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
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(MEDIA_PATH)) {
                serveMedia(exchange, path.substring(MEDIA_PATH.length()));
                return;
            }
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/")) {
                upload(exchange);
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
                // view.vip.VIPBean; Alipay is on unless the catalogue turns it off, as this
                // server takes Alipay orders.
                JsonObject bean = vipPage.deepCopy();
                if (!bean.has("alipayEnable")) bean.addProperty("alipayEnable", 1);
                JsonArray list = new JsonArray();
                for (JsonObject price : prices) list.add(price);
                bean.add("vipList", list);
                return bean;
            }
            case "order/alipay/create":
            case "order/pro/alipay/create":
                return alipayOrder(account(p), required(p, "vipType"));
            case "order/wxpay/create":
            case "order/pro/wxpay/create":
                return wxpayOrder(account(p), required(p, "vipType"));
            case "user/vip/transfer_info":
                timedVip(account(p));
                return foreverPrice();
            case "user/vip/transfer": {
                Account a = timedVip(account(p));
                foreverPrice();
                a.vipType = FOREVER;
                System.out.println("[MementoServer] " + a.uid + " moved to a forever VIP");
                return new JsonPrimitive(1);
            }
            case "memento/sync":
            case "story/sync":
            case "past_file/sync":
            case "debris/sync":
                return syncPage(account(p), name.substring(0, name.indexOf('/')), Long.parseLong(required(p, "ts")), null);
            case "memento/add":
            case "story/add":
            case "past_file/add":
            case "debris/add":
            case "memento/update":
            case "story/update":
            case "past_file/update":
            case "debris/update":
                return save(account(p), name.substring(0, name.indexOf('/')), p, name.endsWith("/add"));
            case "memento/clean":
            case "story/trash":
            case "story/restore":
            case "story/clean":
            case "past_file/trash":
            case "past_file/restore":
            case "past_file/clean":
            case "debris/trash":
            case "debris/restore":
            case "debris/clean":
                mark(account(p), name.substring(0, name.indexOf('/')), p, name.substring(name.indexOf('/') + 1));
                return null;
            case "qiniu/token":
                return uploadToken(account(p), required(p, "scope"));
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
     * domains name this server's media/ folder, where uploads are served.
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
        u.addProperty("vipEnable", isVip(a) ? 1 : 0);
        u.addProperty("vipType", a.vipType);
        u.addProperty("vipEndDate", a.vipEndDate);
        u.addProperty("imgDomain", baseUrl(exchange) + "media/");
        u.addProperty("videoDomain", baseUrl(exchange) + "media/");
        u.addProperty("maxFileSize", isVip(a) ? VIP_STORAGE_MB : FREE_STORAGE_MB);
        return u;
    }

    /* Orders *****************************************************************/

    /**
     * An unpaid order for one of the catalogue's prices (view.vip.Price id), answered as the
     * order string AlipayPayer hands to PayTask.payV2. No payment is ever taken, so an order stays
     * unpaid and its account gets no VIP, unless a test marks it paid.
     */
    private JsonElement alipayOrder(Account a, String vipType) throws Refused {
        JsonObject order = newOrder(a, vipType, "alipay");
        return new JsonPrimitive("out_trade_no=" + text(order, "orderId") + "&total_amount=" + text(order, "amount")
                + "&subject=" + text(price(vipType), "vipTypeName"));
    }

    /**
     * An unpaid order answered as view.vip.wxpay.WxPayResult, the fields WxPayHelper copies into
     * the OpenSDK's PayReq; its prepayId is the order's id. This server has no WeChat merchant:
     * appId and partnerId are the settings memento.server.wxAppId and memento.server.wxPartnerId
     * (empty when unset), and sign is WeChat's MD5 sign of the fields with this server's own key.
     */
    private JsonElement wxpayOrder(Account a, String vipType) throws Refused {
        JsonObject order = newOrder(a, vipType, "wxpay");
        JsonObject pay = new JsonObject();
        pay.addProperty("appId", System.getProperty("memento.server.wxAppId", ""));
        pay.addProperty("partnerId", System.getProperty("memento.server.wxPartnerId", ""));
        pay.addProperty("prepayId", text(order, "orderId"));
        pay.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("sign", md5Hex("appid=" + text(pay, "appId") + "&noncestr=" + text(pay, "nonceStr")
                + "&package=Sign=WXPay&partnerid=" + text(pay, "partnerId") + "&prepayid=" + text(pay, "prepayId")
                + "&timestamp=" + text(pay, "timeStamp") + "&key=" + merchantKey));
        return pay;
    }

    private JsonObject price(String vipType) throws Refused {
        for (JsonObject p : prices) {
            if (vipType.equals(text(p, "id"))) return p;
        }
        throw new Refused("参数错误");
    }

    private JsonObject newOrder(Account a, String vipType, String payType) throws Refused {
        JsonObject price = price(vipType);
        String amount = "1".equals(text(price, "inDiscounts")) ? text(price, "discountsPrice") : text(price, "originalPrice");
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", id);
        order.addProperty("uid", a.uid);
        order.addProperty("vipType", vipType);
        order.addProperty("amount", amount);
        order.addProperty("payType", payType);
        order.addProperty("state", 0);
        order.addProperty("createDate", System.currentTimeMillis());
        orders.put(id, order);
        lastOrders.put(a.uid, id);
        System.out.println("[MementoServer] order for " + a.uid + ": " + order);
        return order;
    }

    /**
     * For tests only, as the payment service's notice would: the account's last order is paid and
     * its plan applied (a monthCount of 0 is the forever plan, else that many months from now or
     * from the end of a running timed VIP). Returns the order's id, or null when it has none.
     * Nothing else marks an order paid.
     */
    public static synchronized String markLastOrderPaidByTest(long uid) {
        if (current == null) return null;
        synchronized (current) {
            String id = current.lastOrders.get(uid);
            Account a = current.accounts.get(uid);
            if (id == null || a == null) return null;
            JsonObject order = current.orders.get(id);
            order.addProperty("state", 1);
            int months = 0;
            for (JsonObject p : current.prices) {
                if (text(order, "vipType").equals(text(p, "id")) && p.has("monthCount")) months = p.get("monthCount").getAsInt();
            }
            if (months == 0) {
                a.vipType = FOREVER;
            } else if (!FOREVER.equals(a.vipType)) {
                java.util.Calendar end = java.util.Calendar.getInstance();
                end.setTimeInMillis(Math.max(System.currentTimeMillis(), a.vipEndDate));
                end.add(java.util.Calendar.MONTH, months);
                a.vipType = "MONTH";
                a.vipEndDate = end.getTimeInMillis();
            }
            System.out.println("[MementoServer] paid by test: " + order);
            return id;
        }
    }

    private static boolean isVip(Account a) {
        return FOREVER.equals(a.vipType) || (a.vipType != null && a.vipEndDate > System.currentTimeMillis());
    }

    /** The account if it is a running timed VIP, the one kind user/vip/transfer moves. */
    private static Account timedVip(Account a) throws Refused {
        if (!isVip(a) || FOREVER.equals(a.vipType)) throw new Refused("您不是限时会员");
        return a;
    }

    /** The catalogue's forever plan (monthCount 0), which a timed VIP moves to. */
    private JsonObject foreverPrice() throws Refused {
        for (JsonObject p : prices) {
            if (!p.has("monthCount") || p.get("monthCount").getAsInt() == 0) return p;
        }
        throw new Refused("暂无永久会员方案");
    }

    /* Sync *******************************************************************/

    /**
     * The records of one kind (memento, story, past_file, debris) the running server keeps for an
     * account, as the sync paths answer them; empty when no server runs.
     */
    public static synchronized List<JsonObject> records(long uid, String kind) {
        List<JsonObject> list = new ArrayList<>();
        if (current == null) return list;
        synchronized (current) {
            for (JsonObject r : current.kept(uid, kind).values()) list.add(r.deepCopy());
        }
        return list;
    }

    private Map<Long, JsonObject> kept(long uid, String kind) {
        return records.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(kind, k -> new java.util.LinkedHashMap<>());
    }

    private Map<Long, Long> cleaned(long uid, String kind) {
        return cleaned.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(kind, k -> new HashMap<>());
    }

    /** The sync time of a change: rising, never twice the same. */
    private long tick() {
        syncClock = Math.max(syncClock + 1, System.currentTimeMillis());
        return syncClock;
    }

    /**
     * A view.sync.bean.Sync*Bean: every record of the account changed after ts (by sync time) but
     * the edit, and every id it cleaned after ts, in one page (hasNext false).
     */
    private JsonObject syncPage(Account a, String kind, long ts, JsonObject edit) {
        JsonArray updates = new JsonArray();
        kept(a.uid, kind).values().stream()
                .filter(r -> r != edit && r.get("syncTimestamp").getAsLong() > ts)
                .sorted(java.util.Comparator.comparingLong(r -> r.get("syncTimestamp").getAsLong()))
                .forEach(updates::add);
        JsonArray deletes = new JsonArray();
        for (Map.Entry<Long, Long> c : cleaned(a.uid, kind).entrySet()) {
            if (c.getValue() <= ts) continue;
            JsonObject gone = new JsonObject();
            gone.addProperty("id", c.getKey());
            gone.addProperty("uid", a.uid);
            deletes.add(gone);
        }
        JsonObject page = new JsonObject();
        page.addProperty("hasNext", false);
        if (edit != null) page.add("edit", edit);
        page.add("updateList", updates);
        page.add("deleteList", deletes);
        return page;
    }

    /**
     * add (a new id) and update (the account's record of that id): the record as sent, kept as
     * synced (syncStatus 0) with a new sync time; whether it is in the dustbin changes only
     * through trash and restore. Answers the page since the sync time the record carried.
     */
    private JsonObject save(Account a, String kind, JsonObject p, boolean add) throws Refused {
        long id = add ? nextRecordId.getAndIncrement() : Long.parseLong(required(p, "id"));
        JsonObject old = kept(a.uid, kind).get(id);
        if (!add && old == null) throw new Refused("记录不存在");
        JsonObject r = p.deepCopy();
        r.addProperty("id", id);
        r.addProperty("uid", a.uid);
        r.addProperty("syncStatus", 0);
        r.addProperty("deleteStatus", old == null ? 0 : old.get("deleteStatus").getAsInt());
        r.addProperty("syncTimestamp", tick());
        kept(a.uid, kind).put(id, r);
        return syncPage(a, kind, p.has("syncTimestamp") ? p.get("syncTimestamp").getAsLong() : 0, r);
    }

    /**
     * trash (deleteStatus 1, the dustbin) and restore (0) of the account's records of "ids", each
     * taking its "updateDates" entry; clean removes them, which sync then tells other installs.
     */
    private void mark(Account a, String kind, JsonObject p, String op) throws Refused {
        String[] ids = required(p, "ids").split(",");
        String[] dates = required(p, "updateDates").split(",");
        for (int i = 0; i < ids.length; i++) {
            long id = Long.parseLong(ids[i].trim());
            JsonObject r = kept(a.uid, kind).get(id);
            if (r == null) continue;
            if (op.equals("clean")) {
                kept(a.uid, kind).remove(id);
                cleaned(a.uid, kind).put(id, tick());
                continue;
            }
            r.addProperty("deleteStatus", op.equals("trash") ? 1 : 0);
            if (i < dates.length) r.addProperty("updateDate", Long.parseLong(dates[i].trim()));
            r.addProperty("syncTimestamp", tick());
        }
    }

    /* Media ******************************************************************/

    /**
     * model.MediaToken with the token of the scope asked for (img, video, audio, user): a Qiniu
     * upload token, ACCESS_KEY:SIGN:POLICY, whose put policy names the scope as its bucket, a
     * deadline and the account as endUser, signed (HMAC-SHA1) with this server's own keys.
     */
    private JsonObject uploadToken(Account a, String scope) throws Refused {
        String field = scope.equals("img") ? "imageToken" : scope.equals("video") ? "videoToken"
                : scope.equals("audio") ? "audioToken" : scope.equals("user") ? "userToken" : null;
        if (field == null) throw new Refused("参数错误");
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", scope);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + UPLOAD_TOKEN_LIFETIME_S);
        policy.addProperty("endUser", String.valueOf(a.uid));
        String encoded = Base64.getUrlEncoder().encodeToString(gson.toJson(policy).getBytes(StandardCharsets.UTF_8));
        JsonObject token = new JsonObject();
        token.addProperty(field, uploadAccessKey + ":" + uploadSign(encoded) + ":" + encoded);
        return token;
    }

    private String uploadSign(String encodedPolicy) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecretKey, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Qiniu's form upload, which UploadManager.syncPut posts to its up host: multipart fields
     * token, key, crc32 and file. With a token of this server that is still in time, the file is
     * kept under its key and answered as Qiniu does ({"hash","key"} and an X-Reqid); else
     * {"error"} with Qiniu's status (401 token, 400 form, 406 crc32).
     */
    private void upload(HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = multipart(exchange);
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : "";
        byte[] file = form.get("file");
        String[] parts = token.split(":");
        JsonObject answer = new JsonObject();
        int status = 200;
        if (parts.length != 3 || !parts[0].equals(uploadAccessKey) || !parts[1].equals(uploadSign(parts[2]))
                || JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8))
                .getAsJsonObject().get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            status = 401;
            answer.addProperty("error", "bad token");
        } else if (file == null || key.isEmpty() || key.contains("/") || key.contains("\\") || key.startsWith(".")) {
            status = 400;
            answer.addProperty("error", "invalid file or key");
        } else {
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(file);
            if (form.containsKey("crc32") && !new String(form.get("crc32"), StandardCharsets.UTF_8).equals(String.valueOf(crc.getValue()))) {
                status = 406;
                answer.addProperty("error", "crc32 not match");
            } else {
                Files.write(mediaDir().resolve(key), file);
                answer.addProperty("hash", md5Hex(new String(file, StandardCharsets.ISO_8859_1)));
                answer.addProperty("key", key);
                System.out.println("[MementoServer] upload " + key + " (" + file.length + " bytes)");
            }
        }
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        send(exchange, status, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> fields = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return fields;
        String boundary = "--" + type.substring(b + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return fields;
    }

    private synchronized Path mediaDir() throws IOException {
        if (mediaDir == null) {
            String dir = System.getProperty("memento.server.media");
            mediaDir = dir != null ? Files.createDirectories(Paths.get(dir)) : Files.createTempDirectory("memento-media");
        }
        return mediaDir;
    }

    private void serveMedia(HttpExchange exchange, String key) throws IOException {
        Path file = key.isEmpty() || key.contains("/") || key.startsWith(".") ? null : mediaDir().resolve(key);
        if (file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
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
            // In KB, as the font screens read model.Font.fileSize.
            font.addProperty("fileSize", file == null ? 0 : Math.round(file.toFile().length() / 1024.0));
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
