/*
 * Keeps memo files in one directory on external storage and saves, loads, deletes, lists and
 * formats them. Every name is joined to DIR, fixed when the class loads, and each save path calls
 * makeDir first. Listing goes through applyOrder, which stores the chosen mode in the static order
 * field before sorting, because the comparator from getFileComparator reads that field on every
 * compare. I/O failures come back as false or null, while blank names or null content raise
 * NullPointerException.
 */
package kr.co.welvolor.android.memo.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import kr.co.welvolor.android.memo.Constant;
import kr.co.welvolor.android.memo.R;
import kr.co.welvolor.android.memo.ValidFileNameListener;

/**
 * 암호화 메모 파일제어하기 위한 도구 클래스이다.<br>
 * 파일 로드, 파일 저장을 지원하는 Util 클래스.
 * 
 */
public class FileUtil {
	/**
	 * Sort keys are tens and directions are units, so key plus direction selects one comparator
	 * case, e.g. ORDER_BY_SIZE + ORDER_DESC = 21.
	 */
	public static final int ORDER_ASC = 0;
	public static final int ORDER_DESC = 1;
	public static final int ORDER_BY_DATE = 10;
	public static final int ORDER_BY_SIZE = 20;
	public static final int ORDER_BY_NAME = 30;
	
	public static int order = ORDER_BY_NAME;
	
	private static final String DIR = Environment.getExternalStorageDirectory() + "/" + Constant.SAVE_PATH + "/";
	public static Locale locale = Locale.KOREA;
	
	public static String getRepositoryPath() {
		return DIR;
	}

    /**
     * 현재 사용이 가능한 SDCard 인지를 판단해서 사용 가능하면 true를 반환한다.
     * @return SDCard 사용 유무.
     */
	public static boolean isSdcardReady() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	private static void makeDir() {
		File file = new File(DIR);

		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	/**
	 * Returns every entry of the directory, unfiltered, or null when listFiles fails; sort is an
	 * ORDER_BY constant and order is ORDER_ASC or ORDER_DESC.
	 */
	public static File[] getMemoList(int sort, int order) {
		makeDir();
		File[] result = null;
		File file = new File(DIR);
		
		if (file.exists()) {
			result = file.listFiles();
		}
		
		return applyOrder(result, sort, order);
	}
	
	private static File[] applyOrder(File[] result, int sort, int order) {
        if (result != null && result.length > 1) {
        	FileUtil.order = sort + order;
        	// A sum below 10 means no sort key was given, so name ascending is used; e.g. sort 0
        	// with ORDER_DESC gives 1, which becomes ORDER_BY_NAME.
        	if(FileUtil.order < ORDER_BY_DATE) {
            	FileUtil.order = ORDER_BY_NAME;
        	}
            Arrays.sort(result, getFileComparator());
        }
        return result;
	}
	
	/**
	 * note 저장 메소드
	 * 
	 * @param str
	 *            저장할 note 내용
	 * @return 저장성공 유무 (성공시 true)
	 */
	public static boolean saveFile(String str, String filename) {
		// Content comes first and the name second here, the reverse of the other overloads, and
		// the name is not passed through fileNameValid.
		makeDir();
		boolean result = true;
		FileOutputStream fout = null;

		try {
			byte[] bytes = str.getBytes(Constant.ENCODING);
			fout = new FileOutputStream(DIR.concat(filename));
			
	        FileChannel fc = fout.getChannel();
	        ByteBuffer buf = ByteBuffer.allocateDirect(bytes.length);
            buf.put(bytes);
            buf.flip();
            fc.write(buf);
            fc.close();			
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	/**
	 * Writes the arrays back to back in argument order, e.g. arrays of 3 and 5 bytes give an
	 * 8-byte file; a null element throws while the buffer is sized, before any file is opened.
	 */
	public static boolean saveFile(String fileName, byte[]... contents) {
		fileNameValid(fileName);
		if(contents == null) {
			throw new NullPointerException("contents is null");
		}

		return saveFileByByteArray(fileName, contents);
	}
	
	private static boolean saveFileByByteArray(String fileName, byte[]... contents) {
		ByteBuffer buffer = createBuffer(contents);
        for (byte[] c : contents) {
            buffer.put(c);
        }

        buffer.flip();
        
        return saveFileByByteBuffer(fileName, buffer);
	}
	public static boolean saveFile(String fileName, ByteBuffer[] buffers) {
		fileNameValid(fileName);
		if(buffers == null) {
			throw new NullPointerException("buffer is null");
		}
		
		makeDir();
        FileChannel fc = null;
        FileOutputStream fout = null;
        
        boolean result = true;
        long max = 0;
        long total = 0;
        // Sums what is left in every buffer before writing, e.g. 4 and 6 bytes remaining give max
        // 10; a null element throws here, before the file is opened.
        for (ByteBuffer b : buffers) {
            max += b.remaining();
        }

        try {
			fout = new FileOutputStream(DIR.concat(fileName));
			fc = fout.getChannel();

            // A gathering write may take fewer bytes than offered and advances each buffer's
            // position, so writing repeats until the returned counts add up to max.
            while (total < max) {
                total += fc.write(buffers);
            }
        }catch(IOException e) {
        	result = false;
        }finally {
        	close(fc);
        	close(fout);
        }
		
		return result;
	}
	
	/**
	 * The buffer must already be flipped, since only the bytes from position to limit are written;
	 * a buffer just filled and not flipped gives an empty file.
	 */
	public static boolean saveFile(String fileName, ByteBuffer buffer) {
		fileNameValid(fileName);
		if(buffer == null) {
			throw new NullPointerException("buffer is null");
		}
		
		return saveFileByByteBuffer(fileName, buffer);
	}
	
	private static boolean saveFileByByteBuffer(String fileName, ByteBuffer buffer) {
		makeDir();
		FileChannel fc = null;
		FileOutputStream fout = null;
		
		try {
			fout = new FileOutputStream(DIR.concat(fileName));
			fc = fout.getChannel();
			fc.write(buffer);
		}catch(IOException e) {
			return false;
		}finally {
			close(fc);
			close(fout);
		}
		
		return true;
	}
	
	private static void fileNameValid(String fileName) {
		if(StringUtils.isWhitespace(fileName)) {
			throw new NullPointerException("fileName is empty");
		}
	}
	private static void close(Closeable closeable) {
		if(closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) { }
		}
	}
	
	private static ByteBuffer createBuffer(byte[]... content) {
        int capacity = 0;
        for (byte[] c : content) {
            capacity += c.length;
        }
        return ByteBuffer.allocateDirect(capacity);
    }
	
	/**
	 * File 객체를 전달 받아 해당 파일을 읽어서 문자열로 반환
	 * 
	 * @param file
	 *            읽을 파일
	 * @return 읽어 들인 파일 내용.
	 */
	public static String loadFile(File file) {
		// Returns null when the file is missing or reading fails.
		String result = null;
		FileInputStream fin = null;
		
		try {
			if (file.exists()) {
		        // A heap buffer is used rather than a direct one because array() below needs its
		        // backing array; the int cast means the length must fit in an int.
		        ByteBuffer buf = ByteBuffer.allocate((int)file.length());
		        buf.clear();
		        fin = new FileInputStream(file);
		        FileChannel fc = fin.getChannel();
		        while (buf.hasRemaining()) {
		            fc.read(buf);
		        }
		
		        buf.flip();
		        // array() returns the whole backing array whatever the position and limit, which
		        // is exactly the file's bytes once the loop has filled it.
		        byte[] bytes = buf.array();
		
		        fc.close();
		        result = new String(bytes, Constant.ENCODING);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	/**
	 * 해당 파일명에 해당하는 파일로 부터 내용을 읽어 반환
	 * 
	 * @param filename
	 *            읽을 파일명
	 * @return 읽어 들인 파일 내용.
	 */
	public static String loadFile(String filename) {
		return loadFile(new File(DIR.concat(filename)));
	}

	/**
	 * 해당 파일명에 해당하는 파일 삭제 하기.
	 * 
	 * @param filename
	 *            삭제할 파일명
	 */
	public static boolean delete(String filename) {
		File file = new File(DIR.concat(filename));
		return (file.exists()) ? file.delete() : false;
	}

	/**
	 * 파일명을 전달 받아 해당 파일 존재 유무를 반환한다.
	 * 
	 * @param filename
	 *            파일명 존재 유무를 확인할 파일명
	 * @return 파일존재 유무 (True 이면 존재)
	 */
	public static boolean existFile(String filename) {
		File file = new File(DIR.concat(filename));
		return file.exists();
	}

	public static String getDate(File file) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
		return df.format(file.lastModified());
	}

	public static String getSize(File file) {
		String unit = "KB";
		long size = file.length();
		long kilo = 1024;

		// Thresholds are strict and division truncates: 1024 bytes gives "1024B", 1536 gives "1KB"
		// and 3,000,000 gives "2MB".
		if (size > kilo) {
			if (size > kilo * kilo) {
				if (size > kilo * kilo * kilo) {
					size = size / kilo / kilo / kilo;
					unit = "GB";
				} else {
					size = size / kilo / kilo;
					unit = "MB";
				}
			} else {
				size = size / kilo;
			}
		} else {
			unit = "B";
		}

		return new StringBuffer().append((int) size).append(unit).toString();
	}

	private static Comparator<File> getFileComparator() {
		// Each compare reads the static order, so the mode set when Arrays.sort runs decides the
		// result; every call also reads both files' time, length and name, whatever the mode.
		return new Comparator<File>() {

			@Override
			public boolean equals(Object object) {
				return false;
			}

			@Override
			public int compare(File file1, File file2) {
				int result = 0;
				long filetime1 = file1.lastModified();
				long filetime2 = file2.lastModified();

				long length1 = file1.length();
				long length2 = file2.length();

				String name1 = file1.getName().toLowerCase();
				String name2 = file2.getName().toLowerCase();

				// An order value not listed leaves result at 0, so every pair compares equal and
				// Arrays.sort, which is stable for objects, keeps the listing order.
				switch (order) {
				case ORDER_BY_DATE:
					if (filetime1 - filetime2 > 0) {
						result = 1;
					} else if (filetime1 - filetime2 == 0) {
						result = 0;
					} else {
						result = -1;
					}
					break;

				case ORDER_BY_DATE + ORDER_DESC:
					if (filetime1 - filetime2 > 0) {
						result = -1;
					} else if (filetime1 - filetime2 == 0) {
						result = 0;
					} else {
						result = 1;
					}
					break;

				case ORDER_BY_SIZE:
					if (length1 - length2 > 0) {
						result = 1;
					} else if (length1 - length2 == 0) {
						result = 0;
					} else {
						result = -1;
					}
					break;
					
				case ORDER_BY_SIZE + ORDER_DESC:
					if (length1 - length2 > 0) {
						result = -1;
					} else if (length1 - length2 == 0) {
						result = 0;
					} else {
						result = 1;
					}
					break;

				case ORDER_BY_NAME:
					result = name1.compareTo(name2);
					break;

				case ORDER_BY_NAME + ORDER_DESC:
					result = name2.compareTo(name1);
					break;
				}
				return result;
			}

		};
	}
	
	public static String getNameWithoutExtension(File f) {
		String fileName = f.getName();
		
		int dot = fileName.lastIndexOf('.');
		if((dot >-1) && (dot < (fileName.length()))) {
			fileName = fileName.substring(0, dot);
		} 
		
		return fileName;
	}
	
	public static String getExtension(File f) {
		String fileName = f.getName();
		String extension = "";
		
		int dot = fileName.lastIndexOf('.');
		if((dot >-1) && (dot < (fileName.length()))) {
			extension = fileName.substring(dot + 1);
		} 
		
		return extension;
	}
	
	public static File getFile(String fileName) {
		return new File(DIR.concat(fileName));
	}
	
	/**
	 * Free space is available blocks times block size, multiplied as BigDecimal so the product
	 * cannot overflow int; the test is strict, so a length equal to the free space returns false.
	 */
	public static boolean canSaveFileLength(int length) {
		StatFs statFS = new StatFs(DIR);
		BigDecimal availableByteSize = BigDecimal.valueOf(statFS.getAvailableBlocks()).multiply(BigDecimal.valueOf(statFS.getBlockSize()));
		BigDecimal destByteSize = BigDecimal.valueOf(length);
		return availableByteSize.compareTo(destByteSize) > 0;
	}
	
	/**
	 * Thresholds use >= and one decimal: 1536 gives "1.5 KB", 1048576 gives "1.0 MB" and 1023
	 * gives "1023 byte"; the decimal separator follows the default locale.
	 */
	public static String byteSizeToString(long byteSize) {
		if(byteSize >= (1024*1024)) {
			return String.format("%.1f MB", (float)byteSize/(1024*1024));
		} else if (byteSize >= 1024) {
			return String.format("%.1f KB", (float)byteSize/1024);
		} else {
			return byteSize + " byte";
		}
	}
	
	public static boolean validFileName(String fileName, ValidFileNameListener listener) {
		boolean result = false;

		// The card check only notifies the listener and does not return, so the name checks below
		// still run.
		if(!isSdcardReady()) {
			if(listener != null) {
				listener.onIsNotValid(R.string.msg_not_found_sd);
			}
		}
		
		// fileName must not be null; checks run in order (empty, leading dot, an existing general
		// or secret memo of that name) and only the first match is reported.
		if("".equals(fileName)) {
			if(listener != null) {
				listener.onEmpty();
			}
		} else if (fileName.startsWith(Constant.DOT_STRING)) {
			if(listener != null) {
				listener.onFirstDot();
			}
		} else if(existFile(fileName + Constant.DOT_STRING + Constant.EXTENSION_GENERAL)
				|| existFile(fileName + Constant.DOT_STRING + Constant.EXTENSION_SECRET)) {
			if(null != listener) {
				listener.onExistFile();
			}
		} else {
			// The probe has no extension; creating and at once deleting it tests whether the file
			// system accepts the name, and createNewFile returning false for an existing file
			// still counts as valid.
			File probe = getFile(convertValidFileName(fileName));

			try {
				makeDir();
				probe.createNewFile();
				probe.delete();
				result = true;
			} catch (IOException e) {
				if(listener != null) {
					listener.onIsNotValid(R.string.msg_subject_name_err);
				}
			}
		}

		return result;
	}
	
	public static String convertValidFileName(String fileName) {
		return StringUtils.replaceRegex(fileName, "\\s", " ").trim();
	}
	
	/**
	 * Copies src to dst with one channel transfer, then gives dst the source's modification time
	 * so date sorting treats the copy like the original; false if either file cannot be opened or
	 * the transfer fails.
	 */
	public static boolean copy(File src, File dst) {
		FileInputStream fin = null;
		FileOutputStream fos;
		try {
			fin = new FileInputStream(src);
			fos = new FileOutputStream(dst);
		} catch (FileNotFoundException e) {
			close(fin);
			return false;
		}

		FileChannel srcFc = fin.getChannel();
		FileChannel dstFc = fos.getChannel();
		try {
			srcFc.transferTo(0, src.length(), dstFc);
		} catch (IOException e) {
			return false;
		} finally {
			close(srcFc);
			close(dstFc);
			close(fin);
			close(fos);
		}
		
		dst.setLastModified(src.lastModified());
		
		return true;
	}
	
}
