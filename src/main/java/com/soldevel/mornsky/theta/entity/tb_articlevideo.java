package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;
import java.util.Date;

/**
 * An article (genre 0) or a video (genre 1): title, cover pictures (";"-separated URLs), HTML
 * content or the video's URL, its praise, collect and pay counts and its date.
 */
public class tb_articlevideo extends JsonImp implements Serializable {
    private Integer id;

    private String title;

    private String pageimg;

    private String content;

    private String contenturl;

    private Integer praisevalue;

    private Integer collectvalue;

    private Integer payvalue;

    private Date createdate;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPageimg() {
        return pageimg;
    }

    public String getContent() {
        return content;
    }

    public String getContenturl() {
        return contenturl;
    }

    public Integer getPraisevalue() {
        return praisevalue;
    }

    public Integer getCollectvalue() {
        return collectvalue;
    }

    public Integer getPayvalue() {
        return payvalue;
    }

    public Date getCreatedate() {
        return createdate;
    }
}
