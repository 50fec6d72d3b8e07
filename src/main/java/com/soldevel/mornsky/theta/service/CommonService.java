package com.soldevel.mornsky.theta.service;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lidroid.xutils.util.LogUtils;
import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.activity.ArticledetailActivity;
import com.soldevel.mornsky.theta.activity.LogisticsActivity;
import com.soldevel.mornsky.theta.activity.MyApplication;
import com.soldevel.mornsky.theta.activity.PayTypeSelectedActivity;
import com.soldevel.mornsky.theta.activity.ShopDetailActivity;
import com.soldevel.mornsky.theta.activity.SubmitOrderActivity;
import com.soldevel.mornsky.theta.activity.WebViewActivity;
import com.soldevel.mornsky.theta.activity.addressListActivity;
import com.soldevel.mornsky.theta.activity.newcreateAddressActivity;
import com.soldevel.mornsky.theta.activity.orderdeatil2Activity;
import com.soldevel.mornsky.theta.data.MyResponse;
import com.soldevel.mornsky.theta.entity.AddressDataBean;
import com.soldevel.mornsky.theta.entity.Consultant;
import com.soldevel.mornsky.theta.entity.LogisticsInfo;
import com.soldevel.mornsky.theta.entity.ShoppingCarDataBean;
import com.soldevel.mornsky.theta.entity.aftersale_address;
import com.soldevel.mornsky.theta.entity.orderDeatil;
import com.soldevel.mornsky.theta.entity.productShow;
import com.soldevel.mornsky.theta.entity.tb_appinfo;
import com.soldevel.mornsky.theta.entity.tb_articlevideo;
import com.soldevel.mornsky.theta.entity.tb_company;
import com.soldevel.mornsky.theta.entity.tb_order;
import com.soldevel.mornsky.theta.entity.tb_personaladress;
import com.soldevel.mornsky.theta.entity.tb_user;
import com.soldevel.mornsky.theta.entity.tb_userinfo;
import com.soldevel.mornsky.theta.gson.JsonImp;
import com.soldevel.mornsky.theta.http.OkHttpHelper;
import com.soldevel.mornsky.theta.http.SpotsCallBack;
import com.soldevel.mornsky.theta.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Process-wide session state of the app, and the server requests and navigation that several
 * screens share. Every request posts to Constants.getUrl(acid) with one of the acids below.
 */
public class CommonService {

    /** {} → data.appinfo */
    public static final int APP_INFO = 100;
    /** {uid} → data.user, data.userInfo */
    public static final int USER_INFO = 224;
    /** {} → data.company, data.aftersale, data.consultants */
    public static final int COMPANY_INFO = 120;
    /** {id} → data.article, data.author, data.relatednews */
    public static final int ARTICLE_DETAIL = 102;
    /** {productnum} → data.product */
    public static final int PRODUCT_DETAIL = 112;
    /** {uid} → data.addresslist */
    public static final int ADDRESS_LIST = 340;
    /** {uid, id} → data.address */
    public static final int ADDRESS_BY_ID = 341;
    /** {uid, proIDlist, numlist}: the checkout of the chosen cart goods, answered as acid 335 */
    public static final int CART_CHECKOUT = 334;
    /**
     * {uid, id, proID, num} → the checkout of acids 335/342: data.msg (set when refused), Carts,
     * addressInfo, paypalcharge, totalprice, jifen, yunfei
     */
    public static final int CHANGE_ADDRESS = 343;
    /** {uid, usejf, price, Carts, addressInfo} → data.orderId */
    public static final int PLACE_ORDER = 336;
    /** {orderId} → data.order, data.prolist */
    public static final int ORDER_DETAIL = 302;
    /** {uid, orderId, paymentId}: SampleActivity reports a completed payment */
    public static final int PAY_RESULT = 337;

    /** the logged-in user, null when logged out */
    public static tb_user curUser;
    /** the logged-in user's profile and delivery address */
    public static tb_userinfo curUserinfo;

    /** the article ArticledetailActivity shows, its author and related articles (null hides them) */
    public static tb_articlevideo articlevideo;
    public static tb_user curAuthor;
    public static List<tb_articlevideo> relatednews;

    /** the company's profile, after-sale addresses and consultants (About and Help screens) */
    public static tb_company companyInfo;
    public static List<aftersale_address> aftersaleList;
    public static List<Consultant> consultantList;

    /** the product ShopDetailActivity shows */
    public static productShow curProduct;
    /** the app's release info and exchange rate */
    public static tb_appinfo appinfo;

    /** the product and quantity of a buy-now, null when the checkout is the cart's */
    public static String proID;
    public static Integer num;
    /** 1 while a buy-now detours through the address screens and must go on to the checkout */
    public static int tz_flag;
    /** 1 when IntroduceEditActivity edits the logged-in user's profile */
    public static int editflag;

    /** the order being paid: its id and amount in dollars */
    public static String orderPrice;
    public static String orderID;

    /** what a caller does once a request has filled the state it waits for */
    public interface Callback1 {
        void callback();
    }

    public static void getAppInfo(Activity activity, final Callback1 callback1) {
        post(activity, APP_INFO, new HashMap<String, Object>(), new Reply() {
            @Override
            void ok(MyResponse res) {
                appinfo = JsonImp.convert(res.data.get("appinfo"), tb_appinfo.class);
                callback1.callback();
            }
        });
    }

    /** refreshes the logged-in user and keeps the new copy for the next start */
    public static void getUserInfo(Activity activity, final Callback1 callback1) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", curUser.getUid());
        post(activity, USER_INFO, params, new Reply() {
            @Override
            void ok(MyResponse res) {
                curUser = JsonImp.convert(res.data.get("user"), tb_user.class);
                curUserinfo = JsonImp.convert(res.data.get("userInfo"), tb_userinfo.class);
                DataService.getInstance().saveUser();
                callback1.callback();
            }
        });
    }

    public static void getCompanyInfo(Activity activity, final Callback1 callback1) {
        post(activity, COMPANY_INFO, new HashMap<String, Object>(), new Reply() {
            @Override
            void ok(MyResponse res) {
                companyInfo = JsonImp.convert(res.data.get("company"), tb_company.class);
                aftersaleList = list(res.data.get("aftersale"), aftersale_address[].class);
                consultantList = list(res.data.get("consultants"), Consultant[].class);
                callback1.callback();
            }
        });
    }

    /** opens the address list (extra "addresslist") for the given request code */
    public static void getmyaddress(final Activity activity, final int requestCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", curUser.getUid());
        post(activity, ADDRESS_LIST, params, new Reply() {
            @Override
            void ok(MyResponse res) {
                Intent intent = new Intent(activity, addressListActivity.class);
                intent.putExtra("addresslist", (Serializable) list(res.data.get("addresslist"), AddressDataBean.addressBean[].class));
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /** opens the address form on one address (extra "address") in place of the address list */
    public static void getaddressbyid(final Activity activity, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", curUser.getUid());
        params.put("id", id);
        post(activity, ADDRESS_BY_ID, params, new Reply() {
            @Override
            void ok(MyResponse res) {
                Intent intent = new Intent(activity, newcreateAddressActivity.class);
                intent.putExtra("address", JsonImp.convert(res.data.get("address"), tb_personaladress.class));
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * Makes address id the checkout's address (for the buy-now in proID/num, if any) and closes
     * the address list: back to the checkout that asked for it, or, after a buy-now detour
     * (tz_flag 1) or from a list nothing waits on, on to a new checkout with the server's figures.
     */
    public static void changeShopcarAddress(final Activity activity, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", curUser.getUid());
        params.put("id", id);
        params.put("proID", proID == null ? "" : proID);
        params.put("num", num == null ? 0 : num);
        post(activity, CHANGE_ADDRESS, params, new Reply() {
            @Override
            void ok(MyResponse res) {
                Object msg = res.data.get("msg");
                if (msg != null) {
                    AppUtils.showToast("Tips", refusal((double) msg));
                    return;
                }
                curUserinfo = JsonImp.convert(res.data.get("addressInfo"), tb_userinfo.class);
                if (tz_flag == 1 || activity.getCallingActivity() == null) {
                    tz_flag = 0;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderlist", (Serializable) list(res.data.get("Carts"), ShoppingCarDataBean.DatasBean[].class));
                    bundle.putSerializable("adressinfo", curUserinfo);
                    bundle.putDouble("yunfei", (double) res.data.get("yunfei"));
                    bundle.putDouble("palpalcharge", (double) res.data.get("paypalcharge"));
                    bundle.putDouble("totalprice", (double) res.data.get("totalprice"));
                    bundle.putDouble("jifen", (double) res.data.get("jifen"));
                    activity.startActivity(new Intent(activity, SubmitOrderActivity.class).putExtras(bundle));
                } else {
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
            }
        });
    }

    /**
     * Places the order of the checkout screen (its "orderlist" goods, sent to curUserinfo's
     * address) at the given price, then opens the payment choice.
     */
    public static void xiaorder(final Activity activity, Integer usejf, final double nowprice) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", curUser.getUid());
        params.put("usejf", usejf);
        params.put("price", nowprice);
        params.put("Carts", activity.getIntent().getSerializableExtra("orderlist"));
        params.put("addressInfo", curUserinfo);
        post(activity, PLACE_ORDER, params, new Reply() {
            @Override
            void ok(MyResponse res) {
                orderID = (String) res.data.get("orderId");
                activity.startActivity(new Intent(activity, PayTypeSelectedActivity.class).putExtra("totalprice", nowprice));
            }
        });
    }

    public static void orderDetail(final Activity activity, String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        post(activity, ORDER_DETAIL, params, new Reply() {
            @Override
            void ok(MyResponse res) {
                Intent intent = new Intent(activity, orderdeatil2Activity.class);
                intent.putExtra("orderinfo", JsonImp.convert(res.data.get("order"), tb_order.class));
                intent.putExtra("prolist", (Serializable) list(res.data.get("prolist"), orderDeatil[].class));
                activity.startActivity(intent);
            }
        });
    }

    /** key "article:<id>" or "product:<productnum>" */
    public static void gotoDetail(final Activity activity, String key) {
        String value = key.substring(key.indexOf(':') + 1);
        if (key.startsWith("product:")) {
            gotoProductDetail(activity, value);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", Integer.parseInt(value));
        post(activity, ARTICLE_DETAIL, params, new Reply() {
            @Override
            void ok(MyResponse res) {
                articlevideo = JsonImp.convert(res.data.get("article"), tb_articlevideo.class);
                curAuthor = JsonImp.convert(res.data.get("author"), tb_user.class);
                Object related = res.data.get("relatednews");
                relatednews = related == null ? null : JsonImp.convertList(related, tb_articlevideo[].class);
                freshWhenStarted(activity.getApplication());
                activity.startActivity(new Intent(activity, ArticledetailActivity.class));
            }
        });
    }

    /**
     * ArticledetailActivity fills itself only from ACTION_FRESH_DATA, whose receiver it registers
     * in onCreate; so the broadcast goes out once the next such screen has started.
     */
    private static void freshWhenStarted(final Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity started) {
                if (started instanceof ArticledetailActivity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    started.sendBroadcast(new Intent(ArticledetailActivity.ACTION_FRESH_DATA));
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    /** loads the product into curProduct, then opens its page */
    public static void gotoProductDetail(final Activity activity, String productnum) {
        Map<String, Object> params = new HashMap<>();
        params.put("productnum", productnum);
        post(activity, PRODUCT_DETAIL, params, new Reply() {
            @Override
            void ok(MyResponse res) {
                curProduct = JsonImp.convert(res.data.get("product"), productShow.class);
                activity.startActivity(new Intent(activity, ShopDetailActivity.class));
            }
        });
    }

    /** a video's page or a social link in the app's web view (url may be null: blank page) */
    public static void gotoVideoDetail(Activity activity, String title, String url) {
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url).putExtra("title", title));
    }

    /** asks the waybill service (Constants.getUrl1) where the parcel is, then shows its steps */
    public static void testWl(final Activity activity, String waybillnumber) {
        OkHttpHelper.getInstance().get(Constants.getUrl1(waybillnumber), new SpotsCallBack<LogisticsInfo>(activity) {
            @Override
            public void onSuccess(Response response, LogisticsInfo info) {
                LogisticsInfo.Item item = info == null ? null : info.getItem();
                if (item == null) {
                    AppUtils.showToast("Tips", MyApplication.locale.equals("zh") ? "暂无物流信息" : "No Logistics Information");
                    return;
                }
                List<LogisticsInfo.Item.OrderTrackingDetails> steps = item.getOrderTrackingDetails();
                Intent intent = new Intent(activity, LogisticsActivity.class);
                intent.putExtra("item", item);
                intent.putExtra("deatil", (Serializable) (steps == null ? new ArrayList<LogisticsInfo.Item.OrderTrackingDetails>() : steps));
                activity.startActivity(intent);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                LogUtils.d("code:" + code);
            }
        });
    }

    /** opens the url outside the app (the browser downloads a new apk) */
    public static void sysOpenUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** the text for a refused checkout (data.msg): -3 low stock, -7 overweight, else out of area */
    private static String refusal(double msg) {
        boolean zh = MyApplication.locale.equals("zh");
        if (msg == -3) {
            return zh ? "有部分商品库存不足" : "There is insufficient stock of the goods you need";
        }
        if (msg == -7) {
            return zh ? "你的订单超重，请分多个订单购买" : "Your order is overweight, please order multiple orders";
        }
        return zh ? "您当前的地址不在我们的范围内,请修改地址或添加新地址" : "Your current address is not within our scope. Please modify or add a new address";
    }

    /** a list from the reply, empty when the key is missing */
    private static <T> List<T> list(Object value, Class<T[]> type) {
        return value == null ? new ArrayList<T>() : JsonImp.convertList(value, type);
    }

    /** what a request does with a reply whose result is 1; other replies show their msg */
    private abstract static class Reply {
        abstract void ok(MyResponse res);
    }

    private static void post(Activity activity, int acid, Map<String, Object> params, final Reply reply) {
        OkHttpHelper.getInstance().post(Constants.getUrl(acid), params, new SpotsCallBack<MyResponse>(activity) {
            @Override
            public void onSuccess(Response response, MyResponse res) {
                if (res.result == 1) {
                    reply.ok(res);
                } else {
                    AppUtils.showToast("Tips", res.msg);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                LogUtils.d("code:" + code);
            }
        });
    }
}
