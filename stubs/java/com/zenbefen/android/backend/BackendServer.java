// Stand-in for the app's backend, which is not to be had: a small HTTP server (JDK com.sun.net.httpserver) that answers
// every URL of the config (comments, votes, user, SMS code, real-name check, weather, credit, apps, slider, contribute)
// from the data in stubs/backend.json, kept in memory and changed by the requests. Run alone: java ... BackendServer [port].
package com.zenbefen.android.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public class BackendServer {
    private static final String JSON = "application/json; charset=utf-8";
    private final HttpServer server;
    private final JSONObject data, user;
    // comment or reply by id; the content id of each; the SMS code issued per mobile; credited operation keys
    private final Map<String, JSONObject> comments = new HashMap<>();
    private final Map<String, String> contentOf = new HashMap<>(), codes = new HashMap<>();
    private final Set<String> credited = new HashSet<>();
    private final Random random = new Random();

    public BackendServer(int port) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/backend.json"))),
                    StandardCharsets.UTF_8));
            user = data.getJSONObject("user");
            JSONObject contents = data.getJSONObject("contents");
            JSONArray fields = data.getJSONArray("comment_fields");
            for (Iterator<String> it = contents.keys(); it.hasNext(); ) {
                String cid = it.next();
                JSONObject ct = contents.getJSONObject(cid);
                ct.put("comments", rows(ct.getJSONArray("comments"), fields, cid));
            }
            JSONArray tags = data.getJSONArray("contribute");
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tag = tags.getJSONObject(i);
                JSONArray items = rows(tag.getJSONArray("items"), data.getJSONArray("contribute_fields"), null);
                for (int j = 0; j < items.length(); j++) {
                    items.getJSONObject(j).put("id", String.valueOf(tag.getInt("id") * 100 + j + 1)).put("sort_id", tag.getString("id"));
                }
                tag.put("items", items);
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::handle);
    }

    // Data-file rows (arrays in the order of the fields) as objects; comment rows are indexed by id with their replies
    private JSONArray rows(JSONArray rows, JSONArray fields, String contentId) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            JSONObject o = new JSONObject();
            for (int f = 0; f < row.length(); f++) {
                o.put(fields.getString(f), row.get(f));
            }
            if (contentId != null) {
                if (o.has("replies")) {
                    o.put("replies", rows(o.getJSONArray("replies"), fields, contentId));
                }
                comments.put(o.getString("id"), o);
                contentOf.put(o.getString("id"), contentId);
            }
            out.put(o);
        }
        return out;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host"), type = JSON;
        if (host == null) {
            host = "127.0.0.1:" + getPort();
        }
        int status = 200;
        byte[] body;
        try {
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                type = "image/png";
                body = png(path);
            } else {
                Object answer;
                if (path.startsWith("/page/") && path.endsWith(".html")) {
                    type = "text/html; charset=utf-8";
                    String name = path.substring(6, path.length() - 5);
                    name = data.getJSONObject("pages").optString(name, name);
                    answer = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name + "</h3></body></html>";
                } else {
                    synchronized (this) {
                        answer = answer(path, q);
                    }
                }
                if (answer == null) {
                    status = 404;
                    answer = error("not_found", "接口不存在");
                }
                body = answer.toString().replace("{host}", host).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            type = JSON;
            body = error("server_error", "服务器错误").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object answer(String path, Map<String, String> q) throws JSONException {
        boolean signedIn = user.getString("access_token").equals(q.get("access_token"));
        JSONArray out = new JSONArray();
        switch (path) {
            case "/comment/layered_comments": {
                String cid = q.getOrDefault("content_id", "");
                if (cid.isEmpty()) {
                    return error("no_content", "内容不存在");
                }
                JSONObject ct = data.getJSONObject("contents").optJSONObject(cid);
                for (JSONObject c : page(ct == null ? new JSONArray() : ct.getJSONArray("comments"), q, 10)) {
                    JSONArray replies = new JSONArray();
                    for (JSONObject r : page(c.optJSONArray("replies"), null, 2)) {
                        replies.put(item(r));
                    }
                    out.put(item(c).put("replies", replies));
                }
                return out;
            }
            case "/comment/child_comments": {
                JSONObject c = comments.get(q.get("id"));
                for (JSONObject r : page(c == null ? null : c.optJSONArray("replies"), q, 2)) {
                    out.put(item(r));
                }
                return out;
            }
            case "/comment/vote": {
                JSONObject c = comments.get(q.get("id"));
                if (c == null) {
                    return error("no_comment", "评论不存在");
                }
                c.put("like_num", String.valueOf(c.optInt("like_num") + 1));
                return ok().put("like_num", c.getString("like_num"));
            }
            case "/user/login":
                return user;
            case "/user/detail":
                return signedIn ? user : error("no_login", "请先登录");
            case "/user/sendcode": {
                String mobile = q.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return error("mobile_error", "手机号格式错误");
                }
                codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return ok().put("ErrorText", "验证码已发送");
            }
            case "/user/verify": {
                String phone = q.getOrDefault("phone", ""), idcard = q.getOrDefault("idcard", ""), name = q.getOrDefault("realname", "").trim();
                if (!codes.containsKey(phone) || !codes.get(phone).equals(q.get("code"))) {
                    return error("code_error", "验证码错误");
                }
                if (!idcard.matches("\\d{17}[\\dX]")) {
                    return error("idcard_error", "身份证号格式错误");
                }
                if (name.isEmpty()) {
                    return error("name_error", "请填写真实姓名");
                }
                if (!user.getString("id").equals(q.get("user_id"))) {
                    return error("no_user", "用户不存在");
                }
                codes.remove(phone);
                user.put("isVerify", "1").put("name", name).put("identification", idcard).put("varify_phone", phone);
                return ok();
            }
            case "/weather/now":
                return out.put(data.getJSONObject("weather_now"));
            case "/weather/cloud":
                return data.getJSONObject("weather_cloud");
            case "/member/credit": {
                if (!signedIn) {
                    return error("no_login", "请先登录");
                }
                String op = q.getOrDefault("operation", "");
                JSONObject rules = data.getJSONObject("credit_rules");
                if (!rules.has(op)) {
                    return error("no_rule", "无此积分规则");
                }
                // the same operation on the same content (and topic) earns once
                int credit = credited.add(op + "|" + q.getOrDefault("content_id", "") + "|" + q.getOrDefault("topic_id", ""))
                        ? rules.getInt(op) : 0;
                user.put("credit", user.getInt("credit") + credit);
                return ok().put("operation", op).put("credit", credit).put("total", user.getInt("credit"));
            }
            case "/apps/app_list":
                return data.getJSONArray("app_list");
            case "/apps/slider":
                return data.getJSONArray("slider");
            case "/contribute/sort":
            case "/contribute/list": {
                JSONArray tags = data.getJSONArray("contribute");
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject tag = tags.getJSONObject(i);
                    if (path.endsWith("sort")) {
                        out.put(new JSONObject().put("id", tag.getString("id")).put("name", tag.getString("name")));
                    } else if (tag.getString("id").equals(q.get("sort_id"))) {
                        for (JSONObject o : page(tag.getJSONArray("items"), q, 10)) {
                            out.put(o);
                        }
                    }
                }
                return out;
            }
            default:
                return null;
        }
    }

    // A comment or reply as the client gets it, without its replies
    private JSONObject item(JSONObject c) throws JSONException {
        String cid = contentOf.get(c.getString("id"));
        JSONObject ct = data.getJSONObject("contents").getJSONObject(cid), o = new JSONObject();
        for (Iterator<String> it = c.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("replies")) {
                o.put(k, c.get(k));
            }
        }
        JSONArray replies = c.optJSONArray("replies");
        return o.put("avatar", "http://{host}/img/avatar" + c.getString("member_id") + ".png")
                .put("app_uniqueid", ct.getString("app_uniqueid")).put("mod_uniqueid", ct.getString("mod_uniqueid"))
                .put("content_id", cid).put("cmid", ct.getString("cmid"))
                .put("total_comment", String.valueOf(ct.getJSONArray("comments").length()))
                .put("reply_total", replies == null ? 0 : replies.length());
    }

    // The slice of size items at the request's offset (0 when q is null or the offset is no number)
    private static List<JSONObject> page(JSONArray a, Map<String, String> q, int size) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        int offset = 0;
        try {
            offset = q == null ? 0 : Math.max(0, Integer.parseInt(q.getOrDefault("offset", "0")));
        } catch (NumberFormatException ignored) {
        }
        for (int i = offset; a != null && i < a.length() && list.size() < size; i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("ErrorCode", 0);
    }

    private static String error(String code, String text) {
        return "{\"ErrorCode\":" + JSONObject.quote(code) + ",\"ErrorText\":" + JSONObject.quote(text) + "}";
    }

    // An 8x8 PNG of one colour taken from the name
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        for (int i = 0; i < 64; i++) {
            img.setRGB(i % 8, i / 8, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8900);
        server.start();
        System.out.println(server.getPort());
    }
}
