package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;

/**
 * A team on the about screen: country (dialling code), picture, vehicle category (201 to 205),
 * introduction and its members' pictures (";"-separated URLs).
 */
public class teaminfo extends JsonImp implements Serializable {
    private Integer country;

    private String teamimg;

    private int teamcategory;

    private String introduce;

    private String user_img;

    public Integer getCountry() {
        return country;
    }

    public String getTeamimg() {
        return teamimg;
    }

    public int getTeamcategory() {
        return teamcategory;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getUser_img() {
        return user_img;
    }
}
