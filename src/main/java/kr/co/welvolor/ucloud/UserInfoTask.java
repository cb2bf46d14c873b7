/*
 * Fetches the uCloud user info and finds the id of the folder whose name equals VALUE_SECURE_MEMO.
 * execute runs getUserInfo on an AsyncTask with a new DefaultHttpClient, and the result code then
 * picks the UserInfoListener callback on the main thread. The Signer supplies the API token
 * parameter and is handed to HttpUtil for the POST. The jsonParser field turns the reply into a
 * UserInfoResult.
 */
package kr.co.welvolor.ucloud;

import static kr.co.welvolor.ucloud.UCloudConstant.*;

import android.os.AsyncTask;

import kr.co.welvolor.android.http.HttpUtil;
import kr.co.welvolor.android.http.NameValuePairList;
import kr.co.welvolor.android.util.LogUtils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Gets the ucloud user info and looks up the SecureMemo folder id.
 */
public class UserInfoTask {
	static final String GETUSERINFO_URL = UCloudService.API_URL;
	private Signer signer;

	public UserInfoTask(Signer signer) {
		// A null signer fails here, at construction, instead of later on the background thread.
		if (signer == null) {
			throw new NullPointerException("Signer is null.");
		}
		this.signer = signer;
	}
	
	public void execute(UserInfoListener userInfoListener) {
		new UserInfoAsyncTask(userInfoListener).execute();
	}

	UserInfoResult getUserInfo(HttpClient httpClient) throws UCloudException {
		NameValuePairList nameValuePairList;
		nameValuePairList = new NameValuePairList();
		// A fresh API token is made on each call because it embeds the current time in seconds.
		nameValuePairList.add(PARAM_NAME_API_TOKEN, signer.createUCloudApiToken());
		JSONObject json = HttpUtil.executePost(signer, httpClient, GETUSERINFO_URL, nameValuePairList);
		return JsonParserHelper.parse(jsonParser, json);
	}

	class UserInfoAsyncTask extends AsyncTask<Void, Void, UserInfoResult> {
		private UserInfoListener userInfoListener;
		
		public UserInfoAsyncTask(UserInfoListener userInfoListener) {
			this.userInfoListener = userInfoListener;
		}

		@Override
		protected UserInfoResult doInBackground(Void... params) {
			// Each run makes its own client and shuts its connection manager down after success or
			// failure alike.
			HttpClient httpClient = new DefaultHttpClient();
			UserInfoResult userInfo;
			
			try {
				userInfo = getUserInfo(httpClient);
			} catch (UCloudException e) {
				LogUtils.e("UserInfoAsyncTask", e);
				// The failure becomes a result built from the exception, so onPostExecute still
				// reaches the listener with whatever code that result carries.
				userInfo = new UserInfoResult(e);
			}
			httpClient.getConnectionManager().shutdown();

			return userInfo;
		}
		
		@Override
		protected void onPostExecute(UserInfoResult result) {
			// Only "200" counts as success; the folder id passed on is null when no folder in the
			// reply matched.
			if ("200".equals(result.getResultCode())) {
				userInfoListener.onCompleteGetUserInfo(result.getFolderId());
			} else {
				userInfoListener.onErrorGetUserInfo(result.getResultCode(), result.getResultMsg());
			}
		}
	}

	JsonParserHelper.Parser<UserInfoResult> jsonParser = new JsonParserHelper.Parser<UserInfoResult>() {

		@Override
		public UserInfoResult parse(JSONObject json) throws JSONException {
			UserInfoResult result = new UserInfoResult();
			
			result.setResultCode(json.getString(KEY_RESULT_CODE));
			result.setResultMsg(json.getString(KEY_RESULT_MSG));
			
			// The scan stops at the first folder whose name matches, so a later folder with the
			// same name is ignored.
			if ("200".equals(result.getResultCode())) {
				JSONArray jsonArray = json.getJSONArray(KEY_FOLDERS);
				for(int i = 0; i < jsonArray.length(); i++) {
				    JSONObject folderInfo = jsonArray.getJSONObject(i);
				    if (VALUE_SECURE_MEMO.equals(folderInfo.getString(KEY_FOLDER_NAME))) {
				    	result.setFolderId(folderInfo.getString(KEY_FOLDER_ID));
				    	break;
				    }
				}
			} else {
				// A non-200 reply with a null or empty result code is given "9990", so the error
				// callback always gets a non-empty code.
				if (result.getResultCode() == null || "".equals(result.getResultCode())) {
					result.setResultCode("9990");
				}
			}
			
			return result;
		}
	};

	public interface UserInfoListener {
	    public void onCompleteGetUserInfo(String folderId);
	    public void onErrorGetUserInfo(String errorCode, String errorMsg);
	}
	
	/**
	 * Adds the found folder id to the code and message fields that parse sets through
	 * SimpleResult.
	 */
	class UserInfoResult extends SimpleResult {
		String folderId;
		
		public UserInfoResult(Result result) {
			super(result);
		}

		public UserInfoResult() {
		}

		public String getFolderId() {
			return folderId;
		}

		public void setFolderId(String folderId) {
			this.folderId = folderId;
		}
		
	}
	
}
