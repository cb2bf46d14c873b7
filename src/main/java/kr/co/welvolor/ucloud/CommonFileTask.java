package kr.co.welvolor.ucloud;

import static kr.co.welvolor.ucloud.UCloudConstant.*;

import kr.co.welvolor.android.http.HttpUtil;
import kr.co.welvolor.android.memo.Constant;
import kr.co.welvolor.android.http.NameValuePairList;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 파일 처리를 위한 공통 기능 클래스
 * 
 */
public class CommonFileTask {

	/** 파일 업/다운로드를 위한 uCloud 처리 통신을 위한 파일 토큰 생성 URL */
    static final String CREATE_FILE_TOKEN_URL = UCloudService.BASE_URL + "/ucloud/api/1.0/ucloud/basic/createfiletoken.json";
    
    protected Signer signer;
    
    public CommonFileTask(Signer signer) {
    	this.signer = signer;
    }
    
    /**
     * 파일 업/다운로드를 위한 uCloud 처리 통신 URL 생성
     * 
     * @param redirectUrl
     * @param apiToken
     * @param fileToken
     * @return
     */
    protected String getRequestUrl(String redirectUrl, String apiToken, String fileToken) {
    	// Values are appended as given, so callers must URL-encode them first.
    	// FileDownloadTask.download encodes the API token.
    	StringBuilder sb = new StringBuilder();
    	sb.append(redirectUrl);
    	sb.append("?");
    	sb.append(PARAM_NAME_API_TOKEN).append("=").append(apiToken);
    	sb.append("&");
    	sb.append(PARAM_NAME_FILE_TOKEN).append("=").append(fileToken);
    	return sb.toString();
    }
    
    /**
     * 미디어 타입을 반환하는 함수(.txt 확장 파일은 text/plain으로 반환, 그 외는 application/secure-memo)
     * 
     * @param fileName
     * @return
     */
    protected String getMediaType(String fileName) {
    	// The dot is part of the test, so "memo.stxt" is not taken for a ".txt" file.
    	String mediaType;
    	if (fileName.endsWith(Constant.DOT_STRING + Constant.EXTENSION_GENERAL)) {
    		mediaType = Constant.TXT_MIME_TYPE;
    	} else {
    		mediaType = Constant.SECURE_MEMO_MIME_TYPE;
    	}
    	return mediaType;
    }
    
    /**
     * uCloud 처리 통신을 위한 파일 토큰 생성
     * 
     * @param httpClient HTTP 통신을 위한 HttpClient 
     * @param fileId 파일 아이디
     * @param transferMode 업/다운 플래그(UP/DN)
     * @return 파일 토큰 정보
     * @throws UCloudException
     */
    protected CreateFileTokenResult createFileToken(HttpClient httpClient, String fileId, String transferMode) throws UCloudException {
    	// A fresh API token is made for each file token request.
    	String apiToken = signer.createUCloudApiToken();
    	NameValuePairList nameValuePairs = new NameValuePairList();
    	nameValuePairs.add(PARAM_NAME_API_TOKEN, apiToken);
    	nameValuePairs.add(PARAM_NAME_FILE_ID, fileId);
    	nameValuePairs.add(PARAM_NAME_TRANSFER_MODE, transferMode);
    	
    	JSONObject json = HttpUtil.executePost(signer, httpClient, CREATE_FILE_TOKEN_URL, nameValuePairs);
    	
    	CreateFileTokenResult result = new CreateFileTokenResult();
        try {
        	result.setResultCode(json.getString(KEY_RESULT_CODE));
        	result.setResultMsg(json.getString(KEY_RESULT_MSG));
        	
        	// The token and redirect URL are read only on "200". On other codes they stay null,
        	// and callers must check the result code first.
        	if ("200".equals(result.getResultCode())) {
				result.setFileToken(json.getString(KEY_FILE_TOKEN));
            	result.setRedirectUrl(json.getString(KEY_REDIRECT_URL));
        	}
		} catch (JSONException e) {
			// Any missing JSON field, including result_code, is reported as code "9005".
			throw new UCloudException("9005", e);
		}
        
        return result;
    }
    
    /**
     * 파일 토큰 생성 정보 클래스
     * 
     * <ul>
     *   <li>fileToken 파일 토큰</li>
     *   <li>redirectUrl 업/다운로드 명령 URL</li>
     * </ul>
     */
    class CreateFileTokenResult extends SimpleResult {

    	
    	private String fileToken;
    	private String redirectUrl;
    	
    	public String getFileToken() {
    		return fileToken;
    	}
    	public void setFileToken(String fileToken) {
    		this.fileToken = fileToken;
    	}
    	public String getRedirectUrl() {
    		return redirectUrl;
    	}
    	public void setRedirectUrl(String redirectUrl) {
    		this.redirectUrl = redirectUrl;
    	}
    }
	
}
