/*
 * Stand-in for the app's backend server (every https://*.example API host), which can't be had
 * here: a small HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1, keeping all
 * it is sent in memory. It answers each path the request classes call, by path alone (host names
 * don't matter), in the shapes their callers read. Accounts, tokens, children, devices, shares,
 * uploads, records, feedback, appointments, comments, collections, plan sign-ins and chat logs are
 * kept and served back; content only the backend authors (articles, merchants, services, reports,
 * ranks, forecasts, plans, versions, firmware, wear codes, notifications, web pages) comes from the
 * JSON seed file given at start; place names come from the app's own area data (res/raw/areas.json,
 * the seed's areas_file). Codes "sent" to a phone or e-mail are made at random and printed
 * to standard output. Every JSON answer carries status and code (200/201 on success, the error
 * number otherwise) with message and msg; error answers go out with HTTP 200 so their bodies reach
 * the callers.
 *
 * Start: java -cp <classes>:<gson jar> server.AkesoServer [port] [seed.json]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AkesoServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+08:00");
    private static final ZoneId ZONE_ID = ZONE.toZoneId();
    private static final int PAGE = 10;
    private static final String[] CHILD_FIELDS = {"name", "gender", "birthday", "height", "weight", "location",
            "father_od", "father_os", "mother_od", "mother_os", "school", "school_address", "school_class"};

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final JsonObject seed;
    private final Map<String, JsonObject> areas = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final Random random = new SecureRandom();
    private int seq = 1000;

    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> children = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<JsonObject> shares = new ArrayList<>();
    private final List<JsonObject> uploads = new ArrayList<>();
    private final List<JsonObject> visionTests = new ArrayList<>();
    private final List<JsonObject> exams = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonObject> appointments = new ArrayList<>();
    private final List<JsonObject> appointComments = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Set<String> collections = new HashSet<>();
    private final Map<Integer, Integer> shareTotals = new HashMap<>();
    private final List<JsonObject> planJoins = new ArrayList<>();
    private final List<JsonObject> planSigns = new ArrayList<>();
    private final List<JsonObject> channels = new ArrayList<>();
    private final List<JsonObject> channelLogs = new ArrayList<>();
    private final List<JsonObject> appraises = new ArrayList<>();
    private final List<JsonObject> notes = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String seedPath = args.length > 1 ? args[1] : "stubs/server/seed.json";
        start(port, seedPath);
    }

    public static AkesoServer start(int port, String seedPath) throws IOException {
        AkesoServer server = new AkesoServer(port, seedPath);
        server.http.start();
        System.out.println("[AkesoServer] listening on " + server.base() + " (seed " + seedPath + ")");
        return server;
    }

    private AkesoServer(int port, String seedPath) throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        // The app's own area data (province, city and district lists), as its pickers offer them.
        JsonObject areaData = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(str(seed, "areas_file"))), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String level : new String[]{"province", "city", "district"}) for (JsonObject a : list(areaData, level)) areas.put(str(a, "id"), a);
        for (JsonObject f : list(seed, "firmwares")) {
            files.put("firmware/" + str(f, "name"), Base64.getDecoder().decode(str(f, "content_base64")));
            fileTypes.put("firmware/" + str(f, "name"), "application/zip");
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
        routes();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last code sent to a phone number or e-mail address, or null. */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    /** The body of the last device-data upload (v5 or v4), as JSON text, or null. */
    public synchronized String lastUpload() {
        return uploads.isEmpty() ? null : uploads.get(uploads.size() - 1).toString();
    }

    /**
     * Plays the clinic, the only one that moves an appointment on (e.g. to "confirmed" or "done");
     * no call of the app does.
     */
    public synchronized void setAppointmentState(int id, String state) {
        byId(appointments, id).addProperty("state", state);
    }

    private String base() {
        return "http://127.0.0.1:" + port();
    }

    // ---------------------------------------------------------------------------------------------
    // Routes

    private void routes() {
        // Accounts
        on("POST", "/api/v5/sessions", false, r -> {
            String account = account(r);
            JsonObject u = existing(account);
            if (!r.s("password").isEmpty()) {
                if (!r.s("password").equals(str(u, "password"))) throw new ApiError(400, "密码错误");
            } else {
                checkCode(account, r.s("code"));
            }
            if (!r.s("lang").isEmpty()) u.addProperty("lang", r.s("lang"));
            return ok("登录成功", session(u));
        });
        on("GET", "/api/v5/codes/send_code", false, r -> {
            String account = account(r);
            if (r.s("type").equals("login")) existing(account);
            if (r.s("type").equals("regist") && findAccount(account) != null) throw new ApiError(400, "该账号已注册");
            sendCode(account, r.s("type"));
            return ok("验证码已发送");
        });
        on("POST", "/api/v5/sessions/authorize", false, r -> {
            JsonObject u = first(users, x -> !r.s("unionid").isEmpty() && r.s("unionid").equals(str(x, "unionid")));
            if (u == null) throw new ApiError(400, "该微信尚未绑定手机号");
            return ok("登录成功", session(u));
        });
        on("POST", "/api/v5/sessions/bind_wechat", false, r -> {
            String phone = need(r, "phone", "请输入手机号");
            need(r, "unionid", "缺少微信授权信息");
            checkCode(phone, r.s("code"));
            JsonObject u = findAccount(phone);
            if (u == null) u = newUser("", phone, "");
            u.addProperty("unionid", r.s("unionid"));
            if (!r.s("nickname").isEmpty()) u.addProperty("name", r.s("nickname"));
            if (!r.s("headimgurl").isEmpty()) u.addProperty("avatar", r.s("headimgurl"));
            return ok("绑定成功", session(u));
        });
        on("POST", "/api/v5/sessions/regist", false, r -> {
            String account = account(r);
            if (findAccount(account) != null) throw new ApiError(400, "该账号已注册");
            String password = need(r, "password", "请输入密码");
            checkCode(account, r.s("code"));
            JsonObject u = account.contains("@") ? newUser(account, "", password) : newUser("", account, password);
            return ok("注册成功", session(u));
        });
        on("POST", "/api/v5/sessions/forget", false, r -> {
            String account = account(r);
            JsonObject u = existing(account);
            String password = need(r, "password", "请输入新密码");
            if (!password.equals(r.s("password_confirmation"))) throw new ApiError(400, "两次输入的密码不一致");
            checkCode(account, r.s("code"));
            u.addProperty("password", password);
            return ok("密码已重置");
        });
        on("POST", "/api/v3/users/{id}/change_password", true, r -> {
            if (r.arg(0) != num(r.user, "id")) throw new ApiError(403, "无权修改该账号密码");
            if (!r.s("current_password").equals(str(r.user, "password"))) throw new ApiError(400, "原密码错误");
            String password = need(r, "new_password", "请输入新密码");
            if (!password.equals(r.s("confirm_password"))) throw new ApiError(400, "两次输入的密码不一致");
            r.user.addProperty("password", password);
            tokens.values().removeIf(id -> id == num(r.user, "id"));
            JsonObject session = session(r.user);
            JsonObject answer = ok("密码修改成功", session);
            answer.addProperty("token", str(session, "token"));
            return answer;
        });
        on("GET", "/api/v5/languages/switch", true, r -> {
            r.user.addProperty("lang", r.s("lang"));
            return ok("切换成功");
        });
        on("GET", "/api/v4/users/get_children", true, r -> {
            JsonObject answer = ok("成功");
            answer.add("user", userJson(r.user));
            JsonArray list = new JsonArray();
            for (JsonObject c : childrenOf(r.user)) list.add(obj("user", childJson(c, r.user)));
            answer.add("children", list);
            return answer;
        });
        on("POST", "/api/v4/me/revoke", true, r -> {
            tokens.remove(token(r.auth));
            return ok("已退出登录");
        });

        // Children and sharing
        on("POST", "/api/v3/users", true, r -> {
            JsonObject in = r.body.has("user") ? r.body.getAsJsonObject("user") : r.body;
            if (str(in, "name").isEmpty()) throw new ApiError(400, "请填写孩子的名字");
            JsonObject c = obj("id", next(), "owner_id", num(r.user, "id"), "created_at", now("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
            copyChildFields(in, c);
            children.add(c);
            return created(ok("创建成功", obj("user", childJson(c, r.user))));
        });
        on("PUT", "/api/v3/users/{id}", true, r -> {
            JsonObject c = child(r, r.arg(0));
            copyChildFields(r.body.has("user") ? r.body.getAsJsonObject("user") : r.body, c);
            return ok("修改成功", obj("user", childJson(c, r.user)));
        });
        on("PUT", "/api/v3/users/{id}/avatar", true, r -> {
            JsonObject c = child(r, r.arg(0));
            c.addProperty("avatar", saveImage(r));
            return ok("头像上传成功", obj("user", childJson(c, r.user)));
        });
        on("DELETE", "/api/v3/users/{id}", true, r -> {
            JsonObject c = child(r, r.arg(0));
            if (num(c, "owner_id") == num(r.user, "id")) {
                children.remove(c);
                shares.removeIf(s -> num(s, "child_id") == num(c, "id"));
            } else {
                shares.removeIf(s -> num(s, "child_id") == num(c, "id") && str(s, "phone").equals(str(r.user, "mobile")));
            }
            return ok("删除成功");
        });
        on("GET", "/api/v4/share_child_users/send_sms", true, r -> {
            String phone = need(r, "phone", "请输入手机号");
            if (phone.equals(str(r.user, "mobile"))) throw new ApiError(400, "不能共享给自己");
            sendCode(phone, "share");
            return ok("验证码已发送");
        });
        on("POST", "/api/v4/share_child_users", true, r -> {
            JsonObject c = ownChild(r, r.i("child_id"));
            String phone = need(r, "phone", "请输入手机号");
            need(r, "name", "请输入共享人的称呼");
            if (share(c, phone) != null) throw new ApiError(400, "已共享给该用户");
            checkCode(phone, r.s("code"));
            shares.add(obj("id", next(), "owner_id", num(r.user, "id"), "child_id", num(c, "id"), "phone", phone,
                    "name", r.s("name"), "seen", false));
            return ok("共享成功");
        });
        on("PUT", "/api/v4/share_child_users/update_share", true, r -> {
            JsonObject s = existingShare(r);
            s.addProperty("name", need(r, "name", "请输入共享人的称呼"));
            return ok("修改成功");
        });
        on("DELETE", "/api/v4/share_child_users/destroy_share", true, r -> {
            shares.remove(existingShare(r));
            return ok("已取消共享");
        });
        on("GET", "/api/v4/share_child_users/new_shared_children", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : shares) {
                JsonObject c = byId(children, num(s, "child_id"));
                if (c == null || s.get("seen").getAsBoolean() || !str(s, "phone").equals(str(r.user, "mobile"))) continue;
                s.addProperty("seen", true);
                list.add(obj("user_phone", str(byId(users, num(s, "owner_id")), "mobile"), "child_name", str(c, "name")));
            }
            return ok("成功", obj("new_shared_users", list));
        });
        on("GET", "/api/v4/children/{id}/show_detail", true, r -> {
            JsonObject c = child(r, r.arg(0));
            List<JsonObject> tests = visionTestsOf(c);
            JsonObject last = tests.isEmpty() ? obj("naked_od", 0, "naked_os", 0, "corrected_od", 0, "corrected_os", 0)
                    : tests.get(tests.size() - 1);
            return ok("成功", obj("naked_od", last.get("naked_od"), "naked_os", last.get("naked_os"),
                    "corrected_od", last.get("corrected_od"), "corrected_os", last.get("corrected_os")));
        });

        // Device
        on("POST", "/api/v3/users/{id}/devices", true, r -> {
            JsonObject c = child(r, r.arg(0));
            String mac = need(r, "mac_address", "缺少设备地址");
            if (first(children, x -> x != c && mac.equals(str(x, "latest_device_mac"))) != null) {
                throw new ApiError(400, "该设备已被其他孩子绑定");
            }
            c.addProperty("has_device", true);
            c.addProperty("latest_device_mac", mac);
            c.addProperty("latest_device_uuid", r.s("uuid"));
            c.addProperty("device_type", r.s("device_type"));
            c.addProperty("device_version", r.s("version"));
            return ok("绑定成功", obj("user", childJson(c, r.user)));
        });
        on("DELETE", "/api/v3/users/{id}/device", true, r -> {
            JsonObject c = child(r, r.arg(0));
            if (str(c, "latest_device_mac").isEmpty()) throw new ApiError(400, "该孩子没有绑定设备");
            c.addProperty("has_device", false);
            c.addProperty("latest_device_mac", "");
            c.addProperty("latest_device_uuid", "");
            return ok("解绑成功");
        });
        on("POST", "/api/v5/users/upload", true, r -> {
            JsonObject c = child(r, r.i("child_id"));
            if (!r.body.has("records")) throw new ApiError(400, "没有可上传的数据");
            JsonObject upload = r.body.deepCopy();
            upload.addProperty("uploaded_at", now("yyyy-MM-dd HH:mm:ss Z"));
            uploads.add(upload);
            c.addProperty("last_upload_at", now("yyyy-MM-dd HH:mm:ss Z"));
            return ok("上传成功", obj("count", r.body.get("records").getAsJsonArray().size()));
        });
        on("POST", "/api/v4/me/upload", true, r -> {
            if (!r.body.has("records")) throw new ApiError(400, "没有可上传的数据");
            JsonObject upload = r.body.deepCopy();
            upload.addProperty("user_id", num(r.user, "id"));
            uploads.add(upload);
            for (JsonElement e : r.body.getAsJsonArray("records")) {
                JsonObject c = byId(children, num(e.getAsJsonObject(), "userID"));
                if (c != null && canSee(r.user, c)) c.addProperty("last_upload_at", now("yyyy-MM-dd HH:mm:ss Z"));
            }
            return ok("上传成功");
        });
        on("GET", "/api/v5/server_app_files", false, r -> {
            List<JsonObject> list = list(seed, "firmwares");
            JsonObject f = first(list, x -> str(x, "device_type").equals(r.s("device_type")) && str(x, "second_type").equals(r.s("second_type")));
            if (f == null) f = first(list, x -> str(x, "device_type").equals(r.s("device_type")));
            if (f == null) throw new ApiError(404, "暂无该设备的固件");
            JsonObject firmware = f.deepCopy();
            firmware.remove("content_base64");
            // The firmware URL is built from base() as well, so it is reachable from the app only
            // under the same forwarding as uploaded images.
            firmware.addProperty("url", base() + "/files/firmware/" + str(f, "name"));
            return ok("成功", obj("firmware", firmware));
        });
        on("GET", "/api/v5/sessions/wear_code", true, r -> {
            JsonObject c = child(r, r.i("child_id"));
            JsonArray wearCodes = seed.getAsJsonArray("wear_codes");
            return ok("成功", obj("code", wearCodes.get(num(c, "id") % wearCodes.size()).getAsString()));
        });

        // Reports
        on("GET", "/api/v4/children/{id}/healthy_overview", true, r -> {
            child(r, r.arg(0));
            JsonObject data = seedObject("healthy_overview");
            int index = dayIndex(day(r.s("date")));
            data.addProperty("health_index", index);
            data.addProperty("has_report", index > 0);
            return ok("成功", data);
        });
        on("GET", "/api/v5/reports/daily_health", true, r -> dated(r, child(r, r.i("child_id")), "daily_health"));
        on("GET", "/api/v5/reports/daily", true, r -> dated(r, child(r, r.i("child_id")), "daily"));
        on("GET", "/api/v4/children/{id}/share_daily_report", true, r -> dated(r, child(r, r.arg(0)), "share_daily"));
        on("GET", "/api/v3/users/{id}/daily_report", true, r -> {
            JsonObject report = seedObject("daily_report");
            report.addProperty("user_id", num(child(r, r.arg(0)), "id"));
            return ok("成功", obj("daily_report", report));
        });
        on("GET", "/api/v3/users/{id}/report_state", true, r -> {
            child(r, r.arg(0));
            LocalDate from = day(r.s("date")).withDayOfMonth(1);
            // Each day of the month ("yyyy-MM-dd") with its health index; 0: no report that day.
            JsonObject data = new JsonObject();
            for (int i = 0; i < from.lengthOfMonth(); i++) data.addProperty(from.plusDays(i).toString(), dayIndex(from.plusDays(i)));
            return ok("成功", data);
        });
        on("GET", "/api/v5/reports/weekly", true, r -> {
            JsonObject c = child(r, r.i("child_id"));
            LocalDate monday = day(r.s("date")).with(DayOfWeek.MONDAY);
            JsonArray dates = new JsonArray();
            JsonArray indexes = new JsonArray();
            for (int i = 0; i < 7; i++) {
                dates.add(monday.plusDays(i).toString());
                indexes.add(dayIndex(monday.plusDays(i)));
            }
            int effective = reportDays(monday, 7);
            JsonObject data = effective > 0 ? seedObject("weekly") : zeroed(seedObject("weekly"));
            data.add("time_array", dates);
            data.add("health_index_array", indexes);
            data.addProperty("effective_days", effective);
            JsonObject m = merchantOf(c);
            if (m != null) {
                data.addProperty("doctor_id", num(m, "id"));
                data.addProperty("doctor_name", str(m, "name"));
            }
            return ok("成功", data);
        });
        on("GET", "/api/v5/reports/monthly", true, r -> {
            JsonObject c = child(r, r.i("child_id"));
            LocalDate from = day(r.s("date")).withDayOfMonth(1);
            int effective = reportDays(from, from.lengthOfMonth());
            JsonObject data = effective > 0 ? seedObject("monthly") : zeroed(seedObject("monthly"));
            JsonArray dates = new JsonArray();
            JsonArray indexes = new JsonArray();
            for (int i = 0; i < from.lengthOfMonth(); i++) {
                dates.add(from.plusDays(i).toString());
                indexes.add(dayIndex(from.plusDays(i)));
            }
            trimArrays(data, from.lengthOfMonth());
            data.add("time_array", dates);
            data.add("health_index_array", indexes);
            data.addProperty("effective_days", effective);
            data.addProperty("child_id", num(c, "id"));
            data.addProperty("merchant_id", num(c, "merchant_id"));
            data.addProperty("year", from.getYear());
            data.addProperty("month", from.getMonthValue());
            return ok("成功", data);
        });
        on("GET", "/api/v3/users/{id}/ranking", true, r -> {
            JsonObject c = child(r, r.arg(0));
            JsonObject info = seed.getAsJsonObject("rank_info");
            // rank_type health_index (also when none is sent), out_time or lux_day: the children sorted by it, it as their score
            String type = r.s("rank_type").isEmpty() ? "health_index" : r.s("rank_type");
            List<JsonObject> top = list(info, "children");
            top.sort(Comparator.comparingInt((JsonObject x) -> -num(x, type)));
            JsonArray topTen = new JsonArray();
            for (JsonObject x : top.subList(0, Math.min(10, top.size()))) {
                topTen.add(obj("name", str(x, "name"), "avatar", obj("url", str(x, "avatar_url")), "score", num(x, type), "age", num(x, "age"),
                        "gender", str(x, "gender"), "height", num(x, "height"), "weight", num(x, "weight")));
            }
            JsonObject me = info.getAsJsonObject("current").getAsJsonObject(type).deepCopy();
            me.addProperty("age_group", str(info, "age_group"));
            me.addProperty("name", str(c, "name"));
            me.add("avatar", obj("url", str(c, "avatar")));
            return ok("成功", obj("current_child_info", me, "child_top_ten", topTen));
        });
        on("GET", "/api/v5/ranks/current", true, r -> {
            child(r, r.i("child_id"));
            JsonObject current = seed.getAsJsonObject("ranks").getAsJsonObject("current");
            boolean valid = dayIndex(day(r.s("date"))) > 0;
            return ok("成功", obj("index", valid ? num(current, "index") : 0, "valid", valid, "type", r.s("type"), "date", r.s("date")));
        });
        on("GET", "/api/v5/ranks", true, r -> {
            JsonObject c = child(r, r.i("child_id"));
            String type = r.s("type").isEmpty() ? "out_time" : r.s("type");
            // The child is ranked when it has reports in the period (day, week or month) of the date.
            LocalDate date = day(r.s("date"));
            LocalDate from = r.s("period").equals("week") ? date.with(DayOfWeek.MONDAY) : r.s("period").equals("month") ? date.withDayOfMonth(1) : date;
            boolean valid = reportDays(from, r.s("period").equals("week") ? 7 : r.s("period").equals("month") ? date.lengthOfMonth() : 1) > 0;
            JsonObject seedMe = seed.getAsJsonObject("ranks").getAsJsonObject("current").deepCopy();
            JsonObject me = valid ? seedMe : zeroed(seedMe);
            me.addProperty("child_id", num(c, "id"));
            me.addProperty("child_name", str(c, "name"));
            me.addProperty("child_avatar", str(c, "avatar"));
            me.addProperty("child_gender", str(c, "gender"));
            me.addProperty("valid", valid);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject x : list(seed.getAsJsonObject("ranks"), "items")) items.add(x.deepCopy());
            items.sort(Comparator.comparingInt((JsonObject x) -> -num(x, type)));
            int index = 1;
            JsonArray out = new JsonArray();
            for (JsonObject x : items) {
                x.addProperty("index", index++);
                x.addProperty("valid", true);
                if (out.size() < (r.i("limit") > 0 ? r.i("limit") : 50)) out.add(x);
            }
            if (valid) me.addProperty("index", 1 + (int) items.stream().filter(x -> num(x, type) > num(me, type)).count());
            return ok("成功", obj("period", r.s("period"), "type", type, "items", out, "current", me));
        });

        // Eye records
        on("GET", "/api/v4/children/{id}/vision_tests", true, r -> {
            JsonObject columns = new JsonObject();
            for (String key : new String[]{"id", "naked_od", "naked_os", "corrected_od", "corrected_os", "test_date"}) {
                JsonArray column = new JsonArray();
                for (JsonObject t : visionTestsOf(child(r, r.arg(0)))) column.add(t.get(key));
                columns.add(key, column);
            }
            return ok("成功", columns);
        });
        on("POST", "/api/v4/children/{id}/vision_tests", true, r -> {
            JsonObject c = child(r, r.arg(0));
            JsonObject in = r.body.has("vision_test") ? r.body.getAsJsonObject("vision_test") : r.body;
            if (str(in, "test_date").isEmpty()) throw new ApiError(400, "请选择检查日期");
            JsonObject t = obj("id", next(), "child_id", num(c, "id"), "test_date", str(in, "test_date"));
            for (String key : new String[]{"naked_od", "naked_os", "corrected_od", "corrected_os"}) {
                t.addProperty(key, in.has(key) ? in.get(key).getAsDouble() : 0);
            }
            visionTests.add(t);
            return ok("添加成功", t);
        });
        on("GET", "/api/v5/eye_examinations", true, r -> {
            JsonObject c = child(r, r.i("child_id"));
            List<JsonObject> all = new ArrayList<>(list(seed, "eye_examinations"));
            for (JsonObject e : exams) if (num(e, "child_id") == num(c, "id")) all.add(e);
            all.sort(Comparator.comparing((JsonObject x) -> str(x, "create_file_time")).reversed());
            JsonArray items = new JsonArray();
            for (JsonObject e : page(all, r.i("page"), r.i("limit") > 0 ? r.i("limit") : PAGE)) {
                items.add(obj("id", num(e, "id"), "create_file_time", str(e, "create_file_time"), "doctor_name", str(e, "doctor_name")));
            }
            return ok("成功", obj("items", items, "total", all.size()));
        });
        on("GET", "/api/v5/eye_examinations/{id}", true, r -> {
            JsonObject e = byId(exams, r.arg(0));
            if (e != null) child(r, num(e, "child_id"));
            else e = byId(list(seed, "eye_examinations"), r.arg(0));
            if (e == null) throw new ApiError(404, "找不到该档案");
            return ok("成功", e);
        });
        on("GET", "/api/v3/children/{id}/get_eye_examination_id", true, r -> {
            JsonObject c = child(r, r.arg(0));
            String date = day(r.s("check_date")).toString() + " 00:00:00";
            JsonObject e = first(exams, x -> num(x, "child_id") == num(c, "id") && str(x, "create_file_time").equals(date));
            if (e == null) {
                e = obj("id", next(), "child_id", num(c, "id"), "create_file_time", date, "doctor_name", "",
                        "visual_acuity_test", new JsonObject(), "computer_optometry", new JsonObject(),
                        "mydriasis_optometry", new JsonObject(), "objective_ocular_examination", new JsonObject(),
                        "images", new JsonArray());
                exams.add(e);
            }
            return ok("成功", obj("eye_examination_id", num(e, "id")));
        });
        on("POST", "/api/v3/children/{id}/eye_examinations/{exam}/upload", true, r -> {
            JsonObject e = ownExam(r);
            e.getAsJsonArray("images").add(obj("sequence", r.i("sequence"), "url", saveImage(r)));
            return ok("上传成功");
        });

        // Tools
        on("GET", "/api/v5/forecasts/options", false, r -> ok("成功", seedObject("forecast_options")));
        on("GET", "/api/v5/forecasts", false, r -> ok("成功", forecast(r)));
        on("GET", "/api/v5/task_plans", true, r -> {
            JsonObject c = child(r, r.i("child_id"));
            JsonArray items = new JsonArray();
            for (JsonObject p : list(seed, "plans")) {
                long joined = planJoins.stream().filter(j -> num(j, "task_id") == num(p, "id")).count();
                items.add(obj("id", num(p, "id"), "task_alias", str(p, "task_alias"), "title", str(p, "title"),
                        "join", joinOf(c, p) != null ? 1 : 0, "children_count", num(p, "children_count") + joined));
            }
            return ok("成功", obj("items", items));
        });
        on("POST", "/api/v5/task_plans", true, r -> {
            JsonObject c = child(r, r.i("child_id"));
            JsonObject p = plan(r.i("task_id") != 0 ? r.i("task_id") : r.i("plan_id"));
            if (joinOf(c, p) == null) {
                planJoins.add(obj("child_id", num(c, "id"), "task_id", num(p, "id"), "joined_at", today().toString()));
            }
            return ok("已加入计划");
        });
        on("GET", "/api/v5/task_plans/sign", true, r -> {
            JsonObject c = child(r, r.i("child_id"));
            JsonObject p = plan(r.i("task_id"));
            if (joinOf(c, p) == null) throw new ApiError(400, "请先加入该计划");
            String key = need(r, "key", "缺少打卡项目");
            if (sign(c, p, key) != null) throw new ApiError(400, "今天已经打过卡了");
            planSigns.add(obj("child_id", num(c, "id"), "task_id", num(p, "id"), "key", key,
                    "date", today().toString(), "time", now("HH:mm")));
            return ok("打卡成功");
        });
        on("GET", "/api/v5/task_plans/{id}", true, r -> {
            JsonObject c = child(r, r.i("child_id"));
            JsonObject p = plan(r.arg(0));
            JsonObject join = joinOf(c, p);
            JsonObject taskData = new JsonObject();
            for (JsonObject s : planSigns) {
                if (num(s, "child_id") == num(c, "id") && num(s, "task_id") == num(p, "id") && str(s, "date").equals(today().toString())) {
                    taskData.addProperty(str(s, "key"), str(s, "time"));
                }
            }
            JsonArray values = p.has("task_data_values") ? p.getAsJsonArray("task_data_values") : new JsonArray();
            JsonArray keys = new JsonArray();
            for (int i = values.size() - 1; i >= 0; i--) keys.add(today().minusDays(i).toString());
            long days = join == null ? 0 : ChronoUnit.DAYS.between(LocalDate.parse(str(join, "joined_at")), today()) + 1;
            return ok("成功", obj("id", num(p, "id"), "task_alias", str(p, "task_alias"), "days_count", days,
                    "task_data", taskData, "task_data_keys", keys, "task_data_values", values, "base_data", num(p, "base_data")));
        });

        // Doctors, merchants and chat
        on("PUT", "/api/v3/users/{id}/merchants/{merchant}", true, r -> {
            JsonObject c = child(r, r.arg(0));
            JsonObject m = merchant(r.arg(1));
            c.addProperty("merchant_id", num(m, "id"));
            if (first(channels, x -> num(x, "child_id") == num(c, "id") && num(x, "merchant_id") == num(m, "id")) == null) {
                JsonObject channel = obj("id", next(), "child_id", num(c, "id"), "merchant_id", num(m, "id"), "unread", 1);
                channels.add(channel);
                channelLogs.add(log(channel, "merchant", seed.get("channel_greeting").getAsString(), ""));
            }
            return ok("绑定成功", obj("user", childJson(c, r.user)));
        });
        on("GET", "/api/v5/children/unbind_doctor", true, r -> unbindMerchant(child(r, r.i("child_id"))));
        on("POST", "/api/v3/users/{id}/merchant", true, r -> unbindMerchant(child(r, r.arg(0))));
        on("GET", "/api/v5/channels", true, r -> {
            JsonObject c = child(r, r.i("child_id"));
            JsonArray items = new JsonArray();
            for (JsonObject ch : channels) {
                if (num(ch, "child_id") != num(c, "id")) continue;
                JsonObject m = merchant(num(ch, "merchant_id"));
                JsonObject last = null;
                for (JsonObject l : channelLogs) if (num(l, "channel_id") == num(ch, "id")) last = l;
                items.add(obj("id", num(ch, "id"), "merchant_id", num(m, "id"), "merchant_name", str(m, "name"),
                        "cate_name", str(m, "cate_name"), "merchant_count", num(ch, "unread"),
                        "content", last == null ? "" : str(last, "content").isEmpty() ? "[图片]" : str(last, "content"),
                        "last_date", last == null ? "" : str(last, "last_date")));
            }
            return ok("成功", obj("items", toArray(page(jsonList(items), r.i("page"), r.i("limit") > 0 ? r.i("limit") : PAGE))));
        });
        on("GET", "/api/v5/channel_logs", true, r -> {
            JsonObject ch = channel(r);
            ch.addProperty("unread", 0);
            List<JsonObject> logs = new ArrayList<>();
            for (JsonObject l : channelLogs) {
                if (num(l, "channel_id") == num(ch, "id") && (r.i("channel_log_id") == 0 || num(l, "id") < r.i("channel_log_id"))) logs.add(l);
            }
            int limit = r.i("limit") > 0 ? r.i("limit") : PAGE;
            JsonArray items = new JsonArray();
            for (JsonObject l : logs.subList(Math.max(0, logs.size() - limit), logs.size())) items.add(logJson(l));
            JsonObject m = merchant(num(ch, "merchant_id"));
            return ok("成功", obj("merchant_avatar_url", str(m, "avatar_url"), "merchant_name", str(m, "name"),
                    "child_name", str(byId(children, num(ch, "child_id")), "name"), "items", items));
        });
        on("POST", "/api/v5/channel_logs", true, r -> {
            JsonObject ch = channel(r);
            String image = r.image != null ? saveImage(r) : "";
            if (image.isEmpty() && r.s("content").trim().isEmpty()) throw new ApiError(400, "消息内容不能为空");
            JsonObject l = log(ch, "user", image.isEmpty() ? r.s("content") : "", image);
            channelLogs.add(l);
            return ok("发送成功", logJson(l));
        });
        on("GET", "/api/v3/merchants/location", false, r -> legacyMerchants(r, merchantsOf(r.s("type"), r.s("location_code"))));
        on("GET", "/api/v3/merchants/location/{code}", false, r -> legacyMerchants(r, merchantsOf(r.s("type"), r.args[0])));
        on("GET", "/api/v3/merchants/doctors", true, r -> {
            List<JsonObject> doctors = new ArrayList<>();
            for (JsonObject m : list(seed, "merchants")) if (num(m, "merchant_id") == r.i("merchant_id")) doctors.add(m);
            return legacyMerchants(r, doctors);
        });
        on("GET", "/api/v3/merchants/{id}", true, r -> ok("成功", legacyMerchant(merchant(r.arg(0)))));
        on("GET", "/api/v3/search", true, r -> {
            String type = r.s("content").equals("optometrist") ? "doctor" : "organization";
            return legacyMerchants(r, matching(merchantsOf(type, ""), r.s("query")));
        });
        on("GET", "/api/v5/doctors/{id}/appraises", false, r -> {
            JsonObject d = merchant(r.arg(0));
            List<JsonObject> all = appraisesOf(d);
            JsonArray out = new JsonArray();
            for (JsonObject a : all) {
                out.add(obj("user_name", str(a, "user_name"), "avatar", obj("url", str(a, "avatar_url")), "star", num(a, "star"),
                        "content", str(a, "content"), "created_at", str(a, "created_at"), "name", str(d, "name"),
                        "brand_name", str(d, "brand_name"), "description", str(d, "description")));
            }
            return ok("成功", obj("star_avg", starAvg(d), "appraises_count", all.size(), "list", out));
        });
        on("POST", "/api/v5/doctors/{id}/appraises", true, r -> {
            JsonObject d = merchant(r.arg(0));
            need(r, "content", "请填写评价内容");
            appraises.add(obj("doctor_id", num(d, "id"), "user_name", str(r.user, "name"), "avatar_url", str(r.user, "avatar"),
                    "star", r.i("star"), "content", r.s("content"), "created_at", now("yyyy-MM-dd")));
            return ok("评价成功");
        });
        on("GET", "/api/v4/users/payed_doctors", true, r -> ok("成功", obj("doctors", new JsonArray())));
        on("GET", "/api/v3/users/user_title_list", true, r -> ok("成功", new JsonArray()));
        on("POST", "/api/v4/children/{id}/child_ill_conditions", true, r -> {
            JsonObject c = child(r, r.arg(0));
            notes.add(obj("kind", "ill_condition", "child_id", num(c, "id"), "body", r.body));
            return ok("提交成功");
        });
        on("POST", "/api/v4/users/alipay_order_params", true, r -> {
            JsonObject m = merchant(r.i("merchant_id"));
            // This order string carries no sign or sign_type. Alipay app payments take an order
            // string signed with the merchant's key, so this one cannot start a real payment.
            String order = "app_id=" + str(seed.getAsJsonObject("pay"), "alipay_app_id") + "&out_trade_no=" + next()
                    + "&subject=" + str(m, "name") + "&service_type=" + r.s("service_type");
            return ok("成功", order);
        });
        on("GET", "/api/v4/users/wxpay_order_params", true, r -> {
            merchant(r.i("merchant_id"));
            JsonObject pay = seed.getAsJsonObject("pay");
            // prepayid, noncestr and sign are random hex here. In WeChat Pay, the prepay id comes
            // from WeChat's unified order call, and the sign is computed over the other parameters
            // with the merchant key. A payment started with these parameters therefore cannot go
            // through.
            return ok("成功", obj("wxpay_params", obj("appid", str(pay, "wx_appid"), "partnerid", str(pay, "wx_partnerid"),
                    "prepayid", hex(8), "noncestr", hex(8), "timestamp", "" + System.currentTimeMillis() / 1000, "sign", hex(16))));
        });

        // Articles
        on("GET", "/api/v4/articles/article_type", false, r -> ok("成功", seed.get("article_types")));
        on("GET", "/api/v4/articles/article_list", false, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject a : list(seed, "articles")) {
                if (r.s("category").isEmpty() || r.s("category").equals(str(a, "type_id"))) all.add(a);
            }
            return ok("成功", obj("info", articles(r, page(all, r.i("page"), PAGE))));
        });
        on("GET", "/api/v4/articles/search", false, r -> {
            List<JsonObject> found = matching(list(seed, "articles"), r.s("query"));
            return ok("成功", obj("info", articles(r, page(found, r.i("page"), PAGE))));
        });
        on("GET", "/api/v3/popular_science_centers/article_list", false,
                r -> ok("成功", obj("info", articles(r, page(list(seed, "articles"), r.i("page"), PAGE)))));
        on("GET", "/api/v4/articles/collected_index", true, r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject a : list(seed, "articles")) if (collections.contains(num(r.user, "id") + ":" + num(a, "id"))) mine.add(a);
            return ok("成功", obj("articles", articles(r, page(mine, r.i("page"), PAGE))));
        });
        on("POST", "/api/v4/users/collect_article", true, r -> {
            if (!collections.add(num(r.user, "id") + ":" + num(article(r.i("article_id")), "id"))) throw new ApiError(400, "已经收藏过了");
            return ok("收藏成功");
        });
        on("DELETE", "/api/v4/users/cancel_collect_article", true, r -> {
            if (!collections.remove(num(r.user, "id") + ":" + num(article(r.i("article_id")), "id"))) throw new ApiError(400, "还没有收藏该文章");
            return ok("已取消收藏");
        });
        on("POST", "/api/v3/popular_science_centers/create_comment", true, r -> {
            JsonObject a = article(r.i("article_id"));
            String content = need(r, "comment_content", "评论内容不能为空");
            String name = str(r.user, "mobile").isEmpty() ? str(r.user, "email") : str(r.user, "mobile");
            comments.add(obj("article_id", num(a, "id"), "user_id", num(r.user, "id"), "phone", name,
                    "comment_content", content, "time", now("yyyy-MM-dd HH:mm:ss")));
            return ok("评论成功");
        });
        on("POST", "/api/v3/popular_science_centers/add_share_total", true, r -> {
            JsonObject a = article(r.i("id"));
            shareTotals.merge(num(a, "id"), 1, Integer::sum);
            return ok("分享成功");
        });
        on("GET", "/api/v3/popular_science_centers/comment_list", false, r -> {
            JsonObject a = article(r.i("article_id"));
            List<JsonObject> all = commentsOf(a);
            all.sort(Comparator.comparing((JsonObject x) -> str(x, "time")).reversed());
            JsonArray info = new JsonArray();
            for (JsonObject x : page(all, r.i("page"), PAGE)) {
                info.add(obj("phone", str(x, "phone"), "comment_content", str(x, "comment_content"), "time", str(x, "time")));
            }
            return ok("成功", obj("info", info));
        });

        // Organizations and appointments (v5)
        on("GET", "/api/v5/services", false, r -> ok("成功", seed.get("services")));
        on("GET", "/api/v5/merchants", false, r -> {
            List<String> wanted = listParam(r.s("services"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : inCity(merchantsOf("organization", ""), r.s("location_name"))) {
                Set<String> offered = new HashSet<>();
                for (JsonElement e : m.getAsJsonArray("services")) offered.add(e.getAsString());
                if (offered.containsAll(wanted) && (r.s("type").isEmpty() || r.s("type").equals(str(m, "org_type")))) found.add(m);
            }
            // place "appointment": most booked first; otherwise the seed's order
            if (r.s("place").equals("appointment")) found.sort(Comparator.comparingInt((JsonObject x) -> -num(x, "appointments_count")));
            return ok("成功", toArray(page(found, r.i("page"), PAGE)));
        });
        on("GET", "/api/v5/merchants/recommend_new", false, r -> {
            String type = r.s("type").equals("doctor") ? "doctor" : "organization";
            List<JsonObject> found = inCity(merchantsOf(type, ""), r.s("location_name"));
            return ok("成功", obj("type", type, "items", toArray(page(found, r.i("page"), PAGE))));
        });
        on("GET", "/api/v5/merchants/search", false, r -> {
            String type = r.s("type").equals("doctor") ? "doctor" : "organization";
            return ok("成功", toArray(page(matching(merchantsOf(type, ""), r.s("query")), r.i("page"), PAGE)));
        });
        on("GET", "/api/v5/codes/send_appointment_code", false, r -> sendTo(need(r, "phone", "请输入手机号"), "appointment"));
        on("POST", "/api/v5/appoints", true, r -> {
            JsonObject m = merchant(r.i("organization_id") != 0 ? r.i("organization_id") : r.i("merchant_id"));
            JsonObject a = obj("id", next(), "user_id", num(r.user, "id"), "merchant_id", num(m, "id"), "state", "pending",
                    "created_at", now("yyyy-MM-dd HH:mm"));
            appointFields(r, a);
            a.addProperty("code", String.format("%08d", random.nextInt(100000000)));
            appointments.add(a);
            return ok("预约成功", appointV5(a));
        });
        on("GET", "/api/v5/appoints", true, r -> {
            String state = r.s("state").isEmpty() ? r.s("draw") : r.s("state");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject a : appointments) {
                if (num(a, "user_id") == num(r.user, "id") && a.has("phone") && (state.isEmpty() || state.equals(str(a, "state")))) mine.add(a);
            }
            mine.sort(Comparator.comparingInt((JsonObject x) -> -num(x, "id")));
            JsonArray data = new JsonArray();
            for (JsonObject a : page(mine, r.i("page"), PAGE)) data.add(appointV5(a));
            JsonObject answer = ok("成功", data);
            answer.addProperty("draw", state);
            return answer;
        });
        on("PUT", "/api/v5/appoints/{id}", true, r -> {
            JsonObject a = ownAppointment(r, r.arg(0));
            appointFields(r, a);
            return ok("修改成功", appointV5(a));
        });
        on("DELETE", "/api/v5/appoints/{id}", true, r -> cancel(r, ownAppointment(r, r.arg(0))));
        on("POST", "/api/v5/comment_appointments", true, r -> {
            JsonObject a = ownAppointment(r, r.i("mid") != 0 ? r.i("mid") : r.i("appointment_id"));
            JsonObject comment = obj("id", next(), "appointment_id", num(a, "id"), "user_id", num(r.user, "id"),
                    "organization_id", num(a, "merchant_id"), "organization_value", r.s("organization_value"),
                    "server_value", r.s("server_value"), "content", r.s("content"), "images", new JsonArray(),
                    "created_at", now("yyyy-MM-dd HH:mm"));
            appointComments.add(comment);
            a.addProperty("comment_id", num(comment, "id"));
            return ok("评价成功", comment);
        });
        on("POST", "/api/v5/comment_appointments/{id}/upload_image", true, r -> {
            JsonObject comment = ownComment(r);
            comment.getAsJsonArray("images").add(obj("sequence", r.i("sequence"), "url", saveImage(r)));
            return ok("上传成功");
        });
        on("DELETE", "/api/v5/comment_appointments/{id}", true, r -> {
            JsonObject comment = ownComment(r);
            appointComments.remove(comment);
            JsonObject a = byId(appointments, num(comment, "appointment_id"));
            if (a != null) a.remove("comment_id");
            return ok("删除成功");
        });

        // Appointments (v4 per child, v3 per user)
        on("POST", "/api/v4/users/geographic_data", true, r -> {
            notes.add(obj("kind", "geo", "user_id", num(r.user, "id"), "body", r.body));
            return ok("成功");
        });
        on("POST", "/api/v4/children/{id}/appointments", true, r -> ok("预约成功", appointV4(newAppointment(r, child(r, r.arg(0))))));
        on("GET", "/api/v4/children/{id}/appointments/list", true, r -> {
            JsonObject c = child(r, r.arg(0));
            JsonArray data = new JsonArray();
            for (JsonObject a : page(appointmentsOf(x -> num(x, "child_id") == num(c, "id")), r.i("page"), PAGE)) data.add(appointV4(a));
            return ok("成功", data);
        });
        on("PUT", "/api/v4/children/{id}/appointments/{aid}", true, r -> {
            JsonObject a = childAppointment(r);
            if (r.i("merchant_id") != 0) a.addProperty("merchant_id", num(merchant(r.i("merchant_id")), "id"));
            if (!r.s("start_at").isEmpty()) a.addProperty("start_at", r.s("start_at"));
            if (r.body.has("note")) a.addProperty("note", r.s("note"));
            return ok("修改成功", appointV4(a));
        });
        on("DELETE", "/api/v4/children/{id}/appointments/{aid}", true, r -> cancel(r, childAppointment(r)));
        on("GET", "/api/v3/users/{id}/appointments", true, r -> {
            int id = r.arg(0);
            JsonArray data = new JsonArray();
            // state: 1 pending, 3 confirmed, 4 done (GetChildAppointment); without it every appointment
            String state = r.i("state") == 1 ? "pending" : r.i("state") == 3 ? "confirmed" : r.i("state") == 4 ? "done" : "";
            for (JsonObject a : page(appointmentsOf(x -> (num(x, "user_id") == id || num(x, "child_id") == id)
                    && (state.isEmpty() || str(x, "state").equals(state) || state.equals("done") && str(x, "state").equals("reached"))), r.i("page"), PAGE)) {
                data.add(appointV3(a));
            }
            return ok("成功", data);
        });
        on("POST", "/api/v3/users/{id}/appointments", true, r -> {
            JsonObject c = r.arg(0) == num(r.user, "id") ? null : child(r, r.arg(0));
            return created(ok("预约成功", appointV3(newAppointment(r, c))));
        });
        on("DELETE", "/api/v3/users/{id}/appointments/{aid}", true, r -> cancel(r, userAppointment(r)));
        on("POST", "/api/v3/appointments", true, r -> created(ok("预约成功", appointV3(newAppointment(r, null)))));

        // Misc
        on("GET", "/api/v5/versions", false, r -> ok("成功", seed.get("versions")));
        on("GET", "/api/v3/me/notifications", true, r -> {
            JsonObject answer = ok("成功");
            answer.add("results", seed.get("notifications"));
            return answer;
        });
        on("POST", "/api/v4/feedbacks", true, r -> {
            JsonObject in = r.body.has("feedback") ? r.body.getAsJsonObject("feedback") : r.body;
            if (str(in, "content").trim().isEmpty()) throw new ApiError(400, "请填写反馈内容");
            JsonObject f = obj("id", next(), "user_id", num(r.user, "id"), "content", str(in, "content"),
                    "pictures", new JsonArray(), "created_at", now("yyyy-MM-dd HH:mm:ss"));
            feedbacks.add(f);
            return ok("反馈成功", obj("feedback_id", num(f, "id")));
        });
        on("POST", "/api/v4/feedbacks/{id}/add_picture", true, r -> {
            JsonObject f = ownFeedback(r);
            f.getAsJsonArray("pictures").add(obj("sequence", r.i("sequence"), "url", saveImage(r)));
            return ok("上传成功");
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Accounts, codes and tokens

    private String account(Req r) {
        String account = r.s("source").equals("email") ? r.s("email") : r.s("phone");
        if (account.isEmpty()) throw new ApiError(400, "请输入手机号或邮箱");
        return account;
    }

    private JsonObject findAccount(String account) {
        return first(users, u -> account.equals(str(u, "mobile")) || account.equals(str(u, "email")));
    }

    private JsonObject existing(String account) {
        JsonObject u = findAccount(account);
        if (u == null) throw new ApiError(404, "该账号未注册");
        return u;
    }

    private JsonObject newUser(String email, String mobile, String password) {
        JsonObject u = obj("id", next(), "name", mobile.isEmpty() ? email : mobile, "mobile", mobile, "email", email,
                "password", password, "avatar", "", "created_at", now("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), "lang", "zh-cn");
        users.add(u);
        return u;
    }

    private JsonObject userJson(JsonObject u) {
        boolean device = false;
        for (JsonObject c : childrenOf(u)) device |= !str(c, "latest_device_mac").isEmpty();
        return obj("id", num(u, "id"), "name", str(u, "name"), "mobile", str(u, "mobile"), "email", str(u, "email"),
                "avatar", str(u, "avatar"), "gender", "", "birthday", "", "created_at", str(u, "created_at"),
                "last_sign_in_at", str(u, "last_sign_in_at"), "mobile_confirmed", !str(u, "mobile").isEmpty(),
                "continuation", continuation(), "has_device", device, "lang", str(u, "lang"));
    }

    private JsonObject session(JsonObject u) {
        String token = hex(16);
        tokens.put(token, num(u, "id"));
        u.addProperty("last_sign_in_at", now("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        // rongyun_token is random hex, not a token issued by RongCloud's server API. The RongIM
        // stub's connect answers SERVICE_UNAVAILABLE whatever token it gets.
        return obj("token_type", "bearer", "token", token, "user_id", num(u, "id"),
                "rongyun_id", "u" + num(u, "id"), "rongyun_token", hex(16));
    }

    private static String token(String header) {
        if (header == null) return "";
        String value = header.trim();
        return value.substring(value.lastIndexOf(' ') + 1);
    }

    private JsonObject sendTo(String account, String purpose) {
        sendCode(account, purpose);
        return ok("验证码已发送");
    }

    private void sendCode(String account, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        System.out.println("[AkesoServer] " + purpose + " code for " + account + ": " + code);
    }

    private void checkCode(String account, String code) {
        if (code.isEmpty()) throw new ApiError(400, "请输入验证码");
        if (!code.equals(codes.get(account))) throw new ApiError(400, "验证码错误");
        codes.remove(account);
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Children

    private List<JsonObject> childrenOf(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : children) if (canSee(u, c)) list.add(c);
        return list;
    }

    private boolean canSee(JsonObject u, JsonObject c) {
        return num(c, "owner_id") == num(u, "id") || share(c, str(u, "mobile")) != null;
    }

    private JsonObject share(JsonObject c, String phone) {
        return first(shares, s -> num(s, "child_id") == num(c, "id") && !phone.isEmpty() && str(s, "phone").equals(phone));
    }

    private JsonObject child(Req r, int id) {
        JsonObject c = byId(children, id);
        if (c == null || !canSee(r.user, c)) throw new ApiError(404, "找不到该孩子");
        return c;
    }

    private JsonObject ownChild(Req r, int id) {
        JsonObject c = child(r, id);
        if (num(c, "owner_id") != num(r.user, "id")) throw new ApiError(403, "只有孩子的创建者可以管理共享");
        return c;
    }

    private JsonObject existingShare(Req r) {
        JsonObject s = share(ownChild(r, r.i("child_id")), r.s("phone"));
        if (s == null) throw new ApiError(404, "没有找到该共享用户");
        return s;
    }

    private void copyChildFields(JsonObject in, JsonObject c) {
        for (String f : CHILD_FIELDS) if (in.has(f) && !in.get(f).isJsonNull()) c.add(f, in.get(f));
    }

    private JsonObject childJson(JsonObject c, JsonObject viewer) {
        JsonObject o = obj("id", num(c, "id"));
        for (String f : CHILD_FIELDS) o.add(f, c.has(f) ? c.get(f) : new JsonPrimitive(f.equals("height") || f.equals("weight") ? "0" : ""));
        // Parents' eyesight is kept as the index the app sends and read back as its label (ChildDetailActivity.getEyeId).
        for (String f : new String[]{"father_od", "father_os", "mother_od", "mother_os"}) {
            JsonArray labels = seed.getAsJsonObject("parent_eye_labels").getAsJsonArray(f.substring(f.length() - 2));
            String v = str(c, f);
            if (v.matches("\\d+")) o.addProperty(f, labels.get(Math.min(Integer.parseInt(v), labels.size() - 1)).getAsString());
        }
        String area = "";
        for (JsonObject a = areas.get(str(c, "location")); a != null; a = areas.get(str(a, "pid"))) area = (str(a, "text") + " " + area).trim();
        String[] parts = area.split(" ");
        JsonArray sharedUsers = new JsonArray();
        for (JsonObject s : shares) if (num(s, "child_id") == num(c, "id")) sharedUsers.add(obj("phone", str(s, "phone"), "name", str(s, "name")));
        JsonObject m = merchantOf(c);
        JsonObject current = m == null ? obj("id", 0, "name", "", "brand_name", "", "title", "", "description", "", "avatar", "")
                : obj("id", num(m, "id"), "name", str(m, "name"), "brand_name", str(m, "brand_name"), "title", str(m, "title"),
                "description", str(m, "description"), "avatar", str(m, "avatar_url"), "cate_name", str(m, "cate_name"),
                "base_type", str(m, "base_type"), "phone", str(m, "phone"));
        boolean unread = false;
        for (JsonObject ch : channels) unread |= num(ch, "child_id") == num(c, "id") && num(ch, "unread") > 0;
        // The app sends the birthday with a time part and reads back the date; last_upload_at is
        // null until the first upload.
        String birthday = str(c, "birthday").split("T")[0];
        JsonObject rest = obj("birthday", birthday, "age", ChronoUnit.YEARS.between(day(birthday), today()),
                "avatar", str(c, "avatar"), "location_str", area, "from_city", parts.length > 1 ? parts[1] : "",
                "device_type", str(c, "device_type"), "has_device", !str(c, "latest_device_mac").isEmpty(),
                "latest_device_mac", str(c, "latest_device_mac"), "latest_device_uuid", str(c, "latest_device_uuid"),
                "last_upload_at", c.has("last_upload_at") ? str(c, "last_upload_at") : null, "created_at", str(c, "created_at"),
                "is_shared", num(c, "owner_id") != num(viewer, "id"), "shared_users", sharedUsers, "current_merchant", current,
                "has_new_msg", unread, "integrity", 0, "health_plan", 0, "continuation", continuation());
        for (Map.Entry<String, JsonElement> e : rest.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private List<JsonObject> visionTestsOf(JsonObject c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : visionTests) if (num(t, "child_id") == num(c, "id")) list.add(t);
        list.sort(Comparator.comparing((JsonObject t) -> day(str(t, "test_date"))).thenComparingInt(t -> num(t, "id")));
        return list;
    }

    private JsonObject ownExam(Req r) {
        JsonObject c = child(r, r.arg(0));
        JsonObject e = byId(exams, r.arg(1));
        if (e == null || num(e, "child_id") != num(c, "id")) throw new ApiError(404, "找不到该档案");
        return e;
    }

    // ---------------------------------------------------------------------------------------------
    // Seed content

    private JsonObject seedObject(String key) {
        return seed.getAsJsonObject(key).deepCopy();
    }

    /** A day's report from the seed: as written on a day with a report, else with every value emptied. */
    private JsonObject dated(Req r, JsonObject c, String key) {
        int index = dayIndex(day(r.s("date")));
        JsonObject data = index > 0 ? seedObject(key) : zeroed(seedObject(key));
        if (index > 0 && data.has("health_index")) data.addProperty("health_index", index);
        data.addProperty("child_id", num(c, "id"));
        data.addProperty("date", r.s("date").isEmpty() ? today().toString() : r.s("date"));
        return ok("成功", data);
    }

    /** The health index of a day from the seed's report_days (today first, then each day before); 0: no report. */
    private int dayIndex(LocalDate d) {
        JsonArray days = seed.getAsJsonArray("report_days");
        long back = ChronoUnit.DAYS.between(d, today());
        return back < 0 || back >= days.size() ? 0 : days.get((int) back).getAsInt();
    }

    /** How many days in a row, up to today, have a report. */
    private int continuation() {
        int n = 0;
        while (dayIndex(today().minusDays(n)) > 0) n++;
        return n;
    }

    /** How many of the count days from the given one have a report. */
    private int reportDays(LocalDate from, int count) {
        int n = 0;
        for (int i = 0; i < count; i++) if (dayIndex(from.plusDays(i)) > 0) n++;
        return n;
    }

    /** A copy of a seed answer with no data: numbers 0, texts empty, flags false, arrays kept in length. */
    private static <T extends JsonElement> T zeroed(T e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(zeroed(x.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, zeroed(a.get(i)));
        } else if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            @SuppressWarnings("unchecked")
            T empty = (T) (p.isNumber() ? new JsonPrimitive(0) : p.isBoolean() ? new JsonPrimitive(false) : new JsonPrimitive(""));
            return empty;
        }
        return e;
    }

    private static void trimArrays(JsonObject data, int length) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (e.getValue().isJsonArray()) {
                JsonArray a = e.getValue().getAsJsonArray();
                while (a.size() > length) a.remove(a.size() - 1);
            }
        }
    }

    /**
     * The curves from the start age, one point a year while the seed's yearly growth goes on (to
     * 17), each from the present degree (|re| x 100): the uncontrolled growth of each age less the
     * share (percent) a curve takes off: none, the control method's rate, its top and section
     * rates, and its rate plus what the eye-health answer adds.
     */
    private JsonObject forecast(Req r) {
        JsonObject model = seed.getAsJsonObject("forecast");
        JsonObject ctrl = model.getAsJsonObject("ctrl_types").getAsJsonObject(r.s("ctrl_type"));
        int rate = num(ctrl, "rate");
        int[] cuts = {0, rate, num(ctrl, "top"), num(ctrl, "section"), rate + num(model.getAsJsonObject("health_data"), r.s("health_data"))};
        String[] keys = {"no_ctrl_data", "ctrl_data_default", "ctrl_data_default_top", "ctrl_data_section", "ctrl_zenrivo_data"};
        JsonObject f = obj("ctrl_rate", rate);
        for (int k = 0; k < keys.length; k++) {
            JsonArray curve = new JsonArray();
            double degree = Math.abs(Double.parseDouble(r.s("re"))) * 100;
            for (int age = r.i("age_start"); ; age++) {
                curve.add(Math.round(degree));
                JsonElement growth = model.getAsJsonObject("yearly_growth").get("" + age);
                if (growth == null) break;
                degree += growth.getAsInt() * (100 - cuts[k]) / 100.0;
            }
            f.add(keys[k], curve);
        }
        return f;
    }

    private JsonObject plan(int id) {
        JsonObject p = byId(list(seed, "plans"), id);
        if (p == null) throw new ApiError(404, "找不到该计划");
        return p;
    }

    private JsonObject joinOf(JsonObject c, JsonObject p) {
        return first(planJoins, j -> num(j, "child_id") == num(c, "id") && num(j, "task_id") == num(p, "id"));
    }

    private JsonObject sign(JsonObject c, JsonObject p, String key) {
        return first(planSigns, s -> num(s, "child_id") == num(c, "id") && num(s, "task_id") == num(p, "id")
                && str(s, "key").equals(key) && str(s, "date").equals(today().toString()));
    }

    private JsonObject article(int id) {
        JsonObject a = byId(list(seed, "articles"), id);
        if (a == null) throw new ApiError(404, "找不到该文章");
        return a;
    }

    private List<JsonObject> commentsOf(JsonObject a) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject x : list(seed, "article_comments")) if (num(x, "article_id") == num(a, "id")) all.add(x);
        for (JsonObject x : comments) if (num(x, "article_id") == num(a, "id")) all.add(x);
        return all;
    }

    private JsonArray articles(Req r, List<JsonObject> list) {
        JsonObject viewer = r.user;
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            JsonObject o = a.deepCopy();
            o.remove("content");
            int id = num(a, "id");
            int collected = 0;
            for (String key : collections) if (key.endsWith(":" + id)) collected++;
            o.addProperty("comment_num", commentsOf(a).size());
            o.addProperty("share_total", num(a, "share_total") + shareTotals.getOrDefault(id, 0));
            o.addProperty("collection_num", num(a, "collection_num") + collected);
            o.addProperty("is_collected", viewer != null && collections.contains(num(viewer, "id") + ":" + id));
            out.add(o);
        }
        return out;
    }

    private JsonObject userOf(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : byId(users, id);
    }

    private JsonObject merchant(int id) {
        JsonObject m = byId(list(seed, "merchants"), id);
        if (m == null) throw new ApiError(404, "找不到该机构或医生");
        return m;
    }

    private JsonObject merchantOf(JsonObject c) {
        return byId(list(seed, "merchants"), num(c, "merchant_id"));
    }

    private List<JsonObject> merchantsOf(String type, String locationCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : list(seed, "merchants")) {
            if ((type.isEmpty() || type.equals(str(m, "base_type"))) && (locationCode.isEmpty() || str(m, "location_code").startsWith(locationCode))) list.add(m);
        }
        return list;
    }

    private static List<JsonObject> inCity(List<JsonObject> list, String city) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : list) if (city.isEmpty() || str(m, "city").contains(city) || city.contains(str(m, "city"))) found.add(m);
        return found;
    }

    private static List<JsonObject> matching(List<JsonObject> list, String query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list) {
            if (str(o, "name").contains(query) || str(o, "title").contains(query) || str(o, "description").contains(query)
                    || str(o, "brand_name").contains(query)) found.add(o);
        }
        return found;
    }

    /** A doctor's appraisals: those posted here, newest first, then the seed's. */
    private List<JsonObject> appraisesOf(JsonObject d) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : appraises) if (num(a, "doctor_id") == num(d, "id")) all.add(0, a);
        for (JsonObject a : list(seed, "doctor_appraises")) if (num(a, "doctor_id") == num(d, "id")) all.add(a);
        return all;
    }

    /** star is given in points (0-10, two a star); the average is in stars, to one decimal. */
    private double starAvg(JsonObject d) {
        List<JsonObject> all = appraisesOf(d);
        int points = 0;
        for (JsonObject a : all) points += num(a, "star");
        return all.isEmpty() ? 0 : Math.round(points * 10.0 / all.size() / 2) / 10.0;
    }

    private JsonObject legacyMerchant(JsonObject m) {
        JsonObject o = m.deepCopy();
        if (str(m, "base_type").equals("doctor")) o.addProperty("star_avg", starAvg(m));
        o.add("avatar", obj("url", str(m, "avatar_url")));
        o.add("info", obj("phone", str(m, "phone")));
        return o;
    }

    private JsonObject legacyMerchants(Req r, List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject m : page(list, r.i("page"), PAGE)) out.add(legacyMerchant(m));
        JsonObject answer = ok("成功", out);
        answer.add("results", out);
        return answer;
    }

    private JsonObject unbindMerchant(JsonObject c) {
        if (num(c, "merchant_id") == 0) throw new ApiError(400, "还没有绑定验光师");
        c.addProperty("merchant_id", 0);
        return ok("解绑成功");
    }

    private JsonObject channel(Req r) {
        JsonObject ch = byId(channels, r.i("channel_id"));
        if (ch == null) throw new ApiError(404, "找不到该会话");
        child(r, num(ch, "child_id"));
        return ch;
    }

    private JsonObject log(JsonObject channel, String source, String content, String imageUrl) {
        return obj("id", next(), "channel_id", num(channel, "id"), "source", source, "content", content, "image_url", imageUrl,
                "created_at", now("yyyy-MM-dd HH:mm"), "last_date", now("yyyy-MM-dd HH:mm:ss"));
    }

    private static JsonObject logJson(JsonObject l) {
        return obj("id", num(l, "id"), "source", str(l, "source"), "content", str(l, "content"),
                "image_url", str(l, "image_url"), "created_at", str(l, "created_at"));
    }

    // ---------------------------------------------------------------------------------------------
    // Appointments

    private JsonObject newAppointment(Req r, JsonObject c) {
        JsonObject m = merchant(r.i("merchant_id"));
        String startAt = need(r, "start_at", "请选择预约时间");
        JsonObject a = obj("id", next(), "user_id", num(r.user, "id"), "child_id", c == null ? 0 : num(c, "id"),
                "merchant_id", num(m, "id"), "start_at", startAt, "note", r.s("note"), "work", r.s("work"), "state", "pending",
                "created_at", now("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        appointments.add(a);
        return a;
    }

    private void appointFields(Req r, JsonObject a) {
        String phone = need(r, "phone", "请输入手机号");
        need(r, "child_name", "请输入孩子的名字");
        need(r, "date", "请选择预约时间");
        checkCode(phone, r.s("code"));
        for (String key : new String[]{"phone", "child_name", "gender", "age", "date"}) a.addProperty(key, r.s(key));
    }

    private List<JsonObject> appointmentsOf(Predicate<JsonObject> which) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : appointments) if (which.test(a)) list.add(a);
        list.sort(Comparator.comparingInt((JsonObject x) -> -num(x, "id")));
        return list;
    }

    private JsonObject ownAppointment(Req r, int id) {
        JsonObject a = byId(appointments, id);
        if (a == null || num(a, "user_id") != num(r.user, "id")) throw new ApiError(404, "找不到该预约");
        return a;
    }

    private JsonObject childAppointment(Req r) {
        JsonObject c = child(r, r.arg(0));
        JsonObject a = byId(appointments, r.arg(1));
        if (a == null || num(a, "child_id") != num(c, "id")) throw new ApiError(404, "找不到该预约");
        return a;
    }

    private JsonObject userAppointment(Req r) {
        int id = r.arg(0);
        if (id != num(r.user, "id")) child(r, id);
        JsonObject a = byId(appointments, r.arg(1));
        if (a == null || (num(a, "user_id") != id && num(a, "child_id") != id)) throw new ApiError(404, "找不到该预约");
        return a;
    }

    private JsonObject cancel(Req r, JsonObject a) {
        if (str(a, "state").equals("cancelled")) throw new ApiError(400, "该预约已取消");
        a.addProperty("state", "cancelled");
        a.addProperty("cancelled_reason", r.s("cancelled_reason").isEmpty() ? r.s("reason") : r.s("cancelled_reason"));
        return ok("已取消预约");
    }

    private JsonObject appointV5(JsonObject a) {
        JsonObject m = merchant(num(a, "merchant_id"));
        return obj("id", num(a, "id"), "mid", "" + num(a, "id"), "organization_id", num(m, "id"), "organization_title", str(m, "title"),
                "organization_address", str(m, "address"), "organization_phone", str(m, "phone"), "phone", str(a, "phone"),
                "child_name", str(a, "child_name"), "gender", str(a, "gender"), "age", str(a, "age"), "date", str(a, "date"),
                "code", str(a, "code"), "state", str(a, "state"), "comment_id", num(a, "comment_id"), "created_at", str(a, "created_at"));
    }

    private JsonObject appointV4(JsonObject a) {
        JsonObject m = merchant(num(a, "merchant_id"));
        JsonObject c = byId(children, num(a, "child_id"));
        return obj("id", num(a, "id"), "appointment_date", dayAndTime(str(a, "start_at")), "state", str(a, "state"), "note", str(a, "note"),
                "child_id", num(a, "child_id"), "child_name", c == null ? "" : str(c, "name"), "child_avatar", c == null ? "" : str(c, "avatar"),
                "mobile", str(byId(users, num(a, "user_id")), "mobile"),
                "merchant_id", num(m, "id"), "merchant_name", str(m, "name"), "brand_name", str(m, "brand_name"),
                "merchant_address", str(m, "address"), "merchant_mobile", str(m, "phone"), "merchant_avatar", str(m, "avatar_url"),
                "cancelled_reason", str(a, "cancelled_reason"), "created_at", str(a, "created_at"));
    }

    /** v4 clients read an appointment's time as "yyyy-MM-dd HH:mm"; start_at may be a day or a full time. */
    private static String dayAndTime(String at) {
        return at.length() < 10 ? at : at.substring(0, 10) + " " + (at.length() >= 16 ? at.substring(11, 16) : "00:00");
    }

    private JsonObject appointV3(JsonObject a) {
        JsonObject m = merchant(num(a, "merchant_id"));
        return obj("id", num(a, "id"), "start_at", str(a, "start_at"), "state", str(a, "state"), "note", str(a, "note"),
                "work", str(a, "work"), "merchant", obj("id", num(m, "id"), "name", str(m, "name"), "avatar", obj("url", str(m, "avatar_url")),
                        "address", str(m, "address"), "phone", str(m, "phone"), "brand_name", str(m, "brand_name")));
    }

    private JsonObject ownComment(Req r) {
        JsonObject comment = byId(appointComments, r.arg(0));
        if (comment == null || num(comment, "user_id") != num(r.user, "id")) throw new ApiError(404, "找不到该评价");
        return comment;
    }

    private JsonObject ownFeedback(Req r) {
        JsonObject f = byId(feedbacks, r.arg(0));
        if (f == null || num(f, "user_id") != num(r.user, "id")) throw new ApiError(404, "找不到该反馈");
        return f;
    }

    // ---------------------------------------------------------------------------------------------
    // Files

    private String saveImage(Req r) {
        if (r.image == null || r.image.length == 0) throw new ApiError(400, "请选择图片");
        String type = r.imageType == null ? "image/jpeg" : r.imageType;
        String name = next() + (type.contains("png") ? ".png" : ".jpg");
        files.put(name, r.image);
        fileTypes.put(name, type);
        return base() + "/files/" + name;
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    static class Route {
        String method;
        Pattern pattern;
        boolean auth;
        Handler handler;
    }

    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Req {
        String auth;
        String[] args;
        JsonObject user;
        JsonObject body = new JsonObject();
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        byte[] image;
        String imageType;

        /** A parameter from the JSON body, the multipart form or the query string, or "". */
        String s(String key) {
            JsonElement e = body.get(key);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            if (form.containsKey(key)) return form.get(key);
            return query.getOrDefault(key, "");
        }

        int i(String key) {
            return toInt(s(key));
        }

        int arg(int n) {
            return toInt(args[n]);
        }
    }

    private void on(String method, String path, boolean auth, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.pattern = Pattern.compile(path.replaceAll("\\{[a-z]+\\}", "([^/]+)"));
        route.auth = auth;
        route.handler = handler;
        routes.add(route);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] raw = readAll(ex.getRequestBody());
            Object[] answer = answer(ex, raw);
            ex.getResponseHeaders().set("Content-Type", (String) answer[1]);
            byte[] bytes = (byte[]) answer[2];
            ex.sendResponseHeaders((Integer) answer[0], bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Returns {http status, content type, body}. */
    private synchronized Object[] answer(HttpExchange ex, byte[] raw) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (method.equals("GET") && path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            return new Object[]{200, fileTypes.get(path.substring(7)), files.get(path.substring(7))};
        }
        JsonObject pages = seed.getAsJsonObject("pages");
        Matcher articlePage = Pattern.compile("/popular_science_centers_moble/(\\d+)").matcher(path);
        if (method.equals("GET") && (pages.has(path) || articlePage.matches())) {
            String html = pages.has(path) ? pages.get(path).getAsString() : null;
            if (html == null) {
                JsonObject a = byId(list(seed, "articles"), toInt(articlePage.group(1)));
                html = a == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + str(a, "title") + "</title></head><body><h3>"
                        + str(a, "title") + "</h3>" + str(a, "content") + "</body></html>";
            }
            if (html != null) return new Object[]{200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
        }
        JsonObject out;
        Req r = new Req();
        Route route = null;
        for (Route candidate : routes) {
            Matcher m = candidate.pattern.matcher(path);
            if (candidate.method.equals(method) && m.matches()) {
                route = candidate;
                r.args = new String[m.groupCount()];
                for (int i = 0; i < r.args.length; i++) r.args[i] = m.group(i + 1);
                break;
            }
        }
        if (route == null) {
            out = err(404, "接口不存在: " + method + " " + path);
        } else {
            try {
                r.auth = ex.getRequestHeaders().getFirst("Authorization");
                r.query = parseQuery(ex.getRequestURI().getRawQuery());
                parseBody(ex.getRequestHeaders().getFirst("Content-Type"), raw, r);
                r.user = userOf(token(r.auth));
                if (route.auth && r.user == null) {
                    throw new ApiError(401, token(r.auth).isEmpty() ? "请先登录" : "登录已失效，请重新登录");
                }
                out = route.handler.handle(r);
            } catch (ApiError e) {
                out = err(e.status, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                out = err(500, "服务器错误");
            }
        }
        int status = num(out, "code") == 201 ? 201 : route == null ? 404 : 200;
        return new Object[]{status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8)};
    }

    private static void parseBody(String contentType, byte[] raw, Req r) {
        if (raw.length == 0) return;
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            parseMultipart(raw, contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (type.startsWith("image/") || type.startsWith("application/octet-stream")) {
            r.image = raw;
            r.imageType = type.startsWith("image/") ? contentType : "image/jpeg";
        } else {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                r.body = new JsonParser().parse(text).getAsJsonObject();
            } else if (!text.isEmpty()) {
                r.form.putAll(parseQuery(text));
            }
        }
    }

    private static void parseMultipart(byte[] raw, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(raw, delimiter, start);
            int headerEnd = indexOf(raw, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(raw, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            boolean isFile = headers.toLowerCase(Locale.ROOT).contains("filename=") || (type.find() && !type.group(1).startsWith("text"));
            if (isFile && r.image == null) {
                r.image = data;
                r.imageType = type.find(0) ? type.group(1).trim() : "image/jpeg";
            } else if (!isFile && name.find()) {
                r.form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            map.put(decode(key), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------------
    // JSON and small helpers

    private static JsonObject ok(String message) {
        return err(200, message);
    }

    private static JsonObject ok(String message, Object data) {
        JsonObject o = ok(message);
        o.add("data", tree(data));
        return o;
    }

    private static JsonObject created(JsonObject o) {
        o.addProperty("status", 201);
        o.addProperty("code", 201);
        return o;
    }

    private static JsonObject err(int status, String message) {
        return obj("status", status, "code", status, "message", message, "msg", message);
    }

    private static JsonElement tree(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], tree(pairs[i + 1]));
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key) {
        return toInt(str(o, key));
    }

    private static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String need(Req r, String key, String message) {
        String value = r.s(key).trim();
        if (value.isEmpty()) throw new ApiError(400, message);
        return value;
    }

    private static List<JsonObject> list(JsonObject holder, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (holder.has(key)) for (JsonElement e : holder.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    private static List<JsonObject> jsonList(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) array.add(o);
        return array;
    }

    /** Splits a list parameter sent as a JSON array or comma-separated text. */
    private static List<String> listParam(String value) {
        List<String> list = new ArrayList<>();
        if (value.trim().startsWith("[")) {
            for (JsonElement e : new JsonParser().parse(value).getAsJsonArray()) list.add(e.getAsString());
        } else {
            for (String s : value.split(",")) if (!s.trim().isEmpty()) list.add(s.trim());
        }
        return list;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static JsonObject byId(List<JsonObject> list, int id) {
        return first(list, o -> num(o, "id") == id);
    }

    private static JsonObject first(List<JsonObject> list, Predicate<JsonObject> test) {
        for (JsonObject o : list) if (test.test(o)) return o;
        return null;
    }

    private int next() {
        return ++seq;
    }

    private static String now(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(ZONE);
        return format.format(new Date());
    }

    private static LocalDate today() {
        return LocalDate.now(ZONE_ID);
    }

    /** Reads "yyyy-M-d" with or without zero padding and any time part; today when unreadable. */
    private static LocalDate day(String s) {
        try {
            String[] p = s.trim().split("[T ]")[0].split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 1);
        } catch (RuntimeException e) {
            return today();
        }
    }
}
