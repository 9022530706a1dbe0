/*
 * Holds one order-list response. An outer String id wraps a result that carries a result code, a
 * minId string and a list of OrdersList entries. Each entry holds order status fields and its own
 * list of goods lines. Every field except the lists is a String, including quantities, times and
 * the is_show flag, so any arithmetic or comparison needs parsing by the caller. The classes only
 * store and return references, and toString chains through every level, printing all orders and
 * their goods.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class GetUserOrdersList {
    public static class GetUserOrdersListResult{
        public static class OrdersList{
            /**
             * Inside GetUserOrdersList, this nested GoodsList shadows the top-level GoodsList
             * class of the same package, so every unqualified GoodsList in this file means this
             * nested type. The two have the same fields but are unrelated types and cannot be
             * assigned to each other.
             */
            public static class GoodsList{
                private String erp_goods_img;
                private String erp_goods_spec;
                private String erp_goods_name;
                /**
                 * Quantity is kept as text. Summing quantities needs Integer.parseInt or similar,
                 * which throws NumberFormatException on null or non-numeric values.
                 */
                private String erp_goods_qty;
                private String erp_order_ix;
                public GoodsList() {
                    super();
                }
                /**
                 * The parameter order is img, spec, name, qty, ix. Since all five are Strings,
                 * swapping two arguments compiles and silently stores text in the wrong field.
                 */
                public GoodsList(String erp_goods_img, String erp_goods_spec, String erp_goods_name,
                                 String erp_goods_qty, String erp_order_ix) {
                    super();
                    this.erp_goods_img = erp_goods_img;
                    this.erp_goods_spec = erp_goods_spec;
                    this.erp_goods_name = erp_goods_name;
                    this.erp_goods_qty = erp_goods_qty;
                    this.erp_order_ix = erp_order_ix;
                }
                public String getErp_goods_img() {
                    return erp_goods_img;
                }
                public String getErp_goods_name() {
                    return erp_goods_name;
                }
                public String getErp_goods_qty() {
                    return erp_goods_qty;
                }
                public String getErp_goods_spec() {
                    return erp_goods_spec;
                }
                public String getErp_order_ix() {
                    return erp_order_ix;
                }
                public void setErp_goods_img(String erp_goods_img) {
                    this.erp_goods_img = erp_goods_img;
                }
                public void setErp_goods_name(String erp_goods_name) {
                    this.erp_goods_name = erp_goods_name;
                }
                public void setErp_goods_qty(String erp_goods_qty) {
                    this.erp_goods_qty = erp_goods_qty;
                }
                public void setErp_goods_spec(String erp_goods_spec) {
                    this.erp_goods_spec = erp_goods_spec;
                }
                public void setErp_order_ix(String erp_order_ix) {
                    this.erp_order_ix = erp_order_ix;
                }
                @Override
                public String toString() {
                    return "GoodsList [erp_goods_img=" + erp_goods_img + ", erp_goods_spec=" + erp_goods_spec
                            + ", erp_goods_name=" + erp_goods_name + ", erp_goods_qty=" + erp_goods_qty
                            + ", erp_order_ix=" + erp_order_ix + "]";
                }
            }
            /**
             * The goods lines of this one order. The list is stored and returned as the same
             * reference.
             */
            private List<GoodsList> order_goods;
            private String erp_order_num;
            private String erp_action_time;
            /**
             * The flag is kept as a String; nothing here turns it into a boolean.
             */
            private String is_show;
            private String erp_action_status;
            public OrdersList() {
                super();
            }
            /**
             * The goods list comes first, then number, time, is_show and status, each stored as
             * given.
             */
            public OrdersList(List<GoodsList> order_goods, String erp_order_num, String erp_action_time,
                              String is_show, String erp_action_status) {
                super();
                this.order_goods = order_goods;
                this.erp_order_num = erp_order_num;
                this.erp_action_time = erp_action_time;
                this.is_show = is_show;
                this.erp_action_status = erp_action_status;
            }
            public String getErp_action_status() {
                return erp_action_status;
            }
            public String getErp_action_time() {
                return erp_action_time;
            }
            public String getErp_order_num() {
                return erp_order_num;
            }
            public String getIs_show() {
                return is_show;
            }
            public List<GoodsList> getOrder_goods() {
                return order_goods;
            }
            public void setErp_action_status(String erp_action_status) {
                this.erp_action_status = erp_action_status;
            }
            public void setErp_action_time(String erp_action_time) {
                this.erp_action_time = erp_action_time;
            }
            public void setErp_order_num(String erp_order_num) {
                this.erp_order_num = erp_order_num;
            }
            public void setIs_show(String is_show) {
                this.is_show = is_show;
            }
            public void setOrder_goods(List<GoodsList> order_goods) {
                this.order_goods = order_goods;
            }
            @Override
            public String toString() {
                // Example: one goods line and order number A1 print as OrdersList
                // [order_goods=[GoodsList [...]], erp_order_num=A1, ...], with unset fields shown
                // as null.
                return "OrdersList [order_goods=" + order_goods + ", erp_order_num=" + erp_order_num
                        + ", erp_action_time=" + erp_action_time + ", is_show=" + is_show + ", erp_action_status="
                        + erp_action_status + "]";
            }

        }
        private List<OrdersList> orderList;
        private String resultCode;
        /**
         * Kept as a String next to the list; nothing in this class derives it from the entries.
         */
        private String minId;
        public GetUserOrdersListResult() {
            super();
        }
        public GetUserOrdersListResult(List<OrdersList> orderList, String resultCode, String minId) {
            super();
            this.orderList = orderList;
            this.resultCode = resultCode;
            this.minId = minId;
        }
        public String getMinId() {
            return minId;
        }
        public List<OrdersList> getOrderList() {
            return orderList;
        }
        public String getResultCode() {
            return resultCode;
        }
        public void setMinId(String minId) {
            this.minId = minId;
        }
        public void setOrderList(List<OrdersList> orderList) {
            this.orderList = orderList;
        }
        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }
        @Override
        public String toString() {
            return "GetUserOrdersListResult [orderList=" + orderList + ", resultCode=" + resultCode + ", minId=" + minId
                    + "]";
        }

    }
    /**
     * The id is a String here, while GetUserOrderDetail keeps its id as an int.
     */
    private String id;
    private GetUserOrdersListResult result;
    public GetUserOrdersList() {
        super();
    }
    public GetUserOrdersList(String id, GetUserOrdersListResult result) {
        super();
        this.id = id;
        this.result = result;
    }
    public String getId() {
        return id;
    }
    public GetUserOrdersListResult getResult() {
        return result;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setResult(GetUserOrdersListResult result) {
        this.result = result;
    }
    @Override
    public String toString() {
        // Prints under the label GetGoodsDetailsEntity, not this class's name.
        return "GetGoodsDetailsEntity [id=" + id + ", result=" + result + "]";
    }

}
