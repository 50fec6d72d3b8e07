package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;

/**
 * An after-sale (service and returns) address of the company, listed on the help screen:
 * who receives, their phone and the address.
 */
public class aftersale_address extends JsonImp implements Serializable {
    private String name;

    private String phone;

    private String address;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
