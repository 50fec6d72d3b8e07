package com.soldevel.mornsky.theta.entity;

import com.soldevel.mornsky.theta.gson.JsonImp;

import java.io.Serializable;
import java.util.List;

/**
 * The waybill service's answer for one tracking number (Constants.getUrl1): the parcel (item)
 * with its state and tracking steps; item is null when the number is unknown.
 */
public class LogisticsInfo extends JsonImp implements Serializable {
    private Item item;

    public Item getItem() {
        return item;
    }

    /**
     * A parcel: waybill number, state (3 = delivered, any other value = under way) and its
     * tracking steps, oldest first.
     */
    public static class Item extends JsonImp implements Serializable {
        private String wayBillNumber;

        private int packageState;

        private List<OrderTrackingDetails> orderTrackingDetails;

        public String getWayBillNumber() {
            return wayBillNumber;
        }

        public int getPackageState() {
            return packageState;
        }

        public List<OrderTrackingDetails> getOrderTrackingDetails() {
            return orderTrackingDetails;
        }

        /**
         * One tracking step: when it happened (as the service writes it) and what happened.
         */
        public static class OrderTrackingDetails extends JsonImp implements Serializable {
            private String processTime;

            private String processContent;

            public String getProcessTime() {
                return processTime;
            }

            public String getProcessContent() {
                return processContent;
            }
        }
    }
}
