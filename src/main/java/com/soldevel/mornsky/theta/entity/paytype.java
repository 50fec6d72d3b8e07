package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;

/**
 * A payment method the checkout offers: its id, name, logo URL and select flag (1 = chosen).
 */
public class paytype extends JsonImp implements Serializable {
    private int id;

    private String name;

    private String url;

    private int select;

    public paytype(int id, String name, String url, int select) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
