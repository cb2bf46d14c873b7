/*
 * Saves memo bytes to a file in the secure memo directory, and each subclass decides the body
 * format and the extension. The constructor picks an encrypter from the protocol version in
 * SystemInfo. save then asks the subclass for its buffers and checks free storage against their
 * total remaining bytes. It writes them to fileName plus "." plus the extension, and reports the
 * outcome as a SaveResult with a message key.
 */
package kr.co.welvolor.securememo.writer;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import kr.co.welvolor.securememo.SecureMemoException;
import kr.co.welvolor.securememo.SystemInfo;
import kr.co.welvolor.securememo.security.AbstractCryptoEncrypter;
import kr.co.welvolor.securememo.security.CryptoEncrypterFactory;

public abstract class MemoWriter {

	protected SystemInfo systemInfo;
	protected AbstractCryptoEncrypter encrypter;

	protected String fileName;
	protected byte[] contents;
	
	
	/**
	 * A null SystemInfo is rejected first, since the encrypter lookup just below needs its
	 * protocol version.
	 */
	public MemoWriter(SystemInfo systemInfo, String fileName, byte[] contents){
		if(systemInfo == null){
			throw new NullPointerException("SystemInfo is null.");
		}
		encrypter = CryptoEncrypterFactory.newInstance(systemInfo.getProtocolVersion());
		this.systemInfo = systemInfo;
		this.fileName = fileName;
		this.contents = contents;
	}

	protected abstract ByteBuffer[] createBodyBuffers() throws SecureMemoException;

	public abstract String getExtension();
	
	
	/**
	 * Sums remaining() without moving any position, so the same buffers can still be written in
	 * full afterwards.
	 */
	private int buffersLength(ByteBuffer[] buffers){
		int length = 0;
		for (ByteBuffer byteBuffer : buffers) {
			length += byteBuffer.remaining();
		}
		return length;
	}

	private void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		
		try {
			closeable.close();
		} catch (IOException e) {
			// nop
		}

	}
	



	/**
	 * True for null, "", or a string made only of characters that trim removes, e.g. "  ".
	 */
	public boolean isWhitespace(String str) {
		return (str == null || str.length() == 0 || str.trim().length() ==0);
	}
	
	private void fileNameValid(String fileName) {
		if (isWhitespace(fileName)) {
			throw new NullPointerException("fileName is empty");
		}
		
	}

	private void makeDir() {
		if(!systemInfo.getSecureMemoDir().exists()){
			systemInfo.getSecureMemoDir().mkdirs();
		}
	}
	
	public SaveResult save(){
		try {
			ByteBuffer[] buffers = createBodyBuffers();
			if(systemInfo != null && !systemInfo.canSaveFileLength(buffersLength(buffers))){
				return new SaveResult(SaveResult.Code.fail, "msg_storage_shortage");
			}
			
			if(!saveFile(fileName + "." + getExtension(), buffers)){
				return new SaveResult(SaveResult.Code.fail, "msg_unknown_err");
			}
		} catch (SecureMemoException e) {
			return new SaveResult(SaveResult.Code.fail, "msg_unknown_err");
		}
		return new SaveResult(SaveResult.Code.ok, null);
	}

	
	/**
	 * A blank name or null buffers throw NullPointerException, which save does not catch; an
	 * IOException while opening or writing returns false.
	 */
	public boolean saveFile(String fileName, ByteBuffer[] buffers){
		FileOutputStream fileOutputStream = null;
		FileChannel fileChannel = null;
		
		fileNameValid(fileName);
		if (buffers == null) {
			throw new NullPointerException("buffer is null");
		}
		
		boolean result = false;
		
		makeDir();
		
		
		long contentsLength = 0;
		for (ByteBuffer byteBuffer : buffers) {
			contentsLength += byteBuffer.remaining();
		}

		
		try {
			fileOutputStream = new FileOutputStream(new File(systemInfo.getSecureMemoDir(), fileName));
			fileChannel = fileOutputStream.getChannel();
			long writeCount = 0L;
			
			// A gathering write may take only part of the bytes; each call advances the buffers'
			// positions, so the loop resumes where the last call stopped.
			while (writeCount < contentsLength) {
				writeCount += fileChannel.write(buffers);
			}
			result = true;
			
		} catch (IOException e) {
			result = false;
		} finally {
			close(fileChannel);
			close(fileOutputStream);
		}		
		return result;
	}
	
	
}
