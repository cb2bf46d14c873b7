/*
 * Writes a memo without encryption: the body is the raw contents wrapped in a single buffer, and
 * MemoWriter.save stores it under the txt extension.
 */
package kr.co.welvolor.securememo.writer;

import java.nio.ByteBuffer;

import kr.co.welvolor.securememo.SecureMemoException;
import kr.co.welvolor.securememo.SystemInfo;

/**
 * 암호화되지 않은 일반 메모 작성 
 *
 */
public class GeneralMemoWriter extends MemoWriter{
	
	
	public GeneralMemoWriter(SystemInfo systemInfo, String fileName, byte[] contents){
		super(systemInfo, fileName, contents);
	}
	
	protected ByteBuffer[] createBodyBuffers() throws SecureMemoException {
		return new ByteBuffer[]{ByteBuffer.wrap(contents)};
	}

	public String getExtension() {
		return "txt";
	}
}
