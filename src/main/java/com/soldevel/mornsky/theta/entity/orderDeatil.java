package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product line of an order: name, HTML description, pictures (";"-separated URLs), unit
 * price, quantity and the product number that opens its detail page.
 */
public class orderDeatil extends JsonImp implements Serializable {
    private String pro_name;

    private String pro_desc;

    private String pro_img;

    private BigDecimal pro_price;

    private Integer pro_num;

    private String productnum;

    public String getPro_name() {
        return pro_name;
    }

    public String getPro_desc() {
        return pro_desc;
    }

    public String getPro_img() {
        return pro_img;
    }

    public BigDecimal getPro_price() {
        return pro_price;
    }

    public Integer getPro_num() {
        return pro_num;
    }

    public String getProductnum() {
        return productnum;
    }
}
