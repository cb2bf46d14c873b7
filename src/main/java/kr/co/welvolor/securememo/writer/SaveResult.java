/*
 * Outcome of MemoWriter.save: ok or fail, plus a message key such as msg_unknown_err, null on
 * success.
 */
package kr.co.welvolor.securememo.writer;

public class SaveResult {
	public enum Code{
		ok, fail
	}
	
	private Code code;
	private String msgCode;

	SaveResult(Code code, String msgCode){
		this.code = code;
		this.msgCode = msgCode;
	}
	
	public Code getCode() {
		return code;
	}
	
	public String getMsgCode() {
		return msgCode;
	}
}
