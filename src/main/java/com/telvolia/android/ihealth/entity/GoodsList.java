/*
 * Stores one goods line as five Strings: name, spec, order index, quantity and image. Each has a
 * getter and setter with no checks. The class has no toString, so printing it gives Object's class
 * name and hash form, not the field values.
 */
package com.telvolia.android.ihealth.entity;

public class GoodsList{
    private String erp_goods_name;
    private String erp_goods_spec;
    private String erp_order_ix;
    private String erp_goods_qty;
    private String erp_goods_img;
    public GoodsList() {
        super();
    }
    /**
     * The constructor order is name, spec, ix, qty, img, while GetUserOrdersList's nested
     * GoodsList starts with img. Because every parameter is a String, swapped arguments compile
     * without error.
     */
    public GoodsList(String erp_goods_name, String erp_goods_spec, String erp_order_ix, String erp_goods_qty,
                     String erp_goods_img) {
        super();
        this.erp_goods_name = erp_goods_name;
        this.erp_goods_spec = erp_goods_spec;
        this.erp_order_ix = erp_order_ix;
        this.erp_goods_qty = erp_goods_qty;
        this.erp_goods_img = erp_goods_img;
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

}
