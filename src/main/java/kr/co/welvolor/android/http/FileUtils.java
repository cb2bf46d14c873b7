/*
 * Writes a byte array to a file and reads a whole file back into a byte array through NIO
 * channels. I/O failures become a UCloudException with one fixed code for writing and another for
 * reading, and streams are closed quietly.
 */
package kr.co.welvolor.android.http;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import kr.co.welvolor.ucloud.UCloudException;

public class FileUtils {

    public static void saveFile(File outFile, byte[] bytes) throws UCloudException {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        long length = bytes.length;
        FileOutputStream fos = null;
        FileChannel fc = null;
        try {
            // Creates the file or truncates an existing one; an empty array still leaves a
            // zero-length file, because the write loop is skipped when length is 0.
            fos = new FileOutputStream(outFile);
            fc = fos.getChannel();
            long written = 0;
            // write until the whole buffer has gone to the channel
            while (written < length) 
                written += fc.write(buffer);
        } catch (IOException e) {
            throw new UCloudException("9007", e);
        }
        finally {
            close(fc);
            close(fos);
        }
    }

    /**
     * Closes a stream or channel, ignoring null and swallowing any IOException so that cleanup in
     * a finally block cannot replace the original error.
     */
    private static void close(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            // do nothing
        }
    }

    public static byte[] readFile(File fileInput) throws UCloudException {
        byte[] fileBytes = null;
        FileInputStream fileStream = null;

        try {
            if (fileInput.exists()) {
                // The buffer is sized to the whole file, so a 0-byte file yields an empty array. A
                // missing file skips this branch, and the method returns null.
                ByteBuffer buff = ByteBuffer.allocate((int) fileInput.length());
                buff.clear();

                fileStream = new FileInputStream(fileInput);
                FileChannel fc = fileStream.getChannel();

                while (buff.hasRemaining()) {
                    fc.read(buff);
                }

                buff.flip();
                fileBytes = buff.array();
                fc.close();
            }
        } catch (IOException e) {
            throw new UCloudException("9006", e);
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }

        return fileBytes;
    }
}
