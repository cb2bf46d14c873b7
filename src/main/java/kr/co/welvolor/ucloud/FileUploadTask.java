/*
 * Uploads a batch of local files into the user's cloud folder on a background thread and reports
 * progress and outcome to a listener. The task fetches user info for the folder id and lists that
 * folder to map existing names to ids. For each file it then reuses the matching id or creates a
 * new entry, requests an upload token, reads the file and sends its bytes. Each step must return
 * "200" or a UCloudException ends the run, and one HttpClient serves every call until it is shut
 * down at the end.
 */
package kr.co.welvolor.ucloud;

import android.os.AsyncTask;

import java.io.File;
import java.util.Map;

import kr.co.welvolor.android.http.FileUtils;
import kr.co.welvolor.android.http.HttpUtil;
import kr.co.welvolor.android.http.NameValuePairList;
import kr.co.welvolor.android.util.LogUtils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import static kr.co.welvolor.ucloud.UCloudConstant.*;

/**
 * 파일 업로드를 위한 유틸리티 클래스
 */
public class FileUploadTask extends CommonFileTask {

	/**
	 * 파일생성 url
	 */
	static final String CREATE_FILE_URL = UCloudService.BASE_URL + "/ucloud/api/1.0/ucloud/basic/createfile.json";

	/**
	 * Result code and message are always read, but the file id only when the code is "201"; a
	 * missing key raises JSONException, which JsonParserHelper.parse turns into code "9005".
	 */
	JsonParserHelper.Parser<CreateFileResult> jsonParser = new JsonParserHelper.Parser<CreateFileResult>() {
		@Override
		public CreateFileResult parse(JSONObject json) throws JSONException {
			CreateFileResult result = new CreateFileResult();
			result.setResultCode(json.getString(KEY_RESULT_CODE));
			result.setResultMsg(json.getString(KEY_RESULT_MSG));
			// 생성 성공(201)은 정상(200)으로 취급
			if("201".equals(result.getResultCode())) {
				// Rewriting to "200" lets the caller use the same success check as every other
				// step; for any other code fileId stays null.
				result.setResultCode("200");
				result.setFileId(json.getString(KEY_FILE_ID));
			}
			return result;
		}
	};

	public FileUploadTask(Signer signer) {
		super(signer);
	}

	/**
	 * Each call builds a new AsyncTask because an AsyncTask instance can be executed only once;
	 * files are handled in array order.
	 */
	public void execute(FileUploadTaskListener fileUploadTaskListener, File[] uploadFiles) {
		new FileUploadAsyncTask(fileUploadTaskListener, uploadFiles).execute();
	}

    /**
     * Asks the server to create a file entry named fileName in folderId, with an API token
     * obtained from the signer on every call, and returns the parsed result whose file id is set
     * only on success.
     */
    private CreateFileResult createFile(HttpClient httpclient, String folderId, String fileName, String mediaType) throws UCloudException {
		NameValuePairList nameValuePairList = new NameValuePairList();
		nameValuePairList.add(PARAM_NAME_API_TOKEN, signer.createUCloudApiToken());
        nameValuePairList.add(PARAM_NAME_FOLDER_ID, folderId);
        nameValuePairList.add(PARAM_NAME_FILE_NAME, fileName);
        nameValuePairList.add(PARAM_NAME_MEDIATYPE, mediaType);

        JSONObject json = HttpUtil.executePost(signer, httpclient, CREATE_FILE_URL, nameValuePairList);
		return JsonParserHelper.parse(jsonParser, json);
    }

	/**
	 * Sends the whole byte array to the address getRequestUrl builds from the redirect URL, the
	 * URL-encoded API token and the file token; the returned SimpleResult carries only the code,
	 * with no message set here.
	 */
	private SimpleResult upload(HttpClient httpclient, String redirectUrl, String fileToken, byte[] fileBytes) throws UCloudException {
        String encodedApiToken = HttpUtil.encodeUrl(signer.createUCloudApiToken());
        String resultCode = HttpUtil.executeUpload(httpclient, getRequestUrl(redirectUrl, encodedApiToken, fileToken), fileBytes);
        SimpleResult simpleResult = new SimpleResult();
        simpleResult.setResultCode(resultCode);
        return simpleResult;
	}

	/**
	 * Callbacks run on the main thread: progress as (total files, files done), then one of
	 * complete or error at the end of a run.
	 */
	public interface FileUploadTaskListener {
		void onProgressUpdateFileUpload(int total, int current);
		void onCompleteFileUpload();
		void onErrorFileUpload(String resultCode, String resultMsg);
	}

	class CreateFileResult extends SimpleResult {
		private String fileId;

		public CreateFileResult() {
			super();
		}

		public CreateFileResult(Result result) {
			super(result);
		}

		public String getFileId() {
			return fileId;
		}

		public void setFileId(String fileId) {
			this.fileId = fileId;
		}
	}

	class FileUploadAsyncTask extends AsyncTask<Void, Integer, Result> {

		private FileUploadTaskListener fileUploadTaskListener;
		private File[] uploadFiles;

		public FileUploadAsyncTask(FileUploadTaskListener fileUploadTaskListener, File[] uploadFiles) {
			this.fileUploadTaskListener = fileUploadTaskListener;
			this.uploadFiles = uploadFiles;
		}

		@Override
		protected Result doInBackground(Void... params) {
			SimpleResult result = null;
            HttpClient httpclient = new DefaultHttpClient();

            try {

                // With an empty file array the loop never runs, and this fresh SimpleResult is
                // what onPostExecute inspects.
                result = new SimpleResult();

                UserInfoTask userInfoTask = new UserInfoTask(signer);
                UserInfoTask.UserInfoResult userInfoResult = userInfoTask.getUserInfo(httpclient);
                if(!"200".equals(userInfoResult.getResultCode())) {
                    throw new UCloudException(userInfoResult.getResultCode());
                }

                FolderContentsTask folderContentsTask = new FolderContentsTask(signer);
                FolderContentsTask.FolderContentsResult folderFilesResult = folderContentsTask.getFolderFiles(httpclient, userInfoResult.getFolderId());
                if(!"200".equals(folderFilesResult.getResultCode())) {
                    throw new UCloudException(folderFilesResult.getResultCode());
                }
                Map<String, String> fileMap = folderFilesResult.getFileMap();

                String fileId;
                byte[] fileBytes = null;

                // Reports 0 of n before any work; for example 3 files give (3,0), then (3,1),
                // (3,2), (3,3) as each upload succeeds.
                publishProgress(uploadFiles.length, 0);

                for(int i=0; i < uploadFiles.length; i++) {
                	// 같은 이름의 파일이 이미 있으면 그 파일에 덮어씀
                	if(fileMap.containsKey(uploadFiles[i].getName())) {
                		fileId = fileMap.get(uploadFiles[i].getName());
                	} else {
                		CreateFileResult createFileResult = createFile(httpclient, userInfoResult.getFolderId(), uploadFiles[i].getName(), getMediaType(uploadFiles[i].getName()));
                		if(!"200".equals(createFileResult.getResultCode())) {
                			throw new UCloudException(createFileResult.getResultCode());
                		}
                		fileId = createFileResult.getFileId();
                	}

                	// Mode "UP" asks for an upload token; its redirect URL and file token together
                	// address this one transfer.
                	CreateFileTokenResult createFileTokenResult = createFileToken(httpclient, fileId, "UP");
                	if(!"200".equals(createFileTokenResult.getResultCode())) {
                		throw new UCloudException(createFileTokenResult.getResultCode());
                	}

                    fileBytes = FileUtils.readFile(uploadFiles[i]);

                    // upload returns "200" only; any other answer throws, so a failed file ends
                    // the run with its error.
                    result = upload(httpclient, createFileTokenResult.getRedirectUrl(), createFileTokenResult.getFileToken(), fileBytes);
                    // Progress advances only on "200", and the result of the last file is what the
                    // task returns.
                    if("200".equals(result.getResultCode())) {
                        publishProgress(uploadFiles.length, (i+1));
                    }
                }
            } catch (UCloudException e) {
                LogUtils.e(FileUploadAsyncTask.class.getSimpleName(), e);
                // The exception is itself a Result, so its code and message pass through to
                // onErrorFileUpload.
                result = new SimpleResult(e);
            }
            // Reached after success or a caught UCloudException; the client is not used again
            // after this.
            httpclient.getConnectionManager().shutdown();

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			fileUploadTaskListener.onProgressUpdateFileUpload(values[0], values[1]);
		}

		@Override
		protected void onPostExecute(Result result) {
			if("200".equals(result.getResultCode())) {
				fileUploadTaskListener.onCompleteFileUpload();
			} else {
				fileUploadTaskListener.onErrorFileUpload(result.getResultCode(), result.getResultMsg());
			}
		}
	}
}
