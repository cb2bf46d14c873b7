/*
 * Holds a result code and message as mutable fields; the copy constructor reads both from another
 * Result, which must not be null.
 */
package kr.co.welvolor.ucloud;

/**
 * Plain Result holder for the uCloud tasks.
 */
public class SimpleResult implements Result {
	private String resultCode;
	private String resultMsg;

	public SimpleResult() {
	}

	public SimpleResult(Result result) {
		this.resultCode = result.getResultCode();
		this.resultMsg = result.getResultMsg();
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
