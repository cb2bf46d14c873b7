package kr.co.welvolor.securememo;

import java.io.File;

/**
 * File lengths passed to canSaveFileLength are int, so checks cannot go past Integer.MAX_VALUE
 * bytes.
 */
public interface SystemInfo {
	/** SDK version */
	public int getSdkVersion();
	/** Reference to secure memo save directory */
	public File getSecureMemoDir();
	/** App version */
	public int getAppVersion();
	/** Protocol version */
	public int getProtocolVersion();
	/** Check if enough space is available to save the file */
	public boolean canSaveFileLength(int fileLength);
}
