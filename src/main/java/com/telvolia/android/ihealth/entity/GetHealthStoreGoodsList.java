/*
 * Holds a store goods list reply in three levels. The outer object pairs an int id with a
 * GetHealthStoreGoodsListResult, which carries a minId string, a result code and a list of
 * GetGoodsList items. Each item has an int goodsId, a name, one image string and a double price.
 * Every level has a no-argument constructor, a full constructor and setters, and each toString
 * includes the level below.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class GetHealthStoreGoodsList {
	private int id;
	private GetHealthStoreGoodsListResult result;

	public GetHealthStoreGoodsList() {
		super();
	}

	public GetHealthStoreGoodsList(int id,
			GetHealthStoreGoodsListResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public GetHealthStoreGoodsListResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(GetHealthStoreGoodsListResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetHealthStoreGoodsList [id=" + id + ", result=" + result + "]";
	}

	public static class GetHealthStoreGoodsListResult {
		private String minId;
		private String resultCode;
		private List<GetGoodsList> list;

		public GetHealthStoreGoodsListResult() {
			super();
		}

		/**
		 * Constructor order is minId, resultCode, list. Both leading arguments are strings, so
		 * passing them the other way round compiles without error.
		 */
		public GetHealthStoreGoodsListResult(String minId, String resultCode,
				List<GetGoodsList> list) {
			super();
			this.minId = minId;
			this.resultCode = resultCode;
			this.list = list;
		}

		public List<GetGoodsList> getList() {
			return list;
		}

		public String getMinId() {
			return minId;
		}

		public String getResultCode() {
			return resultCode;
		}

		public void setList(List<GetGoodsList> list) {
			this.list = list;
		}

		public void setMinId(String minId) {
			this.minId = minId;
		}

		public void setResultCode(String resultCode) {
			this.resultCode = resultCode;
		}

		@Override
		public String toString() {
			return "GetHealthStoreGoodsListResult [minId=" + minId
					+ ", resultCode=" + resultCode + ", list=" + list + "]";
		}

		/**
		 * Here goodsImg is a single String, while GoodsDetails keeps a list of GoodsDetailsImage,
		 * and goodsPrice is a double rather than a String.
		 */
		public static class GetGoodsList {
			private int goodsId;
			private String goodsName;
			private String goodsImg;
			/**
			 * As a double, a freshly built item reads 0.0, and prices such as 0.1 are held as the
			 * nearest binary value. toString prints the price through Double.toString, so 10
			 * prints as 10.0 and 12.5 as 12.5.
			 */
			private double goodsPrice;

			public GetGoodsList() {
				super();
			}

			public GetGoodsList(int goodsId, String goodsName, String goodsImg,
					double goodsPrice) {
				super();
				this.goodsId = goodsId;
				this.goodsName = goodsName;
				this.goodsImg = goodsImg;
				this.goodsPrice = goodsPrice;
			}

			public int getGoodsId() {
				return goodsId;
			}

			public String getGoodsImg() {
				return goodsImg;
			}

			public String getGoodsName() {
				return goodsName;
			}

			public double getGoodsPrice() {
				return goodsPrice;
			}

			public void setGoodsId(int goodsId) {
				this.goodsId = goodsId;
			}

			public void setGoodsImg(String goodsImg) {
				this.goodsImg = goodsImg;
			}

			public void setGoodsName(String goodsName) {
				this.goodsName = goodsName;
			}

			public void setGoodsPrice(double goodsPrice) {
				this.goodsPrice = goodsPrice;
			}

			@Override
			public String toString() {
				return "GetGoodsList [goodsId=" + goodsId + ", goodsName="
						+ goodsName + ", goodsImg=" + goodsImg
						+ ", goodsPrice=" + goodsPrice + "]";
			}

		}

	}
}
