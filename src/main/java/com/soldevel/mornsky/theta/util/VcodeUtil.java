package com.soldevel.mornsky.theta.util;

import java.util.Locale;

/**
 * A user's invitation code, the referral code others type when they register: "TH" followed by
 * the uid in at least four digits (uid 1 is "TH0001", uid 12345 is "TH12345"). It reverses by
 * reading the number after "TH". The server's tb_user.referralcode holds the same code.
 */
public class VcodeUtil {

    /** the code of that uid; "" for null or 0 (0 is "no referrer") */
    public static String getVcode(Integer uid) {
        if (uid == null || uid == 0) {
            return "";
        }
        return String.format(Locale.US, "TH%04d", uid);
    }
}
