/*
 * Stand-in for the guard server, which relays the parent's commands to the child's phone and
 * can't be had here. It serves the app's requests on 127.0.0.1 with the JDK's HTTP server,
 * keeping its state in memory, seeded from stubs/server/seed.json: accounts and, for each, the
 * child's phone data; and the latest release, whose APK bytes it serves. Every answer is
 * computed from the request and that state. start() points the app at it through the
 * guard.server system property, which UrlConfigs reads.
 */
package com.alravio.guard.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardServer {
    private static final String APP = "/parentApp/";
    private static GuardServer instance;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private JSONObject state;
    private int nextId;
    /** While set, requests get no answer: the connection closes, as when the network is down. */
    public volatile boolean offline;

    /** Starts the stand-in once per class loader, reseeds it, and points the app at it. */
    public static synchronized GuardServer start() throws IOException, JSONException {
        if (instance == null) {
            instance = new GuardServer();
        }
        instance.reset();
        System.setProperty("guard.server", "127.0.0.1:" + instance.http.getAddress().getPort());
        return instance;
    }

    private GuardServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized void reset() throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8));
        codes.clear();
        nextId = 100;
        offline = false;
    }

    /** The account's live state, or null. */
    public synchronized JSONObject account(String phone) {
        return state.optJSONObject("accounts").optJSONObject(phone);
    }

    /** The latest release, live. */
    public synchronized JSONObject release() {
        return state.optJSONObject("release");
    }

    /** The last verification code sent to a number: what the SMS would carry. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        byte[] body;
        String type = "application/json; charset=UTF-8";
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/download/")) {
                body = new byte[release().getInt("ApkSize")];
                for (int i = 0; i < body.length; i++) {
                    body[i] = (byte) i;
                }
                type = "application/vnd.android.package-archive";
            } else {
                Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
                p.putAll(params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                String host = "http://" + exchange.getLocalAddress().getHostString() + ":"
                        + exchange.getLocalAddress().getPort();
                body = answer(path, p, host).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            body = fail("请求错误：" + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> p, String host)
            throws JSONException {
        String phone = p.get("PhoneNumber");
        JSONObject acc = account(phone);
        switch (path.substring(path.indexOf(APP) + APP.length())) {
        case "releaseClient/getClientLatestVersion": {
            JSONObject release = release();
            if (release.getInt("BundleVersion") <= Integer.parseInt(p.get("BundleVersion"))) {
                return new JSONObject().put("code", 1).put("message", "已是最新版本");
            }
            JSONObject info = new JSONObject(release.toString()).put("DownLoadAddress",
                    host + "/download/guard-" + release.getString("Version") + ".apk");
            info.remove("ApkSize");
            return ok().put("ReleaseInfo", info);
        }
        case "activeCode/send": {
            String forget = p.get("ForgetPwd");
            if ("0".equals(forget) && acc != null) {
                return fail("该号码已激活");
            } else if ("1".equals(forget) && acc == null) {
                return fail("该号码尚未激活");
            } else if (!"0".equals(forget) && !"1".equals(forget)) {
                return fail("参数错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return ok();
        }
        case "activeCode/verify":
            return codeMatches(p) ? ok() : fail("验证码错误");
        case "pwdAction/set":
            if (!codeMatches(p)) {
                return fail("验证码错误");
            } else if (acc != null) {
                return fail("该号码已激活");
            }
            codes.remove(phone);
            JSONObject created = new JSONObject().put("Password", p.get("Password"))
                    .put("SecurityPassword", state.getString("defaultSecurityPassword"));
            for (String list : new String[] {"Blacklist", "Apps", "Sites", "Locations", "Messages", "Family", "LockTimes"}) {
                created.put(list, new JSONArray());
            }
            state.getJSONObject("accounts").put(phone, created);
            return ok();
        case "pwdAction/reset":
            if (!codeMatches(p) || acc == null) {
                return fail("验证码错误");
            }
            codes.remove(phone);
            acc.put("Password", p.get("NewPassword"));
            return ok();
        case "pwdAction/setSecurityCode":
            if (acc == null || !acc.getString("SecurityPassword").equals(p.get("Password"))) {
                return fail("原密码错误");
            }
            acc.put("SecurityPassword", p.get("NewPassword"));
            return ok();
        }
        if (acc == null || !acc.getString("Password").equals(p.get("Password"))) {
            return fail("手机号或密码错误");
        }
        if (path.endsWith("parentLogin")) {
            return ok();
        }
        JSONArray blacklist = acc.getJSONArray("Blacklist");
        switch (path.substring(path.lastIndexOf('/') + 1)) {
        case "getChildInstalledApp":
        case "refreshInstalledApplication":
            return ok().put("InstalledApplicationList", page(apps(acc, false), p));
        case "setChildAppBlack":
            for (String identifier : identifiers(p.get("Identifiers"))) {
                blacklist.put(identifier);
            }
            return ok();
        case "getChildBlackApp":
            return ok().put("ApplicationBlackList", new JSONArray(apps(acc, true)));
        case "recoverChildBlackApp":
            List<String> recovered = identifiers(p.get("Identifiers"));
            for (int i = blacklist.length() - 1; i >= 0; i--) {
                if (recovered.contains(blacklist.getString(i))) {
                    blacklist.remove(i);
                }
            }
            return ok();
        case "getFamilyNumber":
            return ok().put("FamilyNumberList", acc.getJSONArray("Family"));
        case "setFamilyNumber": {
            JSONArray added = new JSONArray(p.get("FamilyNumberList"));
            JSONArray ids = new JSONArray();
            for (int i = 0; i < added.length(); i++) {
                JSONObject number = added.getJSONObject(i);
                number.put("Appellation", decode(number.getString("Appellation")));
                number.put("Id", String.valueOf(nextId++));
                acc.getJSONArray("Family").put(number);
                ids.put(number.getString("Id"));
            }
            return ok().put("IDs", ids);
        }
        case "deleteFamilyNumber": {
            JSONArray ids = new JSONArray(p.get("IDs"));
            int removed = 0;
            for (int i = 0; i < ids.length(); i++) {
                removed += remove(acc.getJSONArray("Family"), ids.getString(i)) != null ? 1 : 0;
            }
            return removed > 0 ? ok() : fail("亲情号码不存在");
        }
        case "getChildLoc":
            return ok().put("LocationList", page(list(acc.getJSONArray("Locations")), p));
        case "getChildVisited": {
            JSONArray sites = acc.getJSONArray("Sites");
            int total = 0;
            for (int i = 0; i < sites.length(); i++) {
                total += sites.getJSONObject(i).getInt("AccessTimes");
            }
            return ok().put("BrowserHistoryList", page(list(sites), p)).put("TotalAccessTimes", total);
        }
        case "setLockTime": {
            String id = String.valueOf(nextId++);
            acc.getJSONArray("LockTimes").put(new JSONObject().put("Id", id).put("StartTime", p.get("StartTime"))
                    .put("EndTime", p.get("EndTime")).put("CycleTime", p.get("CycleTime"))
                    .put("Status", 1).put("Remark", p.get("Remark")));
            return ok().put("Id", id);
        }
        case "getLockScreenConfig":
            return ok().put("TimeList", acc.getJSONArray("LockTimes"));
        case "updateLockScreenConfigStatus": {
            JSONObject lock = find(acc.getJSONArray("LockTimes"), p.get("Id"));
            if (lock == null) {
                return fail("锁屏时段不存在");
            }
            lock.put("Status", Integer.parseInt(p.get("Status")));
            return ok();
        }
        case "delLockTime":
            return remove(acc.getJSONArray("LockTimes"), p.get("Id")) != null ? ok() : fail("锁屏时段不存在");
        case "getCarrierMessageList": {
            JSONArray shown = new JSONArray();
            for (JSONObject message : list(page(list(acc.getJSONArray("Messages")), p))) {
                shown.put(new JSONObject().put("Id", message.get("Id")).put("Title", message.get("Title"))
                        .put("CreateDate", message.get("CreateDate")));
            }
            return ok().put("CarrierMessageList", shown);
        }
        case "getCarrierMessageDetails": {
            JSONObject message = find(acc.getJSONArray("Messages"), p.get("Id"));
            return message == null ? fail("消息不存在") : new JSONObject(message.toString()).put("code", 0);
        }
        default:
            return fail("未知请求：" + path);
        }
    }

    private boolean codeMatches(Map<String, String> p) {
        String code = codes.get(p.get("PhoneNumber"));
        return code != null && code.equals(p.get("VerificationCode"));
    }

    /** The apps of the account that are (or are not) blacklisted. */
    private List<JSONObject> apps(JSONObject acc, boolean blacklisted) throws JSONException {
        String blacklist = acc.getJSONArray("Blacklist").toString();
        List<JSONObject> apps = new ArrayList<>();
        for (JSONObject app : list(acc.getJSONArray("Apps"))) {
            if (blacklist.contains("\"" + app.getString("Identifier") + "\"") == blacklisted) {
                apps.add(app);
            }
        }
        return apps;
    }

    /** Sorted by the "sort" key (first letter capitalised) in "order", then page "page" of "count". */
    private static JSONArray page(List<JSONObject> items, Map<String, String> p) {
        String sort = p.get("sort");
        if (sort != null) {
            String key = Character.toUpperCase(sort.charAt(0)) + sort.substring(1);
            Comparator<JSONObject> byKey = Comparator.comparing(o -> o.optString(key),
                    (a, b) -> a.matches("\\d+(\\.\\d+)?") && b.matches("\\d+(\\.\\d+)?")
                            ? Double.compare(Double.parseDouble(a), Double.parseDouble(b)) : a.compareTo(b));
            items.sort("desc".equals(p.get("order")) ? byKey.reversed() : byKey);
        }
        int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : items.size();
        int from = p.containsKey("page") ? (Integer.parseInt(p.get("page")) - 1) * count : 0;
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + count, items.size()); i++) {
            page.put(items.get(i));
        }
        return page;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String id) throws JSONException {
        for (JSONObject item : list(array)) {
            if (item.getString("Id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject remove(JSONArray array, String id) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString("Id").equals(id)) {
                return (JSONObject) array.remove(i);
            }
        }
        return null;
    }

    /** Identifiers sent as [a,b] or ["a"]. */
    private static List<String> identifiers(String value) {
        List<String> identifiers = new ArrayList<>();
        for (String identifier : value.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!identifier.trim().isEmpty()) {
                identifiers.add(identifier.trim());
            }
        }
        return identifiers;
    }

    private static Map<String, String> params(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("code", -1).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
