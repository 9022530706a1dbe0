/*
 * Holds slide pictures: an int id and a PicurlResult with resultCode and a list of Picurl entries,
 * each giving bannerType, bannerId and picUrl. Fields are public as well as reachable through
 * getters and setters, so they can be read or changed directly.
 */
package com.telvolia.android.ihealth.entity;

import com.lidroid.xutils.db.annotation.Id;

import java.util.List;

public class GetStoreSlidePictures {
	public int id;
	public PicurlResult result;

	public GetStoreSlidePictures() {
		super();
	}

	public GetStoreSlidePictures(int id, PicurlResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public PicurlResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(PicurlResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		// The printed label is GetHomePageSlidePictures, so log lines from this class carry that
		// name.
		return "GetHomePageSlidePictures [id=" + id + ", result=" + result + "]";
	}

	public static class PicurlResult {
		public String resultCode;
		public List<Picurl> list;

		public PicurlResult() {
			super();
		}

		/**
		 * Sets only list; resultCode stays null.
		 */
		public PicurlResult(List<Picurl> list) {
			this.list = list;
		}

		public PicurlResult(String resultCode, List<Picurl> list) {
			this.resultCode = resultCode;
			this.list = list;
		}

		public List<Picurl> getList() {
			return list;
		}

		/**
		 * Lower-case getresultCode and setresultCode are the accessor names for resultCode.
		 */
		public String getresultCode() {
			return resultCode;
		}

		public void setList(List<Picurl> list) {
			this.list = list;
		}

		public void setresultCode(String resultCode) {
			this.resultCode = resultCode;
		}

		@Override
		public String toString() {
			return "PicurlResult [resultCode=" + resultCode + ", list=" + list
					+ "]";
		}

		public static class Picurl {
			@Id
			public int bannerType;
			public String bannerId;
			public String picUrl;

			public Picurl() {
				super();
			}

			public Picurl(int bannerType, String bannerId, String picUrl) {
				super();
				this.bannerType = bannerType;
				this.bannerId = bannerId;
				this.picUrl = picUrl;
			}

			public String getBannerId() {
				return bannerId;
			}

			public int getBannerType() {
				return bannerType;
			}

			public String getPicUrl() {
				return picUrl;
			}

			public void setBannerId(String bannerId) {
				this.bannerId = bannerId;
			}

			public void setBannerType(int bannerType) {
				this.bannerType = bannerType;
			}

			public void setPicUrl(String picUrl) {
				this.picUrl = picUrl;
			}

			@Override
			public String toString() {
				return "Picurl [bannerType=" + bannerType + ", bannerId="
						+ bannerId + ", picUrl=" + picUrl + "]";
			}
		}
	}
}
