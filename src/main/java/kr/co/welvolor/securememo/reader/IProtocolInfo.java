package kr.co.welvolor.securememo.reader;

/**
 * Fields a protocol does not store keep Java defaults: 0, or a null checksum.
 */
public interface IProtocolInfo {
	/** protocol version */
	public int getProtocolVersion();
	/** sdk version code number */
	public int getSdkVersionCode();
	/** app version code number */
	public int getAppVersion();
	/** file created date/timezone unix timestamp */
	public long getCreatedDateTime();
	/** md5 checksum */
	public byte[] getCheckSum();
}
