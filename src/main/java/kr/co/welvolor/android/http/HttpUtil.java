/*
 * Runs HTTP requests through a caller-supplied HttpClient. executePost sends a signed form POST
 * and parses the reply as JSON, executeDownload saves the body of a GET to a file, and
 * executeUpload sends raw bytes with PUT. Every failure reaches the caller as a UCloudException,
 * with fixed codes for signing, protocol, I/O and parsing errors, and the HTTP status itself as
 * the code when the status is not the one expected.
 */
package kr.co.welvolor.android.http;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.welvolor.android.util.LogUtils;
import kr.co.welvolor.ucloud.Signer;
import kr.co.welvolor.ucloud.UCloudException;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    public static JSONObject executePost(Signer signer, HttpClient httpClient, String url, 
    		NameValuePairList nameValuePairs) throws UCloudException {
        HttpPost request = new HttpPost(url);
        request.setEntity(nameValuePairs.toUrlEncodedFormEntity());
        
        // sign
		try {
			// The body is attached before this call, so the signature is made on the request as it
			// will be sent. Each of the three signing exceptions maps to its own code, 8001 to
			// 8003.
			signer.sign(request);
		} catch (OAuthMessageSignerException e) {
			throw new UCloudException("8001", e);
		} catch (OAuthExpectationFailedException e) {
			throw new UCloudException("8002", e);
		} catch (OAuthCommunicationException e) {
			throw new UCloudException("8003", e);
		}
		
		HttpResponse response;
		int statusCode;
		String content;
        try {
        	response = httpClient.execute(request);
			statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// The body is read fully into a string and logged at debug level before the status is
			// checked, so error replies are logged too.
			content = EntityUtils.toString(entity);
			LogUtils.d(content);
		} catch (ClientProtocolException e) {
			throw new UCloudException("9003", e);
		} catch (IOException e) {
			throw new UCloudException("9004", e);
		}
		
		try {
	        // A non-200 status becomes an exception whose code is the status as text; for example,
	        // 404 gives "404". The JSONException handler below does not catch it, so it reaches
	        // the caller.
	        if (statusCode != 200) {          	
				throw new UCloudException("" + statusCode);
	        }
			return new JSONObject(content);
		} catch (JSONException e) {
			throw new UCloudException("9005", e);
		}
    }

	public static String executeDownload(Signer signer, HttpClient httpClient, String url, File downloadFile) 
				throws UCloudException {
		HttpGet request = new HttpGet(url);
		
		HttpResponse response = null;
		try {
			response = httpClient.execute(request);
		} catch (ClientProtocolException e) {
			throw new UCloudException("9003", e);
		} catch (IOException e) {
			throw new UCloudException("9004", e);
		}
		int statusCode = response.getStatusLine().getStatusCode();		
		HttpEntity entity = response.getEntity();
		// Only 200 counts as success. The body is read into memory only after this check, and is
		// then written to downloadFile in one piece.
		if (200 != statusCode) {
			throw new UCloudException(String.valueOf(statusCode));
		} 
		byte[] bytes;
		try {
			bytes = EntityUtils.toByteArray(entity);
		} catch (IOException e) {
			throw new UCloudException("9004", e);
		}
		FileUtils.saveFile(downloadFile, bytes);
		return String.valueOf(statusCode);
	}

	public static String executeUpload(HttpClient httpClient, String url, byte[] bytes) 
				throws UCloudException {
		 HttpPut putRequest = new HttpPut(url);
	        ByteArrayEntity reqEntity = new ByteArrayEntity(bytes);
	        // apply input entity to request
	        putRequest.setEntity(reqEntity);
	        HttpResponse response = null;
			try {
				response = httpClient.execute(putRequest);
			} catch (ClientProtocolException e) {
				throw new UCloudException("9003", e);
			} catch (IOException e) {
				throw new UCloudException("9004", e);
			}
			int statusCode = response.getStatusLine().getStatusCode();
			// Success here is 204 No Content; any other status, including 200, is raised with the
			// status as its code.
			if (204 != statusCode) {
				throw new UCloudException(String.valueOf(statusCode));
			} 			
			return "200";
	}

	public static String encodeUrl(String path) throws UCloudException {
		try {
			// Uses form encoding, so a space becomes "+" and "/" becomes "%2F".
			return URLEncoder.encode(path, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new UCloudException("9002");
		}
	}
}
