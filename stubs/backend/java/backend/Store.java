/*
 * Stand-in of the app's backend (not the real server, which cannot be had): the in-memory store
 * and the answer of every /api path that the app's api/ classes and pay.PayManager call. It is
 * seeded from backend-seed.json; every answer is computed from the store and the request.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

final class Store {

    /** The codes of entity/ResponseCode, and this server's own error codes. */
    static final int OK = 0, NO_LOGIN = 1001, BAD_CLIENT = 1002, BAD_PARAM = 1003, NOT_ALLOWED = 1004,
            PHONE_ERROR = 1005, PWD_ERROR = 1006, CODE_ERROR = 1007, REGISTERED = 1008,
            TOKEN_UNEXIST = 1106, TOKEN_OVERDUE = 1107, UNPAID = 2001, NO_ORDER = 2002, ORDER_CLOSED = 2003;
    static final int PAGE_SIZE = 10;
    static final long TOKEN_TTL_MS = 7L * 24 * 3600 * 1000;
    static final String[] ORDER_STATUS = {"待支付", "支付中", "已支付", "已关闭", "已完成"};
    static final String[] CONTRACT_STATUS = {"待签约", "已签约", "履行中", "已到期", "已退房", "已终止"};
    static final String[] REPAIR_STATUS = {"未受理", "已受理", "待付款", "已付款", "已完成", "已取消", "已关闭"};
    static final String[] LOCK_STATUS = {"处理中", "初始化", "已生效", "将生效", "已过期", "已冻结"};

    /** A refused request: err_no, err_msg and (rarely) data of the answer. */
    static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** One decoded request: the JSON of its param, its uploaded files, and the user of its token. */
    static final class Req {
        final JSONObject p;
        final Map<String, byte[]> files;
        JSONObject user;

        Req(JSONObject p, Map<String, byte[]> files) {
            this.p = p;
            this.files = files;
        }

        String str(String key) {
            String v = p.getString(key);
            return v == null ? "" : v.trim();
        }

        int num(String key) {
            try {
                return p.getIntValue(key);
            } catch (RuntimeException e) {
                throw new Fail(BAD_PARAM, "参数错误: " + key);
            }
        }

        JSONObject user() {
            if (user == null) throw new Fail(NO_LOGIN, "请先登录");
            return user;
        }

        /** The JSON list under key, which must hold one item at least; what names it in the errors. */
        JSONArray list(String key, String what) {
            JSONArray list;
            try {
                list = JSON.parseArray(str(key));
            } catch (RuntimeException e) {
                throw new Fail(BAD_PARAM, what + "格式错误");
            }
            if (list == null || list.isEmpty()) throw new Fail(BAD_PARAM, "请添加" + what);
            return list;
        }
    }

    final String base;
    final File uploadDir;
    final JSONObject seed;
    final JSONArray banners, communities, rooms, users, houses, contracts, orders, repairs, messages, notes,
            reservations, bookings, favorites, grants, openLogs;
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Object[]> tokens = new HashMap<>();
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 10000;

    Store(String base) throws IOException {
        this.base = base;
        uploadDir = Files.createTempDirectory("mango-backend-files").toFile();
        try (InputStream in = Store.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) throw new IOException("backend-seed.json is not on the class path");
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", base));
        }
        banners = seed.getJSONArray("banners");
        communities = seed.getJSONArray("communities");
        rooms = seed.getJSONArray("rooms");
        users = seed.getJSONArray("users");
        houses = seed.getJSONArray("houses");
        contracts = seed.getJSONArray("contracts");
        orders = seed.getJSONArray("orders");
        repairs = seed.getJSONArray("repairs");
        messages = seed.getJSONArray("messages");
        notes = seed.getJSONArray("notes");
        reservations = seed.getJSONArray("reservations");
        bookings = seed.getJSONArray("bookings");
        favorites = seed.getJSONArray("favorites");
        grants = seed.getJSONArray("grants");
        openLogs = seed.getJSONArray("open_logs");

        routes.put("/common/getSmsCode", this::getSmsCode);
        routes.put("/common/register", this::register);
        routes.put("/common/login", this::login);
        routes.put("/common/resetPwd", this::resetPwd);
        routes.put("/common/verifyPwd", this::verifyPwd);
        routes.put("/account/info", this::accountInfo);
        routes.put("/account/todo", this::todo);
        routes.put("/account/doHeadImage", this::headImage);
        routes.put("/account/doCertificates", this::certificates);
        routes.put("/home/info", this::homeInfo);
        routes.put("/home/about", this::about);
        routes.put("/home/contManager", r -> seed.getJSONObject("steward"));
        routes.put("/system/version", this::version);
        routes.put("/booking/info", this::communityDetail);
        routes.put("/booking/product", this::product);
        routes.put("/booking/doBooking", this::doBooking);
        routes.put("/booking/cancelBooking", this::cancelBooking);
        routes.put("/booking/myBooking", this::myBooking);
        routes.put("/booking/myReserve", this::myReserve);
        routes.put("/booking/reserveInfo", this::reserveInfo);
        routes.put("/favorite/lists", this::favoriteList);
        routes.put("/favorite/operation", this::favoriteOperation);
        routes.put("/order/info", this::orderList);
        routes.put("/order/subOrder", this::orderDetail);
        routes.put("/fee/house", r -> map(mine(houses, r), this::houseItem));
        routes.put("/fee/lists", r -> {
            house(r);
            return seed.getJSONArray("fee_types");
        });
        routes.put("/fee/submit", this::feeSubmit);
        routes.put("/fee/close", this::feeClose);
        routes.put("/repair/apply", this::repairApply);
        routes.put("/repair/doApply", this::repairSubmit);
        routes.put("/repair/record", this::repairRecord);
        routes.put("/repair/details", this::repairDetail);
        routes.put("/repair/cancel", this::repairCancel);
        routes.put("/message/lists", this::messageList);
        routes.put("/message/details", this::messageDetail);
        routes.put("/message/sign", this::messageSign);
        routes.put("/signing/info", this::contractList);
        routes.put("/signing/signingInfo", this::contractDetail);
        routes.put("/signing/subSigning", this::contractOrder);
        routes.put("/signing/doSigning", this::contractSign);
        routes.put("/signing/checkOut", this::checkOut);
        routes.put("/signing/template", this::contractPage);
        routes.put("/intelligence/houseLists", r -> obj("house_list", map(mine(houses, r), this::houseItem)));
        routes.put("/intelligence/houseInfo", this::houseInfo);
        routes.put("/intelligence/upPassword", this::lockPassword);
        routes.put("/intelligence/empower", this::empower);
        routes.put("/intelligence/empowerLog", this::empowerLog);
        routes.put("/intelligence/operate", this::operate);
        routes.put("/intelligence/openLogs", this::openLogs);
        routes.put("/elemeter/submit", this::meterSubmit);
        routes.put("/intelligence/chargeLogs", this::chargeLogs);
        routes.put("/pay/order", this::pay);
    }

    /** Answers one /api path: checks the token when the request carries one, then runs the route. */
    synchronized Object answer(String path, Req r) {
        Function<Req, Object> route = routes.get(path);
        if (route == null) throw new Fail(BAD_PARAM, "接口不存在: " + path);
        if (r.p.containsKey("access_token")) r.user = userOfToken(r.str("access_token"));
        return route.apply(r);
    }

    // ---------------------------------------------------------------- account

    Object getSmsCode(Req r) {
        String mobile = mobile(r);
        boolean known = user(mobile) != null;
        if (r.num("type_id") == 1 && known) throw new Fail(REGISTERED, "该手机号已注册");
        if (r.num("type_id") != 1 && !known) throw new Fail(PHONE_ERROR, "该手机号未注册");
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        return "";
    }

    Object register(Req r) {
        String mobile = mobile(r);
        if (user(mobile) != null) throw new Fail(REGISTERED, "该手机号已注册");
        String password = checkCodeAndPassword(r, mobile);
        JSONObject u = obj("mobile", mobile, "password", password, "name", "", "sex", 0, "card_no", "",
                "card_image", new JSONArray(), "head_image", "", "verify_status", 0, "remark", "", "error_type_id", new JSONArray());
        users.add(u);
        return obj("access_token", newToken(mobile));
    }

    Object login(Req r) {
        return obj("access_token", newToken(checkPassword(r).getString("mobile")));
    }

    Object resetPwd(Req r) {
        String mobile = mobile(r);
        JSONObject u = user(mobile);
        if (u == null) throw new Fail(PHONE_ERROR, "该手机号未注册");
        u.put("password", checkCodeAndPassword(r, mobile));
        return "";
    }

    Object verifyPwd(Req r) {
        checkPassword(r);
        return "";
    }

    Object accountInfo(Req r) {
        JSONObject u = r.user();
        JSONObject out = pick(u, "mobile", "name", "sex", "card_no", "card_image", "head_image", "verify_status", "remark", "error_type_id");
        out.put("todo_count", count(todoList(u), n -> n.getIntValue("status") == 1));
        out.put("message_count", count(mine(messages, r), m -> m.getIntValue("status") == 0));
        return out;
    }

    Object todo(Req r) {
        return todoList(r.user());
    }

    /** The notes of a user: a note is open (status 1) while the thing it names is still to do, else done (0). */
    private List<JSONObject> todoList(JSONObject u) {
        String mobile = u.getString("mobile");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : where(notes, n -> mobile.equals(n.getString("mobile")))) {
            boolean open;
            String info = "";
            int type = n.getIntValue("type");
            if (type == 0) {
                open = count(where(contracts, c -> mobile.equals(c.getString("mobile"))), c -> c.getIntValue("status") == 0) > 0;
            } else if (type == 1) {
                JSONObject o = first(orders, x -> x.getString("orders_no").equals(n.getString("orders_no")));
                open = o != null && o.getIntValue("orders_status") == 0;
                if (o != null) info = obj("orders_no", o.getString("orders_no"), "id", o.getIntValue("id")).toJSONString();
            } else {
                open = u.getIntValue("verify_status") == 0 || u.getIntValue("verify_status") == 3;
            }
            out.add(obj("desc", n.getString("desc"), "type", type, "info", info, "status", open ? 1 : 0));
        }
        return out;
    }

    Object headImage(Req r) {
        JSONObject u = r.user();
        u.put("head_image", saveUpload(r, "head_image", "head_" + u.getString("mobile")));
        return "";
    }

    Object certificates(Req r) {
        JSONObject u = r.user();
        if (r.str("name").isEmpty() || r.str("card_no").isEmpty()) throw new Fail(BAD_PARAM, "请填写姓名和证件号码");
        JSONArray images = new JSONArray();
        for (String part : new String[]{"image_positive", "image_opposite", "image_hold"}) {
            if (r.files.containsKey(part)) images.add(saveUpload(r, part, part + "_" + u.getString("mobile")));
        }
        if (images.size() != 3) {
            if (u.getJSONArray("card_image") == null || u.getJSONArray("card_image").size() != 3) {
                throw new Fail(BAD_PARAM, "请上传三张证件照片");
            }
            images = u.getJSONArray("card_image");
        }
        u.put("name", r.str("name"));
        u.put("sex", r.num("sex"));
        u.put("card_no", r.str("card_no"));
        u.put("card_image", images);
        u.put("verify_status", 1);
        u.put("remark", "");
        u.put("error_type_id", new JSONArray());
        return "";
    }

    // ---------------------------------------------------------------- home, communities, rooms

    Object homeInfo(Req r) {
        return obj("banner_data", banners, "community_list", communities);
    }

    Object about(Req r) {
        JSONObject out = copy(seed.getJSONObject("about"));
        out.put("version", seed.getJSONObject("version").getString("curr_version"));
        return out;
    }

    Object version(Req r) {
        JSONObject v = seed.getJSONObject("version");
        if (!v.getString("package_name").equals(r.str("package_name"))) throw new Fail(BAD_PARAM, "未知的应用: " + r.str("package_name"));
        return pick(v, "curr_version", "force_update", "download_url", "version_desc");
    }

    Object communityDetail(Req r) {
        JSONObject c = community(r.num("community_id"));
        if (c == null) throw new Fail(NOT_ALLOWED, "小区不存在");
        return obj("community_info", c, "product_list", where(rooms, x -> x.getIntValue("community_id") == c.getIntValue("id")));
    }

    Object product(Req r) {
        JSONObject room = room(r.num("product_id"));
        if (room == null) throw new Fail(NOT_ALLOWED, "房源不存在");
        JSONObject out = copy(room);
        out.put("contact_telephone", community(room.getIntValue("community_id")).getString("contact_telephone"));
        int status = 0, favorite = 0;
        if (r.user != null) {
            String mobile = r.user.getString("mobile");
            JSONObject b = first(bookings, x -> x.getIntValue("booking_id") == r.num("booking_id") && mobile.equals(x.getString("mobile")));
            if (b != null && b.getIntValue("is_look") != 1) status = 2;
            else if (activeBooking(mobile, room.getIntValue("id")) != null) status = 1;
            if (favorite(mobile, room.getIntValue("id")) != null) favorite = 1;
        }
        out.put("status", status);
        out.put("favorite_status", favorite);
        return obj("product_info", out);
    }

    Object doBooking(Req r) {
        JSONObject u = r.user();
        JSONObject room = room(r.num("product_id"));
        if (room == null || room.getIntValue("community_id") != r.num("community_id")) throw new Fail(NOT_ALLOWED, "房源不存在");
        if (r.str("name").isEmpty() || r.str("mobile").isEmpty()) throw new Fail(BAD_PARAM, "请填写姓名和手机号");
        if (parseLong(r.str("look_time")) <= 0) throw new Fail(BAD_PARAM, "请选择看房时间");
        if (activeBooking(u.getString("mobile"), room.getIntValue("id")) != null) throw new Fail(NOT_ALLOWED, "您已预约该房源");
        bookings.add(obj("booking_id", newId(), "mobile", u.getString("mobile"), "community_id", room.getIntValue("community_id"),
                "product_id", room.getIntValue("id"), "name", r.str("name"), "phone", r.str("mobile"), "look_time", r.str("look_time"), "is_look", 1));
        return "";
    }

    Object cancelBooking(Req r) {
        JSONObject b = activeBooking(r.user().getString("mobile"), r.num("product_id"));
        if (b == null) throw new Fail(NOT_ALLOWED, "没有可取消的预约");
        b.put("is_look", 4);
        return "";
    }

    Object myBooking(Req r) {
        return page(r, "my_booking", newestFirst(mine(bookings, r), "booking_id"), b -> {
            JSONObject room = room(b.getIntValue("product_id"));
            JSONObject out = pick(b, "booking_id", "community_id", "product_id", "look_time", "is_look");
            out.put("community_name", community(b.getIntValue("community_id")).getString("name"));
            out.putAll(pick(room, "image", "price_min", "price_max"));
            out.put("product_name", room.getString("name"));
            return out;
        });
    }

    Object myReserve(Req r) {
        return page(r, "my_reserve_list", newestFirst(mine(reservations, r), "id"), x -> {
            JSONObject c = community(x.getIntValue("community_id"));
            JSONObject out = pick(x, "id", "community_id", "status", "status_name", "sign_date", "house_no", "amount");
            out.put("community_name", c.getString("name"));
            out.put("image", c.getString("image"));
            return out;
        });
    }

    Object reserveInfo(Req r) {
        JSONObject x = first(mine(reservations, r), v -> v.getIntValue("id") == r.num("booking_id"));
        if (x == null || x.getIntValue("community_id") != r.num("community_id")) throw new Fail(NOT_ALLOWED, "预订记录不存在");
        JSONObject c = community(x.getIntValue("community_id"));
        JSONObject out = pick(x, "sign_date", "building_name", "unit_name", "house_no", "admin_name", "remark");
        out.put("community_name", c.getString("name"));
        out.put("address", c.getString("address"));
        out.put("amount", x.getDoubleValue("amount") < 0 ? "" : money(x.getDoubleValue("amount")));
        return obj("my_booking", out);
    }

    Object favoriteList(Req r) {
        return page(r, "favorites_list", newestFirst(mine(favorites, r), "id"), f -> {
            JSONObject room = room(f.getIntValue("logs_id"));
            JSONObject c = community(room.getIntValue("community_id"));
            JSONObject out = pick(f, "id", "logs_id", "type_id");
            out.put("community_id", c.getIntValue("id"));
            out.put("community_name", c.getString("name"));
            out.put("address", c.getString("address"));
            out.put("product_name", room.getString("name"));
            out.put("image", room.getString("image"));
            out.put("price", room.getString("price_min"));
            return out;
        });
    }

    Object favoriteOperation(Req r) {
        String mobile = r.user().getString("mobile");
        int productId = r.num("logs_id");
        if (room(productId) == null) throw new Fail(NOT_ALLOWED, "房源不存在");
        JSONObject f = favorite(mobile, productId);
        if ("collection".equals(r.str("action"))) {
            if (f != null) throw new Fail(NOT_ALLOWED, "已收藏该房源");
            favorites.add(obj("id", newId(), "mobile", mobile, "logs_id", productId, "type_id", r.num("type_id")));
        } else if ("cancel".equals(r.str("action"))) {
            if (f == null) throw new Fail(NOT_ALLOWED, "未收藏该房源");
            favorites.remove(f);
        } else {
            throw new Fail(BAD_PARAM, "未知操作: " + r.str("action"));
        }
        return "";
    }

    // ---------------------------------------------------------------- orders and fees

    Object orderList(Req r) {
        return page(r, "my_order_list", newestFirst(mine(orders, r), "id"), o -> {
            JSONObject h = house(o.getIntValue("house_id"));
            JSONObject out = pick(o, "id", "orders_no", "total_amount", "orders_status", "create_time", "type");
            out.put("status", ORDER_STATUS[o.getIntValue("orders_status")]);
            out.putAll(pick(h, "building_name", "unit_name", "house_no"));
            out.put("image", community(h.getIntValue("community_id")).getString("image"));
            return out;
        });
    }

    Object orderDetail(Req r) {
        JSONObject o = first(mine(orders, r), x -> x.getIntValue("id") == r.num("order_id"));
        if (o == null) throw new Fail(NOT_ALLOWED, "订单不存在");
        JSONObject h = house(o.getIntValue("house_id"));
        JSONObject c = community(h.getIntValue("community_id"));
        JSONObject info = pick(o, "total_amount", "create_time", "type");
        info.put("status", o.getIntValue("orders_status"));
        info.putAll(pick(h, "building_name", "unit_name", "house_no"));
        info.put("community_name", c.getString("name"));
        info.put("telephone", c.getString("contact_telephone"));
        info.put("real_name", c.getString("admin_name"));
        info.put("image", c.getString("image"));
        return obj("order_info", info, "sub_order_list", o.getJSONArray("sub_orders"));
    }

    Object feeSubmit(Req r) {
        JSONObject h = house(r);
        JSONArray list = r.list("fee_list", "缴费项目");
        JSONArray subs = new JSONArray();
        double total = 0;
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            JSONObject type = first(seed.getJSONArray("fee_types"), t -> t.getIntValue("type_id") == item.getIntValue("type_id"));
            int month = item.getIntValue("month");
            if (type == null || month <= 0) throw new Fail(BAD_PARAM, "缴费项目错误");
            double amount = type.getDoubleValue("price") * month;
            total += amount;
            Calendar end = Calendar.getInstance();
            end.add(Calendar.MONTH, month);
            end.add(Calendar.DAY_OF_MONTH, -1);
            subs.add(obj("sub_type", type.getString("name"), "sub_total_amount", money(amount),
                    "start_date", date(new Date(), "yyyy-MM-dd"), "end_date", date(end.getTime(), "yyyy-MM-dd")));
        }
        JSONObject o = newOrder(r.user(), "fee", h, "生活缴费", total, subs);
        return obj("orders_id", o.getIntValue("id"), "orders_no", o.getString("orders_no"));
    }

    Object feeClose(Req r) {
        JSONObject o = first(mine(orders, r), x -> x.getString("orders_no").equals(r.str("orders_no")));
        if (o == null) throw new Fail(NOT_ALLOWED, "订单不存在");
        if (o.getIntValue("orders_status") != 0) throw new Fail(NOT_ALLOWED, "该订单" + ORDER_STATUS[o.getIntValue("orders_status")] + "，不能关闭");
        o.put("orders_status", 3);
        return "";
    }

    private JSONObject newOrder(JSONObject u, String kind, JSONObject house, String type, double total, JSONArray subs) {
        int id = newId();
        JSONObject o = obj("id", id, "orders_no", "MG" + date(new Date(), "yyyyMMddHHmm") + id, "mobile", u.getString("mobile"),
                "kind", kind, "house_id", house.getIntValue("house_id"), "type", type, "total_amount", money(total),
                "orders_status", 0, "create_time", String.valueOf(now()), "start_date", "", "end_date", "", "sub_orders", subs);
        orders.add(o);
        return o;
    }

    /**
     * The billing stand-in: it answers unpaid (2001) and pays nothing itself. Only {@link #markPaid}
     * (a test's own call) turns an order paid; then it answers paid (0).
     */
    Object pay(Req r) {
        JSONObject o = first(mine(orders, r), x -> x.getString("orders_no").equals(r.str("orders_no")));
        if (o == null) throw new Fail(NO_ORDER, "订单不存在");
        int status = o.getIntValue("orders_status");
        if (status == 3) throw new Fail(ORDER_CLOSED, "订单已关闭");
        boolean paid = status == 2 || status == 4;
        JSONObject out = obj("orders_no", o.getString("orders_no"), "pay_status", paid ? 1 : 0,
                "pay_type", r.str("pay_type"), "amount", o.getString("total_amount"));
        if (!paid) throw new Fail(UNPAID, "订单未支付", out);
        return out;
    }

    /** Marks an order paid, with what the payment changes: the meter balance, the repair's state. */
    synchronized boolean markPaid(String ordersNo) {
        JSONObject o = first(orders, x -> x.getString("orders_no").equals(ordersNo));
        if (o == null || o.getIntValue("orders_status") == 3) return false;
        if (o.getIntValue("orders_status") == 2) return true;
        o.put("orders_status", 2);
        o.put("pay_time", String.valueOf(now()));
        JSONObject meter = house(o.getIntValue("house_id")).getJSONObject("meter");
        if ("meter".equals(o.getString("kind")) && meter != null) {
            double balance = meter.getDoubleValue("current_electricity") + o.getDoubleValue("total_amount");
            meter.put("current_electricity", money(balance));
            if (balance > 0) meter.put("electric_status", 1);
        }
        JSONObject repair = first(repairs, x -> ordersNo.equals(x.getString("orders_no")));
        if (repair != null) {
            repair.put("log_type_id", 3);
            repair.getJSONArray("logs").add(obj("create_time", String.valueOf(now()), "title", "已付款", "trace_log", "维修费用已支付"));
        }
        return true;
    }

    // ---------------------------------------------------------------- repairs

    Object repairApply(Req r) {
        return obj("house_list", map(mine(houses, r), this::houseItem), "type_list", seed.getJSONArray("repair_types"));
    }

    Object repairSubmit(Req r) {
        JSONObject u = r.user();
        JSONObject h = house(r);
        JSONArray items = r.list("apply_list", "报修项目");
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (type(item.getIntValue("type_id")) == null) throw new Fail(BAD_PARAM, "报修类型错误");
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            int id = newId();
            JSONArray images = new JSONArray();
            for (int j = 0; j < 3; j++) {
                String part = String.valueOf((char) ('a' + i * 3 + j));
                if (i * 3 + j < 9 && r.files.containsKey(part)) images.add(saveUpload(r, part, "repair_" + id + "_" + j));
            }
            String time = String.valueOf(now());
            JSONArray logs = new JSONArray();
            logs.add(obj("create_time", time, "title", "提交申请", "trace_log", "您的报修申请已提交：" + item.getString("describe")));
            repairs.add(obj("apply_id", id, "mobile", u.getString("mobile"), "house_id", h.getIntValue("house_id"),
                    "type_id", item.getIntValue("type_id"), "describe", item.getString("describe"), "log_type_id", 0, "create_time", time,
                    "look_time", "", "images", images, "orders_no", "", "total_amount", "0.00", "fees", new JSONArray(), "logs", logs));
        }
        return "";
    }

    Object repairRecord(Req r) {
        return page(r, "apply_list", newestFirst(mine(repairs, r), "apply_id"), x -> {
            JSONObject out = pick(x, "apply_id", "orders_no", "log_type_id", "create_time");
            out.putAll(pick(house(x.getIntValue("house_id")), "building_name", "unit_name", "house_no"));
            out.put("type_name", type(x.getIntValue("type_id")).getString("name"));
            out.put("image", x.getJSONArray("images").isEmpty() ? "" : x.getJSONArray("images").getString(0));
            return out;
        });
    }

    Object repairDetail(Req r) {
        JSONObject x = repair(r);
        JSONObject h = house(x.getIntValue("house_id"));
        JSONObject c = community(h.getIntValue("community_id"));
        JSONObject d = pick(x, "orders_no", "total_amount", "look_time", "log_type_id");
        d.put("create_time", x.getIntValue("create_time"));
        d.put("log_type", REPAIR_STATUS[x.getIntValue("log_type_id")]);
        d.putAll(pick(h, "building_name", "unit_name", "house_no"));
        d.put("community_name", c.getString("name"));
        d.put("admin_name", c.getString("admin_name"));
        d.put("telephone", c.getString("contact_telephone"));
        d.put("type_name", type(x.getIntValue("type_id")).getString("name"));
        d.put("image", x.getJSONArray("images").isEmpty() ? "" : x.getJSONArray("images").getString(0));
        return obj("apply_details", d, "apply_logs", x.getJSONArray("logs"), "repair_fee", x.getJSONArray("fees"));
    }

    Object repairCancel(Req r) {
        JSONObject x = repair(r);
        if (x.getIntValue("log_type_id") > 1) throw new Fail(NOT_ALLOWED, "该报修" + REPAIR_STATUS[x.getIntValue("log_type_id")] + "，不能取消");
        x.put("log_type_id", 5);
        x.getJSONArray("logs").add(obj("create_time", String.valueOf(now()), "title", "已取消", "trace_log", "您已取消报修申请"));
        return "";
    }

    // ---------------------------------------------------------------- messages

    Object messageList(Req r) {
        int typeId = r.num("type_id");
        JSONArray types = seed.getJSONArray("message_types");
        List<JSONObject> list = newestFirst(where(mine(messages, r), m -> typeId == 0 || m.getIntValue("type_id") == typeId), "message_id");
        JSONObject out = page(r, "message_list", list, m -> {
            JSONObject o = pick(m, "message_id", "create_time", "content", "status");
            o.put("type_name", messageType(m.getIntValue("type_id")));
            return o;
        });
        out.put("message_type", types);
        return out;
    }

    Object messageDetail(Req r) {
        JSONObject m = first(mine(messages, r), x -> x.getIntValue("message_id") == r.num("id"));
        if (m == null) throw new Fail(NOT_ALLOWED, "消息不存在");
        return obj("type_name", messageType(m.getIntValue("type_id")), "create_time", m.getString("create_time"), "content", m.getString("content"));
    }

    Object messageSign(Req r) {
        int id = r.num("id");
        List<JSONObject> list = where(mine(messages, r), m -> id == 0 || m.getIntValue("message_id") == id);
        if (id != 0 && list.isEmpty()) throw new Fail(NOT_ALLOWED, "消息不存在");
        for (JSONObject m : list) m.put("status", 1);
        return "";
    }

    // ---------------------------------------------------------------- contracts

    Object contractList(Req r) {
        return page(r, "my_signing_list", newestFirst(mine(contracts, r), "id"), this::contractItem);
    }

    Object contractDetail(Req r) {
        JSONObject c = contract(r, "signing_id");
        List<JSONObject> list = where(orders, o -> o.getIntValue("signing_id") == c.getIntValue("id") && "rent".equals(o.getString("kind")));
        return obj("signing_info", contractItem(c), "orders_list", map(list, this::contractOrderItem));
    }

    Object contractOrder(Req r) {
        JSONObject o = first(mine(orders, r), x -> x.getIntValue("id") == r.num("order_id"));
        if (o == null) throw new Fail(NOT_ALLOWED, "订单不存在");
        return obj("order_info", contractOrderItem(o), "sub_order_list", o.getJSONArray("sub_orders"));
    }

    private JSONObject contractOrderItem(JSONObject o) {
        JSONObject out = pick(o, "id", "orders_no", "start_date", "end_date", "total_amount");
        out.put("record_time", o.containsKey("pay_time") ? o.getString("pay_time") : o.getString("create_time"));
        out.put("status", ORDER_STATUS[o.getIntValue("orders_status")]);
        out.put("status_type", o.getIntValue("orders_status"));
        return out;
    }

    Object contractSign(Req r) {
        JSONObject c = contract(r, "signing_id");
        if (c.getIntValue("status") != 0) throw new Fail(NOT_ALLOWED, "该合同" + CONTRACT_STATUS[c.getIntValue("status")] + "，无需签约");
        c.put("status", 1);
        return "";
    }

    Object checkOut(Req r) {
        JSONObject c = contract(r, "signing_id");
        if (c.getIntValue("is_check_out") != 1 || c.getJSONObject("checkout") == null) throw new Fail(NOT_ALLOWED, "该合同没有退房清单");
        JSONObject h = house(c.getIntValue("house_id"));
        JSONObject com = community(h.getIntValue("community_id"));
        JSONObject out = copy(c.getJSONObject("checkout"));
        out.putAll(pick(c, "start_date", "end_date"));
        out.putAll(pick(h, "building_name", "unit_name", "house_no"));
        out.put("community_name", com.getString("name"));
        out.put("address", com.getString("address"));
        out.put("contact_telephone", com.getString("contact_telephone"));
        return out;
    }

    /** The contract text page that RequestFactory.openContractTemplate opens in a web view. */
    String contractPage(Req r) {
        JSONObject c = contract(r, "id");
        JSONObject h = house(c.getIntValue("house_id"));
        JSONObject com = community(h.getIntValue("community_id"));
        JSONObject u = r.user();
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>房屋租赁合同</title></head><body>");
        sb.append("<h2>房屋租赁合同</h2><p>合同编号：").append(html(c.getString("contract_no")))
                .append("</p><p>状态：").append(CONTRACT_STATUS[c.getIntValue("status")])
                .append("</p><p>出租方（甲方）：").append(html(com.getString("name")))
                .append("</p><p>承租方（乙方）：").append(html(u.getString("name"))).append(" ").append(html(u.getString("mobile")))
                .append("</p><p>房屋地址：").append(html(com.getString("address") + " " + h.getString("building_name") + "号楼"
                        + h.getString("unit_name") + "单元" + h.getString("house_no")))
                .append("</p><p>房屋信息：").append(html(c.getString("house_info")))
                .append("</p><p>租赁期限：").append(html(c.getString("start_date"))).append(" 至 ").append(html(c.getString("end_date")))
                .append("</p><p>月租金：").append(html(c.getString("rent"))).append("元</p><ol>");
        for (Object term : seed.getJSONArray("contract_terms")) sb.append("<li>").append(html(String.valueOf(term))).append("</li>");
        return sb.append("</ol></body></html>").toString();
    }

    private JSONObject contractItem(JSONObject c) {
        JSONObject h = house(c.getIntValue("house_id"));
        JSONObject com = community(h.getIntValue("community_id"));
        JSONObject out = pick(c, "id", "status", "contract_no", "start_date", "end_date", "rent", "house_info", "is_check_out");
        out.put("status_name", CONTRACT_STATUS[c.getIntValue("status")]);
        out.put("image", com.getString("image"));
        out.put("address", com.getString("name") + " " + h.getString("building_name") + "号楼" + h.getString("unit_name") + "单元" + h.getString("house_no"));
        return out;
    }

    // ---------------------------------------------------------------- smart lock and meter

    Object houseInfo(Req r) {
        JSONObject h = house(r);
        JSONObject out = new JSONObject();
        if (h.getJSONObject("meter") != null) out.put("elemeter_info", h.getJSONObject("meter"));
        if (h.getJSONObject("lock") != null) out.put("lock_info", h.getJSONObject("lock"));
        return out;
    }

    Object lockPassword(Req r) {
        JSONObject lock = lock(r);
        if (!r.str("password").matches("\\d{6}")) throw new Fail(BAD_PARAM, "门锁密码须为6位数字");
        lock.put("lock_pwd", r.str("password"));
        return "";
    }

    Object empower(Req r) {
        JSONObject lock = lock(r);
        long start = parseLong(r.str("start_time")), end = parseLong(r.str("end_time"));
        if (r.str("user_name").isEmpty()) throw new Fail(BAD_PARAM, "请填写被授权人姓名");
        if (!r.str("mobile").matches("1\\d{10}")) throw new Fail(PHONE_ERROR, "手机号码格式错误");
        if (start <= 0 || end <= start) throw new Fail(BAD_PARAM, "授权时间错误");
        if (!lock.getString("end_time").isEmpty() && end > parseLong(lock.getString("end_time")) + 86400) throw new Fail(NOT_ALLOWED, "授权时间超出租期");
        grants.add(obj("id", newId(), "house_id", r.num("house_id"), "user_name", r.str("user_name"), "mobile", r.str("mobile"),
                "start_time", r.str("start_time"), "end_time", r.str("end_time"), "frozen", false, "waiting_status", 0));
        return "";
    }

    Object empowerLog(Req r) {
        int houseId = house(r).getIntValue("house_id");
        long from = parseLong(r.str("startTime")), to = parseLong(r.str("endTime"));
        List<JSONObject> list = newestFirst(where(grants, g -> g.getIntValue("house_id") == houseId
                && (to <= 0 || parseLong(g.getString("start_time")) <= to) && (from <= 0 || parseLong(g.getString("end_time")) >= from)), "id");
        JSONObject out = page(r, "lists", list, g -> {
            JSONObject o = pick(g, "id", "user_name", "start_time", "end_time", "waiting_status");
            int status = grantStatus(g);
            o.put("status", status);
            o.put("status_name", g.getIntValue("waiting_status") == 1 ? (status == 5 ? "冻结中" : "解冻中") : LOCK_STATUS[status]);
            return o;
        });
        // The lock takes a change at its next report, which this query stands for.
        for (JSONObject g : list) g.put("waiting_status", 0);
        out.put("total", out.remove("page_num"));
        return out;
    }

    Object operate(Req r) {
        String mobile = r.user().getString("mobile");
        JSONObject g = first(grants, x -> x.getIntValue("id") == r.num("id") && mobile.equals(house(x.getIntValue("house_id")).getString("mobile")));
        if (g == null) throw new Fail(NOT_ALLOWED, "授权记录不存在");
        int status = grantStatus(g);
        boolean freeze = "frozen".equals(r.str("type"));
        if (!freeze && !"unfrozen".equals(r.str("type"))) throw new Fail(BAD_PARAM, "未知操作: " + r.str("type"));
        if (g.getIntValue("waiting_status") == 1 || status != (freeze ? 2 : 5)) throw new Fail(NOT_ALLOWED, "该授权" + LOCK_STATUS[status] + "，不能" + (freeze ? "冻结" : "解冻"));
        g.put("frozen", freeze);
        g.put("waiting_status", 1);
        return obj("waiting_status", 1, "status_name", freeze ? "冻结中" : "解冻中");
    }

    private int grantStatus(JSONObject g) {
        if (g.getBooleanValue("frozen")) return 5;
        if (parseLong(g.getString("end_time")) < now()) return 4;
        return parseLong(g.getString("start_time")) > now() ? 3 : 2;
    }

    Object openLogs(Req r) {
        int houseId = house(r).getIntValue("house_id");
        long from = parseLong(r.str("startTime")) * 1000, to = parseLong(r.str("endTime")) * 1000;
        List<JSONObject> list = where(openLogs, x -> x.getIntValue("house_id") == houseId
                && (from <= 0 || parseLong(x.getString("time")) >= from) && (to <= 0 || parseLong(x.getString("time")) <= to));
        list.sort((a, b) -> Long.compare(parseLong(b.getString("time")), parseLong(a.getString("time"))));
        JSONObject out = page(r, "lists", list, x -> pick(x, "user_name", "time"));
        out.put("total", out.remove("page_num"));
        return out;
    }

    Object meterSubmit(Req r) {
        JSONObject h = house(r);
        if (h.getJSONObject("meter") == null) throw new Fail(NOT_ALLOWED, "该房间未安装电表");
        double amount;
        try {
            amount = Double.parseDouble(r.str("amount"));
        } catch (NumberFormatException e) {
            throw new Fail(BAD_PARAM, "充值金额错误");
        }
        if (amount <= 0) throw new Fail(BAD_PARAM, "充值金额错误");
        JSONArray subs = new JSONArray();
        subs.add(obj("sub_type", "电费充值", "sub_total_amount", money(amount), "start_date", "", "end_date", ""));
        JSONObject o = newOrder(r.user(), "meter", h, "电费充值", amount, subs);
        return obj("orders_id", o.getIntValue("id"), "orders_no", o.getString("orders_no"));
    }

    Object chargeLogs(Req r) {
        int houseId = house(r).getIntValue("house_id");
        List<JSONObject> list = newestFirst(where(mine(orders, r), o -> "meter".equals(o.getString("kind")) && o.getIntValue("house_id") == houseId), "id");
        JSONObject out = page(r, "my_order_list", list, o -> {
            JSONObject x = pick(o, "id", "create_time", "orders_no", "total_amount", "orders_status");
            x.put("status", ORDER_STATUS[o.getIntValue("orders_status")]);
            x.put("time_format", date(new Date(parseLong(o.getString("create_time")) * 1000), "yyyy年MM月"));
            return x;
        });
        // A month heading goes on the first record of its month only.
        String last = null;
        for (Object item : out.getJSONArray("my_order_list")) {
            JSONObject x = (JSONObject) item;
            String month = x.getString("time_format");
            if (month.equals(last)) x.put("time_format", "");
            last = month;
        }
        return out;
    }

    // ---------------------------------------------------------------- tokens, codes, uploads

    private String newToken(String mobile) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Object[]{mobile, new Date().getTime() + TOKEN_TTL_MS});
        return token;
    }

    private JSONObject userOfToken(String token) {
        if (token.isEmpty()) throw new Fail(NO_LOGIN, "请先登录");
        Object[] t = tokens.get(token);
        if (t == null) throw new Fail(TOKEN_UNEXIST, "登录信息无效，请重新登录");
        if ((Long) t[1] < new Date().getTime()) {
            tokens.remove(token);
            throw new Fail(TOKEN_OVERDUE, "登录已过期，请重新登录");
        }
        return user((String) t[0]);
    }

    private String mobile(Req r) {
        String mobile = r.str("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail(PHONE_ERROR, "手机号码格式错误");
        return mobile;
    }

    private JSONObject checkPassword(Req r) {
        JSONObject u = user(mobile(r));
        if (u == null) throw new Fail(PHONE_ERROR, "该手机号未注册");
        if (!u.getString("password").equals(r.str("password"))) throw new Fail(PWD_ERROR, "密码错误");
        return u;
    }

    private String checkCodeAndPassword(Req r, String mobile) {
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(r.str("sms_code"))) throw new Fail(CODE_ERROR, "验证码错误");
        if (r.str("password").length() < 6) throw new Fail(PWD_ERROR, "密码不能少于6位");
        smsCodes.remove(mobile);
        return r.str("password");
    }

    /** Keeps an uploaded part as a file served under /files/, named by its sniffed image type. */
    private String saveUpload(Req r, String part, String name) {
        byte[] data = r.files.get(part);
        if (data == null || data.length == 0) throw new Fail(BAD_PARAM, "请上传图片: " + part);
        boolean png = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        String file = name + "_" + newId() + (png ? ".png" : ".jpg");
        try {
            Files.write(new File(uploadDir, file).toPath(), data);
        } catch (IOException e) {
            throw new Fail(NOT_ALLOWED, "保存图片失败");
        }
        return base + "/files/" + file;
    }

    // ---------------------------------------------------------------- look-ups

    JSONObject user(String mobile) {
        return first(users, u -> u.getString("mobile").equals(mobile));
    }

    private JSONObject community(int id) {
        return first(communities, c -> c.getIntValue("id") == id);
    }

    private JSONObject room(int id) {
        return first(rooms, x -> x.getIntValue("id") == id);
    }

    private JSONObject house(int id) {
        return first(houses, h -> h.getIntValue("house_id") == id);
    }

    /** The request's house_id, which must be a house of the request's user. */
    private JSONObject house(Req r) {
        JSONObject h = first(mine(houses, r), x -> x.getIntValue("house_id") == r.num("house_id"));
        if (h == null) throw new Fail(NOT_ALLOWED, "房间不存在");
        return h;
    }

    private JSONObject lock(Req r) {
        JSONObject lock = house(r).getJSONObject("lock");
        if (lock == null) throw new Fail(NOT_ALLOWED, "该房间未安装智能门锁");
        return lock;
    }

    private JSONObject houseItem(JSONObject h) {
        JSONObject out = pick(h, "house_id", "house_no");
        out.put("community_name", community(h.getIntValue("community_id")).getString("name"));
        out.put("name", out.getString("community_name") + " " + h.getString("building_name") + "-" + h.getString("unit_name") + "-" + h.getString("house_no"));
        return out;
    }

    private JSONObject contract(Req r, String key) {
        JSONObject c = first(mine(contracts, r), x -> x.getIntValue("id") == r.num(key));
        if (c == null) throw new Fail(NOT_ALLOWED, "合同不存在");
        return c;
    }

    private JSONObject repair(Req r) {
        JSONObject x = first(mine(repairs, r), v -> v.getIntValue("apply_id") == r.num("apply_id"));
        if (x == null) throw new Fail(NOT_ALLOWED, "报修记录不存在");
        return x;
    }

    private JSONObject type(int typeId) {
        return first(seed.getJSONArray("repair_types"), t -> t.getIntValue("type_id") == typeId);
    }

    private String messageType(int typeId) {
        JSONObject t = first(seed.getJSONArray("message_types"), x -> x.getIntValue("type_id") == typeId);
        return t == null ? "" : t.getString("type_name");
    }

    private JSONObject activeBooking(String mobile, int productId) {
        return first(bookings, b -> mobile.equals(b.getString("mobile")) && b.getIntValue("product_id") == productId && b.getIntValue("is_look") == 1);
    }

    private JSONObject favorite(String mobile, int productId) {
        return first(favorites, f -> mobile.equals(f.getString("mobile")) && f.getIntValue("logs_id") == productId);
    }

    // ---------------------------------------------------------------- helpers

    /** The records of the request's user (by mobile, or by the mobile of their house). */
    private List<JSONObject> mine(JSONArray records, Req r) {
        String mobile = r.user().getString("mobile");
        return where(records, x -> mobile.equals(x.containsKey("mobile") ? x.getString("mobile") : house(x.getIntValue("house_id")).getString("mobile")));
    }

    private static List<JSONObject> where(Iterable<?> records, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : records) if (test.test((JSONObject) o)) out.add((JSONObject) o);
        return out;
    }

    private static JSONObject first(Iterable<?> records, Predicate<JSONObject> test) {
        List<JSONObject> list = where(records, test);
        return list.isEmpty() ? null : list.get(0);
    }

    private static int count(List<JSONObject> records, Predicate<JSONObject> test) {
        return where(records, test).size();
    }

    private static List<JSONObject> map(List<JSONObject> records, Function<JSONObject, JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : records) out.add(f.apply(o));
        return out;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> records, String idKey) {
        records.sort((a, b) -> Integer.compare(b.getIntValue(idKey), a.getIntValue(idKey)));
        return records;
    }

    /** One page (by the request's page, from 1) under listKey, with page_num = the number of pages. */
    private static JSONObject page(Req r, String listKey, List<JSONObject> all, Function<JSONObject, JSONObject> f) {
        int page = Math.max(1, r.num("page"));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return obj("page_num", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE),
                listKey, map(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)), f));
    }

    private static JSONObject copy(JSONObject src) {
        return new JSONObject(new LinkedHashMap<>(src));
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) out.put(k, src.get(k));
        return out;
    }

    static JSONObject obj(Object... kv) {
        JSONObject out = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    private synchronized int newId() {
        return ++nextId;
    }

    /** Wall-clock seconds (Robolectric rewrites System.currentTimeMillis() calls in the classes it loads). */
    private static long now() {
        return new Date().getTime() / 1000;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String date(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
