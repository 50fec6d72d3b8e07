package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;

/**
 * A consultant on the help screen: name, picture, how to reach them, and the vehicle category
 * (201 to 205) whose grid shows them.
 */
public class Consultant extends JsonImp implements Serializable {
    private String name;

    private String headurl;

    private String contact;

    private int category;

    public String getName() {
        return name;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getContact() {
        return contact;
    }

    public int getCategory() {
        return category;
    }
}
