/*
 * Carries a result code and message as a checked exception that is also a Result, so the tasks can
 * wrap a caught failure into a result object. The shorter constructors look the message up from
 * the code through ErrorMsgUtil; the three-argument one takes it as given.
 */
package kr.co.welvolor.ucloud;

/**
 * UCloud Exception
 */
public class UCloudException extends Exception implements Result {
	private static final long serialVersionUID = 4369009431173633132L;
	private String resultCode;
	private String resultMsg;

	public UCloudException(String resultCode) {
		super();
		this.resultCode = resultCode;
		this.resultMsg = ErrorMsgUtil.getErrorMsg(resultCode);
	}
	
	public UCloudException(String resultCode, Throwable cause) {
		super(cause);
		this.resultCode = resultCode;
		this.resultMsg = ErrorMsgUtil.getErrorMsg(resultCode);
	}
	
	public UCloudException(String resultCode, String resultMsg, Throwable cause) {
		super(cause);
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
	}
	
	
	public String getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}
}
