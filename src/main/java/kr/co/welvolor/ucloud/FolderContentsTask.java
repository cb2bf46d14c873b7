/*
 * Lists the files in one cloud folder as a map from file name to file id. getFolderFiles posts the
 * API token and folder id, and the parser fills the map only when the result code is "200". The
 * upload task calls it directly on its own shared HttpClient from its background thread. Through
 * execute it instead runs on a client of its own in the background and hands the map or the error
 * to a listener on the main thread.
 */
package kr.co.welvolor.ucloud;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import kr.co.welvolor.android.http.HttpUtil;
import kr.co.welvolor.android.http.NameValuePairList;
import kr.co.welvolor.android.util.LogUtils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static kr.co.welvolor.ucloud.UCloudConstant.*;

public class FolderContentsTask {

	/**
	 * 폴더내 파일목록 url
	 */
	static final String GETCONTENTS_URL = UCloudService.BASE_URL + "/ucloud/api/1.0/ucloud/basic/getcontents.json";

	private Signer signer;

	/**
	 * Code and message are always read; a missing key raises JSONException, which
	 * JsonParserHelper.parse turns into code "9005".
	 */
	JsonParserHelper.Parser<FolderContentsResult> jsonParser = new JsonParserHelper.Parser<FolderContentsResult>() {

		@Override
		public FolderContentsResult parse(JSONObject json)
				throws JSONException {

			FolderContentsResult result = new FolderContentsResult();
			result.setResultCode(json.getString(KEY_RESULT_CODE));
			result.setResultMsg(json.getString(KEY_RESULT_MSG));

			if("200".equals(result.getResultCode())) {
				// On any other code fileMap stays null, so callers must check the code before
				// using the map.
				Map<String, String> fileMap = new HashMap<String, String>();

                // A response without a Files array yields an empty map rather than an error.
                if (json.has(KEY_FILES)) {
                    JSONArray filesArray = json.getJSONArray(KEY_FILES);
                    JSONObject item;
                    for (int i = 0; i < filesArray.length(); ++i) {
                        item = filesArray.getJSONObject(i);
                        // Duplicate names keep the last id seen; for example two entries named
                        // a.txt with ids X then Y map a.txt to Y.
                        fileMap.put(item.getString(KEY_FILE_NAME),
                                item.getString(KEY_FILE_ID));
                    }
                }
				result.setFileMap(fileMap);
			}

			return result;
		}
	};

	public FolderContentsTask(Signer signer) {
		this.signer = signer;
	}

	/**
	 * A new AsyncTask per call, as an instance can run only once; folderId arrives in
	 * doInBackground as params[0].
	 */
	public void execute(FolderContentsTaskListener folderContentsTaskListener, String folderId) {
		new FolderContentsAsyncTask(folderContentsTaskListener).execute(folderId);
	}

	FolderContentsResult getFolderFiles(HttpClient httpclient, String folderId) throws UCloudException {
		NameValuePairList nameValuePairList = new NameValuePairList();
		nameValuePairList.add(PARAM_NAME_API_TOKEN, this.signer.createUCloudApiToken());
		nameValuePairList.add(PARAM_NAME_FOLDER_ID, folderId);

		JSONObject json = HttpUtil.executePost(this.signer, httpclient, GETCONTENTS_URL, nameValuePairList);
		return JsonParserHelper.parse(jsonParser, json);
	}

	public interface FolderContentsTaskListener {
		void onCompleteFolderContents(Map<String, String> fileMap);
		void onErrorFolderContents(String resultCode, String resultMsg);
	}

	class FolderContentsResult extends SimpleResult {
		private Map<String, String> fileMap;

		public FolderContentsResult() {
			super();
		}

		public FolderContentsResult(Result result) {
			super(result);
		}

		public Map<String, String> getFileMap() {
			return fileMap;
		}

		public void setFileMap(Map<String, String> fileMap) {
			this.fileMap = fileMap;
		}
	}

	class FolderContentsAsyncTask extends AsyncTask<String, Void, FolderContentsResult> {

		private FolderContentsTaskListener folderContentsTaskListener;

		public FolderContentsAsyncTask(FolderContentsTaskListener folderContentsTaskListener) {
			this.folderContentsTaskListener = folderContentsTaskListener;

		}

		@Override
		protected FolderContentsResult doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();

			FolderContentsResult folderContentsResult = null;

			try {
				folderContentsResult = getFolderFiles(httpclient, params[0]);
			} catch (UCloudException e) {
				LogUtils.e(FolderContentsAsyncTask.class.getSimpleName(), e);
				// Wrapping the exception keeps its code and message, so onPostExecute takes the
				// error branch.
				folderContentsResult = new FolderContentsResult(e);
			}
			// The client is created for this run and shut down after success or a caught
			// UCloudException.
			httpclient.getConnectionManager().shutdown();

			return folderContentsResult;
		}

		@Override
		protected void onPostExecute(FolderContentsResult result) {
			if("200".equals(result.getResultCode())) {
				folderContentsTaskListener.onCompleteFolderContents(result.getFileMap());
			} else {
				folderContentsTaskListener.onErrorFolderContents(result.getResultCode(), result.getResultMsg());
			}
		}

	}
}
