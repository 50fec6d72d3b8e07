package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;
import java.util.List;

/**
 * Holder of the address list's shapes as the server sends them under "addresslist": a group
 * (addressBean) with its addresses (itemsBean), in the cart's store-and-goods form.
 */
public class AddressDataBean {

    /**
     * A group of addresses; the addresses are in goods, isSelect_shop is true when all are checked.
     */
    public static class addressBean extends JsonImp implements Serializable {
        private String store_id;

        private String store_name;

        private boolean isSelect_shop;

        private List<itemsBean> goods;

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

        public List<itemsBean> getGoods() {
            return goods;
        }

        /**
         * One delivery address: its id (the one the address requests take), receiver, address
         * line and phone.
         */
        public static class itemsBean extends JsonImp implements Serializable {
            private int id;

            private String name;

            private String deatil;

            private String phone;

            private boolean isSelect;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDeatil() {
                return deatil;
            }

            public String getPhone() {
                return phone;
            }

            public boolean getIsSelect() {
                return isSelect;
            }
        }
    }
}
