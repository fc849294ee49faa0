/*
 * Stand-in for the app's backend (and the two WeChat sns calls), on the JDK's HTTP server. Every
 * answer is computed from the state below and the request; seed data comes from seed.json. Nothing
 * here marks an order paid: tests do that through markPaid or grantMinutes.
 * start() runs it in-process on a free loopback port; stop() ends it.
 */
package com.drametec.student.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    /** Thrown by handlers to answer at once. */
    static class Answer extends RuntimeException {
        final int status;
        final JsonObject body;

        Answer(int status, JsonObject body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static class User {
        int id;
        String role = "student";
        String mobile;
        String password;
        String nickname;
        String gender = "男";
        String grade = "七年级";
        String avatar;
        String jpushId = "";
        String accid;
        String yunxinToken;
        final List<String> socialIds = new ArrayList<>();
        long lastSeen;
    }

    static class Teacher {
        JsonObject seed;
        int userId;
        boolean online = true;
    }

    static class Coach {
        int id;
        User student;
        int subjectId;
        int gradeId;
        final List<String> imageIds = new ArrayList<>();
        Integer teacherId;
        String status = "created";
        Date beginAt;
        Date endAt;
        int minutes;
    }

    static class Connection {
        int id;
        Coach coach;
        User requester;
        Teacher acceptor;
        String status = "pending";
        String imChannelId;
        String whiteBoardChannelId;
        String reason;
    }

    static class Order {
        int id;
        User user;
        final List<JsonObject> products = new ArrayList<>();
        boolean paid;
        String payment;
        Date paidAt;
    }

    static class Message {
        int id;
        String type;
        String content;
        JsonObject sendContents;
        Date updatedAt = new Date();
        boolean read;
    }

    private final Gson gson = new Gson();
    /** The seed data as loaded; tests may change it (links "static/..." are served here). */
    public final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private String baseUrl;

    private int nextId = 1;
    private final Map<String, User> tokens = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<Integer, Teacher> teachers = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> files = new HashMap<>();
    private final Map<Integer, Coach> coaches = new HashMap<>();
    private final Map<Integer, Connection> connections = new HashMap<>();
    private final Map<User, List<JsonObject>> carts = new HashMap<>();
    private final Map<Integer, Order> orders = new HashMap<>();
    private final Map<User, List<Message>> messages = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> advice = new ArrayList<>();
    /** WeChat: authorisation code and access token to openid. */
    private final Map<String, String> wxCodes = new HashMap<>();

    public StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement t : seed.getAsJsonArray("teachers")) {
            Teacher teacher = new Teacher();
            teacher.seed = t.getAsJsonObject();
            teacher.userId = teacher.seed.get("user_id").getAsInt();
            teachers.put(teacher.userId, teacher);
        }
        JsonArray grades = seed.getAsJsonArray("grades");
        for (int g = 0; g < grades.size(); g++) {
            for (JsonElement p : seed.getAsJsonArray("products")) {
                JsonObject product = p.getAsJsonObject().deepCopy();
                product.addProperty("id", 200 + products.size());
                product.addProperty("term", grades.get(g).getAsString());
                JsonObject extras = new JsonObject();
                extras.addProperty("subjects", subjectNames(g + 1));
                product.add("extras", extras);
                products.put(product.get("id").getAsInt(), product);
            }
        }
    }

    /** Starts a server on a free loopback port. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        server.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Base URL, ending in "/": the app's student.api.url and student.weixin.url. */
    public String url() {
        return baseUrl;
    }

    // ---------------------------------------------------------------- state, for tests and tries

    /** The last SMS code issued for the mobile and action, or null. */
    public synchronized String smsCode(String mobile, String action) {
        String[] code = smsCodes.get(mobile + "/" + action);
        return code == null ? null : code[0];
    }

    /** Registers a student and returns a token for it. */
    public synchronized String addStudent(String mobile, String password) {
        User user = newStudent(mobile, password, "七年级", "男");
        return issueToken(user);
    }

    /** Marks an order paid, as the payment provider would tell the server. */
    public synchronized void markPaid(int orderId) {
        Order order = orders.get(orderId);
        order.paid = true;
        order.paidAt = new Date();
    }

    /** Gives the student minutes: a paid order of the grade's package with that many minutes. */
    public synchronized void grantMinutes(String token, int minutes) {
        Order order = newOrder(tokens.get(token));
        JsonObject product = products.values().iterator().next().deepCopy();
        product.addProperty("minutes", minutes);
        order.products.add(product);
        markPaid(order.id);
    }

    /** The last order, or null. */
    public synchronized Integer lastOrderId() {
        return orders.isEmpty() ? null : nextIdOf(orders);
    }

    /** Paths of the requests received, in order ("GET api/user"). */
    public final List<String> requests = new ArrayList<>();

    /** The form or query fields of the last request to the path. */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    /** Ends every open connection and coaching, as the teachers' side would after its calls ended. */
    public synchronized void endAllLessons() {
        for (Connection connection : connections.values()) {
            if (!"interrupted".equals(connection.status)) {
                connection.status = "interrupted";
                connection.coach.status = "ended";
            }
        }
    }

    /** A teacher going off or on line. */
    public synchronized void setTeacherOnline(int userId, boolean online) {
        teachers.get(userId).online = online;
    }

    /** The mobile of the account that the token stands for ("" when none is bound). */
    public synchronized String mobileOf(String token) {
        User user = tokens.get(token);
        return user.mobile == null ? "" : user.mobile;
    }

    public synchronized long lastSeen(String token) {
        return tokens.get(token).lastSeen;
    }

    public synchronized String connectionStatus(int connectionId) {
        return connections.get(connectionId).status;
    }

    public synchronized String connectionReason(int connectionId) {
        return connections.get(connectionId).reason;
    }

    private final Map<String, Map<String, String>> lastParams = new HashMap<>();

    /** For tests of the app's error paths: the next request to the path gets this status and body ("" for none). */
    public synchronized void answerNext(String path, int status, String body) {
        faults.put(path, new Object[] {status, body});
    }

    private final Map<String, Object[]> faults = new HashMap<>();

    /** For tests of answers that come late: the next request to the path is answered after that many milliseconds. */
    public synchronized void delayNext(String path, long millis) {
        delays.put(path, millis);
    }

    private final Map<String, Long> delays = new HashMap<>();

    private static int nextIdOf(Map<Integer, ?> map) {
        int max = 0;
        for (int id : map.keySet()) {
            max = Math.max(max, id);
        }
        return max;
    }

    // ---------------------------------------------------------------- plumbing

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("static/")) {
                body = staticFile(path.substring(7));
                status = body == null ? 404 : 200;
                contentType = path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html; charset=utf-8";
                if (body == null) {
                    body = new byte[0];
                }
            } else {
                Long delay;
                synchronized (this) {
                    delay = delays.remove(path);
                }
                if (delay != null) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                byte[] raw = readAll(exchange.getRequestBody());
                Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
                Map<String, byte[]> fileParts = new HashMap<>();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), params, fileParts);
                } else if (raw.length > 0) {
                    params.putAll(parseQuery(new String(raw, StandardCharsets.UTF_8)));
                }
                JsonObject answer = null;
                Object[] fault;
                synchronized (this) {
                    requests.add(exchange.getRequestMethod() + " " + path);
                    lastParams.put(path, params);
                    fault = faults.remove(path);
                    status = fault == null ? 200 : (Integer) fault[0];
                    String auth = exchange.getRequestHeaders().getFirst("Authorization");
                    User user = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
                    try {
                        if (fault == null) {
                            answer = route(exchange.getRequestMethod(), path, params, fileParts, user);
                        }
                    } catch (Answer a) {
                        answer = a.body;
                        status = a.status;
                    }
                }
                body = (fault == null ? answer.toString() : (String) fault[1]).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = ("{\"code\":500,\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** Text parts go to params, parts with a file name to files. */
    private static void parseMultipart(byte[] raw, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("message", "ok");
        body.add("data", data);
        return body;
    }

    private static JsonObject data(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            String key = (String) keysAndValues[i];
            if (value instanceof JsonElement) {
                object.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(key, (Boolean) value);
            } else {
                object.addProperty(key, value == null ? null : value.toString());
            }
        }
        return object;
    }

    /** A business error: HTTP 200 with a nonzero code. */
    private static Answer fail(int code, String error) {
        return new Answer(200, data("code", code, "error", error));
    }

    /** An error status with a JSON body. */
    private static Answer status(int status, String error) {
        return new Answer(status, data("code", status, "error", error));
    }

    private static String require(Map<String, String> params, String key) {
        String value = params.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw fail(422, "缺少参数 " + key);
        }
        return value.trim();
    }

    private static int intParam(Map<String, String> params, String key, int defaultValue) {
        try {
            return params.containsKey(key) ? Integer.parseInt(params.get(key).trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String isoDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static Date parseAppDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
        } catch (java.text.ParseException e) {
            throw fail(422, "时间格式不正确");
        }
    }

    private JsonObject page(JsonArray items, int perPage) {
        return data("current_page", 1, "per_page", perPage, "total", items.size(),
                "last_page", Math.max(1, (items.size() + perPage - 1) / perPage), "data", items);
    }

    /** A "static/..." link as a URL of this server. */
    private String local(String link) {
        return link.startsWith("static/") ? baseUrl + link : link;
    }

    private String image(String name) {
        return baseUrl + "static/" + name + ".png";
    }

    // ---------------------------------------------------------------- routes

    private JsonObject route(String method, String path, Map<String, String> p, Map<String, byte[]> fileParts, User user) {
        String[] seg = path.split("/");
        String key = method + " " + path.replaceAll("/-?\\d+$", "/{id}");
        int id = seg.length > 0 && seg[seg.length - 1].matches("-?\\d+") ? Integer.parseInt(seg[seg.length - 1]) : 0;
        switch (key) {
            // public
            case "POST api/user/exist-mobile":
                return existMobile(p);
            case "POST lez-sms/verify-code":
                return verifyCode(p);
            case "POST api/register":
                return register(p);
            case "POST api/login":
                return login(p);
            case "POST api/social-login":
                return socialLogin(p);
            case "POST api/reset-password":
                return resetPassword(p);
            case "GET api/version/android":
                return version();
            case "GET api/banners":
                return banners(p);
            case "GET api/subject/{id}":
                return ok(subjects(id));
            case "GET api/grades":
                return ok(grades());
            case "GET api/chapters":
                return ok(data("chapters", chapters(intParam(p, "subject_id", 0), intParam(p, "grade_id", 0))));
            case "GET api/chapter/stats/{id}":
                return ok(chapter(id));
            case "GET sns/oauth2/access_token":
                return wxAccessToken(p);
            case "GET sns/userinfo":
                return wxUserInfo(p);
            default:
        }
        if (user == null) {
            throw status(401, "请重新登录");
        }
        switch (key) {
            case "POST api/user/bind-mobile":
                return bindMobile(user, p);
            case "GET api/user":
                return ok(profile(user));
            case "POST api/user/profile":
                return updateProfile(user, p);
            case "POST api/user/avatar":
                return avatar(user, fileParts.get("avatar"));
            case "GET api/messages":
                return messages(user, p);
            case "GET api/messages/unread-count":
                return unreadCount(user);
            case "GET api/coach/duration":
                return ok(data("durations", minutesLeft(user)));
            case "GET api/coach/teachers":
                return teachers(p);
            case "GET api/coach/teacher/{id}":
                return teacher(id);
            case "GET api/connection/status/{id}":
                return data("code", 0, "status", teacherStatus(teacherOf(id)));
            case "POST api/coach":
                return createCoach(user, p);
            case "POST api/coach/images":
                return coachImages(user, p);
            case "POST api/connection":
                return createConnection(user, p);
            case "PATCH api/connection/success":
                return connectionSuccess(user, p);
            case "PATCH api/connection/interrupt":
                return connectionInterrupt(user, p);
            case "POST api/coach/begin":
                return coachBegin(user, p);
            case "POST api/coach/end":
                return coachEnd(user, p);
            case "POST api/online-detection":
                user.lastSeen = System.currentTimeMillis();
                return ok(data("last_seen", user.lastSeen));
            case "GET api/coach/my/combo":
                return myCombo(user);
            case "POST api/file":
                return upload(user, p, fileParts.get("file"));
            case "DELETE api/file/{id}":
                return deleteFile(user, id);
            case "GET api/comment/tags/{id}":
                return ok(data("asc", seed.getAsJsonArray("commentTags"), "desc", new JsonArray()));
            case "POST api/comment":
            case "GET api/comment":
                return comment(user, p);
            case "POST api/products":
                return productsFor(require(p, "grade"));
            case "GET api/cart/add-product/{id}":
                return addToCart(user, id);
            case "POST api/checkout":
                return checkout(user);
            case "GET api/product/{id}":
                return product(id);
            case "GET api/can-pay/{id}":
                return canPay(user, id);
            case "POST api/pay/submit":
                return paySubmit(user, p);
            case "POST api/advice":
                advice.add(data("user", user.id, "content", require(p, "content"), "contact_info", p.get("contact_info")));
                return ok(data("id", advice.size()));
            default:
                throw status(404, "没有这个接口");
        }
    }

    // ---------------------------------------------------------------- account

    private User studentByMobile(String mobile) {
        for (User user : users) {
            if ("student".equals(user.role) && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    private User newStudent(String mobile, String password, String grade, String gender) {
        User user = new User();
        user.id = nextId++;
        user.mobile = mobile;
        user.password = password;
        user.grade = grade;
        user.gender = gender;
        user.nickname = mobile == null ? "学生" + user.id : "学生" + mobile.substring(mobile.length() - 4);
        user.avatar = image("avatar");
        user.accid = "student_" + user.id;
        user.yunxinToken = Long.toHexString(random.nextLong());
        users.add(user);
        List<Message> list = new ArrayList<>();
        for (JsonElement m : seed.getAsJsonArray("messages")) {
            Message message = new Message();
            message.id = nextId++;
            message.type = m.getAsJsonObject().get("type").getAsString();
            message.content = m.getAsJsonObject().get("content").getAsString();
            message.sendContents = m.getAsJsonObject().getAsJsonObject("send_contents");
            list.add(message);
        }
        messages.put(user, list);
        return user;
    }

    private String issueToken(User user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, user);
        return token;
    }

    private JsonObject tokenAnswer(User user, String message) {
        return data("code", 0, "message", message, "access_token", issueToken(user));
    }

    private JsonObject existMobile(Map<String, String> p) {
        if (studentByMobile(require(p, "mobile")) != null) {
            throw fail(42100, "该手机号已注册");
        }
        return ok(null);
    }

    private JsonObject verifyCode(Map<String, String> p) {
        String mobile = require(p, "mobile");
        String action = require(p, "action");
        String[] last = smsCodes.get(mobile + "/" + action);
        long now = System.currentTimeMillis();
        if (last != null && now - Long.parseLong(last[1]) < 60_000) {
            throw fail(42900, "验证码发送太频繁，请稍后再试");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile + "/" + action, new String[]{code, String.valueOf(now)});
        System.out.println("[stub server] SMS " + action + " code for " + mobile + ": " + code);
        return ok(null);
    }

    private void checkCode(String mobile, String action, String code) {
        String[] issued = smsCodes.get(mobile + "/" + action);
        if (issued == null || !issued[0].equals(code) || System.currentTimeMillis() - Long.parseLong(issued[1]) > 10 * 60_000) {
            throw fail(42200, "验证码不正确");
        }
        smsCodes.remove(mobile + "/" + action);
    }

    private static void checkPassword(String password) {
        if (password.length() < 6) {
            throw fail(42201, "密码长度不能少于6位");
        }
    }

    private JsonObject register(Map<String, String> p) {
        String mobile = require(p, "mobile");
        String password = require(p, "password");
        checkPassword(password);
        checkCode(mobile, "register", require(p, "verifyCode"));
        if (studentByMobile(mobile) != null) {
            throw fail(42100, "该手机号已注册");
        }
        User user = newStudent(mobile, password, p.containsKey("grade") ? p.get("grade") : "七年级",
                p.containsKey("gender") ? p.get("gender") : "男");
        user.jpushId = p.containsKey("jpush_user_id") ? p.get("jpush_user_id") : "";
        return tokenAnswer(user, "注册成功");
    }

    private JsonObject login(Map<String, String> p) {
        User user = studentByMobile(require(p, "username"));
        if (user == null || !user.password.equals(require(p, "password"))) {
            throw fail(42202, "手机号或密码错误");
        }
        if (p.containsKey("jpush_user_id")) {
            user.jpushId = p.get("jpush_user_id");
        }
        return tokenAnswer(user, "登录成功");
    }

    private JsonObject socialLogin(Map<String, String> p) {
        String identity = require(p, "provider").replace("wechat", "weixin") + "/" + require(p, "user_id");
        for (User user : users) {
            if (user.socialIds.contains(identity)) {
                return tokenAnswer(user, "登录成功");
            }
        }
        String gender = p.get("gender");
        User user = newStudent(null, null, "七年级", "2".equals(gender) || "女".equals(gender) ? "女" : "男");
        if (p.get("nickname") != null && !p.get("nickname").isEmpty()) {
            user.nickname = p.get("nickname");
        }
        if (p.get("avatar") != null && !p.get("avatar").isEmpty()) {
            user.avatar = p.get("avatar");
        }
        user.socialIds.add(identity);
        return tokenAnswer(user, "登录成功");
    }

    private JsonObject resetPassword(Map<String, String> p) {
        String mobile = require(p, "mobile");
        String password = require(p, "password");
        checkPassword(password);
        checkCode(mobile, "reset_password", require(p, "verifyCode"));
        User user = studentByMobile(mobile);
        if (user == null) {
            throw fail(42203, "手机号不存在，请先注册");
        }
        user.password = password;
        return data("code", 0, "message", "密码重置成功");
    }

    /** Links the current login to the registered account of that mobile; the token now stands for it. */
    private JsonObject bindMobile(User current, Map<String, String> p) {
        String mobile = require(p, "mobile");
        String password = require(p, "password");
        checkPassword(password);
        checkCode(mobile, "reset_password", require(p, "verifyCode"));
        User account = studentByMobile(mobile);
        if (account == null) {
            current.mobile = mobile;
            account = current;
        } else if (account != current) {
            account.socialIds.addAll(current.socialIds);
            current.socialIds.clear();
            for (Map.Entry<String, User> entry : tokens.entrySet()) {
                if (entry.getValue() == current) {
                    entry.setValue(account);
                }
            }
        }
        account.password = password;
        return ok(profile(account));
    }

    private JsonObject profile(User user) {
        return data("id", user.id, "nickname", user.nickname, "gender", user.gender, "grade", user.grade,
                "mobile", user.mobile == null ? "" : user.mobile, "avatar", user.avatar);
    }

    private JsonObject updateProfile(User user, Map<String, String> p) {
        String nickname = require(p, "nickname");
        if (nickname.length() < 2 || nickname.length() > 12) {
            throw fail(42204, "昵称为2-12个字符");
        }
        String grade = require(p, "grade");
        if (!grades().toString().contains("\"" + grade + "\"")) {
            throw fail(42205, "年级不正确");
        }
        String gender = require(p, "gender");
        if (!gender.equals("男") && !gender.equals("女")) {
            throw fail(42206, "性别不正确");
        }
        user.nickname = nickname;
        user.grade = grade;
        user.gender = gender;
        return ok(profile(user));
    }

    private JsonObject storeFile(User user, String itemType, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            throw fail(42207, "没有上传文件");
        }
        int fileId = nextId++;
        JsonObject file = data("id", fileId, "owner", user.id, "item_type", itemType, "path", baseUrl + "static/file-" + fileId + ".png");
        file.addProperty("deleted", false);
        files.put(fileId, file);
        fileBytes.put(fileId, bytes);
        return file;
    }

    private final Map<Integer, byte[]> fileBytes = new HashMap<>();

    private JsonObject avatar(User user, byte[] bytes) {
        JsonObject file = storeFile(user, "avatar", bytes);
        user.avatar = file.get("path").getAsString();
        return ok(data("path", user.avatar));
    }

    // ---------------------------------------------------------------- catalogue

    private JsonArray grades() {
        JsonArray list = new JsonArray();
        JsonArray names = seed.getAsJsonArray("grades");
        for (int i = 0; i < names.size(); i++) {
            list.add(data("id", i + 1, "name", names.get(i).getAsString()));
        }
        return list;
    }

    private JsonArray subjects(int gradeId) {
        JsonArray list = new JsonArray();
        if (gradeId < 1 || gradeId > 12) {
            return list;
        }
        for (JsonElement s : seed.getAsJsonArray("subjects")) {
            int subjectId = s.getAsJsonObject().get("id").getAsInt();
            if (gradeId > 6 || seed.getAsJsonArray("primarySubjects").contains(s.getAsJsonObject().get("id"))) {
                list.add(data("id", subjectId, "name", s.getAsJsonObject().get("name").getAsString()));
            }
        }
        return list;
    }

    private String subjectNames(int gradeId) {
        StringBuilder names = new StringBuilder();
        for (JsonElement s : subjects(gradeId)) {
            names.append(names.length() == 0 ? "" : "、").append(s.getAsJsonObject().get("name").getAsString());
        }
        return names.toString();
    }

    private JsonArray chapters(int subjectId, int gradeId) {
        JsonArray list = new JsonArray();
        if (!subjects(gradeId).toString().contains("\"id\":" + subjectId + ",")) {
            return list;
        }
        JsonArray seeded = seed.getAsJsonArray("chapters");
        for (int i = 0; i < seeded.size(); i++) {
            JsonObject chapter = seeded.get(i).getAsJsonObject().deepCopy();
            chapter.addProperty("id", subjectId * 1000 + gradeId * 10 + i + 1);
            list.add(chapter);
        }
        return list;
    }

    /** One chapter as listed for its subject and grade, which its id holds; 404 when none has it. */
    private JsonObject chapter(int id) {
        for (JsonElement chapter : chapters(id / 1000, id % 1000 / 10)) {
            if (chapter.getAsJsonObject().get("id").getAsInt() == id) {
                return chapter.getAsJsonObject();
            }
        }
        throw status(404, "章节不存在");
    }

    private JsonObject version() {
        JsonObject version = seed.getAsJsonObject("version").deepCopy();
        for (String link : new String[]{"upgrade", "market"}) {
            version.getAsJsonObject("links").addProperty(link, local(version.getAsJsonObject("links").get(link).getAsString()));
        }
        return data("code", 0, "version", version);
    }

    private JsonObject banners(Map<String, String> p) {
        JsonArray items = new JsonArray();
        JsonArray seeded = seed.getAsJsonObject("banners").getAsJsonArray(p.containsKey("position") ? p.get("position") : "");
        int num = intParam(p, "num", 10);
        for (int i = 0; seeded != null && i < seeded.size() && i < num; i++) {
            JsonObject banner = seeded.get(i).getAsJsonObject().deepCopy();
            banner.addProperty("link", local(banner.get("link").getAsString()));
            banner.addProperty("image", image("banner-" + p.get("position") + "-" + i));
            items.add(banner);
        }
        return ok(page(items, num));
    }

    private JsonObject messages(User user, Map<String, String> p) {
        JsonArray items = new JsonArray();
        for (Message message : messages.get(user)) {
            if (message.type.equals(p.get("type")) && items.size() < intParam(p, "page_size", 10)) {
                items.add(data("id", message.id, "content", message.content, "updated_at", isoDate(message.updatedAt),
                        "send_status", message.read ? 3 : 1, "send_contents", message.sendContents));
                message.read = true;
            }
        }
        return ok(data("messages", page(items, intParam(p, "page_size", 10))));
    }

    private JsonObject unreadCount(User user) {
        int remind = 0;
        int notice = 0;
        for (Message message : messages.get(user)) {
            if (!message.read) {
                if ("remind".equals(message.type)) {
                    remind++;
                } else {
                    notice++;
                }
            }
        }
        return ok(data("count", remind + notice, "remind", remind, "notice", notice));
    }

    // ---------------------------------------------------------------- coaching

    private int paidMinutes(User user) {
        int minutes = 0;
        for (Order order : orders.values()) {
            if (order.user == user && order.paid) {
                for (JsonObject product : order.products) {
                    minutes += product.get("minutes").getAsInt();
                }
            }
        }
        return minutes;
    }

    private int usedMinutes(User user) {
        int minutes = 0;
        for (Coach coach : coaches.values()) {
            if (coach.student == user && "ended".equals(coach.status)) {
                minutes += coach.minutes;
            }
        }
        return minutes;
    }

    private int minutesLeft(User user) {
        return paidMinutes(user) - usedMinutes(user);
    }

    private Teacher teacherOf(int userId) {
        Teacher teacher = teachers.get(userId);
        if (teacher == null) {
            throw status(404, "老师不存在");
        }
        return teacher;
    }

    /** 0 offline, 1 idle, 2 with a pending connection, 3 coaching. */
    private int teacherStatus(Teacher teacher) {
        if (!teacher.online) {
            return 0;
        }
        int status = 1;
        for (Connection connection : connections.values()) {
            if (connection.acceptor == teacher) {
                if ("begun".equals(connection.coach.status)) {
                    return 3;
                }
                if ("pending".equals(connection.status) || "success".equals(connection.status) && !"ended".equals(connection.coach.status)) {
                    status = 2;
                }
            }
        }
        return status;
    }

    private boolean teaches(Teacher teacher, int subjectId, int gradeId) {
        JsonArray range = teacher.seed.getAsJsonArray("grades");
        boolean subjectOk = subjectId <= 0 || teacher.seed.getAsJsonArray("subjects").toString().matches(".*\\b" + subjectId + "\\b.*");
        boolean gradeOk = gradeId <= 0 || gradeId >= range.get(0).getAsInt() && gradeId <= range.get(1).getAsInt();
        return subjectOk && gradeOk;
    }

    private JsonObject teacherSummary(Teacher teacher) {
        JsonObject t = teacher.seed;
        JsonArray tags = new JsonArray();
        for (JsonElement tag : t.getAsJsonArray("tags")) {
            tags.add(tag.deepCopy());
        }
        return data("user_id", teacher.userId, "nickname", t.get("nickname").getAsString(), "avatar", image("teacher-" + teacher.userId),
                "star", t.get("star").getAsDouble(), "tag_summaries", tags);
    }

    private JsonObject teachers(Map<String, String> p) {
        int perPage = 10;
        int page = intParam(p, "page", 1);
        JsonArray items = new JsonArray();
        int index = 0;
        for (Teacher teacher : teachers.values()) {
            if (teaches(teacher, intParam(p, "subject_id", 0), intParam(p, "grade_id", 0))) {
                if (index >= (page - 1) * perPage && index < page * perPage) {
                    JsonObject summary = teacherSummary(teacher);
                    // the list carries the tags as JSON text
                    summary.addProperty("tag_summaries", summary.get("tag_summaries").toString());
                    items.add(summary);
                }
                index++;
            }
        }
        JsonObject pageObject = page(items, perPage);
        pageObject.addProperty("current_page", page);
        pageObject.addProperty("total", index);
        return ok(pageObject);
    }

    private JsonObject teacher(int userId) {
        Teacher teacher = teacherOf(userId);
        JsonObject detail = teacherSummary(teacher);
        detail.addProperty("score", teacher.seed.get("score").getAsDouble());
        detail.addProperty("coach_num", teacher.seed.get("coach_num").getAsInt());
        detail.addProperty("supplement", teacher.seed.get("supplement").getAsString());
        return ok(detail);
    }

    private Coach ownCoach(User user, Map<String, String> p) {
        Coach coach = coaches.get(intParam(p, "id", 0));
        if (coach == null || coach.student != user) {
            throw fail(40400, "辅导不存在");
        }
        return coach;
    }

    private void addImageIds(Coach coach, String json) {
        if (json != null && !json.isEmpty()) {
            for (JsonElement imageId : new JsonParser().parse(json).getAsJsonArray()) {
                coach.imageIds.add(imageId.getAsString());
            }
        }
    }

    private JsonObject createCoach(User user, Map<String, String> p) {
        Coach coach = new Coach();
        coach.id = nextId++;
        coach.student = user;
        coach.subjectId = Integer.parseInt(require(p, "subject_id"));
        coach.gradeId = Integer.parseInt(require(p, "grade_id"));
        addImageIds(coach, p.get("image_ids"));
        JsonElement recommended = null;
        for (Teacher teacher : teachers.values()) {
            if (teaches(teacher, coach.subjectId, coach.gradeId) && teacherStatus(teacher) == 1) {
                coach.teacherId = teacher.userId;
                recommended = data("id", teacher.userId, "nickname", teacher.seed.get("nickname").getAsString(), "avatar", image("teacher-" + teacher.userId));
                break;
            }
        }
        coaches.put(coach.id, coach);
        return ok(data("coach", data("id", coach.id, "subject_id", coach.subjectId, "grade_id", coach.gradeId), "teacher", recommended));
    }

    private JsonObject coachImages(User user, Map<String, String> p) {
        Coach coach = ownCoach(user, p);
        addImageIds(coach, p.containsKey("image_ids") ? p.get("image_ids") : p.get("images"));
        return ok(data("id", coach.id, "image_ids", gson.toJsonTree(coach.imageIds)));
    }

    private JsonObject connectionJson(Connection connection) {
        User student = connection.requester;
        return data("id", connection.id,
                "requester", data("id", student.id, "nickname", student.nickname, "avatar", student.avatar,
                        "yunxin", data("accid", student.accid, "token", student.yunxinToken)),
                "acceptor", data("id", connection.acceptor.userId, "yunxin", data("accid", connection.acceptor.seed.get("accid").getAsString())));
    }

    private JsonObject createConnection(User user, Map<String, String> p) {
        Coach coach = ownCoach(user, singleton("id", require(p, "coach_id")));
        Teacher teacher = teacherOf(Integer.parseInt(require(p, "acceptor_id")));
        if (teacherStatus(teacher) != 1) {
            throw fail(40900, "老师正忙，请稍后再试");
        }
        Connection connection = new Connection();
        connection.id = nextId++;
        connection.coach = coach;
        connection.requester = user;
        connection.acceptor = teacher;
        coach.teacherId = teacher.userId;
        connections.put(connection.id, connection);
        return ok(data("connection", connectionJson(connection)));
    }

    private static Map<String, String> singleton(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private Connection ownConnection(User user, Map<String, String> p) {
        Connection connection = connections.get(intParam(p, "id", 0));
        if (connection == null || connection.requester != user) {
            throw fail(40400, "连线不存在");
        }
        return connection;
    }

    private JsonObject connectionSuccess(User user, Map<String, String> p) {
        Connection connection = ownConnection(user, p);
        if (!"pending".equals(connection.status)) {
            throw fail(40901, "连线已结束");
        }
        connection.status = "success";
        connection.imChannelId = require(p, "im_channel_id");
        connection.whiteBoardChannelId = require(p, "white_board_channel_id");
        connection.coach.status = "connected";
        return ok(connectionJson(connection));
    }

    private JsonObject connectionInterrupt(User user, Map<String, String> p) {
        Connection connection = ownConnection(user, p);
        connection.status = "interrupted";
        connection.reason = p.get("reason");
        if (!"ended".equals(connection.coach.status) && !"begun".equals(connection.coach.status)) {
            connection.coach.status = "interrupted";
        }
        return ok(null);
    }

    private JsonObject coachBegin(User user, Map<String, String> p) {
        Coach coach = ownCoach(user, p);
        if (coach.beginAt == null) {
            coach.beginAt = parseAppDate(require(p, "begin_at"));
            coach.status = "begun";
        }
        return ok(data("coach", data("id", coach.id, "begin_at", isoDate(coach.beginAt))));
    }

    private JsonObject coachEnd(User user, Map<String, String> p) {
        Coach coach = ownCoach(user, p);
        if (coach.beginAt == null || "ended".equals(coach.status)) {
            coach.status = coach.beginAt == null ? "interrupted" : coach.status;
            return ok(data("content", data("amount", coach.minutes, "minutes", coach.minutes)));
        }
        coach.endAt = parseAppDate(require(p, "end_at"));
        coach.minutes = (int) Math.max(1, Math.ceil((coach.endAt.getTime() - coach.beginAt.getTime()) / 60000.0));
        coach.status = "ended";
        Teacher teacher = coach.teacherId == null ? null : teachers.get(coach.teacherId);
        if (teacher != null) {
            teacher.seed.addProperty("coach_num", teacher.seed.get("coach_num").getAsInt() + 1);
        }
        return ok(data("coach", data("id", coach.id), "content", data("amount", coach.minutes, "minutes", coach.minutes)));
    }

    /** The paid packages, oldest first; minutes used are taken from the oldest first. */
    private JsonObject myCombo(User user) {
        JsonArray items = new JsonArray();
        int used = usedMinutes(user);
        for (Order order : orders.values()) {
            if (order.user == user && order.paid) {
                for (JsonObject product : order.products) {
                    int minutes = product.get("minutes").getAsInt();
                    int usedHere = Math.min(minutes, used);
                    used -= usedHere;
                    items.add(data("order_id", order.id, "product", product.deepCopy(), "minutes", minutes,
                            "used_minutes", usedHere, "paid_at", isoDate(order.paidAt)));
                }
            }
        }
        return ok(page(items, Math.max(1, items.size())));
    }

    // ---------------------------------------------------------------- files and comments

    private JsonObject upload(User user, Map<String, String> p, byte[] bytes) {
        JsonObject file = storeFile(user, p.containsKey("item_type") ? p.get("item_type") : "", bytes);
        return ok(data("id", file.get("id").getAsInt(), "path", file.get("path").getAsString()));
    }

    private JsonObject deleteFile(User user, int fileId) {
        JsonObject file = files.get(fileId);
        if (file == null || file.get("owner").getAsInt() != user.id || file.get("deleted").getAsBoolean()) {
            throw status(404, "文件不存在");
        }
        file.addProperty("deleted", true);
        fileBytes.remove(fileId);
        return ok(data("id", fileId));
    }

    private JsonObject comment(User user, Map<String, String> p) {
        String type = require(p, "type");
        Coach coach = coaches.get(Integer.parseInt(require(p, "item_id")));
        if (coach == null || coach.student != user) {
            throw fail(40400, "辅导不存在");
        }
        JsonObject comment = data("type", type, "item_id", coach.id, "content", require(p, "content"), "user", user.id);
        if ("3".equals(type)) {
            Teacher teacher = teacherOf(Integer.parseInt(require(p, "to_user_id")));
            float star = Float.parseFloat(require(p, "star"));
            comment.addProperty("star", star);
            JsonObject t = teacher.seed;
            int count = t.get("coach_num").getAsInt();
            double average = (t.get("star").getAsDouble() * count + star) / (count + 1);
            average = Math.round(average * 10) / 10.0;
            t.addProperty("star", average);
            t.addProperty("score", average);
            for (JsonElement tagId : new JsonParser().parse(p.containsKey("tag_ids") ? p.get("tag_ids") : "[]").getAsJsonArray()) {
                countTag(t.getAsJsonArray("tags"), tagId.getAsInt());
            }
        }
        comments.add(comment);
        return ok(data("id", comments.size()));
    }

    private void countTag(JsonArray tags, int tagId) {
        for (JsonElement tag : tags) {
            if (tag.getAsJsonObject().get("tag_id").getAsInt() == tagId) {
                tag.getAsJsonObject().addProperty("cnt", tag.getAsJsonObject().get("cnt").getAsInt() + 1);
                return;
            }
        }
        for (JsonElement tag : seed.getAsJsonArray("commentTags")) {
            if (tag.getAsJsonObject().get("tag_id").getAsInt() == tagId) {
                JsonObject counted = tag.getAsJsonObject().deepCopy();
                counted.addProperty("cnt", 1);
                tags.add(counted);
            }
        }
    }

    // ---------------------------------------------------------------- commerce

    private JsonObject productsFor(String grade) {
        JsonArray items = new JsonArray();
        for (JsonObject product : products.values()) {
            if (product.get("term").getAsString().equals(grade)) {
                items.add(product.deepCopy());
            }
        }
        return ok(data("products", page(items, 10)));
    }

    private JsonObject product(int productId) {
        JsonObject product = products.get(productId);
        if (product == null) {
            throw status(404, "套餐不存在");
        }
        return ok(data("product", product.deepCopy()));
    }

    private JsonObject addToCart(User user, int productId) {
        JsonObject product = product(productId).getAsJsonObject("data").getAsJsonObject("product");
        List<JsonObject> cart = carts.get(user);
        if (cart == null) {
            cart = new ArrayList<>();
            carts.put(user, cart);
        }
        cart.add(product);
        return ok(data("cart_item", data("id", nextId++, "product_id", productId, "quantity", 1)));
    }

    private Order newOrder(User user) {
        Order order = new Order();
        order.id = nextId++;
        order.user = user;
        orders.put(order.id, order);
        return order;
    }

    private JsonObject checkout(User user) {
        List<JsonObject> cart = carts.remove(user);
        if (cart == null || cart.isEmpty()) {
            throw fail(42208, "购物车是空的");
        }
        Order order = newOrder(user);
        order.products.addAll(cart);
        return ok(data("order", data("id", order.id, "total", total(order))));
    }

    private static int total(Order order) {
        int total = 0;
        for (JsonObject product : order.products) {
            total += product.get("price").getAsInt();
        }
        return total;
    }

    private Order ownOrder(User user, int orderId) {
        Order order = orders.get(orderId);
        return order != null && order.user == user ? order : null;
    }

    private JsonObject canPay(User user, int orderId) {
        Order order = ownOrder(user, orderId);
        return ok(data("order_id", orderId, "canpay", order != null && !order.paid ? 1 : 0));
    }

    private JsonObject paySubmit(User user, Map<String, String> p) {
        Order order = ownOrder(user, intParam(p, "order_id", 0));
        if (order == null || order.paid) {
            throw fail(42209, "订单不能支付");
        }
        order.payment = p.containsKey("payment") ? p.get("payment") : "wechat";
        int total = total(order);
        if ("alipay".equals(order.payment)) {
            return ok(data("result", "app_id=stub&biz_content={\"out_trade_no\":\"" + order.id + "\",\"total_amount\":\"" + total + "\"}"));
        }
        return ok(data("result", data("appid", "stub", "partnerid", "stub", "prepayid", "wx" + order.id,
                "package", "Sign=WXPay", "noncestr", Long.toHexString(random.nextLong()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString(order.hashCode()))));
    }

    // ---------------------------------------------------------------- WeChat sns

    /** Gives a token and a stable openid for the code. */
    private JsonObject wxAccessToken(Map<String, String> p) {
        // The real sns/oauth2/access_token call also takes appid, secret and grant_type and
        // rejects a wrong app or secret; this stub reads only code and ignores the rest.
        String code = p.get("code");
        if (code == null || code.isEmpty()) {
            return data("errcode", 40029, "errmsg", "invalid code");
        }
        // WeChat accepts an authorisation code only once and only for a few minutes. Here the same
        // code can be exchanged any number of times, and each exchange yields the same openid,
        // built from the code's hash.
        String openid = "wx_" + Integer.toHexString(code.hashCode());
        String token = Long.toHexString(random.nextLong());
        // The token is stored with no expiry, although the answer claims expires_in 7200. Real
        // WeChat rejects an access token once that time is up.
        wxCodes.put(token, openid);
        // The refresh_token is random and never stored, and route has no sns/oauth2/refresh_token
        // case, so it cannot be used as the real one can. The unionid is simply the openid here.
        // In WeChat a unionid is shared across one account's apps and differs from the per-app
        // openid.
        return data("access_token", token, "expires_in", 7200, "refresh_token", Long.toHexString(random.nextLong()),
                "openid", openid, "scope", "snsapi_userinfo", "unionid", openid);
    }

    private JsonObject wxUserInfo(Map<String, String> p) {
        String openid = wxCodes.get(p.get("access_token"));
        // Like WeChat, this answers 40001 when the token is unknown or belongs to another openid.
        // Unlike WeChat, a token here is never invalidated, because nothing ever removes it from
        // wxCodes.
        if (openid == null || !openid.equals(p.get("openid"))) {
            return data("errcode", 40001, "errmsg", "invalid credential");
        }
        // Real sns/userinfo returns the user's own profile, and its optional lang parameter is
        // ignored here. This stub instead returns a fixed sex of 1, an empty province and city,
        // and the country "CN". The nickname and avatar are built from the openid.
        return data("openid", openid, "nickname", "微信用户" + openid.substring(3, 7), "sex", 1, "province", "",
                "city", "", "country", "CN", "headimgurl", image("wx-" + openid), "privilege", new JsonArray(), "unionid", openid);
    }

    // ---------------------------------------------------------------- static files

    private byte[] staticFile(String name) {
        if (name.endsWith(".apk")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.drametec.student\" android:versionName=\"" + seed.getAsJsonObject("version").get("name").getAsString() + "\"/>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
        if (name.endsWith(".html")) {
            return ("<html><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        java.util.regex.Matcher upload = java.util.regex.Pattern.compile("file-(\\d+)\\.png").matcher(name);
        if (upload.matches()) {
            synchronized (this) {
                return fileBytes.get(Integer.parseInt(upload.group(1)));
            }
        }
        return name.endsWith(".png") ? png(name.hashCode()) : null;
    }

    /** A 16x16 PNG of one colour. */
    private static byte[] png(int seedColour) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, seedColour & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
