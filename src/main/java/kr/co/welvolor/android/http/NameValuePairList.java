/*
 * Collects request parameters in insertion order, keeping duplicates, and turns them into a UTF-8
 * URL-encoded form body for an HTTP POST.
 */
package kr.co.welvolor.android.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kr.co.welvolor.ucloud.ErrorMsgUtil;
import kr.co.welvolor.ucloud.UCloudException;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NameValuePairList {
	/**
	 * Starts with room for one pair and grows as add is called.
	 */
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	
	public void add(String paramName, String value) {
		nameValuePairs.add(new BasicNameValuePair(paramName, value));
	}

	public UrlEncodedFormEntity toUrlEncodedFormEntity() throws UCloudException {
		UrlEncodedFormEntity retEntity;
		try {
			retEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
    		// The exception carries the message that ErrorMsgUtil gives for code 9002, together
    		// with the cause.
    		throw new UCloudException("9002", ErrorMsgUtil.getErrorMsg("9002"), e);
    	}
    	return retEntity;
	}
}
