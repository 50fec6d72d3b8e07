package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;

/**
 * A course tab: its title, the web page it shows and its category.
 */
public class CourseBean extends JsonImp implements Serializable {
    private String name;

    private String href;

    private String category;

    public CourseBean(String name, String href, String category) {
        this.name = name;
        this.href = href;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getHref() {
        return href;
    }
}
