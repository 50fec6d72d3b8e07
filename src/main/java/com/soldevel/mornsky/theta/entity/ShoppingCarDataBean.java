package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;
import java.util.List;

/**
 * Holder of the cart's shapes as the server sends them under "Carts": a store (DatasBean) with
 * its goods (GoodsBean); the select flags are the check marks on screen.
 */
public class ShoppingCarDataBean {

    /**
     * A store in the cart with its goods; isSelect_shop is true when the whole store is checked.
     */
    public static class DatasBean extends JsonImp implements Serializable, Cloneable {
        private String store_id;

        private String store_name;

        private boolean isSelect_shop;

        private List<GoodsBean> goods;

        public String getStore_id() {
            return store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public boolean getIsSelect_shop() {
            return isSelect_shop;
        }

        public void setIsSelect_shop(boolean isSelect_shop) {
            this.isSelect_shop = isSelect_shop;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /** a shallow copy: the copy shares the goods list until setGoods gives it its own */
        @Override
        public DatasBean clone() {
            try {
                return (DatasBean) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        /**
         * One product in the cart: id, name, price and quantity (both as text), HTML description
         * and pictures (";"-separated URLs).
         */
        public static class GoodsBean extends JsonImp implements Serializable {
            private String goods_id;

            private String goods_name;

            private String goods_price;

            private String goods_num;

            private String goods_desc;

            private String goods_image;

            private boolean isSelect;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public void setGoods_num(String goods_num) {
                this.goods_num = goods_num == null ? null : goods_num.trim();
            }

            public String getGoods_desc() {
                return goods_desc;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public boolean getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(boolean isSelect) {
                this.isSelect = isSelect;
            }
        }
    }
}
