/*
 * Wraps an int id and a nested UserInfoResult, which in turn holds a resultCode and a nested
 * UserInfo with name, photo and sex strings. Each level's toString embeds the next level's
 * toString, so printing the outer object prints the whole tree.
 */
package com.telvolia.android.ihealth.entity;

public class UserInfoEntity {

	private int id;
	private UserInfoResult result;

	public UserInfoEntity() {
		super();
	}

	public UserInfoEntity(int id, UserInfoResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public UserInfoResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(UserInfoResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		// String concatenation turns a null result into the text null instead of throwing; with id
		// 1, code 1 and user fields a, b, c the output is UserInfoEntity [id=1,
		// result=UserInfoResult [resultCode=1, user=UserInfo [userName=a, userPhoto=b, sex=c]]].
		return "UserInfoEntity [id=" + id + ", result=" + result + "]";
	}

	public static class UserInfoResult {

		private String resultCode;
		private UserInfo user;

		public UserInfoResult() {
			super();
		}

		public UserInfoResult(String resultCode, UserInfo user) {
			super();
			this.resultCode = resultCode;
			this.user = user;
		}

		public UserInfo getUser() {
			return user;
		}

		/**
		 * The accessors for resultCode are named getresultCode and setresultCode with a lowercase
		 * r, so callers must use those exact names.
		 */
		public String getresultCode() {
			return resultCode;
		}

		public void setUser(UserInfo user) {
			this.user = user;
		}

		public void setresultCode(String resultCode) {
			this.resultCode = resultCode;
		}

		@Override
		public String toString() {
			return "UserInfoResult [resultCode=" + resultCode + ", user="
					+ user + "]";
		}

		public static class UserInfo {

			private String userName;
			private String userPhoto;
			private String sex;

			public UserInfo() {
				super();
			}

			public UserInfo(String userName, String userPhoto, String sex) {
				super();
				this.userName = userName;
				this.userPhoto = userPhoto;
				this.sex = sex;
			}

			public String getSex() {
				return sex;
			}

			public String getUserName() {
				return userName;
			}

			public String getUserPhoto() {
				return userPhoto;
			}

			public void setSex(String sex) {
				this.sex = sex;
			}

			public void setUserName(String userName) {
				this.userName = userName;
			}

			public void setUserPhoto(String userPhoto) {
				this.userPhoto = userPhoto;
			}

			@Override
			public String toString() {
				return "UserInfo [userName=" + userName + ", userPhoto="
						+ userPhoto + ", sex=" + sex + "]";
			}

		}
	}

}
