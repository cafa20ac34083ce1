// Stand-in for the Ali TV pay SDK's listener types (com.de.aligame.core.api.Listeners); that SDK
// is not served on a public repository.
package com.de.aligame.core.api;

public class Listeners {

	public interface IGetUserinfoListener {
		void onSuccess(UserInfo userInfo);

		void onError(int errorCode);
	}

	public interface IPayListener {
		void onSuccess(String orderId);

		void onError(String orderId, int errorCode);
	}

	public static class UserInfo {
		private final String userId;

		public UserInfo(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}
	}
}
