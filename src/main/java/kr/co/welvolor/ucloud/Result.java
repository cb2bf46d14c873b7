/*
 * Common view of an API outcome: a result code and its message.
 */
package kr.co.welvolor.ucloud;

public interface Result {
	String getResultCode();
	String getResultMsg();
}
