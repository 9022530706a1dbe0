/*
 * Holds one order-detail response as three nested levels of plain objects. The outer object
 * carries an int id and a result. The result carries a result code and one OrderDetail. The
 * OrderDetail carries the order's header fields plus a list of GoodsList lines. No method
 * validates, copies or computes anything: each getter returns the stored reference and each setter
 * overwrites it, so null and empty values pass straight through. The toString methods call each
 * other level by level, so printing the outer object also prints the order and every goods line.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

/**
 * 功能：订单详情实体类
 *
 */
public class GetUserOrderDetail {
    /**
     * 功能：订单实体类
     *
     */
    public static class GetUserOrderDetailResult{
        /**
         * 功能：订单详情实体类
         *
         */
        public static class OrderDetail{
            private String orderNumber;// 订单号
            /**
             * The goods lines of this order. Its accessors are getGoodsList and setGoodsList, so
             * code searching for getOrderList on this class will not find them.
             */
            private List<GoodsList> orderList;// 商品集合
            private String orderType;// 订单类型
            /**
             * The total amount is kept as a String, while each line's goodsPrice is a double. A
             * total computed from the lines must be converted before it can be compared with this
             * value.
             */
            private String orderAmount;// 总金额
            private String orderDate;// 订购日期
            private String deliveryDate;// 配送日期
            private String businessType;// 销售类型
            private String phoneNumber;// 电话
            private String businessName;// 业务名称

            public OrderDetail() {
                super();
            }

            /**
             * orderList comes first here, ahead of orderNumber, which is not the declaration
             * order. Positional callers must pass the goods list before the order number. Every
             * argument is stored as given, null included.
             */
            public OrderDetail(List<GoodsList> orderList, String orderNumber, String orderType, String orderAmount,
                               String orderDate, String deliveryDate, String businessType, String phoneNumber,
                               String businessName) {
                super();
                this.orderList = orderList;
                this.orderNumber = orderNumber;
                this.orderType = orderType;
                this.orderAmount = orderAmount;
                this.orderDate = orderDate;
                this.deliveryDate = deliveryDate;
                this.businessType = businessType;
                this.phoneNumber = phoneNumber;
                this.businessName = businessName;
            }

            public String getBusinessName() {
                return businessName;
            }

            public String getBusinessType() {
                return businessType;
            }

            public String getDeliveryDate() {
                return deliveryDate;
            }

            /**
             * Returns the stored list itself, so elements added or removed through it change this
             * order's goods lines.
             */
            public List<GoodsList> getGoodsList() {
                return orderList;
            }

            public String getOrderDate() {
                return orderDate;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public String getOrderType() {
                return orderType;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            /**
             * Spelled getorderAmount, with a lowercase o, and paired with setorderAmount. Callers
             * must use this exact spelling.
             */
            public String getorderAmount() {
                return orderAmount;
            }

            public void setBusinessName(String businessName) {
                this.businessName = businessName;
            }

            public void setBusinessType(String businessType) {
                this.businessType = businessType;
            }

            public void setDeliveryDate(String deliveryDate) {
                this.deliveryDate = deliveryDate;
            }

            public void setGoodsList(List<GoodsList> orderList) {
                this.orderList = orderList;
            }

            public void setOrderDate(String orderDate) {
                this.orderDate = orderDate;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }

            public void setorderAmount(String orderAmount) {
                this.orderAmount = orderAmount;
            }

            @Override
            public String toString() {
                // Prints orderList first even though it is declared second. The list's own
                // toString calls GoodsList.toString for each element, and an unset field prints as
                // null.
                return "OrderDetail [orderList=" + orderList + ", orderNumber=" + orderNumber + ", orderType="
                        + orderType + ", orderAmount=" + orderAmount + ", orderDate=" + orderDate + ", deliveryDate="
                        + deliveryDate + ", businessType=" + businessType + ", phoneNumber=" + phoneNumber
                        + ", businessName=" + businessName + "]";
            }

            /**
             * 功能：商品集合
             *
             */
            public static class GoodsList {
                /**
                 * An int, so an object built with the no-arg constructor reports 0 until
                 * setGoodsId is called.
                 */
                private int goodsId;
                private String goodsImage;
                private String goodsName;
                private String goodsStandard;
                /**
                 * Unit price as a double. toString prints it in Java's double form, so a whole
                 * price of 12 shows as 12.0.
                 */
                private double goodsPrice;
                /**
                 * Quantity of this line. Multiplying by goodsPrice gives a line total, for example
                 * 3 × 12.5 = 37.5, but no method here does that.
                 */
                private int goodsCount;

                public GoodsList() {
                    super();
                }

                public GoodsList(int goodsId, String goodsImage, String goodsName, String goodsStandard,
                                 double goodsPrice, int goodsCount) {
                    super();
                    this.goodsId = goodsId;
                    this.goodsImage = goodsImage;
                    this.goodsName = goodsName;
                    this.goodsStandard = goodsStandard;
                    this.goodsPrice = goodsPrice;
                    this.goodsCount = goodsCount;
                }

                public int getGoodsCount() {
                    return goodsCount;
                }

                public int getGoodsId() {
                    return goodsId;
                }

                public String getGoodsImage() {
                    return goodsImage;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public double getGoodsPrice() {
                    return goodsPrice;
                }

                public String getGoodsStandard() {
                    return goodsStandard;
                }

                public void setGoodsCount(int goodsCount) {
                    this.goodsCount = goodsCount;
                }

                public void setGoodsId(int goodsId) {
                    this.goodsId = goodsId;
                }

                public void setGoodsImage(String goodsImage) {
                    this.goodsImage = goodsImage;
                }

                public void setGoodsName(String goodsName) {
                    this.goodsName = goodsName;
                }

                public void setGoodsPrice(double goodsPrice) {
                    this.goodsPrice = goodsPrice;
                }

                public void setGoodsStandard(String goodsStandard) {
                    this.goodsStandard = goodsStandard;
                }

                @Override
                public String toString() {
                    // Example: id 7, name Mask, price 12.5 and count 3 print as GoodsList
                    // [goodsId=7, goodsImage=null, goodsName=Mask, goodsStandard=null,
                    // goodsPrice=12.5, goodsCount=3] when image and standard are unset.
                    return "GoodsList [goodsId=" + goodsId + ", goodsImage=" + goodsImage + ", goodsName=" + goodsName
                            + ", goodsStandard=" + goodsStandard + ", goodsPrice=" + goodsPrice + ", goodsCount="
                            + goodsCount + "]";
                }
            }

        }

        /**
         * Holds one OrderDetail, not a collection, and is reached through getOrderList and
         * setOrderList.
         */
        private OrderDetail orderList;// 订单详情
        /**
         * The response code is kept as text, so any check against it is a String comparison.
         */
        private String resultCode;// 响应码

        public GetUserOrderDetailResult() {
            super();
        }

        public GetUserOrderDetailResult(OrderDetail orderList, String resultCode) {
            super();
            this.orderList = orderList;
            this.resultCode = resultCode;
        }

        public OrderDetail getOrderList() {
            return orderList;
        }

        /**
         * Spelled getresultCode, with a lowercase r, and paired with setresultCode. Callers must
         * use this exact spelling.
         */
        public String getresultCode() {
            return resultCode;
        }

        public void setOrderList(OrderDetail orderList) {
            this.orderList = orderList;
        }

        public void setresultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        @Override
        public String toString() {
            return "GetUserOrderDetailResult [orderList=" + orderList + ", resultCode=" + resultCode + "]";
        }

    }

    /**
     * The id is an int here, while GetUserOrdersList keeps its id as a String.
     */
    private int id;
    private GetUserOrderDetailResult result;

    public GetUserOrderDetail() {
        super();
    }

    public GetUserOrderDetail(int id, GetUserOrderDetailResult result) {
        super();
        this.id = id;
        this.result = result;
    }

    public int getId() {
        return id;
    }

    public GetUserOrderDetailResult getResult() {
        return result;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setResult(GetUserOrderDetailResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Prints under the label GetGoodsDetailsEntity, not this class's name. Log searches for
        // this object need that label.
        return "GetGoodsDetailsEntity [id=" + id + ", result=" + result + "]";
    }

}
