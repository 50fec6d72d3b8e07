package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product as the shop lists and shows it: number, name, price in dollars, number of sales,
 * pictures (";"-separated URLs) and HTML description.
 */
public class productShow extends JsonImp implements Serializable {
    private Integer id;

    private String productnum;

    private String name;

    private BigDecimal price;

    private Integer sales;

    private String img;

    private String descs;

    public Integer getId() {
        return id;
    }

    public String getProductnum() {
        return productnum;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public Integer getSales() {
        return sales;
    }

    public String getImg() {
        return img;
    }

    public String getDescs() {
        return descs;
    }
}
