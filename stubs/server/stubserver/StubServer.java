/*
 * Stands in for the app's server (which can't be had): the backend replacement, started in-process
 * on 127.0.0.1 on a free port by tests and by the start command. This file is the HTTP side: every
 * call HttpUtils makes is a POST to <base>api_v3/<Domain>/<Method> with a JSON body (uploadImg:
 * multipart, field "file") and the headers token, time, sign; the answer is HTTP 200
 * {"code":0,"msg":...,"result":...} (ArrayEntity answers add "totalCount"), a refusal
 * {"code":<non-zero>,"msg":...}. GET serves the update's package (app/) and the pictures (images/, upload/).
 * The rules are in ServerState, the content in server-data.json.
 * The side doors (SMS inbox, the driver's app, payment notices, user flags) are plain methods here.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static final String API = "/api_v3/";
    private static final String KEY = "YOUR_API_KEY";

    /** One request as a route sees it. */
    private static final class Call {
        JsonObject body = new JsonObject();
        String token;
        ServerState.User user;
        String fileName;
        byte[] file;

        String s(String k) {
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int i(String k, int def) {
            JsonElement e = body.get(k);
            if (e == null || e.isJsonNull()) return def;
            try {
                return e.getAsInt();
            } catch (RuntimeException ex) {
                throw new ServerState.Fail(ServerState.REFUSED, "参数" + k + "无效");
            }
        }

        Boolean b(String k) {
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? null : e.getAsBoolean();
        }
    }

    private interface Route {
        ServerState.Ok answer(Call c);
    }

    private final ServerState st = new ServerState();
    private final Map<String, Route> open = new HashMap<>();
    private final Map<String, Route> withUser = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;

    private StubServer() throws IOException {
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        st.serveAt(baseUrl);
    }

    /** Starts a fresh server (empty state, content from server-data.json) on a free port of 127.0.0.1. */
    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            System.out.println("[stubserver] listening on " + s.baseUrl);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stubserver could not start", e);
        }
    }

    /** "http://127.0.0.1:<port>/" — what replaces Carry.getUrl(). */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        // no user needed
        open.put("Auth/SendAuthcode", c -> st.sendAuthcode(c.s("tel"), c.i("sendType", 0)));
        open.put("Auth/GetSendCode", c -> st.sendAuthcode(c.s("tel"), c.i("sendType", 0)));
        open.put("Auth/Login", c -> st.login(c.s("tel"), c.s("code"), c.user));
        open.put("Auth/CheckCode", c -> st.checkCode(c.s("tel"), c.s("code"), c.i("sendType", 0)));
        open.put("App/CheckUpdate", c -> st.checkUpdate(c.user));
        open.put("App/GetSettingList", c -> st.settings(c.s("city")));
        open.put("Car/GetCarGroupAndCarTypeByCity", c -> st.carGroups(c.s("city")));
        open.put("Car/GetAreaContextByCity", c -> st.areaContext(c.s("city")));
        open.put("Car/GetServiceList", c -> st.services(c.s("city")));
        open.put("Car/GetSpecialCarInfoList", c -> st.specialCars(c.i("page", 1), c.i("pageSize", 10)));
        open.put("Order/GetCost", c -> st.getCost(c.body));
        open.put("Order/GetOrderDictionaryContentList", c -> st.dictionary(c.i("type", 1), 0));
        open.put("Order/GetOrderDictionaryContent", c -> st.dictionary(c.i("type", 2), c.i("star", 0)));
        open.put("Order/GetReminderByCityAndReciveType", c -> st.reminders(c.s("city")));
        open.put("Invoice/GetInvoiceRule", c -> st.invoiceRule());
        open.put("Pay/IsCanHelpPay", c -> st.helpPayAllowed());
        open.put("Ad/GetAdListScreen", c -> st.adScreen(c.i("type", 1)));
        open.put("Ad/GetAdItemList", c -> st.adItems(c.s("city")));
        open.put("Ad/GetBottomAdList", c -> st.adBottom(c.s("city"), c.s("carGroupId")));
        open.put("Ad/UploadClickBottomAdId", c -> st.adClick(c.s("id")));
        open.put("Customer/GetCustomerCenterInfo", c -> st.customerCenter(c.user));
        open.put("Customer/GetCustomerCenterUnsolvedReason", c -> st.unsolvedReasons(c.s("quesId")));
        open.put("Customer/AddCustomerCenterQuestionReocrd", c -> st.feedback(c.user, c.s("content"), null, c.s("quesId"), c.b("isUse"), null));
        // a logged-in user needed
        withUser.put("Auth/Logout", c -> st.logout(c.token));
        withUser.put("Auth/LoginByThirdPartyBindTel", c -> st.bindTel(c.user, c.s("tel"), c.s("code")));
        withUser.put("Auth/GetRegisterLogin", c -> st.registerEndorser(c.user));
        withUser.put("User/ModifyPhone", c -> st.modifyPhone(c.user, c.s("tel"), c.s("code")));
        withUser.put("User/GetUserInfo", c -> st.userInfo(c.user));
        withUser.put("User/UpdateUserInfo", c -> st.updateUserInfo(c.user, c.body));
        withUser.put("User/UpdateBaseInfo", c -> st.updateBaseInfo(c.user, c.body));
        withUser.put("User/SetMobileId", c -> st.setMobileId(c.user, c.s("mobileId")));
        withUser.put("User/UpdateGps", c -> st.updateGps(c.user, c.body));
        withUser.put("User/SubmitFeedback", c -> st.feedback(c.user, c.s("content"), c.s("tel"), null, null, gson.fromJson(c.body.get("pictures"), java.util.List.class)));
        withUser.put("Upload/UploadImg", c -> st.upload(c.user, c.fileName, c.file));
        withUser.put("Order/SubmitOrder", c -> st.submitOrder(c.user, c.body));
        withUser.put("Order/AddOrderRuningStatusValidate", c -> st.runningStatus(c.user));
        withUser.put("Order/PushOrderMsgByDistance", c -> st.pushOrder(c.user, c.s("orderNo"), c.s("number")));
        withUser.put("Order/GetWorkingOrderList", c -> st.workingOrders(c.user));
        withUser.put("Order/GetOrderListByStatus", c -> st.ordersByStatus(c.user, c.i("orderStatus", 0), c.i("page", 1), c.i("pageSize", 10)));
        withUser.put("Order/GetOrderDetail", c -> st.orderDetail(c.user, c.s("orderNo")));
        withUser.put("Order/CancelOrder", c -> st.cancelOrder(c.user, c.body));
        withUser.put("Order/EvaluateOrder", c -> st.evaluateOrder(c.user, c.body));
        withUser.put("Order/StartCarry", c -> st.startCarry(c.user, c.s("orderNo")));
        withUser.put("Order/ConfirmPackage", c -> st.confirmPackage(c.user, c.s("orderNo"), c.i("status", 0)));
        withUser.put("Order/DownloadOrderLocation", c -> st.orderLocation(c.user, c.s("orderNo")));
        withUser.put("Order/AddOrderToAnotherDriver", c -> st.anotherDriver(c.user, c.s("orderNo")));
        withUser.put("Order/UpdateOrderTellInfo", c -> st.updateOrderTel(c.user, c.s("orderNo"), c.s("tel")));
        withUser.put("Order/GetOrderListByInvoice", c -> st.ordersByNos(c.user, c.body.get("orderNos")));
        withUser.put("Coupon/GetReductionMoney", c -> st.reductionMoney(c.user, c.s("amount")));
        withUser.put("Coupon/GetBestDiscount", c -> st.bestDiscount(c.user, c.s("orderNo")));
        withUser.put("Coupon/GetActivityShareDiscountStatus", c -> st.shareActivityStatus(c.user, c.s("orderNo")));
        withUser.put("Coupon/GetActivityShareDiscount", c -> st.shareActivityCoupon(c.user, c.s("orderNo")));
        withUser.put("Coupon/GetCouponInfoList", c -> st.couponList(c.user, c.i("page", 1), c.i("pageSize", 10)));
        withUser.put("Coupon/GetCouponInfoState", c -> st.couponState(c.user, c.i("status", 2), c.i("page", 1), c.i("pageSize", 10)));
        withUser.put("Coupon/ReceiveCoupon", c -> st.receiveCoupon(c.user, c.s("id")));
        withUser.put("Coupon/GetShareCoupon", c -> st.shareCoupon(c.user));
        withUser.put("Pay/GetWeChatPayInfo", c -> st.weChatPay(c.user, c.s("orderNo"), c.s("discountId")));
        withUser.put("Pay/GetAliPayInfo", c -> st.aliPay(c.user, c.s("orderNo"), c.s("discountId")));
        withUser.put("Pay/EnterprisesPay", c -> st.enterprisePay(c.user, c.s("orderNo"), c.s("discountId")));
        withUser.put("Pay/GetHelpPayCode", c -> st.helpPayCode(c.user, c.i("type", 0), c.s("orderNo"), c.s("discountId")));
        withUser.put("Invoice/IsCanInvoic", c -> st.canInvoice(c.user));
        withUser.put("Invoice/GetNoInvoicOrderList", c -> st.noInvoiceOrders(c.user, c.i("page", 1), c.i("pageSize", 10)));
        withUser.put("Invoice/GetInvoiceList", c -> st.invoiceList(c.user, c.i("page", 1), c.i("pageSize", 10)));
        withUser.put("Invoice/AddInvoice", c -> st.addInvoice(c.user, c.body));
        withUser.put("Invoice/GetInvoiceDetail", c -> st.invoiceDetail(c.user, c.s("id")));
        withUser.put("Message/GetAllMessageList", c -> st.allMessages(c.user));
        withUser.put("Message/GetMessageListByCategary", c -> st.messageList(c.user, c.i("categary", 1), c.i("page", 1), c.i("pageSize", 10)));
        withUser.put("Message/ReadMessage", c -> st.readMessage(c.user, c.s("id")));
        withUser.put("Message/GetMessageInfoList", c -> st.messageList(c.user, 1, c.i("page", 1), c.i("pageSize", 10)));
        withUser.put("Message/GetHasNoRead", c -> st.unread(c.user, c.i("categary", 1)));
        withUser.put("Endorse/GetEndorseUserInfo", c -> st.endorseInfo(c.user));
        withUser.put("Endorse/GoWithDraw", c -> st.withdraw(c.user));
        withUser.put("Endorse/GoWithDrawDetail", c -> st.withdrawDetail(c.user, c.i("page", 1), c.i("pageSize", 10)));
        withUser.put("Endorse/BindAliPay", c -> st.bindAliPay(c.user, c.s("userId"), c.s("account")));
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.matches("/(app|images|upload)/.*")) {
                download(ex, path.substring(1));
                return;
            }
            if (!path.startsWith(API) || !"POST".equals(ex.getRequestMethod())) {
                throw new ServerState.Fail(404, "接口不存在");
            }
            String name = path.substring(API.length());
            Route route = open.get(name);
            boolean needsUser = route == null;
            if (needsUser) route = withUser.get(name);
            if (route == null) throw new ServerState.Fail(404, "接口不存在");
            Call c = read(ex);
            synchronized (st) {
                c.user = st.userOf(c.token);
                String sign = ex.getRequestHeaders().getFirst("sign");
                String time = ex.getRequestHeaders().getFirst("time");
                boolean signed = sign != null && sign.equalsIgnoreCase(ServerState.md5("key=" + KEY + "&time=" + time + "&token=" + (c.token == null ? "" : c.token)));
                if (c.user != null && !signed) {
                    if (needsUser) throw new ServerState.Fail(ServerState.NO_USER, "签名错误");
                    c.user = null;
                }
                if (needsUser && c.user == null) throw new ServerState.Fail(ServerState.NO_USER, "请先登录");
                if (c.user != null && c.user.disabled) throw new ServerState.Fail(ServerState.NO_USER, "您的账号已被禁用！");
                ServerState.Ok ok = route.answer(c);
                answer.put("code", 0);
                answer.put("msg", ok.msg);
                answer.put("result", ok.result);
                if (ok.totalCount != null) answer.put("totalCount", ok.totalCount);
            }
        } catch (ServerState.Fail f) {
            answer.clear();
            answer.put("code", f.code);
            answer.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.clear();
            answer.put("code", 500);
            answer.put("msg", "服务器错误");
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The update's package (under app/) and the pictures (images/, upload/) by address; 404 for any other file there. */
    private void download(HttpExchange ex, String path) throws IOException {
        byte[] out;
        synchronized (st) {
            out = path.startsWith("app/") ? st.appPackage(path) : st.picture(path);
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", path.startsWith("app/") ? "application/vnd.android.package-archive"
                : path.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Call read(HttpExchange ex) throws IOException {
        Call c = new Call();
        c.token = ex.getRequestHeaders().getFirst("token");
        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            multipart(c, raw, type);
            return c;
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            try {
                c.body = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ServerState.Fail(400, "请求格式错误");
            }
        }
        return c;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /** multipart/form-data: the part named "file" is the upload, other parts become body fields. */
    private static void multipart(Call c, byte[] raw, String type) {
        int bi = type.indexOf("boundary=");
        if (bi < 0) throw new ServerState.Fail(400, "请求格式错误");
        String boundary = type.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4, to = next - 2; // the CRLF before the delimiter belongs to it
            byte[] content = new byte[Math.max(0, to - from)];
            System.arraycopy(raw, from, content, 0, content.length);
            String name = param(head, "name");
            if ("file".equals(name)) {
                c.fileName = param(head, "filename");
                c.file = content;
            } else if (name != null) {
                c.body.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String param(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ side doors (tests and the start command)

    private interface Door<T> {
        T run();
    }

    private <T> T door(Door<T> d) {
        synchronized (st) {
            try {
                return d.run();
            } catch (ServerState.Fail f) {
                throw new IllegalStateException(f.getMessage());
            }
        }
    }

    /** The SMS inbox: the last code sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        return door(() -> st.lastSmsCode(phone));
    }

    /** The driver's app: a driver of the order's car type (or the chosen special driver) takes the order (0 -> 1). */
    public void driverAccept(String orderNo) {
        door(() -> { st.driverAccept(orderNo); return null; });
    }

    /** The driver arrives at the start address (1 -> 2); orders with helpers/services then wait for ConfirmPackage. */
    public void driverArrive(String orderNo) {
        door(() -> { st.driverArrive(orderNo); return null; });
    }

    /** The driver starts loading (2/3 -> 4), as the app's startCarry does. */
    public void driverLoad(String orderNo) {
        door(() -> { st.driverLoad(orderNo); return null; });
    }

    /** Loading done, transport starts (4 -> 5). */
    public void driverTransport(String orderNo) {
        door(() -> { st.driverTransport(orderNo); return null; });
    }

    /** Arrived at the destination, unloading (5 -> 6). */
    public void driverUnload(String orderNo) {
        door(() -> { st.driverUnload(orderNo); return null; });
    }

    /** Unloading done: the order waits for payment (6 -> 7). */
    public void driverFinish(String orderNo) {
        door(() -> { st.driverFinish(orderNo); return null; });
    }

    /** The driver's position, added to the order's track (downloadOrderLocation). */
    public void driverPosition(String orderNo, double lat, double lng) {
        door(() -> { st.driverPosition(orderNo, lat, lng); return null; });
    }

    /**
     * The payment provider's notice: the order (status 7) becomes paid (8) with the latest unpaid
     * payment record of that payType (1 WeChat, 2 Alipay; 0 any), or the full amount if none.
     */
    public void payNotice(String orderNo, int payType) {
        door(() -> { st.payNotice(orderNo, payType); return null; });
    }

    /** Makes the (existing) user with this phone an enterprise user, or not. */
    public void setEnterpriseUser(String phone, boolean enterprise) {
        door(() -> { st.setEnterpriseUser(phone, enterprise); return null; });
    }

    /** The app's publisher releases a version: CheckUpdate offers it, forced or not, and serves its package. */
    public void publishUpdate(int ver, String desc, boolean force) {
        door(() -> { st.publishUpdate(ver, desc, force); return null; });
    }

    /** Disables (or enables) the account of this phone: login answers "您的账号已被禁用！". */
    public void setUserDisabled(String phone, boolean disabled) {
        door(() -> { st.setDisabled(phone, disabled); return null; });
    }

    /** The user's referral code (shown on the share page), or null if no such user. */
    public String referralCode(String phone) {
        return door(() -> st.uniqcodeOf(phone));
    }

    /** A friend registers with this phone through the share link carrying the referral code. */
    public void referUser(String referralCode, String phone) {
        door(() -> { st.referUser(referralCode, phone); return null; });
    }

    /** How many clicks on this ad (id or adSettingsId) the app has reported. */
    public int adClicks(String id) {
        return door(() -> st.adClicks(id));
    }

    /** The feedback and question records stored (userId, content, tel, quesId, isUse, pictures, createTime), oldest first. */
    public java.util.List<Map<String, Object>> feedback() {
        return door(() -> st.feedbackRecords());
    }
}
