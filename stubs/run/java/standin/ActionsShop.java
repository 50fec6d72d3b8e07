/*
 * Part of the server stand-in: the shop (products by category, a product's page), the user's cart
 * (add, list by store, delete) and the checkout of chosen goods that the cart and buy-now share.
 */
package standin;

import standin.ServerStandIn.Reply;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionsShop {

    /** acids as the app's screens and CommonService name them */
    public static final int PRODUCTS = 111;
    public static final int PRODUCT_DETAIL = 112;
    public static final int CART_ADD = 330;
    public static final int CART = 332;
    public static final int CART_DELETE = 333;
    public static final int CART_CHECKOUT = 334;

    /** PayPal's fee on what the buyer pays through it */
    static final double PAYPAL_RATE = 0.04;

    static void register(ServerStandIn s) {
        Store st = s.store;
        s.on(PRODUCTS, body -> {
            // tab "new" (0) lists every product, each category tab its own; newest first
            double category = Store.num(body.get("category"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : st.table("products")) {
                if (category == 0 || Store.num(p.get("category")) == category) {
                    list.add(p);
                }
            }
            list.sort((a, b) -> String.valueOf(b.get("createdate")).compareTo(String.valueOf(a.get("createdate"))));
            return Reply.ok("ok").put("products", list);
        });
        s.on(PRODUCT_DETAIL, body -> {
            Map<String, Object> p = st.find("products", "productnum", body.get("productnum"));
            return p == null ? Reply.fail("no such product") : Reply.ok("ok").put("product", p);
        });
        s.on(CART_ADD, body -> {
            Map<String, Object> p = st.find("products", "productnum", body.get("proID"));
            Map<String, Object> row = cartRow(st, body.get("uid"), body.get("proID"));
            double num = Store.num(body.get("num")) + (row == null ? 0 : Store.num(row.get("num")));
            if (p == null || num > Store.num(p.get("stock"))) {
                return Reply.fail("out of stock");
            }
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("uid", body.get("uid"));
                row.put("productnum", body.get("proID"));
                st.table("carts").add(row);
            }
            row.put("num", num);
            return Reply.ok("ok");
        });
        s.on(CART, body -> {
            List<Object[]> items = new ArrayList<>();
            for (Map<String, Object> row : st.table("carts")) {
                if (Store.same(row.get("uid"), body.get("uid"))) {
                    items.add(new Object[]{row.get("productnum"), row.get("num")});
                }
            }
            return Reply.ok("ok").put("Carts", carts(st, items));
        });
        s.on(CART_DELETE, body -> {
            List<?> ids = (List<?>) body.get("proIDlist");
            st.table("carts").removeIf(row -> Store.same(row.get("uid"), body.get("uid")) && ids.contains(row.get("productnum")));
            return Reply.ok("ok");
        });
        s.on(CART_CHECKOUT, body -> {
            List<?> ids = (List<?>) body.get("proIDlist");
            List<?> nums = (List<?>) body.get("numlist");
            List<Object[]> items = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                items.add(new Object[]{ids.get(i), nums.get(i)});
            }
            return checkout(st, body.get("uid"), items, true);
        });
    }

    static Map<String, Object> cartRow(Store st, Object uid, Object productnum) {
        for (Map<String, Object> row : st.table("carts")) {
            if (Store.same(row.get("uid"), uid) && Store.same(row.get("productnum"), productnum)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The user's checkout of the goods (productnum, quantity): kept as the user's pending checkout
     * (which the address requests go on with), then answered as the app reads it: data.msg -3
     * when a product lacks stock, -4 when the user has no address, -5 when the address in use is
     * outside the areas served; else the goods by store (Carts), the address (addressInfo), the
     * freight of its area (yunfei), PayPal's fee (paypalcharge), the total to pay (totalprice)
     * and the user's points (jifen).
     */
    static Reply checkout(Store st, Object uid, List<Object[]> items, boolean fromCart) {
        st.table("checkouts").removeIf(row -> Store.same(row.get("uid"), uid));
        Map<String, Object> pending = new LinkedHashMap<>();
        pending.put("uid", uid);
        pending.put("items", items);
        pending.put("cart", fromCart);
        st.table("checkouts").add(pending);

        double goods = 0;
        for (Object[] item : items) {
            Map<String, Object> p = st.find("products", "productnum", item[0]);
            if (p == null || Store.num(p.get("stock")) < Store.num(item[1])) {
                return Reply.ok("ok").put("msg", -3);
            }
            goods += Store.num(p.get("price")) * Store.num(item[1]);
        }
        Map<String, Object> address = address(st, uid);
        if (address == null) {
            return Reply.ok("ok").put("msg", -4);
        }
        Map<String, Object> area = st.find("areas", "country", address.get("country"));
        if (area == null) {
            return Reply.ok("ok").put("msg", -5);
        }
        double yunfei = Store.num(area.get("yunfei"));
        double charge = cents((goods + yunfei) * PAYPAL_RATE);
        return Reply.ok("ok").put("Carts", carts(st, items)).put("addressInfo", addressInfo(st, uid, address))
                .put("yunfei", yunfei).put("paypalcharge", charge).put("totalprice", cents(goods + yunfei + charge))
                .put("jifen", st.find("users", "uid", uid).get("jifen"));
    }

    /** the user's pending checkout: its goods, and whether they come from the cart */
    static Map<String, Object> pending(Store st, Object uid) {
        return st.find("checkouts", "uid", uid);
    }

    /** the address the user ships to: the one in use, else the first one; null when none */
    static Map<String, Object> address(Store st, Object uid) {
        Map<String, Object> first = null;
        for (Map<String, Object> row : st.table("addresses")) {
            if (Store.same(row.get("uid"), uid)) {
                if (Boolean.TRUE.equals(row.get("inuse"))) {
                    return row;
                }
                first = first == null ? row : first;
            }
        }
        return first;
    }

    /** the user's profile with the address as its delivery address (the app's tb_userinfo) */
    static Map<String, Object> addressInfo(Store st, Object uid, Map<String, Object> address) {
        Map<String, Object> info = new LinkedHashMap<>(st.find("userinfos", "uid", uid));
        info.put("expressReceiver", address.get("consignee"));
        info.put("expressPhone", address.get("phonenum"));
        info.put("expressCountry", address.get("country"));
        info.put("expressArea", address.get("area"));
        info.put("expressAddress", address.get("deatiladress"));
        return info;
    }

    /** the goods (productnum, quantity) grouped by store, as the app's ShoppingCarDataBean.DatasBean */
    static List<Map<String, Object>> carts(Store st, List<Object[]> items) {
        Map<Object, Map<String, Object>> stores = new LinkedHashMap<>();
        for (Object[] item : items) {
            Map<String, Object> p = st.find("products", "productnum", item[0]);
            Map<String, Object> store = stores.get(p.get("store_id"));
            if (store == null) {
                store = new LinkedHashMap<>();
                store.put("store_id", p.get("store_id"));
                store.put("store_name", st.find("stores", "store_id", p.get("store_id")).get("store_name"));
                store.put("isSelect_shop", false);
                store.put("goods", new ArrayList<Map<String, Object>>());
                stores.put(p.get("store_id"), store);
            }
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("goods_id", p.get("productnum"));
            g.put("goods_name", p.get("name"));
            g.put("goods_price", text(Store.num(p.get("price"))));
            g.put("goods_num", text(Store.num(item[1])));
            g.put("goods_desc", p.get("descs"));
            g.put("goods_image", p.get("img"));
            g.put("isSelect", false);
            ((List<Map<String, Object>>) store.get("goods")).add(g);
        }
        return new ArrayList<>(stores.values());
    }

    static double cents(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** a number as the cart writes it: 12.5, 3 */
    static String text(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }
}
