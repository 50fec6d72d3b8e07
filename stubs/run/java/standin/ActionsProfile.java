/*
 * Part of the server stand-in: the profile centre (avatar, the user's own articles and videos,
 * collections, publishing) and the company's About and Help pages (company info, after-sale
 * addresses, consultants, teams by category).
 * Rows in standin/seed_profile.json: "collections" ({uid, product: productnum} or {uid, article:
 * id}), "companies" (one row), "aftersales", "consultants", "teams"; the user's own articles and
 * videos are rows of "articlevideos", the table the home screen's lists read (ActionsContent).
 */
package standin;

import standin.ServerStandIn.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActionsProfile {

    /** acids as the profile screens and CommonService post them */
    public static final int COMPANY_INFO = 120;
    public static final int TEAMS = 121;
    public static final int MY_CONTENT = 113;
    public static final int MY_COLLECTIONS = 114;
    public static final int PUBLISH = 122;
    public static final int SET_AVATAR = 225;

    static void register(ServerStandIn s) {
        Store st = s.store;
        s.on(SET_AVATAR, body -> {
            Map<String, Object> user = st.find("users", "uid", body.get("uid"));
            if (user == null) {
                return Reply.fail("No such user");
            }
            user.put("headurl", body.get("headimg"));
            return Reply.ok("Your picture has been changed");
        });
        // {type: 0 articles / 1 videos, userID} -> data.plist, the user's own, newest first
        s.on(MY_CONTENT, body -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : st.table("articlevideos")) {
                if (Store.same(row.get("publisher"), body.get("userID")) && Store.same(row.get("genre"), body.get("type"))) {
                    list.add(row);
                }
            }
            list.sort((a, b) -> String.valueOf(b.get("createdate")).compareTo(String.valueOf(a.get("createdate"))));
            return Reply.ok("ok").put("plist", list);
        });
        // {userID, type: 0 products / 1 articles / 2 videos} -> data.plist
        s.on(MY_COLLECTIONS, body -> {
            double type = Store.num(body.get("type"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : st.table("collections")) {
                if (!Store.same(row.get("uid"), body.get("userID"))) {
                    continue;
                }
                Map<String, Object> item = type == 0 ? st.find("products", "productnum", row.get("product"))
                        : st.find("articlevideos", "id", row.get("article"));
                if (item != null && (type == 0 || Store.num(item.get("genre")) == type - 1)) {
                    list.add(item);
                }
            }
            return Reply.ok("ok").put("plist", list);
        });
        // an article or a video as PublishFragment sends it; the home lists (101) and 113 show it
        s.on(PUBLISH, body -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", st.nextId("articlevideos", "id"));
            for (String field : new String[] {"genre", "contentcategory", "publisher", "publishercategory",
                    "title", "pageimg", "content", "contenturl"}) {
                row.put(field, body.get(field));
            }
            row.put("praisevalue", 0);
            row.put("collectvalue", 0);
            row.put("payvalue", 0);
            row.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            st.table("articlevideos").add(row);
            return Reply.ok("Published");
        });
        s.on(COMPANY_INFO, body -> Reply.ok("ok").put("company", st.table("companies").get(0))
                .put("aftersale", st.table("aftersales")).put("consultants", st.table("consultants")));
        // {category, status} -> data.teamInfos
        s.on(TEAMS, body -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : st.table("teams")) {
                if (Store.same(row.get("teamcategory"), body.get("category"))) {
                    list.add(row);
                }
            }
            return Reply.ok("ok").put("teamInfos", list);
        });
    }
}
