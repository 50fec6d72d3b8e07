/*
 * Part of the server stand-in: the content actions of the home screen (articles and videos by
 * category, an article with its author and related articles); the parameter page posts the
 * shop's product list (acid 111, ActionsShop).
 * Rows: "articlevideos" in standin/seed_content.json (genre 0 article, 1 video; contentcategory
 * 201-205; publisher = an author's uid in "users").
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionsContent {

    /** {genre, contentcategory} -> data.artices; category 0 (headlines / popular) is every row */
    public static final int CONTENT_LIST = 101;
    /** {id} -> data.article, data.author (a user), data.relatednews (same genre and category) */
    public static final int ARTICLE_DETAIL = 102;

    static void register(ServerStandIn s) {
        s.on(CONTENT_LIST, body -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : s.store.table("articlevideos")) {
                if (Store.same(row.get("genre"), body.get("genre"))
                        && (Store.num(body.get("contentcategory")) == 0
                        || Store.same(row.get("contentcategory"), body.get("contentcategory")))) {
                    rows.add(row);
                }
            }
            return ServerStandIn.Reply.ok("ok").put("artices", rows);
        });
        s.on(ARTICLE_DETAIL, body -> {
            Map<String, Object> article = s.store.find("articlevideos", "id", body.get("id"));
            if (article == null) {
                return ServerStandIn.Reply.fail("no such article");
            }
            List<Map<String, Object>> related = new ArrayList<>();
            for (Map<String, Object> row : s.store.table("articlevideos")) {
                if (row != article && Store.same(row.get("genre"), article.get("genre"))
                        && Store.same(row.get("contentcategory"), article.get("contentcategory"))) {
                    related.add(row);
                }
            }
            return ServerStandIn.Reply.ok("ok").put("article", article)
                    .put("author", s.store.find("users", "uid", article.get("publisher")))
                    .put("relatednews", related);
        });
    }
}
