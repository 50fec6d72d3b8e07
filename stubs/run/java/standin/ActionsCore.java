/*
 * Part of the server stand-in: the actions every screen needs (the app-info request).
 */
package standin;

public class ActionsCore {

    /** acids as the app's CommonService names them */
    public static final int APP_INFO = 100;
    public static final int USER_INFO = 224;

    static void register(ServerStandIn s) {
        s.on(APP_INFO, body -> ServerStandIn.Reply.ok("ok").put("appinfo", s.store.appinfo));
        s.on(USER_INFO, body -> {
            Object uid = body.get("uid");
            if (s.store.find("users", "uid", uid) == null) {
                return ServerStandIn.Reply.fail("no such user");
            }
            return ServerStandIn.Reply.ok("ok").put("user", s.store.find("users", "uid", uid))
                    .put("userInfo", s.store.find("userinfos", "uid", uid));
        });
    }
}
