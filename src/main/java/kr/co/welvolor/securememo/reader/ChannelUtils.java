/*
 * Static helper that drains a scattering channel to end of stream, copying each chunk of up to
 * 1024 bytes from a direct buffer into a byte array, and returns all bytes read; an exhausted
 * channel gives an empty array.
 */
package kr.co.welvolor.securememo.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ScatteringByteChannel;

public class ChannelUtils {
	private final static int BUFFER_SIZE = 1024;
	
	public static byte[] read(ScatteringByteChannel src) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
    	ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
		byte[] arr = new byte[BUFFER_SIZE];

		for(;;) {
			int bytesRead = src.read(buffer);

			if (bytesRead == -1) {
				break;
			}
			
			buffer.flip();
			buffer.get(arr, 0, bytesRead);
			out.write(arr, 0, bytesRead);
			buffer.clear();
		}
		
		return out.toByteArray();
	}
	
}
