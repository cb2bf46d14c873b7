/*
 * Mutable holder the readers fill through setters; any field a reader leaves unset keeps its
 * default, so protocol 0 reports zero versions, a zero timestamp and a null checksum. The checksum
 * array is stored and returned as given.
 */
package kr.co.welvolor.securememo.reader;

import kr.co.welvolor.securememo.security.AbstractCryptoDecrypter;

public class SimpleProtocolInfo implements IProtocolInfo {
	private int protocolVersion;
	private int sdkVersionCode;
	private int appVersion;
	private long createdDateTime;
	private byte[] checkSum;
	/**
	 * Settable decrypter reference; getCrypto returns null until setCrypto is called.
	 */
	private AbstractCryptoDecrypter crypto;

	@Override
	public int getAppVersion() {
		return appVersion;
	}

	@Override
	public byte[] getCheckSum() {
		return checkSum;
	}

	@Override
	public long getCreatedDateTime() {
		return createdDateTime;
	}

	public AbstractCryptoDecrypter getCrypto() {
		return crypto;
	}

	@Override
	public int getProtocolVersion() {
		return protocolVersion;
	}

	@Override
	public int getSdkVersionCode() {
		return sdkVersionCode;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public void setCheckSum(byte[] checkSum) {
		this.checkSum = checkSum;
	}

	public void setCreatedDateTime(long createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public void setCrypto(AbstractCryptoDecrypter crypto) {
		this.crypto = crypto;
	}

	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public void setSdkVersionCode(int sdkVersionCode) {
		this.sdkVersionCode = sdkVersionCode;
	}

}
