package com.soldevel.mornsky.theta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.soldevel.mornsky.theta.activity.HomeActivity;
import com.soldevel.mornsky.theta.activity.ShopDetailActivity;
import com.soldevel.mornsky.theta.activity.SplashActivity;
import com.soldevel.mornsky.theta.activity.SubmitOrderActivity;
import com.soldevel.mornsky.theta.entity.productShow;
import com.soldevel.mornsky.theta.entity.tb_appinfo;
import com.soldevel.mornsky.theta.entity.tb_user;
import com.soldevel.mornsky.theta.entity.tb_userinfo;
import com.soldevel.mornsky.theta.gson.JsonImp;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.RoundCornerDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** Helpers of the shop and order tests: the logged-in user 1, its cart, screens the app opens. */
public final class ShopSupport {

    private ShopSupport() {
    }

    /** user 1 as the login leaves it: CommonService.curUser and curUserinfo from the server */
    public static void logIn(ServerStandIn server) {
        CommonService.curUser = JsonImp.toObject(ServerStandIn.GSON.toJson(server.store.find("users", "uid", 1)), tb_user.class);
        CommonService.curUserinfo = JsonImp.toObject(ServerStandIn.GSON.toJson(server.store.find("userinfos", "uid", 1)), tb_userinfo.class);
    }

    /** the start with user 1 saved: the splash, then the home screen once the user is refreshed */
    public static HomeActivity startHome(ServerStandIn server) {
        logIn(server);
        CommonService.curUserinfo = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.settle(3500);
        HomeActivity home = TestSupport.launch(TestSupport.nextStarted());
        TestSupport.until(() -> CommonService.curUserinfo != null);
        return home;
    }

    /**
     * Puts the shop and order tables back as seeded (products, carts, addresses, orders) with user
     * 1's points and delivery address, and no checkout pending.
     */
    public static void reseed(ServerStandIn server) {
        String[][] tables = {{"seed_shop.json", "products"}, {"seed_shop.json", "carts"}, {"seed_orders.json", "addresses"},
                {"seed_orders.json", "orders"}, {"seed_orders.json", "orderitems"}};
        for (String[] t : tables) {
            server.store.table(t[1]).clear();
            server.store.table(t[1]).addAll((List<Map<String, Object>>) seed(server, t[0]).get(t[1]));
        }
        server.store.table("checkouts").clear();
        Map<String, Object> core = seed(server, "seed.json");
        server.store.find("users", "uid", 1).put("jifen", ((List<Map<String, Object>>) core.get("users")).get(0).get("jifen"));
        server.store.find("userinfos", "uid", 1).putAll(((List<Map<String, Object>>) core.get("userinfos")).get(0));
    }

    private static Map<String, Object> seed(ServerStandIn server, String file) {
        try (InputStream in = ShopSupport.class.getResourceAsStream("/standin/" + file)) {
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{server}", server.base);
            return ServerStandIn.GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** a product's page as CommonService.gotoProductDetail opens it, the app info loaded */
    public static ShopDetailActivity productPage(ServerStandIn server, String productnum) {
        logIn(server);
        CommonService.appinfo = JsonImp.toObject(ServerStandIn.GSON.toJson(server.store.appinfo), tb_appinfo.class);
        CommonService.curProduct = JsonImp.toObject(ServerStandIn.GSON.toJson(server.store.find("products", "productnum", productnum)), productShow.class);
        return Robolectric.buildActivity(ShopDetailActivity.class).setup().get();
    }

    /** buy now on the product, on to its checkout screen */
    public static SubmitOrderActivity buyNow(ServerStandIn server, String productnum) {
        productPage(server, productnum).findViewById(R.id.ljgm).performClick();
        return next(SubmitOrderActivity.class);
    }

    /** the address of user 1 with this id, on the server */
    public static Map<String, Object> address(ServerStandIn server, int id) {
        return server.store.find("addresses", "id", id);
    }

    /** sets user 1's cart on the server: productnum, quantity, productnum, quantity... */
    public static void cart(ServerStandIn server, Object... goods) {
        List<Map<String, Object>> rows = server.store.table("carts");
        rows.removeIf(row -> ((Number) row.get("uid")).intValue() == 1);
        for (int i = 0; i < goods.length; i += 2) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", 1.0);
            row.put("productnum", goods[i]);
            row.put("num", ((Number) goods[i + 1]).doubleValue());
            rows.add(row);
        }
    }

    /** user 1's cart on the server as "productnum x quantity" */
    public static List<String> cartOnServer(ServerStandIn server) {
        List<String> list = new ArrayList<>();
        for (Map<String, Object> row : server.store.table("carts")) {
            if (((Number) row.get("uid")).intValue() == 1) {
                list.add(row.get("productnum") + " x" + ((Number) row.get("num")).intValue());
            }
        }
        return list;
    }

    /** waits for the next screen the app starts, checks its class and does the host's part */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent(expected);
        return TestSupport.launch(intent);
    }

    /** waits for the next screen the app starts and checks its class */
    public static Intent nextIntent(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        TestSupport.until(() -> (next[0] = TestSupport.nextStarted()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** the question dialog on show (RoundCornerDialog), with its message */
    public static Dialog question(String message) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof RoundCornerDialog && d.isShowing()) {
                assertEquals(message, text(d.findViewById(R.id.tv_message)));
                return d;
            }
        }
        throw new AssertionError("no question shown");
    }

    /** lays the screen out, so lists make their rows */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** whether the view shows the stand-in's PayPal picture (3:1, however scaled), not a square placeholder */
    public static boolean showsPayPal(ImageView view) {
        Drawable d = view.getDrawable();
        return d != null && d.getIntrinsicHeight() > 0 && d.getIntrinsicWidth() > 2 * d.getIntrinsicHeight();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** the texts of the views with this id under the parent, in layout order, visible ones only */
    public static List<String> texts(View parent, int id) {
        List<String> list = new ArrayList<>();
        collect(parent, id, list);
        return list;
    }

    private static void collect(View view, int id, List<String> list) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            list.add(text(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, list);
            }
        }
    }

    /** the visible views with this id under the parent, in layout order */
    public static List<View> views(View parent, int id) {
        List<View> list = new ArrayList<>();
        find(parent, id, list);
        assertTrue("no view " + id, !list.isEmpty());
        return list;
    }

    private static void find(View view, int id, List<View> list) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            list.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, list);
            }
        }
    }
}
