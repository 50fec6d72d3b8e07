package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;
import java.util.List;

/**
 * Holder of the payment-choice shape (DataBean): a store with the payment types it offers.
 */
public class OrdertypeDataBean {

    /**
     * A store and its payment types; isSelect_shop is its check mark on screen.
     */
    public static class DataBean extends JsonImp implements Serializable {
        private String store_id;

        private String store_name;

        private boolean isSelect_shop;

        private List<paytype> paytypes;

        public String getStore_id() {
            return store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setIsSelect_shop(boolean isSelect_shop) {
            this.isSelect_shop = isSelect_shop;
        }

        public List<paytype> getPaytypes() {
            return paytypes;
        }
    }
}
