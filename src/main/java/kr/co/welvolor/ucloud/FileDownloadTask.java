/*
 * Downloads every file in the user's uCloud root folder into savePath, using a background
 * AsyncTask. The background step fetches user info for the root folder ID and lists that folder's
 * files as name-to-ID pairs. For each file it then gets a download file token and fetches the
 * bytes from the returned redirect URL. Progress, completion and errors reach the listener through
 * the AsyncTask callbacks, and the first non-200 code at any step ends the run as an error.
 */
package kr.co.welvolor.ucloud;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import kr.co.welvolor.android.http.HttpUtil;
import kr.co.welvolor.android.memo.SecureMemoScanner;
import kr.co.welvolor.android.util.LogUtils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * uCloud 의 파일 다운로드 기능 처리 클래스
 *
 */
public class FileDownloadTask extends CommonFileTask {
    
    
    /**
     * Target directory; it is created on demand, and each downloaded file must resolve inside it.
     */
    private File savePath;
    
    public FileDownloadTask(Signer signer, File savePath) {
    	super(signer);
        this.savePath = savePath;
    }
    
    public void execute(FileDownloadTaskListener fileDownloadTaskListener) {
        new FileDownloadAsyncTask(fileDownloadTaskListener).execute();
    }
    
    /**
     * uCloud 의 파일 처리를 위한 Activity 에서의 인터페이스를 정의한 클래스
     *
     */
    public interface FileDownloadTaskListener {
        public void onProgressUpdateFileDownload(int fileCount, int index);
        public void onCompleteFileDownload(FileDownloadResult result);
        public void onErrorFileDownload(String resultCode, String resultMsg);
    }
    
    /**
     * 백그라운드 스레드에서의 파일 다운로드 작업 처리를 위한 클래스
     */
    class FileDownloadAsyncTask extends AsyncTask<Void, Integer, FileDownloadResult>{
        private FileDownloadTaskListener fileDownloadTaskListener;
        
        public FileDownloadAsyncTask(FileDownloadTaskListener fileDownloadTaskListener) {
            this.fileDownloadTaskListener = fileDownloadTaskListener;
        }
        
		@Override
		protected FileDownloadResult doInBackground(Void... params) {
			FileDownloadResult result;
			// One client serves every request of a run, and its connection manager is shut down
			// before the result is returned.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				
	        	// 유저 정보로부터 루트 폴더 ID를 획득
				UserInfoTask userInfoTask = new UserInfoTask(signer);
				UserInfoTask.UserInfoResult userInfoResult = userInfoTask.getUserInfo(httpClient);
				if (!"200".equals(userInfoResult.getResultCode())) {
					throw new UCloudException(userInfoResult.getResultCode());
				}
				
				// 루트 폴더의 콘텐츠 정보로부터 다운로드 할 파일 ID와 파일명 획득
				FolderContentsTask folderContentsTask = new FolderContentsTask(signer);
				FolderContentsTask.FolderContentsResult folderFilesResult = folderContentsTask.getFolderFiles(httpClient, userInfoResult.getFolderId());
				if (!"200".equals(folderFilesResult.getResultCode())) {
					throw new UCloudException(folderFilesResult.getResultCode());
				}
				
				Map<String, String> fileMap = folderFilesResult.getFileMap();
				
				result = new FileDownloadResult();
				result.setResultCode("200");
				
				// An empty folder still succeeds with code 200 and a download count of 0.
				if (fileMap.size() != 0) {
					
					// 파일 저장 주소 생성
					if (!savePath.exists()) {
						savePath.mkdirs();
					}
					
					int completeCount = 0;
					int fileCount = fileMap.size();
					// The first update is (fileCount, 0), sent before any file is fetched.
					publishProgress(fileCount, completeCount);
					
					Iterator<Map.Entry<String, String>> iterator = fileMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String fileName = entry.getKey();
						String fileId = entry.getValue();
						
						File file = new File(savePath, fileName);
						// Names that resolve outside savePath, e.g. "../x", are skipped but still
						// counted as complete, so progress still reaches fileCount.
						if (!isInsideDirectory(savePath, file)) {
							completeCount++;
							publishProgress(fileCount, completeCount);
							continue;
						}
						
						CreateFileTokenResult createFileTokenResult = createFileToken(httpClient, fileId, "DN");
						if (!"200".equals(createFileTokenResult.getResultCode())) {
							throw new UCloudException(createFileTokenResult.getResultCode());
						}
				
						SimpleResult downResult = download(httpClient, createFileTokenResult.getRedirectUrl(), createFileTokenResult.getFileToken(), file);
						if (!"200".equals(downResult.getResultCode())) {
							// A failure here stops the remaining files; files already written are
							// left in place.
							throw new UCloudException(downResult.getResultCode());
						}
						
						// The signer is cast to Context, so this task needs a Signer that is also
						// a Context.
						SecureMemoScanner.scanFile((Context) signer, file);
						
						completeCount++;
						publishProgress(fileCount, completeCount);
					}
					
					// Set to the number of listed files, including any that the path check
					// skipped.
					result.setDownloadCount(fileCount);
				}
				
			} catch (UCloudException e) {
				LogUtils.e("FileDownloadAsyncTask", e);
				// Only UCloudException is caught here; the result is built from it for
				// onErrorFileDownload.
				result = new FileDownloadResult(e);
			}
			httpClient.getConnectionManager().shutdown();
			
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the file count and values[1] the number finished, matching the
			// publishProgress calls.
			fileDownloadTaskListener.onProgressUpdateFileDownload(values[0], values[1]);
		}
		
		@Override
        protected void onPostExecute(final FileDownloadResult result) {
			if ("200".equals(result.getResultCode())) {
				fileDownloadTaskListener.onCompleteFileDownload(result);
			} else {
				fileDownloadTaskListener.onErrorFileDownload(result.getResultCode(), result.getResultMsg());
			}
		}
    }
    
    /**
     * Compares canonical paths, which resolve ".." and symbolic links; the trailing separator
     * keeps base "/data/memo" from matching "/data/memo2/a".
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
    	try {
    		String basePath = baseDir.getCanonicalPath();
    		if (!basePath.endsWith(File.separator)) {
    			basePath = basePath + File.separator;
    		}
    		return file.getCanonicalPath().startsWith(basePath);
    	} catch (IOException e) {
    		// A path that cannot be resolved counts as outside.
    		return false;
    	}
    }
    
    private SimpleResult download(HttpClient httpClient, String url, String fileToken, File file) throws UCloudException {
    	SimpleResult result = new SimpleResult();
    	
    	// The API token is URL-encoded here because getRequestUrl places it directly in the query
    	// string.
    	String apiToken = HttpUtil.encodeUrl(signer.createUCloudApiToken());
    	
    	String requestUrl = getRequestUrl(url, apiToken, fileToken);
    	
    	// The HTTP status code becomes the result code, and the caller treats only "200" as
    	// success.
    	String statusCode = HttpUtil.executeDownload(signer, httpClient, requestUrl, file);
    	result.setResultCode(statusCode);
    	
    	return result;
    }
    
    /**
     * 백그라운드 스레드에서의 파일 다운로드 작업 결과 정보 클래스
     * 
     * <ul>
     *   <li>downloadCount 다운로드한 파일 개수</li>
     * </ul>
     */
    class FileDownloadResult extends SimpleResult {
    	
    	int downloadCount;
    	
    	public FileDownloadResult() {
    	}
    	
    	public FileDownloadResult(final Result result) {
    		super(result);
    	}
    	
		public int getDownloadCount() {
			return downloadCount;
		}

		public void setDownloadCount(int downloadCount) {
			this.downloadCount = downloadCount;
		}
    }
}
