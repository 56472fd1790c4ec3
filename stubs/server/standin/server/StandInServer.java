/*
 * StandInServer: a stand-in for the m9qb app's server, its SMS service and its qiniu image store,
 * for local runs and tests. Answers the API (POST BASE_URL?service=Name) from data.json and what the
 * app sent, serves GET images/<name>, page/<name>, file/<key>, and takes qiniu form uploads (POST /).
 * BASE_URL: property m9qb.server (default http://127.0.0.1:8090/); data: property m9qb.stubs or stubs/server.
 */
package standin.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.*;

public class StandInServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final String base, basePath;
    final Path dir;
    final Random random = new Random();
    JsonObject data;  // the data file with live state: counters, members (+ their messages and sub_info fields)
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<String> feedback = new ArrayList<>();

    StandInServer(String base, Path dir) throws IOException {
        this.base = base;
        this.dir = dir;
        basePath = URI.create(base).getPath();
        reset();
        int port = URI.create(base).getPort();
        var http = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 80 : port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static StandInServer start() {
        var base = System.getProperty("m9qb.server", "http://127.0.0.1:8090/");
        try {
            return new StandInServer(base.endsWith("/") ? base : base + "/", findDir());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reloads the data file and clears all state; names of images and pages become URLs. */
    public synchronized void reset() {
        try {
            data = GSON.fromJson(Files.readString(dir.resolve("data.json"))
                    .replaceAll("\"([\\w.-]+\\.png)\"", Matcher.quoteReplacement("\"" + base + "images/") + "$1\"")
                    .replaceAll("\"([\\w.-]+\\.(html|apk))\"", Matcher.quoteReplacement("\"" + base + "page/") + "$1\""),
                    JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        codes.clear();
        files.clear();
        feedback.clear();
    }

    /** The live data: tests change what the server answers, or read what it stored. */
    public JsonObject data() {
        return data;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        var server = start();
        System.out.println("stand-in server at " + server.base + " (data " + server.dir.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    static Path findDir() {
        var p = System.getProperty("m9qb.stubs");
        if (p != null) return Path.of(p);
        for (var d = Path.of("").toAbsolutePath(); d != null; d = d.getParent()) {
            for (var c : List.of(d, d.resolve("stubs/server"))) if (Files.isRegularFile(c.resolve("data.json"))) return c;
        }
        throw new IllegalStateException("stubs/server/data.json not found; set -Dm9qb.stubs=DIR");
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            var path = ex.getRequestURI().getPath();
            var rel = path.startsWith(basePath) ? path.substring(basePath.length()) : path;
            var query = form(ex.getRequestURI().getRawQuery());
            if (query.containsKey("service")) {
                query.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
                send(ex, 200, "application/json; charset=utf-8", api(query.get("service"), query));
            } else if (ex.getRequestMethod().equals("POST")) {
                upload(ex);
            } else if (rel.startsWith("images/") && !rel.substring(7).contains("/")
                    && Files.isRegularFile(dir.resolve(rel))) {
                send(ex, 200, "image/png", Files.readAllBytes(dir.resolve(rel)));
            } else if (rel.startsWith("file/") && file(rel.substring(5)) != null) {
                send(ex, 200, "application/octet-stream", file(rel.substring(5)));
            } else if (rel.startsWith("page/")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + rel.substring(5) + "</h1>m9qb stand-in page</body></html>").getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain", ("not found: " + path).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    synchronized byte[] file(String key) {
        return files.get(key);
    }

    // ---------------------------------------------------------------- services

    synchronized byte[] api(String service, Map<String, String> p) {
        JsonObject answer;
        try {
            var result = GSON.toJsonTree(call(service, p));
            answer = obj("ret", 200, "msg", switch (service) {
                case "Member.sendCode" -> "验证码已发送";
                case "Member.login" -> "登录成功";
                case "Member.feedback" -> "反馈成功";
                case "Apply.sub_info" -> "提交成功";
                default -> "成功";
            }, "data", result);
        } catch (RuntimeException e) {
            answer = obj("ret", 400, "msg", e.getMessage(), "data", null);
        }
        return GSON.toJson(answer).getBytes(UTF_8);
    }

    Object call(String service, Map<String, String> p) {
        var m = find(data, "members", p.get("member_id")).orElse(null);
        return switch (service) {
            case "Index.getHomeData" -> {
                var feed = data.getAsJsonObject("home").deepCopy();
                var classes = new JsonArray();
                for (var c : list(data, "categories")) classes.add(pick(c, "id", "name", "imagerUrl=logo"));
                feed.getAsJsonObject("prod_class").add("list", classes);
                for (var g : list(feed.getAsJsonObject("classList"), "list")) {
                    var prods = new JsonArray();
                    productsOf(str(g, "id")).stream().limit(6).forEach(x -> prods.add(
                            pick(x, "id", "productImage=logo", "time", "passing", "money=max_amount", "subTitle")));
                    g.add("title", find(data, "categories", str(g, "id")).orElseThrow().get("name"));
                    g.add("list", prods);
                }
                yield feed;
            }
            case "Index.getIndexData" -> {
                var classify = new JsonArray();
                for (var c : list(data, "categories")) classify.add(pick(c, "id", "name", "logo", "outline"));
                yield obj("classify", classify);
            }
            case "Prod.gethotList" -> {
                var all = list(data, "products");
                int n = all.size(), from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * 5;
                yield productPage((n + 4) / 5, all.subList(Math.max(0, Math.min(from, n)), Math.max(0, Math.min(from + 5, n))));
            }
            case "Prod.getClassProd" -> productPage(1, productsOf(p.get("id")));
            case "Prod.getProdInfo" -> {
                var x = find(data, "products", p.get("id")).orElseThrow(() -> new IllegalArgumentException("产品不存在"));
                var info = pick(x, "id", "name", "logo", "term", "rate", "app_amount", "link");
                info.addProperty("amount", str(x, "min_amount") + "-" + str(x, "max_amount") + "元");
                yield info;
            }
            case "Index.applyCreditCard" -> {
                var cards = data.getAsJsonObject("home").getAsJsonArray("extend").get(1).getAsJsonObject();
                var ext = find(cards, "list", p.get("id")).orElseThrow().getAsJsonObject("extend_field");
                ext.addProperty("apply", ext.get("apply").getAsInt() + 1);
                yield str(ext, "apply");
            }
            case "Product.upgrade" -> {
                var v = data.getAsJsonObject("version");
                int version = Integer.parseInt(p.get("version"));
                yield obj("is_update", version < v.get("lowest").getAsInt() ? 2 : version < v.get("latest").getAsInt() ? 1 : 0,
                        "prompt", v.get("prompt"), "update_url", v.get("update_url"));
            }
            case "Member.sendCode" -> {
                var phone = p.getOrDefault("phone", "");
                if (phone.isEmpty()) throw new IllegalArgumentException("请输入手机号");
                // No SMS is sent. The code is only kept in codes and printed, and tests read it
                // back through lastCode.
                var code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[sms] code for " + phone + ": " + code);
                yield null;
            }
            case "Member.login" -> {
                var phone = p.getOrDefault("phone", "");
                if (!p.getOrDefault("code", "").equals(codes.getOrDefault(phone, "-"))) throw new IllegalArgumentException("验证码错误");
                for (var x : list(data, "members")) if (str(x, "phone").equals(phone)) yield str(x, "id");
                var id = String.valueOf(list(data, "members").stream().mapToInt(x -> x.get("id").getAsInt()).max().orElse(0) + 1);
                data.getAsJsonArray("members").add(obj("id", id, "phone", phone, "messages", new JsonArray()));
                yield id;
            }
            case "Member.getMessages" -> {
                var out = new JsonArray();
                if (m == null) yield out;
                var messages = new ArrayList<>(list(m, "messages"));
                Collections.reverse(messages);  // later ones first among equal times
                messages.sort(Comparator.comparing((JsonObject x) -> str(x, "time")).reversed());
                for (var x : messages) {
                    out.add(pick(x, "title", "content", "time"));
                    x.addProperty("read", true);
                }
                yield out;
            }
            case "Member.getUnreadNum" ->
                    String.valueOf(m == null ? 0 : list(m, "messages").stream().filter(x -> !x.get("read").getAsBoolean()).count());
            case "Member.feedback" -> {
                var content = p.getOrDefault("content", "").trim();
                if (content.isEmpty()) throw new IllegalArgumentException("反馈内容不能为空");
                feedback.add(p.get("member_id") + ": " + content);
                System.out.println("[feedback] from member " + p.get("member_id") + ": " + content);
                yield null;
            }
            case "Apply.getBasicConfig" -> data.get("basicConfig");
            case "Apply.subinfo_form" -> List.of(obj("value", str(m, "real_name")), obj("value", str(m, "idcard")),
                    obj("value1", names("loanUses")), obj("value1", names("jobs")));
            case "Apply.pic_form" -> obj("pic_face", str(m, "pic_face"), "pic_opposite", str(m, "pic_opposite"),
                    "pic_hold", str(m, "pic_hold"));
            case "Apply.sub_info" -> {
                if (m == null) throw new IllegalArgumentException("请先登录");
                var json = GSON.fromJson(p.get("datajson"), JsonObject.class);
                var one = "1".equals(p.get("type"));
                for (var k : one ? List.of("real_name", "idcard", "loan_use", "job_class") : List.of("pic_face", "pic_opposite", "pic_hold")) {
                    m.add(k, json.get(k));
                }
                if (one) m.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                var what = one ? "个人资料" : "证件照片";
                m.getAsJsonArray("messages").add(obj("title", what.replace("个人", "") + "审核中",
                        "content", "您的" + what + "已提交，正在审核中，请耐心等待。",
                        "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "read", false));
                yield null;
            }
            case "Apply.checkifapply" -> obj("create_time", m == null || !m.has("create_time") ? "0" : str(m, "create_time"));
            // A qiniu upload token is AccessKey:EncodedSign:EncodedPutPolicy, with an HMAC-SHA1
            // signature. Here the sign part is a fixed word, and upload never checks the token,
            // whereas qiniu rejects a form upload whose token does not verify.
            case "Upload.getToken" -> "standin-ak:standin:" + Base64.getUrlEncoder().encodeToString(
                    ("{\"scope\":\"m9qb\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}").getBytes(UTF_8));
            default -> throw new IllegalArgumentException("未知的服务: " + service);
        };
    }

    /** The element of o's array key with that id. */
    static Optional<JsonObject> find(JsonObject o, String key, String id) {
        return list(o, key).stream().filter(x -> str(x, "id").equals(id)).findFirst();
    }

    List<JsonObject> productsOf(String classId) {
        return list(data, "products").stream().filter(x -> str(x, "class_id").equals(classId)).toList();
    }

    static JsonObject productPage(int total, List<JsonObject> products) {
        var out = new JsonArray();
        for (var x : products) out.add(pick(x, "id", "name", "logo", "rate", "app_amount"));
        return obj("total", total, "list", out);
    }

    JsonArray names(String key) {
        var out = new JsonArray();
        for (var e : data.getAsJsonArray(key)) out.add(obj("name", e));
        return out;
    }

    // ---------------------------------------------------------------- qiniu form upload

    /** Stores the "file" part; answers what UploadManager counts as OK: 200, JSON {"key","hash"}, X-Reqid. */
    void upload(HttpExchange ex) throws IOException {
        var boundary = ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        var parts = new HashMap<String, byte[]>();
        for (var part : new String(ex.getRequestBody().readAllBytes(), ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            var name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            int body = part.indexOf("\r\n\r\n");
            if (body > 0 && name.find()) parts.put(name.group(1), part.substring(body + 4, part.length() - 2).getBytes(ISO_8859_1));
        }
        var bytes = parts.get("file");
        // The hash is a fixed prefix plus the hex of Arrays.hashCode, not the SHA-1-based etag
        // that qiniu returns, so here it only labels the stored bytes.
        var hash = "Fs" + Integer.toHexString(Arrays.hashCode(bytes));
        String key;
        synchronized (this) {
            key = parts.containsKey("key") ? new String(parts.get("key"), UTF_8) : "img" + (files.size() + 1) + "-" + hash;
            files.put(key, bytes);
        }
        ex.getResponseHeaders().set("X-Reqid", "standin" + System.nanoTime());
        send(ex, 200, "application/json", GSON.toJson(obj("key", key, "hash", hash)).getBytes(UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    /** A JsonObject of key, value, key, value... */
    static JsonObject obj(Object... kv) {
        var o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** Those fields of o; "out=in" renames. */
    static JsonObject pick(JsonObject o, String... keys) {
        var out = new JsonObject();
        for (var k : keys) out.add(k.replaceAll("=.*", ""), o.get(k.replaceAll(".*=", "")));
        return out;
    }

    static List<JsonObject> list(JsonObject o, String key) {
        return o.getAsJsonArray(key).asList().stream().map(JsonElement::getAsJsonObject).toList();
    }

    static String str(JsonObject o, String key) {
        var e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Map<String, String> form(String raw) {
        var out = new HashMap<String, String>();
        if (raw != null && !raw.isEmpty()) {
            for (var pair : raw.split("&")) {
                var kv = pair.split("=", 2);
                out.put(URLDecoder.decode(kv[0], UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
            }
        }
        return out;
    }
}
