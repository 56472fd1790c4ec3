/*
 * StandInServer: a stand-in for the m9qb app's server and its qiniu image store, for local runs
 * and tests. It answers every service of the team's server protocol (form POSTs to
 * BASE_URL + "?service=Name", answers {"ret":200,"msg":..,"data":..}) from stubs/server/data.json
 * and from what the app has sent it, keeps its state in memory, and also serves:
 *   GET  /images/<name>  the placeholder PNGs of stubs/server/images/
 *   GET  /page/<name>    a tiny HTML page with that name in it (web links of the data file)
 *   POST /               a qiniu form upload (multipart: file, token, key?, crc32) -> {"key","hash"}
 *   GET  /file/<key>     the bytes stored by an upload
 * BASE_URL is the m9qb.server system property (default http://127.0.0.1:8090/); it listens on its
 * port on 127.0.0.1. The data folder is the m9qb.stubs property, else stubs/server found from the
 * working directory upwards. Plain JDK (com.sun.net.httpserver) and Gson; Java 8 compatible.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    private static final int PAGE_SIZE = 5;
    private static final String ACCESS_KEY = "standin-ak";
    private static final String SECRET_KEY = "standin-sk";
    private static final String BUCKET = "m9qb";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";

    private final String base;      // BASE_URL, ends with "/"
    private final String basePath;  // its path, e.g. "/"
    private final Path dir;         // holds data.json and images/
    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();

    // State: everything below is guarded by "this".
    private JsonObject data;                                      // the data file, with live counters
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();    // phone -> last SMS code
    private final Map<String, byte[]> files = new HashMap<>();    // uploaded key -> bytes
    private final List<String[]> feedback = new ArrayList<>();    // {member_id, content, time}
    private int uploads;

    private static final class Member {
        final String id, phone;
        final List<Message> messages = new ArrayList<>();
        final Map<String, String> info = new HashMap<>();  // sub_info fields (type 1 and 2)
        long createTime;                                    // seconds of the last type 1 sub_info

        Member(String id, String phone) { this.id = id; this.phone = phone; }
    }

    private static final class Message {
        String title, content, time;
        boolean read;
    }

    /** An answer with ret 400 and this text as msg. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) { super(msg, null, false, false); }
    }

    private StandInServer(String base, Path dir) throws IOException {
        this.base = base;
        this.basePath = URI.create(base).getPath().isEmpty() ? "/" : URI.create(base).getPath();
        this.dir = dir;
        reset();
        int port = URI.create(base).getPort();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 80 : port), 50);
        http.createContext("/", this::handle);
        AtomicInteger n = new AtomicInteger();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    // ---------------------------------------------------------------- API for tests and launcher

    /** Starts serving on the port of the m9qb.server property (default 8090), on 127.0.0.1. */
    public static StandInServer start() {
        String base = System.getProperty("m9qb.server", "http://127.0.0.1:8090/");
        try {
            return new StandInServer(base.endsWith("/") ? base : base + "/", findDir());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Reloads the data file: all state (members, codes, uploads, counters) back to the file. */
    public synchronized void reset() {
        try {
            data = GSON.fromJson(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8),
                    JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        members.clear();
        codes.clear();
        files.clear();
        feedback.clear();
        uploads = 0;
        for (JsonObject m : list(data, "members")) {
            Member member = new Member(str(m, "id"), str(m, "phone"));
            for (JsonElement msg : m.getAsJsonArray("messages")) {
                member.messages.add(GSON.fromJson(msg, Message.class));
            }
            members.put(member.id, member);
        }
    }

    /** The last SMS code made for that phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start();
        System.out.println("stand-in server at " + server.base + " (data " + server.dir.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    private static Path findDir() {
        String p = System.getProperty("m9qb.stubs");
        if (p != null) return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            for (Path c : new Path[] {d, d.resolve("stubs").resolve("server")}) {
                if (Files.isRegularFile(c.resolve("data.json")) && Files.isDirectory(c.resolve("images"))) return c;
            }
        }
        throw new IllegalStateException("stubs/server/data.json not found; set -Dm9qb.stubs=DIR");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = path.startsWith(basePath) ? path.substring(basePath.length()) : null;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (rel != null && query.containsKey("service")) {
                api(ex, query);
            } else if ("POST".equals(ex.getRequestMethod()) && type != null
                    && type.toLowerCase().startsWith("multipart/form-data") && ("".equals(rel) || "/".equals(path))) {
                upload(ex, type);
            } else if (rel != null && rel.startsWith("images/")) {
                serveImage(ex, rel.substring("images/".length()));
            } else if (rel != null && rel.startsWith("file/")) {
                byte[] bytes;
                synchronized (this) { bytes = files.get(rel.substring("file/".length())); }
                if (bytes == null) send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, sniff(bytes), bytes);
            } else if (rel != null && rel.startsWith("page/") && rel.length() > "page/".length()) {
                String name = esc(rel.substring("page/".length()));
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                        + "</title></head><body><h1>" + name + "</h1><p>m9qb stand-in page</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Map<String, String> params) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) params.putAll(form(new String(read(ex), StandardCharsets.UTF_8)));
        String service = params.get("service");
        JsonObject answer = new JsonObject();
        try {
            JsonElement result = GSON.toJsonTree(call(service, params));
            answer.addProperty("ret", 200);
            answer.addProperty("msg", okMessage(service));
            answer.add("data", result);
        } catch (Fail f) {
            answer.addProperty("ret", 400);
            answer.addProperty("msg", f.getMessage());
            answer.add("data", null);
        }
        send(ex, 200, JSON, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        Path file = dir.resolve("images").resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such image: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] bytes = Files.readAllBytes(file);
            send(ex, 200, sniff(bytes), bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ---------------------------------------------------------------- services

    private static String okMessage(String service) {
        switch (service) {
            case "Member.sendCode": return "验证码已发送";
            case "Member.login": return "登录成功";
            case "Member.feedback": return "反馈成功";
            case "Apply.sub_info": return "提交成功";
            default: return "成功";
        }
    }

    private synchronized Object call(String service, Map<String, String> p) {
        switch (service) {
            case "Index.getHomeData": return homeData();
            case "Index.getIndexData": {
                JsonArray classify = new JsonArray();
                for (JsonObject c : list(data, "categories")) {
                    classify.add(obj("id", str(c, "id"), "name", str(c, "name"), "logo", img(str(c, "logo")),
                            "outline", c.get("outline")));
                }
                return obj("classify", classify);
            }
            case "Prod.gethotList": {
                List<JsonObject> all = list(data, "products");
                int page = number(p.get("page") == null ? "1" : p.get("page"), "页码错误");
                int from = Math.max(0, Math.min(all.size(), (page - 1) * PAGE_SIZE));
                int to = Math.max(from, Math.min(all.size(), page * PAGE_SIZE));
                return productPage((all.size() + PAGE_SIZE - 1) / PAGE_SIZE, all.subList(from, to));
            }
            case "Prod.getClassProd": {
                category(p.get("id"));
                return productPage(1, productsOf(p.get("id")));
            }
            case "Prod.getProdInfo": {
                JsonObject x = product(p.get("id"));
                return obj("id", str(x, "id"), "name", str(x, "name"), "logo", img(str(x, "logo")),
                        "amount", str(x, "min_amount") + "-" + str(x, "max_amount") + "元", "term", str(x, "term"),
                        "rate", str(x, "rate"), "app_amount", x.get("app_amount"), "link", page(str(x, "link")));
            }
            case "Index.applyCreditCard": {
                int id = number(p.get("id"), "信用卡不存在");
                for (JsonObject card : list(data.getAsJsonObject("home").getAsJsonObject("creditCards"), "list")) {
                    if (card.get("id").getAsInt() == id) {
                        card.addProperty("apply", card.get("apply").getAsInt() + 1);
                        return str(card, "apply");
                    }
                }
                throw new Fail("信用卡不存在");
            }
            case "Product.upgrade": {
                int version = number(p.get("version"), "版本号错误");
                JsonObject v = data.getAsJsonObject("version");
                int update = version < v.get("lowest").getAsInt() ? 2 : version < v.get("latest").getAsInt() ? 1 : 0;
                return obj("is_update", update, "prompt", v.get("prompt"), "update_url", page(str(v, "apk")));
            }
            case "Member.sendCode": {
                String phone = text(p, "phone");
                if (phone.isEmpty()) throw new Fail("请输入手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[sms] code for " + phone + ": " + code);
                return null;
            }
            case "Member.login": {
                String phone = text(p, "phone"), code = text(p, "code");
                if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Fail("验证码错误");
                for (Member m : members.values()) if (m.phone.equals(phone)) return m.id;
                int next = 1;
                for (String id : members.keySet()) next = Math.max(next, Integer.parseInt(id) + 1);
                Member m = new Member(String.valueOf(next), phone);
                members.put(m.id, m);
                return m.id;
            }
            case "Member.getMessages": {
                Member m = members.get(text(p, "member_id"));
                JsonArray out = new JsonArray();
                if (m == null) return out;
                List<Message> sorted = new ArrayList<>(m.messages);
                Collections.reverse(sorted);  // later ones first among equal times
                sorted.sort((a, b) -> b.time.compareTo(a.time));
                for (Message msg : sorted) {
                    out.add(obj("title", msg.title, "content", msg.content, "time", msg.time));
                    msg.read = true;
                }
                return out;
            }
            case "Member.getUnreadNum": {
                Member m = members.get(text(p, "member_id"));
                int unread = 0;
                if (m != null) for (Message msg : m.messages) if (!msg.read) unread++;
                return String.valueOf(unread);
            }
            case "Member.feedback": {
                String content = text(p, "content").trim();
                if (content.isEmpty()) throw new Fail("反馈内容不能为空");
                feedback.add(new String[] {text(p, "member_id"), content, now()});
                System.out.println("[feedback] from member " + text(p, "member_id") + ": " + content);
                return null;
            }
            case "Apply.getBasicConfig": {
                JsonObject c = data.getAsJsonObject("basicConfig");
                return obj("id", str(c, "product_id"), "list", c.get("list"));
            }
            case "Apply.subinfo_form": {
                Member m = members.get(text(p, "member_id"));
                JsonArray out = new JsonArray();
                out.add(obj("value", info(m, "real_name")));
                out.add(obj("value", info(m, "idcard")));
                out.add(obj("value1", names("loanUses")));
                out.add(obj("value1", names("jobs")));
                return out;
            }
            case "Apply.pic_form": {
                Member m = members.get(text(p, "member_id"));
                return obj("pic_face", info(m, "pic_face"), "pic_opposite", info(m, "pic_opposite"),
                        "pic_hold", info(m, "pic_hold"));
            }
            case "Apply.sub_info": return subInfo(p);
            case "Apply.checkifapply": {
                Member m = members.get(text(p, "member_id"));
                return obj("create_time", String.valueOf(m == null ? 0 : m.createTime));
            }
            case "Upload.getToken": return uploadToken();
            default: throw new Fail("未知的服务: " + service);
        }
    }

    private JsonObject homeData() {
        JsonObject home = data.getAsJsonObject("home"), feed = new JsonObject();

        JsonArray classes = new JsonArray();
        for (JsonObject c : list(data, "categories")) {
            classes.add(obj("id", str(c, "id"), "name", str(c, "name"), "imagerUrl", img(str(c, "logo"))));
        }
        feed.add("prod_class", obj("is_start", home.getAsJsonObject("prod_class").get("is_start"), "list", classes));
        feed.add("hotProduct", home.get("hotProduct").deepCopy());

        JsonObject banner = home.getAsJsonObject("banner");
        JsonArray banners = new JsonArray();
        for (JsonObject b : list(banner, "list")) {
            boolean toPage = "0".equals(str(b, "linkState"));
            banners.add(obj("imageUrl", img(str(b, "image")), "linkState", str(b, "linkState"),
                    "linkUrl", toPage ? page(str(b, "link")) : str(b, "link")));
        }
        feed.add("banner", obj("is_start", banner.get("is_start"), "list", banners));

        JsonArray groups = new JsonArray();
        for (JsonObject g : list(home, "productGroups")) {
            JsonArray prods = new JsonArray();
            for (JsonObject x : productsOf(str(g, "id"))) {
                if (prods.size() == 6) break;
                prods.add(obj("id", str(x, "id"), "productImage", img(str(x, "image")), "time", str(x, "time"),
                        "passing", str(x, "passing"), "money", str(x, "max_amount"), "subTitle", str(x, "subTitle")));
            }
            groups.add(obj("id", str(g, "id"), "title", str(category(str(g, "id")), "name"),
                    "is_start", g.get("is_start"), "list", prods));
        }
        feed.add("classList", obj("list", groups));

        JsonObject cards = home.getAsJsonObject("creditCards");
        JsonArray cardList = new JsonArray();
        for (JsonObject c : list(cards, "list")) {
            cardList.add(obj("id", c.get("id"), "image", img(str(c, "image")), "title", str(c, "title"),
                    "subTitle", str(c, "subTitle"), "linkUrl", page(str(c, "link")),
                    "extend_field", obj("apply", c.get("apply"), "type_class", c.get("type_class"))));
        }
        JsonArray extend = new JsonArray();
        extend.add(obj("is_start", 0, "list", new JsonArray()));
        extend.add(obj("is_start", cards.get("is_start"), "list", cardList));
        feed.add("extend", extend);

        JsonObject strategies = home.getAsJsonObject("strategies");
        JsonArray strategyList = new JsonArray();
        for (JsonObject s : list(strategies, "list")) {
            strategyList.add(obj("imageUrl", img(str(s, "image")), "linkUrl", page(str(s, "link"))));
        }
        feed.add("strategies", obj("is_start", strategies.get("is_start"), "list", strategyList));

        JsonObject articles = home.getAsJsonObject("articles");
        JsonArray articleList = new JsonArray();
        for (JsonObject a : list(articles, "list")) {
            articleList.add(obj("image", img(str(a, "image")), "title", str(a, "title"),
                    "subTitle", str(a, "subTitle"), "linkUrl", page(str(a, "link"))));
        }
        feed.add("information", obj("is_start", articles.get("is_start"), "list", articleList));
        return feed;
    }

    private Object subInfo(Map<String, String> p) {
        Member m = members.get(text(p, "member_id"));
        if (m == null) throw new Fail("请先登录");
        JsonObject json;
        try {
            json = GSON.fromJson(text(p, "datajson"), JsonObject.class);
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null) throw new Fail("datajson格式错误");
        String[] fields;
        String title, content;
        if ("1".equals(p.get("type"))) {
            fields = new String[] {"real_name", "idcard", "loan_use", "job_class"};
            if (field(json, "real_name").isEmpty() || field(json, "idcard").isEmpty()) throw new Fail("请填写姓名和身份证号");
            title = "资料审核中";
            content = "您的个人资料已提交，正在审核中，请耐心等待。";
            m.createTime = System.currentTimeMillis() / 1000;
        } else if ("2".equals(p.get("type"))) {
            fields = new String[] {"pic_face", "pic_opposite", "pic_hold"};
            for (String f : fields) if (field(json, f).isEmpty()) throw new Fail("请上传完整的证件照片");
            title = "证件照片审核中";
            content = "您的证件照片已提交，正在审核中，请耐心等待。";
        } else {
            throw new Fail("提交类型错误");
        }
        for (String f : fields) m.info.put(f, field(json, f));
        Message msg = new Message();
        msg.title = title;
        msg.content = content;
        msg.time = now();
        m.messages.add(msg);
        return null;
    }

    private JsonObject productPage(int total, List<JsonObject> products) {
        JsonArray out = new JsonArray();
        for (JsonObject x : products) {
            out.add(obj("id", str(x, "id"), "name", str(x, "name"), "logo", img(str(x, "logo")),
                    "rate", str(x, "rate"), "app_amount", x.get("app_amount")));
        }
        return obj("total", total, "list", out);
    }

    private List<JsonObject> productsOf(String classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : list(data, "products")) if (str(x, "class_id").equals(classId)) out.add(x);
        return out;
    }

    private JsonObject product(String id) {
        for (JsonObject x : list(data, "products")) if (str(x, "id").equals(id)) return x;
        throw new Fail("产品不存在");
    }

    private JsonObject category(String id) {
        for (JsonObject c : list(data, "categories")) if (str(c, "id").equals(id)) return c;
        throw new Fail("分类不存在");
    }

    private JsonArray names(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) out.add(obj("name", e.getAsString()));
        return out;
    }

    private static String info(Member m, String key) {
        String v = m == null ? null : m.info.get(key);
        return v == null ? "" : v;
    }

    // ---------------------------------------------------------------- qiniu image store

    /** A qiniu upload token: accessKey:urlsafe-b64(hmac-sha1(policy)):policy, policy = urlsafe-b64(json). */
    private static String uploadToken() {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = b64(("{\"scope\":\"" + BUCKET + "\",\"deadline\":" + deadline + "}").getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(hmac(policy)) + ":" + policy;
    }

    private static boolean tokenOk(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !t[0].equals(ACCESS_KEY) || !t[1].equals(b64(hmac(t[2])))) return false;
        try {
            JsonObject policy = GSON.fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8),
                    JsonObject.class);
            return str(policy, "scope").split(":")[0].equals(BUCKET)
                    && policy.get("deadline").getAsLong() >= System.currentTimeMillis() / 1000;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** What qiniu's form upload answers; UploadManager counts it OK on 200 + application/json (+ X-Reqid). */
    private void upload(HttpExchange ex, String contentType) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        Map<String, Part> parts = bm.find() ? multipart(read(ex), bm.group(1)) : new HashMap<String, Part>();
        Part file = parts.get("file");
        String token = parts.containsKey("token") ? parts.get("token").text() : null;
        String key = parts.containsKey("key") ? parts.get("key").text() : null;
        String crc = parts.containsKey("crc32") ? parts.get("crc32").text() : null;
        ex.getResponseHeaders().set("X-Reqid", "standin" + Long.toHexString(random.nextLong() & Long.MAX_VALUE));
        ex.getResponseHeaders().set("X-Log", "standin");
        if (!tokenOk(token)) {
            send(ex, 401, JSON, error("bad token"));
        } else if (file == null || file.data.length == 0) {
            send(ex, 400, JSON, error("file is empty"));
        } else if (crc != null && !crc.equals(String.valueOf(crc32(file.data)))) {
            send(ex, 406, JSON, error("crc32 not match"));
        } else {
            String hash = etag(file.data);
            synchronized (this) {
                uploads++;
                if (key == null) key = "img" + uploads + "-" + hash.substring(1, 9);
                files.put(key, file.data);
            }
            send(ex, 200, JSON, GSON.toJson(obj("key", key, "hash", hash)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] error(String text) {
        return GSON.toJson(obj("error", text)).getBytes(StandardCharsets.UTF_8);
    }

    private static final class Part {
        String filename;
        byte[] data;

        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    /** Parts of a multipart/form-data body by field name. */
    private static Map<String, Part> multipart(byte[] body, String boundary) {
        byte[] b = new byte[body.length + 2];  // a leading CRLF makes every delimiter "\r\n--boundary"
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;  // closing delimiter
            int headersEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headersEnd < 0 ? -1 : indexOf(b, delim, headersEnd + 4);
            if (next < 0) break;
            String name = null;
            Part part = new Part();
            for (String line : new String(b, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                String value = line.substring("content-disposition:".length()).trim();
                Matcher m = NAME.matcher(value);
                if (m.find()) name = m.group(1);
                m = FILENAME.matcher(value);
                if (m.find()) part.filename = m.group(1);
            }
            part.data = Arrays.copyOfRange(b, headersEnd + 4, next);
            if (name != null) parts.put(name, part);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** qiniu's etag: urlsafe-b64 of 0x16 + sha1 (one 4 MB block) or 0x96 + sha1 of the blocks' sha1s. */
    private static String etag(byte[] data) {
        int block = 4 * 1024 * 1024;
        if (data.length <= block) return b64(concat((byte) 0x16, sha1(data)));
        ByteArrayOutputStream sums = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            byte[] s = sha1(Arrays.copyOfRange(data, i, Math.min(data.length, i + block)));
            sums.write(s, 0, s.length);
        }
        return b64(concat((byte) 0x96, sha1(sums.toByteArray())));
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        return crc.getValue();
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    // ---------------------------------------------------------------- small helpers

    private String img(String name) { return base + "images/" + name; }

    private String page(String name) { return base + "page/" + name; }

    /** A JsonObject of key, value, key, value... (values: JsonElement, String, Number or null). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String field(JsonObject o, String key) {
        try {
            return str(o, key).trim();
        } catch (RuntimeException e) {  // not a plain value
            return "";
        }
    }

    private static String text(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int number(String s, String failure) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(failure);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        return "application/octet-stream";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
