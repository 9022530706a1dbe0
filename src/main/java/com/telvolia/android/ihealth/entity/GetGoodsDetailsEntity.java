/*
 * Holds one goods detail reply in three nested levels. The outer object pairs an int id with a
 * GoodsDetailsResult, that result pairs a result code with a GoodsDetails, and GoodsDetails
 * carries the goods fields plus a list of GoodsDetailsImage entries that each hold one imgUrl.
 * Each level has a no-argument constructor, a full constructor and setters, and each toString
 * calls the next level's, so printing the outer object prints the whole tree. GoodsDetails and
 * GoodsDetailsImage implement Serializable; GoodsDetailsResult and the outer class do not.
 */
package com.telvolia.android.ihealth.entity;

import java.io.Serializable;
import java.util.List;

public class GetGoodsDetailsEntity {

	private int id;
	private GoodsDetailsResult result;

	public GetGoodsDetailsEntity() {
		super();
	}

	public GetGoodsDetailsEntity(int id, GoodsDetailsResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public GoodsDetailsResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(GoodsDetailsResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetGoodsDetailsEntity [id=" + id + ", result=" + result + "]";
	}

	/**
	 * This is a static nested class, so it can be created without an outer instance, as new
	 * GetGoodsDetailsEntity.GoodsDetailsResult().
	 */
	public static class GoodsDetailsResult {
		private GoodsDetails goodsDetail;
		private String resultCode;

		public GoodsDetailsResult() {
			super();
		}

		public GoodsDetailsResult(GoodsDetails goodsDetail, String resultCode) {
			super();
			this.goodsDetail = goodsDetail;
			this.resultCode = resultCode;
		}

		public GoodsDetails getGoodsDetail() {
			return goodsDetail;
		}

		/**
		 * The resultCode accessors are spelled getresultCode and setresultCode, with a lower-case
		 * r, unlike getResultCode in the other result classes in this package. Callers must use
		 * this exact spelling.
		 */
		public String getresultCode() {
			return resultCode;
		}

		public void setGoodsDetail(GoodsDetails goodsDetail) {
			this.goodsDetail = goodsDetail;
		}

		public void setresultCode(String resultCode) {
			this.resultCode = resultCode;
		}

		@Override
		public String toString() {
			return "GoodsDetailsResult [goodsDetail=" + goodsDetail
					+ ", resultCode=" + resultCode + "]";
		}

		/**
		 * GoodsDetails is Serializable, and the GoodsDetailsImage elements of goodsImg are
		 * Serializable too. Standard Java serialization also needs the list object itself to be
		 * serializable, which holds for ArrayList and LinkedList.
		 */
		public static class GoodsDetails implements Serializable {
			public GoodsDetails() {
				super();
			}

			public GoodsDetails(List<GoodsDetailsImage> goodsImg, int goodsId,
					String goodsName, String goodsDesc, String goodsPrice,
					String goodsIntroduce, String phone) {
				super();
				this.goodsImg = goodsImg;
				this.goodsId = goodsId;
				this.goodsName = goodsName;
				this.goodsDesc = goodsDesc;
				this.goodsPrice = goodsPrice;
				this.goodsIntroduce = goodsIntroduce;
				this.phone = phone;
			}

			/**
			 * These fields are public as well as having getters and setters, so code may read or
			 * assign them directly. goodsPrice is a String here, while GetGoodsList in
			 * GetHealthStoreGoodsList stores its price as a double.
			 */
			public List<GoodsDetailsImage> goodsImg;
			public int goodsId;
			public String goodsName;
			public String goodsDesc;
			public String goodsPrice;
			public String goodsIntroduce;
			public String phone;

			public String getGoodsDesc() {
				return goodsDesc;
			}

			public int getGoodsId() {
				return goodsId;
			}

			public List<GoodsDetailsImage> getGoodsImg() {
				return goodsImg;
			}

			public String getGoodsIntroduce() {
				return goodsIntroduce;
			}

			public String getGoodsName() {
				return goodsName;
			}

			public String getGoodsPrice() {
				return goodsPrice;
			}

			public String getPhone() {
				return phone;
			}

			public void setGoodsDesc(String goodsDesc) {
				this.goodsDesc = goodsDesc;
			}

			public void setGoodsId(int goodsId) {
				this.goodsId = goodsId;
			}

			public void setGoodsImg(List<GoodsDetailsImage> goodsImg) {
				this.goodsImg = goodsImg;
			}

			public void setGoodsIntroduce(String goodsIntroduce) {
				this.goodsIntroduce = goodsIntroduce;
			}

			public void setGoodsName(String goodsName) {
				this.goodsName = goodsName;
			}

			public void setGoodsPrice(String goodsPrice) {
				this.goodsPrice = goodsPrice;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			/**
			 * The goodsImg list prints through its own toString, which for the standard lists
			 * shows each entry as GoodsDetailsImage [imgUrl=...] inside square brackets.
			 */
			@Override
			public String toString() {
				return "GoodsDetails [goodsImg=" + goodsImg + ", goodsId="
						+ goodsId + ", goodsName=" + goodsName + ", goodsDesc="
						+ goodsDesc + ", goodsPrice=" + goodsPrice
						+ ", goodsIntroduce=" + goodsIntroduce + ", phone="
						+ phone + "]";
			}

			/**
			 * Holds a single public imgUrl string. As a Serializable static nested class, it can
			 * travel inside a serialized GoodsDetails.
			 */
			public static class GoodsDetailsImage implements Serializable {

				public GoodsDetailsImage() {
					super();
				}

				public GoodsDetailsImage(String imgUrl) {
					super();
					this.imgUrl = imgUrl;
				}

				public String imgUrl;

				public String getImgUrl() {
					return imgUrl;
				}

				public void setImgUrl(String imgUrl) {
					this.imgUrl = imgUrl;
				}

				@Override
				public String toString() {
					return "GoodsDetailsImage [imgUrl=" + imgUrl + "]";
				}
			}
		}
	}
}
