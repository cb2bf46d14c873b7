/*
 * Checked exception that carries a string code beside the usual message and cause, such as the
 * codes the readers pass when header, checksum or decryption steps fail.
 */
package kr.co.welvolor.securememo;

public class SecureMemoException extends Exception {

	private static final long serialVersionUID = 2029751277002353725L;
	private String code;

	public SecureMemoException(String detailMessage, String code) {
		super(detailMessage);
		this.code = code;
	}

	public SecureMemoException(String message, Throwable cause, String code) {
		super(message, cause);
		this.code = code;
	}

	public SecureMemoException(Throwable cause, String code) {
		super(cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	
}
