package kr.co.welvolor.android.memo.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only regular files whose text after the last dot is exactly "txt" or "stxt", with case
 * taken into account.
 */
public class MemoFileFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		boolean result = false;
		
		if(pathname.isFile()) {
			String fn = pathname.getName();
			int index = fn.lastIndexOf(".");
			
			if(index > -1) {
				String ext = fn.substring(index + 1);
				if("txt".equals(ext) || "stxt".equals(ext)) {
					result = true;
				}
			}
		}
		
		return result;
	}

}
