/*
 * Pairs a goods id with a count in a Serializable object; for example, goodsId 7 and count 2 print
 * as GoodsIdCountEntity [goodsId=7, count=2]. No serialVersionUID is declared, so Java derives one
 * from the class shape, and changing the fields breaks reading earlier serialized forms.
 */
package com.telvolia.android.ihealth.entity;

import java.io.Serializable;

/**
 * 功能：商品ID和商品个数实体类
 * 
 */
@SuppressWarnings("serial")
public class GoodsIdCountEntity implements Serializable {
    private int goodsId;
    private int count;

    public GoodsIdCountEntity() {
        super();
    }

    public GoodsIdCountEntity(int goodsId, int count) {
        super();
        this.goodsId = goodsId;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public String toString() {
        return "GoodsIdCountEntity [goodsId=" + goodsId + ", count=" + count + "]";
    }

}
