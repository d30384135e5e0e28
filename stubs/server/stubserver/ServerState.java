/*
 * Stands in for the app's server (which can't be had): the state and business rules of the backend
 * replacement. Users, SMS codes, tokens, orders, coupons, payments, invoices, messages and referral
 * rewards live in memory; the content a real server keeps in its database comes from
 * server-data.json beside this file. StubServer carries the HTTP side and calls in here.
 * Field names of the answer classes are the JSON names the app's model classes read (Gson);
 * transient fields stay on the server.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class ServerState {

    /** A refused call: the app gets {"code":code,"msg":msg}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A successful answer: result, and totalCount for the ArrayEntity answers. */
    static final class Ok {
        final String msg;
        final Object result;
        final Integer totalCount;

        Ok(String msg, Object result, Integer totalCount) {
            this.msg = msg;
            this.result = result;
            this.totalCount = totalCount;
        }
    }

    static final int NO_USER = 401;
    static final int REFUSED = 1;

    // ---------------------------------------------------------------- answer/record classes

    static final class User {
        String id;
        String name = "";
        String tel;
        String avatar = "";
        String avatarUrl = "";
        int sex = 1;
        String areaName = "";
        Boolean isEnterpriseUser = false;
        transient boolean disabled;
        transient String uniqcode;
        transient String inviterId;
        transient String createTime;
        transient String mobileId;
        transient JsonObject device;
        transient double lat, lng;
        transient String city;
        transient String endorseToken;
        transient String withdrawAccount;
        transient double balance;
        transient double rewardTotal;
        transient String lastShareCouponDay;
        transient List<Map<String, Object>> cashDetails = new ArrayList<>();
    }

    static final class Addr {
        String name, title, doorNo;
        double lat, lng;
        int type;
    }

    static final class Pkg {
        String id, name, pictureUrl;
        int price, count, maxnumber;
        boolean selected;
    }

    static final class Driver {
        String id, name, avatarUrl, carTypeImage, carGroupName, carNo, carTypeName, orderCount, tel;
        int carType;
        boolean isSpecialDriver;
        float star;
    }

    static final class TimeEntry {
        String time, timename;

        TimeEntry(String time, String timename) {
            this.time = time;
            this.timename = timename;
        }
    }

    static final class Point {
        double lat, lng;
        float speed, course;
        long insertTime;
    }

    static final class Order {
        String orderNo, bookTime, carTypeName, carGroupName, shipperTel, payType;
        String starAddress, stopAddress, endAddress, snapOrderTime, workLoadingTime, workLoadCompletedTime;
        String workUnloadingTime, workUnloadCompletedTime, payOrderTime, totalWorkTime, remorks;
        int bookType, status, cancelStatus, evaluateStatus, commentResult, carType, vehicleGroup;
        int canServicesPeopleCount, servicesPeopleAmount, needManual, checkCode;
        double amount, discountAmount, totalAmount;
        Boolean isPrivacyOrderTel = false;
        boolean isCheck, isArrivedStopAdress;
        List<Addr> addresses;
        List<Pkg> packages;
        Map<String, String> priceDetails;
        Driver driver;
        List<TimeEntry> workTimeList = new ArrayList<>();
        transient String userId, city, specialdriverId, createTime, distance;
        transient long created, loadingStarted;
        transient int pushRound;
        transient float star;
        transient List<JsonElement> cancelReasons, comments;
        transient String invoiceId;
        transient boolean shareCouponGiven;
        transient List<Point> track = new ArrayList<>();
    }

    static final class Coupon {
        String id, describe, area, timeOut, orderNo, allowUseCarTypeName, channelName;
        int amount, minAmount, isSpecialDiscount, isTimeOut, discountValue, maxDiscountAmountValue;
        transient String userId, templateId, usedOrderNo;
        transient boolean used;
    }

    static final class Message {
        String id, title, content, createTime, picture = "0";
        int type;
        boolean isRead;
        transient String userId;
    }

    static final class Payment {
        String payNo, orderNo, discountId, createTime;
        int payType;
        double amount, discount;
        boolean paid;
    }

    static final class Invoice {
        String id, title, taxCode, content, email, userAddress, userName, userTel, createTime, userId;
        int category, status;
        double amount;
        List<String> orderNos;
    }

    // ---------------------------------------------------------------- state

    private final JsonObject data;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // tel -> {code, sendType, expiry millis}
    private final Map<String, String> inbox = new HashMap<>(); // tel -> last code sent (the phone's SMS inbox)
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private final List<Invoice> invoices = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> pictures = new HashSet<>(); // the content's named pictures ("images/...")
    private final Map<String, Integer> adClicks = new HashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private int seq = 1000;
    /** "http://127.0.0.1:<port>/": the update's download and the pictures are served there. */
    String baseUrl = "";

    ServerState() {
        java.io.InputStream res = ServerState.class.getResourceAsStream("server-data.json");
        if (res == null) throw new IllegalStateException("stubserver/server-data.json is not on the class path");
        Reader in = new InputStreamReader(res, StandardCharsets.UTF_8);
        data = JsonParser.parseReader(in).getAsJsonObject();
    }

    // ---------------------------------------------------------------- helpers

    static Ok ok(Object result) {
        return new Ok("请求成功", result, null);
    }

    static Ok ok(String msg, Object result) {
        return new Ok(msg, result, null);
    }

    static Ok list(List<?> items, int total) {
        return new Ok("请求成功", items, total);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** ArrayResultEntity: {totalCount, items} of one page (pages start at 1). */
    static Map<String, Object> page(List<?> all, int page, int pageSize) {
        return map("totalCount", all.size(), "items", slice(all, page, pageSize));
    }

    static <T> List<T> slice(List<T> all, int page, int pageSize) {
        if (page < 1) page = 1;
        if (pageSize < 1) pageSize = 10;
        int from = Math.min(all.size(), (page - 1) * pageSize);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static Fail refuse(String msg) {
        return new Fail(REFUSED, msg);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    static String money(double v) {
        return "¥ " + num(v);
    }

    static String num(double v) {
        if (v == Math.rint(v)) return String.valueOf((long) v);
        return String.valueOf(Math.round(v * 100) / 100.0);
    }

    private String nextId(String prefix) {
        return prefix + (++seq);
    }

    private String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean validTel(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private List<JsonObject> objects(JsonElement arr) {
        List<JsonObject> out = new ArrayList<>();
        if (arr != null && arr.isJsonArray()) for (JsonElement e : arr.getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    // ---------------------------------------------------------------- auth and users

    /** The user a token belongs to, or null. */
    User userOf(String token) {
        String id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User userByTel(String tel) {
        for (User u : users.values()) if (tel != null && tel.equals(u.tel)) return u;
        return null;
    }

    /** Issues a new 5-digit code for the phone (replacing the last one); the SMS goes to the log. */
    Ok sendAuthcode(String tel, int sendType) {
        if (!validTel(tel)) throw refuse("请输入正确的手机号");
        String code = randomDigits(5);
        smsCodes.put(tel, new String[]{code, String.valueOf(sendType), String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000)});
        inbox.put(tel, code);
        System.out.println("[stubserver] SMS to " + tel + ": 验证码 " + code + " (type " + sendType + ")");
        return ok("验证码已发送", null);
    }

    String lastSmsCode(String tel) {
        return inbox.get(tel);
    }

    private void verifyCode(String tel, String code, Integer sendType, boolean consume) {
        String[] c = smsCodes.get(tel);
        if (c == null || code == null || !c[0].equals(code) || Long.parseLong(c[2]) < System.currentTimeMillis()
                || (sendType != null && !c[1].equals(String.valueOf(sendType)))) {
            throw refuse("验证码错误或已过期");
        }
        if (consume) smsCodes.remove(tel);
    }

    private User createUser(String tel) {
        User u = new User();
        u.id = nextId("u");
        u.tel = tel;
        u.name = "用户" + tel.substring(tel.length() - 4);
        u.createTime = now();
        do {
            u.uniqcode = randomHex(3).toUpperCase(Locale.ROOT);
        } while (userByUniqcode(u.uniqcode) != null);
        users.put(u.id, u);
        addMessage(u, 2, "系统消息", "欢迎使用搬配，新人优惠券已放入您的账户");
        for (JsonObject t : objects(data.get("couponTemplates"))) {
            if ("newUser".equals(str(t, "grant"))) grantCoupon(u, t, null);
        }
        return u;
    }

    private User userByUniqcode(String code) {
        for (User u : users.values()) if (code != null && code.equalsIgnoreCase(u.uniqcode)) return u;
        return null;
    }

    /**
     * A logged-in user who logs in with a code sent to a new phone for the phone change (sendType 2,
     * the settings' 更换手机号) keeps the account: it moves to the new phone.
     */
    Ok login(String tel, String code, User current) {
        if (!validTel(tel)) throw refuse("请输入正确的手机号");
        String[] sent = smsCodes.get(tel);
        verifyCode(tel, code, null, true);
        User u = userByTel(tel);
        if (current != null && u != current && "2".equals(sent[1])) {
            if (u != null) throw refuse("该手机号已被其他账号使用");
            current.tel = tel;
            u = current;
        }
        if (u == null) u = createUser(tel);
        if (u.disabled) throw refuse("您的账号已被禁用！");
        String token = randomHex(16);
        tokens.put(token, u.id);
        return ok("登录成功", map("token", token));
    }

    Ok checkCode(String tel, String code, int sendType) {
        verifyCode(tel, code, sendType, false);
        return ok("验证成功", null);
    }

    Ok modifyPhone(User u, String tel, String code) {
        if (!validTel(tel)) throw refuse("请输入正确的手机号");
        verifyCode(tel, code, null, true);
        User other = userByTel(tel);
        if (other != null && other != u) throw refuse("该手机号已被其他账号使用");
        u.tel = tel;
        return ok("手机号修改成功", null);
    }

    Ok bindTel(User u, String tel, String code) {
        if (!validTel(tel)) throw refuse("请输入正确的手机号");
        verifyCode(tel, code, null, true);
        User other = userByTel(tel);
        if (other != null && other != u) throw refuse("该手机号已被其他账号绑定");
        u.tel = tel;
        return ok("绑定成功", true);
    }

    Ok logout(String token) {
        tokens.remove(token);
        return ok("已退出登录", null);
    }

    Ok registerEndorser(User u) {
        if (u.endorseToken == null) u.endorseToken = randomHex(16);
        return ok(map("token", u.endorseToken));
    }

    Ok userInfo(User u) {
        return ok(u);
    }

    Ok updateUserInfo(User u, JsonObject b) {
        String avatar = str(b, "avatar");
        if (avatar != null && !avatar.isEmpty()) {
            String path = uploadPath(avatar);
            if (path == null) throw refuse("头像图片不存在");
            u.avatar = avatar;
            u.avatarUrl = baseUrl + path;
        }
        String name = str(b, "name");
        if (name != null && !name.trim().isEmpty()) u.name = name.trim();
        int sex = integer(b, "sex");
        if (sex == 1 || sex == 2) u.sex = sex;
        String area = str(b, "areaName");
        if (area != null) u.areaName = area;
        return ok("修改成功", null);
    }

    private String uploadPath(String id) {
        for (String p : uploads.keySet()) if (p.startsWith("upload/" + id + ".") || p.equals("upload/" + id)) return p;
        return null;
    }

    Ok upload(User u, String fileName, byte[] bytes) {
        if (bytes == null || bytes.length == 0) throw refuse("请选择图片");
        String id = nextId("p");
        String ext = fileName != null && fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + id + ext;
        uploads.put(path, bytes);
        return ok("上传成功", map("id", id, "path", baseUrl + path));
    }

    Ok updateBaseInfo(User u, JsonObject b) {
        u.device = b;
        return ok(null);
    }

    Ok setMobileId(User u, String mobileId) {
        u.mobileId = mobileId;
        return ok(null);
    }

    Ok updateGps(User u, JsonObject b) {
        u.lat = b.has("lat") ? b.get("lat").getAsDouble() : 0;
        u.lng = b.has("lng") ? b.get("lng").getAsDouble() : 0;
        u.city = str(b, "city");
        return ok(null);
    }

    Ok feedback(User u, String content, String tel, String quesId, Boolean isUse, List<?> pictureIds) {
        if (content == null || content.trim().isEmpty()) {
            if (quesId == null) throw refuse("请输入反馈内容");
            content = "";
        }
        feedback.add(map("userId", u == null ? null : u.id, "content", content, "tel", tel, "quesId", quesId,
                "isUse", isUse, "pictures", pictureIds, "createTime", now()));
        return ok("感谢您的反馈", null);
    }

    /** The latest version; isNeedUpdate (the app then refuses to close the dialog) is the forced update. */
    Ok checkUpdate(User u) {
        JsonObject up = data.getAsJsonObject("update");
        int ver = up.get("ver").getAsInt();
        boolean need = "1".equals(str(up, "force"));
        return ok(map("ver", ver, "desc", str(up, "desc"), "force", str(up, "force"), "isNeedUpdate", need,
                "needUpdate", need, "url", baseUrl + str(up, "url")));
    }

    void publishUpdate(int ver, String desc, boolean force) {
        JsonObject up = data.getAsJsonObject("update");
        up.addProperty("ver", ver);
        up.addProperty("desc", desc);
        up.addProperty("force", force ? "1" : "0");
    }

    /** The package of the latest version at its download path ("app/banpei.apk"), or null. */
    byte[] appPackage(String path) {
        JsonObject up = data.getAsJsonObject("update");
        if (!path.equals(str(up, "url"))) return null;
        StringBuilder sb = new StringBuilder();
        // The body is 2048 lines of plain text naming the version, not an APK archive, so an
        // Android package installer would reject it.
        for (int i = 0; i < 2048; i++) sb.append("banpei user app version ").append(up.get("ver").getAsInt()).append('\n');
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Serves at this base address: the content's picture paths become full addresses on it. */
    void serveAt(String base) {
        baseUrl = base;
        fullAddresses(data);
    }

    private void fullAddresses(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) fullAddresses(x);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            JsonElement v = m.getValue();
            if (v.isJsonPrimitive() && v.getAsString().startsWith("images/")) {
                pictures.add(v.getAsString());
                m.setValue(new JsonPrimitive(baseUrl + v.getAsString()));
            } else {
                fullAddresses(v);
            }
        }
    }

    /**
     * The picture at this path: an uploaded photo as its bytes, a named picture of the content as a
     * placeholder PNG (one solid shape; ads orange, cars blue, drivers green, special cars purple); else null.
     */
    byte[] picture(String path) {
        if (uploads.containsKey(path)) return uploads.get(path);
        if (!pictures.contains(path)) return null;
        String name = path.substring("images/".length());
        int rgb = name.startsWith("ad_") ? 0xFF9800 : name.startsWith("car_") ? 0x1E88E5
                : name.startsWith("driver_") ? 0x43A047 : name.startsWith("special_") ? 0x8E24AA : 0x9E9E9E;
        BufferedImage img = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 200, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- content

    private String city(String city) {
        for (JsonElement c : data.getAsJsonArray("cities")) if (c.getAsString().equals(city)) return city;
        return data.get("defaultCity").getAsString();
    }

    private JsonObject service(String id) {
        for (JsonObject s : objects(data.get("services"))) if (s.get("id").getAsString().equals(id)) return s;
        return null;
    }

    private JsonObject serviceEntity(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.addProperty("count", 0);
        o.addProperty("selected", false);
        return o;
    }

    /** {carDataInfo, group} for a car type id, or null. */
    private JsonObject[] carType(int id) {
        for (JsonObject g : objects(data.get("carGroups"))) {
            for (JsonObject t : objects(g.get("carTypes"))) if (t.get("carTypeId").getAsInt() == id) return new JsonObject[]{t, g};
        }
        return null;
    }

    private JsonObject carDataInfo(JsonObject t, JsonObject g, String city) {
        JsonObject o = t.deepCopy();
        o.remove("packageIds");
        o.addProperty("city", city);
        o.addProperty("vehicleGroup", g.get("id").getAsInt());
        return o;
    }

    private JsonArray packageInfo(JsonObject t) {
        JsonArray a = new JsonArray();
        for (JsonElement id : t.getAsJsonArray("packageIds")) {
            JsonObject s = service(id.getAsString());
            if (s != null) a.add(serviceEntity(s));
        }
        return a;
    }

    Ok carGroups(String requested) {
        String city = city(requested);
        JsonArray groups = new JsonArray();
        for (JsonObject g : objects(data.get("carGroups"))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "iVip", "iToS", "cName"}) o.add(k, g.get(k));
            JsonArray vols = new JsonArray();
            for (JsonObject t : objects(g.get("carTypes"))) {
                JsonObject v = new JsonObject();
                v.add("carDataInfo", carDataInfo(t, g, city));
                v.add("packageInfo", packageInfo(t));
                vols.add(v);
            }
            o.add("carVolumeDataInfo", vols);
            groups.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("city", city);
        r.add("areaRuleUrlLink", data.get("areaRuleUrlLink"));
        r.add("carGroupDataInfo", groups);
        return ok(r);
    }

    Ok areaContext(String requested) {
        String city = city(requested);
        JsonArray cars = new JsonArray();
        for (JsonObject g : objects(data.get("carGroups"))) {
            for (JsonObject t : objects(g.get("carTypes"))) cars.add(carDataInfo(t, g, city));
        }
        return ok(map("city", city, "areaRuleUrlLink", data.get("areaRuleUrlLink").getAsString(), "carDataInfo", cars,
                "packageInfo", services(city).result));
    }

    Ok services(String city) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : objects(data.get("services"))) out.add(serviceEntity(s));
        return list(out, out.size());
    }

    Ok specialCars(int page, int pageSize) {
        List<JsonObject> all = objects(data.get("specialCars"));
        return list(slice(all, page, pageSize), all.size());
    }

    Ok settings(String city) {
        List<JsonObject> all = objects(data.get("settings"));
        return list(all, all.size());
    }

    Ok invoiceRule() {
        return ok(data.get("invoiceRule").getAsString());
    }

    Ok dictionary(int type, int star) {
        List<JsonObject> src;
        if (type == 1) {
            src = objects(data.get("cancelReasons"));
        } else {
            JsonObject ev = data.getAsJsonObject("evaluateReasons");
            if (star <= 0) {
                src = new ArrayList<>();
                for (String k : new String[]{"good", "mid", "bad"}) src.addAll(objects(ev.get(k)));
            } else {
                src = objects(ev.get(star >= 4 ? "good" : star == 3 ? "mid" : "bad"));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject r : src) out.add(map("id", str(r, "id"), "content", str(r, "content"), "isCheck", false));
        return list(out, out.size());
    }

    Ok reminders(String city) {
        return ok(map("content", gson.fromJson(data.get("reminders"), List.class)));
    }

    Ok adScreen(int type) {
        List<JsonObject> out = new ArrayList<>();
        String today = day(System.currentTimeMillis());
        for (JsonObject a : objects(data.getAsJsonObject("ads").get("screen"))) {
            if (integer(a, "type") == type && str(a, "effective_start").compareTo(today) <= 0 && str(a, "effective_end").compareTo(today) >= 0) out.add(a);
        }
        return list(out, out.size());
    }

    Ok adItems(String city) {
        List<JsonObject> all = objects(data.getAsJsonObject("ads").get("items"));
        return list(all, all.size());
    }

    Ok adBottom(String city, String carGroupId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : objects(data.getAsJsonObject("ads").get("bottom"))) {
            if (carGroupId == null || carGroupId.equals(str(a, "carGroupId"))) out.add(a);
        }
        return list(out, out.size());
    }

    private JsonObject ad(String id) {
        JsonObject ads = data.getAsJsonObject("ads");
        for (String k : new String[]{"screen", "items", "bottom"}) {
            for (JsonObject a : objects(ads.get(k))) if (id != null && (id.equals(str(a, "id")) || id.equals(str(a, "adSettingsId")))) return a;
        }
        return null;
    }

    Ok adClick(String id) {
        if (ad(id) == null) throw refuse("广告不存在");
        Integer n = adClicks.get(id);
        adClicks.put(id, n == null ? 1 : n + 1);
        return ok(null);
    }

    Ok helpPayAllowed() {
        return ok(data.get("helpPay").getAsBoolean());
    }

    Ok customerCenter(User u) {
        Object last = null;
        if (u != null) {
            List<Order> mine = ordersOf(u);
            if (!mine.isEmpty()) {
                Order o = mine.get(0);
                last = map("bookTime", o.bookTime, "endAddress", o.endAddress, "starAddress", o.starAddress);
            }
        }
        List<Map<String, Object>> faq = new ArrayList<>();
        for (JsonObject q : objects(data.get("faq"))) {
            faq.add(map("questionType", integer(q, "questionType"), "describe", str(q, "describe"), "answer", str(q, "answer"), "id", str(q, "id")));
        }
        return ok(map("lastOneOrder", last, "relatedMember", faq));
    }

    Ok unsolvedReasons(String quesId) {
        boolean known = false;
        for (JsonObject q : objects(data.get("faq"))) known |= str(q, "id").equals(quesId);
        if (!known) throw refuse("问题不存在");
        return ok(map("unsolvedReason", gson.fromJson(data.get("unsolvedReasons"), List.class)));
    }

    // ---------------------------------------------------------------- cost and orders

    static final class Cost {
        double price, freight, km, overKm, overFee, manpower, packPrice;
        int people;
        JsonObject car, group;
        List<Addr> route;
        List<Pkg> packages = new ArrayList<>();
        Map<String, String> details = new LinkedHashMap<>();
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Start (type 1) first, stops in the order given, end (type 3) last. */
    private List<Addr> route(JsonElement addresses) {
        Addr start = null, end = null;
        List<Addr> stops = new ArrayList<>();
        if (addresses != null && addresses.isJsonArray()) {
            for (JsonElement e : addresses.getAsJsonArray()) {
                Addr a = gson.fromJson(e, Addr.class);
                if (a.type == 1) start = a;
                else if (a.type == 3) end = a;
                else stops.add(a);
            }
        }
        if (start == null || end == null) throw refuse("请选择起点和终点");
        List<Addr> r = new ArrayList<>();
        r.add(start);
        r.addAll(stops);
        r.add(end);
        for (Addr a : r) {
            if (a.lat == 0 && a.lng == 0 || Math.abs(a.lat) > 90 || Math.abs(a.lng) > 180) throw refuse("地址位置无效，请重新选择");
        }
        return r;
    }

    /** The price of a trip from the car type's rule, the distance and the helpers and services. */
    Cost cost(JsonObject b) {
        Cost c = new Cost();
        JsonObject[] ct = carType(integer(b, "carType"));
        if (ct == null) throw refuse("该城市暂不支持此车型");
        c.car = ct[0];
        c.group = ct[1];
        c.route = route(b.get("addresses"));
        double sum = 0;
        for (int i = 1; i < c.route.size(); i++) {
            Addr p = c.route.get(i - 1), q = c.route.get(i);
            sum += haversine(p.lat, p.lng, q.lat, q.lng);
        }
        c.km = Math.round(sum * data.get("roadFactor").getAsDouble() * 10) / 10.0;
        int startKm = integer(c.car, "startMileage");
        int startPrice = integer(c.car, "startMileagePrice");
        c.overKm = Math.max(0, Math.round((c.km - startKm) * 10) / 10.0);
        c.overFee = Math.ceil(c.overKm) * integer(c.car, "overStartMileagePrice");
        c.freight = startPrice + c.overFee;
        c.people = Math.max(0, integer(b, "canServicesPeopleCount")); // -1: the app's "no helpers chosen yet"
        if (c.people < 0 || c.people > integer(c.car, "canServicesMaxPeopleCount")) throw refuse("搬运工人数超出可选范围");
        c.manpower = c.people * integer(c.car, "manpowerPrice");
        c.details.put("起步价（含" + startKm + "公里）", money(startPrice));
        if (c.overFee > 0) c.details.put("超里程费（超出" + num(c.overKm) + "公里）", money(c.overFee));
        if (c.manpower > 0) c.details.put("搬运费（" + c.people + "人）", money(c.manpower));
        JsonElement pk = b.get("packages");
        if (pk != null && pk.isJsonArray()) {
            for (JsonElement e : pk.getAsJsonArray()) {
                Pkg p = gson.fromJson(e, Pkg.class);
                int count = p.count > 0 ? p.count : p.selected ? 1 : 0;
                if (count == 0) continue;
                JsonObject s = service(p.id);
                if (s == null) throw refuse("服务项目不存在");
                p.name = str(s, "name");
                p.price = integer(s, "price");
                p.maxnumber = integer(s, "maxnumber");
                p.pictureUrl = str(s, "pictureUrl");
                if (count > p.maxnumber) throw refuse(p.name + "最多可选" + p.maxnumber + "份");
                p.count = count;
                p.selected = true;
                c.packages.add(p);
                c.packPrice += p.price * count;
                c.details.put(p.name + " ×" + count, money(p.price * count));
            }
        }
        c.price = c.freight + c.manpower + c.packPrice;
        return c;
    }

    Ok getCost(JsonObject b) {
        Cost c = cost(b);
        return ok(map("price", c.price, "distance", num(c.km), "freight", c.freight, "packPrice", num(c.packPrice),
                "priceDetails", c.details,
                "estimateCostDetail", map("firstPrice", String.valueOf(integer(c.car, "startMileagePrice")),
                        "startDistance", String.valueOf(integer(c.car, "startMileage")), "overDistance", num(c.overKm),
                        "overPrice", num(c.overFee), "humanlPrice", num(c.manpower), "humanlNum", String.valueOf(c.people))));
    }

    private static String addrName(Addr a) {
        return a.title != null && !a.title.isEmpty() ? a.title : a.name;
    }

    Ok submitOrder(User u, JsonObject b) {
        Cost c = cost(b);
        int bookType = integer(b, "bookType");
        if (bookType != 1 && bookType != 2) throw refuse("请选择用车时间");
        String bookTime = str(b, "bookTime");
        if (bookType == 2 && (bookTime == null || bookTime.isEmpty())) throw refuse("请选择预约时间");
        String special = str(b, "specialdriverId");
        if (special != null && !special.isEmpty() && driverData(special) == null) throw refuse("专车司机不存在");
        Order o = new Order();
        o.created = System.currentTimeMillis();
        o.createTime = now();
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(o.created)) + (++seq);
        o.userId = u.id;
        o.city = city(str(b, "city"));
        o.bookType = bookType;
        o.bookTime = bookType == 2 ? bookTime : o.createTime.substring(0, 16);
        o.status = 0;
        o.carType = integer(c.car, "carTypeId");
        o.carTypeName = str(c.car, "carTypeName");
        o.carGroupName = str(c.group, "cName");
        o.vehicleGroup = integer(c.group, "id");
        o.isPrivacyOrderTel = c.car.get("isPrivacyOrderTel").getAsBoolean();
        o.shipperTel = u.tel;
        o.addresses = c.route;
        o.starAddress = addrName(c.route.get(0));
        o.endAddress = addrName(c.route.get(c.route.size() - 1));
        StringBuilder stops = new StringBuilder();
        for (int i = 1; i < c.route.size() - 1; i++) stops.append(stops.length() > 0 ? "；" : "").append(addrName(c.route.get(i)));
        o.stopAddress = stops.length() > 0 ? stops.toString() : null;
        o.packages = c.packages;
        o.canServicesPeopleCount = c.people;
        o.servicesPeopleAmount = (int) c.manpower;
        o.needManual = "1".equals(str(b, "needManual")) ? 1 : 0;
        o.remorks = str(b, "Remarks");
        o.priceDetails = c.details;
        o.amount = c.price;
        o.totalAmount = c.price;
        o.distance = num(c.km);
        o.specialdriverId = special == null || special.isEmpty() ? null : special;
        o.workTimeList.add(new TimeEntry(o.createTime, "下单时间"));
        orders.put(o.orderNo, o);
        orderMessage(o, "订单" + o.orderNo + "已提交，正在为您寻找司机");
        return ok("下单成功", map("no", o.orderNo));
    }

    private List<Order> ordersOf(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) if (o.userId.equals(u.id)) out.add(o);
        Collections.reverse(out); // newest first
        return out;
    }

    private static boolean working(Order o) {
        return o.status >= 0 && o.status <= 7 || o.status == 11;
    }

    private Order myOrder(User u, String orderNo) {
        Order o = orderNo == null ? null : orders.get(orderNo);
        if (o == null || !o.userId.equals(u.id)) throw refuse("订单不存在");
        return o;
    }

    Ok runningStatus(User u) {
        for (Order o : ordersOf(u)) if (o.status == 0) return ok(map("status", 2, "orderNo", o.orderNo));
        for (Order o : ordersOf(u)) if (working(o)) return ok(map("status", 1, "orderNo", o.orderNo));
        return ok(map("status", 0, "orderNo", ""));
    }

    Ok pushOrder(User u, String orderNo, String number) {
        Order o = myOrder(u, orderNo);
        if (o.status != 0) throw refuse("订单已被接单或已取消");
        int round;
        try {
            round = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw refuse("推送轮次无效");
        }
        if (round < 1 || round > 3) throw refuse("已推送给全部附近司机");
        o.pushRound = round;
        return ok("已推送给附近司机", null);
    }

    Ok workingOrders(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : ordersOf(u)) if (working(o)) out.add(o);
        return ok(map("totalCount", out.size(), "items", out));
    }

    /**
     * orderStatus: 1 = in progress, 2 = history (cancelled, expired, paid), 3 = cancelled, 4 = paid,
     * anything else = all orders. One group in the answer.
     */
    Ok ordersByStatus(User u, int orderStatus, int page, int pageSize) {
        List<Order> out = new ArrayList<>();
        for (Order o : ordersOf(u)) {
            boolean in;
            switch (orderStatus) {
                case 1: in = working(o); break;
                case 2: in = !working(o); break;
                case 3: in = o.status < 0; break;
                case 4: in = o.status >= 8 && o.status <= 10; break;
                default: in = true;
            }
            if (in) out.add(o);
        }
        List<Object> groups = new ArrayList<>();
        groups.add(map("status", orderStatus, "orderList", page(out, page, pageSize)));
        return ok(map("orderList", groups));
    }

    Ok orderDetail(User u, String orderNo) {
        return ok(myOrder(u, orderNo));
    }

    Ok ordersByNos(User u, JsonElement nos) {
        List<Order> out = new ArrayList<>();
        if (nos != null && nos.isJsonArray()) for (JsonElement e : nos.getAsJsonArray()) out.add(myOrder(u, e.getAsString()));
        return ok(map("totalCount", out.size(), "items", out));
    }

    Ok cancelOrder(User u, JsonObject b) {
        Order o = myOrder(u, str(b, "orderNo"));
        if (o.status < 0) throw refuse("订单已取消");
        if (o.status > 2 && o.status != 11) throw refuse("司机已开始装货，无法取消订单");
        o.cancelReasons = new ArrayList<>();
        JsonElement rs = b.get("orderCancelInfoList");
        if (rs != null && rs.isJsonArray()) for (JsonElement e : rs.getAsJsonArray()) o.cancelReasons.add(e);
        o.status = -3;
        o.cancelStatus = 2;
        o.workTimeList.add(new TimeEntry(now(), "取消时间"));
        orderMessage(o, "订单" + o.orderNo + "已取消");
        return ok("订单已取消", null);
    }

    Ok evaluateOrder(User u, JsonObject b) {
        Order o = myOrder(u, str(b, "orderNo"));
        if (o.status != 8) throw refuse("订单支付后才能评价");
        if (o.evaluateStatus == 1) throw refuse("订单已评价");
        float star = b.has("star") ? b.get("star").getAsFloat() : 0;
        if (star < 1 || star > 5) throw refuse("请选择评分");
        o.star = star;
        o.comments = new ArrayList<>();
        JsonElement cs = b.get("orderCommentInfoList");
        if (cs != null && cs.isJsonArray()) for (JsonElement e : cs.getAsJsonArray()) o.comments.add(e);
        o.evaluateStatus = 1;
        o.commentResult = star >= 4 ? 1 : 2; // as the order screen reads it: 0 not rated, 1 点赞, 2 差评
        orderMessage(o, "感谢您对订单" + o.orderNo + "的评价");
        return ok("评价成功", null);
    }

    /** The user tells the driver to start loading (driver has arrived, goods are ready). */
    Ok startCarry(User u, String orderNo) {
        Order o = myOrder(u, orderNo);
        startLoading(o);
        return ok("已通知司机开始装货", null);
    }

    private void startLoading(Order o) {
        if (o.status != 2 && o.status != 3) throw refuse("司机到达后才能开始装货");
        if (o.checkCode == 1 || o.checkCode == 3) throw refuse("请先确认服务项目");
        o.status = 4;
        o.loadingStarted = System.currentTimeMillis();
        o.workLoadingTime = now();
        o.workTimeList.add(new TimeEntry(o.workLoadingTime, "开始装货"));
        orderMessage(o, "订单" + o.orderNo + "开始装货");
    }

    /** The user confirms (1) or refuses (0) the helpers and services the driver brought. */
    Ok confirmPackage(User u, String orderNo, int status) {
        Order o = myOrder(u, orderNo);
        if (o.checkCode != 1 && o.checkCode != 3) throw refuse("当前无需确认");
        o.checkCode = status == 1 ? 2 : 3;
        return ok(status == 1 ? "确认成功" : "已拒绝，请与司机沟通", null);
    }

    Ok orderLocation(User u, String orderNo) {
        Order o = myOrder(u, orderNo);
        String min = "", dist = "";
        if (!o.track.isEmpty() && o.status >= 1 && o.status <= 6) {
            Point p = o.track.get(o.track.size() - 1);
            Addr target = o.status < 4 ? o.addresses.get(0) : o.addresses.get(o.addresses.size() - 1);
            double km = haversine(p.lat, p.lng, target.lat, target.lng) * data.get("roadFactor").getAsDouble();
            dist = num(Math.round(km * 10) / 10.0);
            min = String.valueOf((int) Math.ceil(km / data.get("driverSpeedKmh").getAsDouble() * 60));
        }
        return ok(map("orderNo", o.orderNo, "estimateMin", min, "distance", dist, "locatonList", o.track.isEmpty() ? null : o.track)); // no track yet: none, as the app checks
    }

    Ok anotherDriver(User u, String orderNo) {
        Order o = myOrder(u, orderNo);
        if (o.status != 0) throw refuse("订单已被接单");
        o.specialdriverId = null;
        return ok("已转给其他司机", true);
    }

    Ok updateOrderTel(User u, String orderNo, String tel) {
        Order o = myOrder(u, orderNo);
        if (!validTel(tel)) throw refuse("请输入正确的手机号");
        if (o.status < 0 || o.status >= 7) throw refuse("订单当前不能修改联系电话");
        o.shipperTel = tel;
        return ok("联系电话已修改", null);
    }

    // ---------------------------------------------------------------- the driver's app (side doors)

    private JsonObject driverData(String id) {
        for (JsonObject d : objects(data.get("drivers"))) if (str(d, "id").equals(id)) return d;
        return null;
    }

    private Order order(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) throw refuse("订单不存在");
        return o;
    }

    private void step(Order o, int from, int to, String timeName, String text) {
        if (o.status != from) throw refuse("订单状态为" + o.status + "，不能" + timeName);
        o.status = to;
        o.workTimeList.add(new TimeEntry(now(), timeName));
        orderMessage(o, text);
    }

    void driverAccept(String orderNo) {
        Order o = order(orderNo);
        JsonObject d = null;
        if (o.specialdriverId != null) {
            d = driverData(o.specialdriverId);
        } else {
            for (JsonObject x : objects(data.get("drivers"))) {
                for (JsonElement t : x.getAsJsonArray("carTypes")) if (d == null && t.getAsInt() == o.carType) d = x;
            }
        }
        if (d == null) throw refuse("没有可接单的司机");
        step(o, 0, 1, "接单时间", "司机已接单，正在前往装货地");
        Driver dr = new Driver();
        dr.id = str(d, "id");
        dr.name = str(d, "name");
        dr.avatarUrl = str(d, "avatarUrl");
        dr.carNo = str(d, "carNo");
        dr.tel = str(d, "tel");
        dr.orderCount = str(d, "orderCount");
        dr.star = d.get("star").getAsFloat();
        dr.carType = o.carType;
        dr.carTypeName = o.carTypeName;
        dr.carGroupName = o.carGroupName;
        dr.carTypeImage = str(carType(o.carType)[0], "picture");
        dr.isSpecialDriver = o.specialdriverId != null;
        o.driver = dr;
        o.isCheck = true;
        o.snapOrderTime = now();
    }

    void driverArrive(String orderNo) {
        Order o = order(orderNo);
        step(o, 1, 2, "到达时间", "司机已到达装货地");
        if (o.needManual == 1 && (o.canServicesPeopleCount > 0 || !o.packages.isEmpty())) o.checkCode = 1;
    }

    void driverLoad(String orderNo) {
        startLoading(order(orderNo));
    }

    void driverTransport(String orderNo) {
        Order o = order(orderNo);
        step(o, 4, 5, "装货完成", "装货完成，货物运输中");
        o.workLoadCompletedTime = now();
    }

    void driverUnload(String orderNo) {
        Order o = order(orderNo);
        step(o, 5, 6, "开始卸货", "已到达目的地，开始卸货");
        o.isArrivedStopAdress = true;
        o.workUnloadingTime = now();
    }

    void driverFinish(String orderNo) {
        Order o = order(orderNo);
        step(o, 6, 7, "卸货完成", "卸货完成，请支付订单" + o.orderNo);
        o.workUnloadCompletedTime = now();
        long minutes = Math.max(1, (System.currentTimeMillis() - (o.loadingStarted > 0 ? o.loadingStarted : o.created)) / 60000);
        o.totalWorkTime = minutes + "分钟";
    }

    void driverPosition(String orderNo, double lat, double lng) {
        Order o = order(orderNo);
        if (o.driver == null || o.status < 0 || o.status >= 7) throw refuse("订单不在运输中");
        Point p = new Point();
        p.lat = lat;
        p.lng = lng;
        p.insertTime = System.currentTimeMillis() / 1000;
        if (!o.track.isEmpty()) {
            Point q = o.track.get(o.track.size() - 1);
            double km = haversine(q.lat, q.lng, lat, lng);
            long sec = Math.max(1, p.insertTime - q.insertTime);
            p.speed = (float) (km * 1000 / sec);
            p.course = (float) ((Math.toDegrees(Math.atan2(lng - q.lng, lat - q.lat)) + 360) % 360);
        }
        o.track.add(p);
    }

    // ---------------------------------------------------------------- coupons

    private Coupon grantCoupon(User u, JsonObject t, String orderNo) {
        Coupon c = new Coupon();
        c.id = nextId("cp");
        c.userId = u.id;
        c.templateId = str(t, "id");
        c.describe = str(t, "describe");
        c.amount = integer(t, "amount");
        c.minAmount = integer(t, "minAmount");
        c.area = str(t, "area");
        c.isSpecialDiscount = integer(t, "isSpecialDiscount");
        c.allowUseCarTypeName = str(t, "allowUseCarTypeName");
        c.channelName = str(t, "channelName");
        c.discountValue = c.amount;
        c.maxDiscountAmountValue = c.amount;
        c.timeOut = day(System.currentTimeMillis() + integer(t, "days") * 86400000L);
        c.orderNo = orderNo;
        coupons.add(c);
        return c;
    }

    private JsonObject template(String id) {
        for (JsonObject t : objects(data.get("couponTemplates"))) if (str(t, "id").equals(id)) return t;
        return null;
    }

    private JsonObject templateByGrant(String grant) {
        for (JsonObject t : objects(data.get("couponTemplates"))) if (grant.equals(str(t, "grant"))) return t;
        return null;
    }

    private static boolean expired(Coupon c) {
        return c.timeOut.compareTo(day(System.currentTimeMillis())) < 0;
    }

    private List<Coupon> couponsOf(User u) {
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.userId.equals(u.id)) {
                c.isTimeOut = expired(c) ? 1 : 0;
                out.add(0, c);
            }
        }
        return out;
    }

    private Coupon best(User u, double amount) {
        Coupon best = null;
        for (Coupon c : couponsOf(u)) {
            if (!c.used && c.isTimeOut == 0 && c.minAmount <= amount && (best == null || c.amount > best.amount)) best = c;
        }
        return best;
    }

    Ok reductionMoney(User u, String amount) {
        double a;
        try {
            a = Double.parseDouble(amount);
        } catch (RuntimeException e) {
            throw refuse("金额无效");
        }
        Coupon c = best(u, a);
        return ok(c != null ? c : map("amount", 0));
    }

    Ok bestDiscount(User u, String orderNo) {
        Order o = myOrder(u, orderNo);
        Coupon c = best(u, o.amount);
        if (c == null) throw refuse("没有优惠券可用");
        return ok(c);
    }

    Ok couponList(User u, int page, int pageSize) {
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : couponsOf(u)) if (!c.used && c.isTimeOut == 0) out.add(c);
        return ok(page(out, page, pageSize));
    }

    /** status 1 = used, anything else = expired and not used (the history screen's two tabs); one group in the answer. */
    Ok couponState(User u, int status, int page, int pageSize) {
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : couponsOf(u)) if (status == 1 ? c.used : !c.used && c.isTimeOut == 1) out.add(c);
        List<Object> groups = new ArrayList<>();
        groups.add(map("orderStatus", status, "discountList", page(out, page, pageSize)));
        return ok(map("discountGroupList", groups));
    }

    /** id is a coupon template id, or the id of an ad whose link names one. */
    Ok receiveCoupon(User u, String id) {
        JsonObject t = template(id);
        JsonObject ad = t == null ? ad(id) : null;
        if (ad != null) t = template(str(ad, "link"));
        if (t == null) throw refuse("优惠券不存在");
        for (Coupon c : coupons) if (c.userId.equals(u.id) && c.templateId.equals(str(t, "id"))) throw refuse("您已领取过该优惠券");
        grantCoupon(u, t, null);
        return ok("领取成功", null);
    }

    Ok shareCoupon(User u) {
        String today = day(System.currentTimeMillis());
        if (today.equals(u.lastShareCouponDay)) throw refuse("今天已领取过分享优惠券");
        JsonObject t = templateByGrant("share");
        if (t == null) throw refuse("暂无分享活动");
        u.lastShareCouponDay = today;
        grantCoupon(u, t, null);
        return ok("分享成功，优惠券已放入您的账户", null);
    }

    Ok shareActivityStatus(User u, String orderNo) {
        Order o = myOrder(u, orderNo);
        return ok(data.get("shareActivity").getAsBoolean() && o.status >= 8 && o.status <= 10 && !o.shareCouponGiven);
    }

    Ok shareActivityCoupon(User u, String orderNo) {
        Order o = myOrder(u, orderNo);
        if (!(Boolean) shareActivityStatus(u, orderNo).result) throw refuse("该订单暂无分享活动或已领取");
        JsonObject t = templateByGrant("activity");
        if (t == null) throw refuse("暂无分享活动");
        o.shareCouponGiven = true;
        return ok("领取成功", grantCoupon(u, t, o.orderNo));
    }

    // ---------------------------------------------------------------- payment

    private Payment payment(User u, Order o, String discountId, int payType) {
        if (o.status != 7) throw refuse(o.status >= 8 && o.status <= 10 ? "订单已支付" : "订单当前不能支付");
        double discount = 0;
        if (discountId != null && !discountId.isEmpty()) {
            Coupon c = null;
            for (Coupon x : couponsOf(u)) if (x.id.equals(discountId)) c = x;
            if (c == null) throw refuse("优惠券不存在");
            if (c.used) throw refuse("优惠券已使用");
            if (c.isTimeOut == 1) throw refuse("优惠券已过期");
            if (c.minAmount > o.amount) throw refuse("订单不满" + c.minAmount + "元，无法使用");
            discount = Math.min(c.amount, o.amount);
        }
        Payment p = new Payment();
        p.payNo = "PAY" + o.orderNo + (++seq);
        p.orderNo = o.orderNo;
        p.discountId = discount > 0 ? discountId : null;
        p.discount = discount;
        p.amount = o.amount - discount;
        p.payType = payType;
        p.createTime = now();
        payments.add(p);
        return p;
    }

    Ok weChatPay(User u, String orderNo, String discountId) {
        Payment p = payment(u, myOrder(u, orderNo), discountId, 1);
        String appid = data.get("wxAppId").getAsString(), partnerid = data.get("wxPartnerId").getAsString();
        String noncestr = randomHex(8), timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign here is an uppercase MD5 of the six fields with no key added, and prepayid is
        // this stub's own payment number. WeChat Pay's MD5 sign appends the merchant's API key as
        // &key= before hashing, and its prepay ids come from its own order call.
        String sign = md5("appid=" + appid + "&noncestr=" + noncestr + "&package=Sign=WXPay&partnerid=" + partnerid
                + "&prepayid=" + p.payNo + "&timestamp=" + timestamp).toUpperCase(Locale.ROOT);
        return ok(map("appid", appid, "partnerid", partnerid, "prepayid", p.payNo, "package", "Sign=WXPay",
                "noncestr", noncestr, "timestamp", timestamp, "sign", sign));
    }

    Ok aliPay(User u, String orderNo, String discountId) {
        Payment p = payment(u, myOrder(u, orderNo), discountId, 2);
        // The order string here carries a plain MD5 of itself as its sign, with out_trade_no and
        // the amount at the top level. Alipay's app payment strings carry an RSA or RSA2 signature
        // named by sign_type, with the trade fields inside biz_content.
        String s = "app_id=" + data.get("aliAppId").getAsString() + "&method=alipay.trade.app.pay&out_trade_no=" + p.payNo
                + "&total_amount=" + num(p.amount) + "&subject=" + p.orderNo;
        return ok(map("code", s + "&sign=" + md5(s)));
    }

    /** type 1 WeChat, 2 Alipay, other: either. */
    Ok helpPayCode(User u, int type, String orderNo, String discountId) {
        if (!data.get("helpPay").getAsBoolean()) throw refuse("暂不支持好友代付");
        Payment p = payment(u, myOrder(u, orderNo), discountId, type == 1 || type == 2 ? type : 0);
        return ok(map("codeUrl", data.get("helpPayLink").getAsString() + "?payNo=" + p.payNo + "&orderNo=" + p.orderNo,
                "amount", num(p.amount)));
    }

    /** Enterprise users pay on their company's account: the order is settled at once. */
    Ok enterprisePay(User u, String orderNo, String discountId) {
        if (!Boolean.TRUE.equals(u.isEnterpriseUser)) throw refuse("您不是企业用户，无法使用企业支付");
        Order o = myOrder(u, orderNo);
        // Billing: the company's payment is only recorded; the order is paid once the payment notice comes.
        Payment p = payment(u, o, discountId, 3);
        return ok("企业支付已提交", p.payNo);
    }

    /** The payment provider's notice: the order's latest payment record (or the full amount) is paid. */
    void payNotice(String orderNo, int payType) {
        Order o = order(orderNo);
        Payment p = null;
        for (Payment x : payments) if (x.orderNo.equals(orderNo) && !x.paid && (payType <= 0 || x.payType == payType || x.payType == 0)) p = x;
        if (p == null) p = payment(users.get(o.userId), o, null, payType);
        if (p.payType == 0) p.payType = payType;
        settle(o, p);
    }

    private void settle(Order o, Payment p) {
        if (o.status != 7) throw refuse("订单当前不能支付");
        if (p.discountId != null) {
            for (Coupon c : coupons) {
                if (c.id.equals(p.discountId)) {
                    if (c.used) throw refuse("优惠券已使用");
                    c.used = true;
                    c.usedOrderNo = o.orderNo;
                }
            }
        }
        p.paid = true;
        o.status = 8;
        o.evaluateStatus = 0;
        o.payType = String.valueOf(p.payType);
        o.discountAmount = p.discount;
        o.amount = p.amount; // amount: what the user paid, as the order screens show it once paid
        o.totalAmount = p.amount;
        o.payOrderTime = now();
        o.workTimeList.add(new TimeEntry(o.payOrderTime, "支付时间"));
        if (p.discount > 0) o.priceDetails.put("优惠券", "-" + money(p.discount));
        orderMessage(o, "订单" + o.orderNo + "已支付" + num(p.amount) + "元");
        User u = users.get(o.userId);
        User inviter = u.inviterId == null ? null : users.get(u.inviterId);
        if (inviter != null) {
            double reward = Math.round(o.totalAmount * data.getAsJsonObject("endorse").get("rewardRate").getAsDouble() * 100) / 100.0;
            inviter.balance += reward;
            inviter.rewardTotal += reward;
            inviter.cashDetails.add(0, map("type", "1", "title", "推荐奖励", "subTitle", mask(u.tel), "content", "好友完成订单",
                    "createTime", now(), "amount", reward, "startAddress", o.starAddress, "endAddress", o.endAddress,
                    "carType", o.carTypeName, "remorks", o.remorks));
        }
    }

    // ---------------------------------------------------------------- invoices

    private boolean invoiceable(Order o) {
        return o.status >= 8 && o.status <= 10 && o.invoiceId == null;
    }

    Ok canInvoice(User u) {
        for (Order o : ordersOf(u)) if (invoiceable(o)) return ok(true);
        throw refuse("当前无订单可开票"); // the app only reads the code: a refusal keeps the list closed
    }

    private Map<String, Object> invoiceEntity(Order o, Invoice inv) {
        List<Integer> types = new ArrayList<>();
        types.add(o.carType);
        List<String> names = new ArrayList<>();
        names.add(o.carTypeName);
        return map("id", inv == null ? o.orderNo : inv.id, "status", inv == null ? 0 : inv.status,
                "title", inv == null ? null : inv.title, "content", inv == null ? null : inv.content,
                "amount", inv == null ? o.totalAmount : inv.amount, "createTime", inv == null ? o.payOrderTime : inv.createTime,
                "orderNo", inv == null ? o.orderNo : String.join(",", inv.orderNos), "starAddress", o.starAddress,
                "endAddress", o.endAddress, "bookTime", o.bookTime, "category", inv == null ? o.vehicleGroup : inv.category,
                "carType", types, "carTypeName", names, "isCheck", false);
    }

    Ok noInvoiceOrders(User u, int page, int pageSize) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Order o : ordersOf(u)) if (invoiceable(o)) out.add(invoiceEntity(o, null));
        return ok(page(out, page, pageSize));
    }

    Ok invoiceList(User u, int page, int pageSize) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = invoices.size() - 1; i >= 0; i--) {
            Invoice inv = invoices.get(i);
            if (inv.userId.equals(u.id)) out.add(invoiceEntity(orders.get(inv.orderNos.get(0)), inv));
        }
        return ok(page(out, page, pageSize));
    }

    Ok addInvoice(User u, JsonObject b) {
        Invoice inv = new Invoice();
        inv.title = str(b, "title");
        inv.taxCode = str(b, "taxCode");
        inv.content = str(b, "content");
        inv.email = str(b, "email");
        inv.userAddress = str(b, "userAddress");
        inv.userName = str(b, "userName");
        inv.userTel = str(b, "userTel");
        inv.category = integer(b, "category");
        if (inv.title == null || inv.title.trim().isEmpty()) throw refuse("请填写发票抬头");
        if (inv.category == 2 && (inv.email == null || !inv.email.contains("@"))) throw refuse("请填写正确的邮箱");
        if (inv.category == 1 && (inv.userName == null || inv.userName.isEmpty() || inv.userAddress == null
                || inv.userAddress.isEmpty() || !validTel(inv.userTel))) throw refuse("请填写收件人、电话和地址");
        if (inv.category != 1 && inv.category != 2) throw refuse("请选择发票类型");
        inv.orderNos = new ArrayList<>();
        JsonElement nos = b.get("orderNo");
        if (nos != null && nos.isJsonArray()) for (JsonElement e : nos.getAsJsonArray()) inv.orderNos.add(e.getAsString());
        if (inv.orderNos.isEmpty()) throw refuse("请选择需要开票的行程");
        for (String no : inv.orderNos) {
            Order o = myOrder(u, no);
            if (!invoiceable(o)) throw refuse("订单" + no + "不能开票");
            inv.amount += o.totalAmount;
        }
        inv.id = nextId("inv");
        inv.userId = u.id;
        inv.status = 1; // 1 waiting to be issued, 2 issued (as the invoice screens read it)
        inv.createTime = now();
        for (String no : inv.orderNos) orders.get(no).invoiceId = inv.id;
        invoices.add(inv);
        return ok("发票申请已提交", null);
    }

    Ok invoiceDetail(User u, String id) {
        for (Invoice inv : invoices) {
            if (inv.id.equals(id) && inv.userId.equals(u.id)) {
                List<String> dates = new ArrayList<>();
                for (String no : inv.orderNos) dates.add(orders.get(no).bookTime);
                return ok(map("id", inv.id, "status", inv.status, "title", inv.title, "content", inv.content,
                        "taxCode", inv.taxCode, "remorks", null, "email", inv.email, "userName", inv.userName,
                        "userTel", inv.userTel, "userAddress", inv.userAddress, "category", inv.category,
                        "amount", (int) Math.round(inv.amount), "orderNo", inv.orderNos, "orderDate", dates));
            }
        }
        throw refuse("发票不存在");
    }

    // ---------------------------------------------------------------- messages (category 2 system, 3 order; 1 = all)

    private void addMessage(User u, int category, String title, String content) {
        Message m = new Message();
        m.id = nextId("m");
        m.userId = u.id;
        m.type = category;
        m.title = title;
        m.content = content;
        m.createTime = now();
        messages.add(m);
    }

    private void orderMessage(Order o, String text) {
        addMessage(users.get(o.userId), 3, "订单消息", text);
    }

    private List<Message> messagesOf(User u, int category) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) if (m.userId.equals(u.id) && (category <= 1 || m.type == category)) out.add(0, m);
        return out;
    }

    private Object summary(User u, int category, String title) {
        List<Message> all = messagesOf(u, category);
        boolean unread = false;
        for (Message m : all) unread |= !m.isRead;
        Message last = all.isEmpty() ? null : all.get(0);
        return map("id", last == null ? "" : last.id, "title", title, "content", last == null ? "暂无消息" : last.content,
                "type", category, "createTime", last == null ? null : last.createTime, "isRead", !unread, "picture", "0");
    }

    Ok allMessages(User u) {
        return ok(map("systeamNote", summary(u, 2, "系统消息"), "orderInfo", summary(u, 3, "订单消息"),
                "activeNote", summary(u, 1, "全部消息")));
    }

    Ok messageList(User u, int category, int page, int pageSize) {
        return ok(page(messagesOf(u, category), page, pageSize));
    }

    Ok readMessage(User u, String id) {
        for (Message m : messages) {
            if (m.id.equals(id) && m.userId.equals(u.id)) {
                m.isRead = true;
                return ok(null);
            }
        }
        throw refuse("消息不存在");
    }

    Ok unread(User u, int category) {
        int n = 0;
        for (Message m : messagesOf(u, category)) if (!m.isRead) n++;
        return ok(map("count", n));
    }

    // ---------------------------------------------------------------- referral rewards and cash-out

    private static String mask(String tel) {
        return tel == null || tel.length() < 11 ? tel : tel.substring(0, 3) + "****" + tel.substring(7);
    }

    Ok endorseInfo(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        int finished = 0;
        for (User f : users.values()) {
            if (!u.id.equals(f.inviterId)) continue;
            int count = 0, done = 0;
            double reward = 0;
            for (Order o : ordersOf(f)) {
                count++;
                if (o.status >= 8 && o.status <= 10) {
                    done++;
                    reward += Math.round(o.totalAmount * data.getAsJsonObject("endorse").get("rewardRate").getAsDouble() * 100) / 100.0;
                }
            }
            finished += done;
            list.add(map("totalAmount", reward, "tel", mask(f.tel), "userId", f.id, "name", f.name, "orderCount", count,
                    "finishedOrderCount", done, "createTime", f.createTime));
        }
        long days = 0;
        try {
            days = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(u.createTime).getTime()) / 86400000L;
        } catch (java.text.ParseException ignore) {
        }
        return ok(map("isLock", false, "isBindWithdrawAccount", u.withdrawAccount != null, "isSetWithdrawPwd", false,
                "userId", u.id, "userName", u.name, "totalAmount", u.rewardTotal, "avatar", u.avatarUrl, "tel", u.tel,
                "qrCodeUrl", data.get("endorseLink").getAsString() + "?endorserTel=" + u.tel + "&uniqCode=" + u.uniqcode,
                "uniqcode", u.uniqcode, "createTime", u.createTime, "endorseDays", days, "userList", list.isEmpty() ? null : list,
                "isUser", u.endorseToken != null, "city", u.city, "areaName", u.areaName, "userCount", list.size(),
                "finishedOrderCount", finished, "totalBalance", u.balance, "withdrawStatus", 0, "sex", u.sex));
    }

    Ok withdraw(User u) {
        if (u.withdrawAccount == null) throw refuse("请先绑定提现账户");
        double min = data.getAsJsonObject("endorse").get("minWithdraw").getAsDouble();
        if (u.balance <= min) throw refuse("余额大于" + num(min) + "时才能提现");
        double amount = u.balance;
        u.balance = 0;
        u.cashDetails.add(0, map("type", "2", "title", "提现", "subTitle", u.withdrawAccount, "content", "提现申请已提交",
                "createTime", now(), "amount", amount));
        addMessage(u, 2, "系统消息", "提现" + num(amount) + "元已提交，请等待到账");
        return ok("提现申请已提交", null);
    }

    /** The user's withdrawals (type 2; the screen shows each as money out), not the reward entries. */
    Ok withdrawDetail(User u, int page, int pageSize) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : u.cashDetails) if ("2".equals(d.get("type"))) out.add(d);
        return ok(page(out, page, pageSize));
    }

    Ok bindAliPay(User u, String userId, String account) {
        if (userId != null && !userId.isEmpty() && !userId.equals(u.id)) throw refuse("用户信息不符");
        if (account == null || account.trim().isEmpty()) throw refuse("请输入支付宝账号");
        u.withdrawAccount = account.trim();
        return ok("绑定成功", null);
    }

    // ---------------------------------------------------------------- other side doors

    void setEnterpriseUser(String tel, boolean enterprise) {
        User u = userByTel(tel);
        if (u == null) throw refuse("用户不存在");
        u.isEnterpriseUser = enterprise;
    }

    void setDisabled(String tel, boolean disabled) {
        User u = userByTel(tel);
        if (u == null) u = createUser(tel);
        u.disabled = disabled;
        final String id = u.id;
        if (disabled) tokens.values().removeIf(id::equals);
    }

    /** A friend registers through the user's share link (the H5 page outside the app). */
    void referUser(String uniqcode, String tel) {
        User inviter = userByUniqcode(uniqcode);
        if (inviter == null) throw refuse("邀请码不存在");
        if (!validTel(tel)) throw refuse("请输入正确的手机号");
        if (userByTel(tel) != null) throw refuse("该手机号已注册");
        createUser(tel).inviterId = inviter.id;
    }

    String uniqcodeOf(String tel) {
        User u = userByTel(tel);
        return u == null ? null : u.uniqcode;
    }

    int adClicks(String id) {
        Integer n = adClicks.get(id);
        return n == null ? 0 : n;
    }

    List<Map<String, Object>> feedbackRecords() {
        return new ArrayList<>(feedback);
    }
}
