package com.soldevel.mornsky.theta.service;

import com.soldevel.mornsky.theta.entity.tb_user;
import com.soldevel.mornsky.theta.entity.tb_userinfo;

/**
 * Process-wide session state of the app, and the server requests and navigation that several
 * screens share.
 */
public class CommonService {

    /** the logged-in user, null when logged out */
    public static tb_user curUser;
    /** the logged-in user's profile and delivery address */
    public static tb_userinfo curUserinfo;
}
