package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The app's release info from the server: the newest version code, whether to offer the
 * upgrade (1), where to download it, and the dollar exchange rate used for local prices.
 */
public class tb_appinfo extends JsonImp implements Serializable {
    private int versioncode;

    private int upgrade;

    private String apkurl;

    private BigDecimal fxrate;

    public int getVersioncode() {
        return versioncode;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public String getApkurl() {
        return apkurl;
    }

    public BigDecimal getFxrate() {
        return fxrate;
    }
}
