/*
 * Accepts only regular files whose text after the last dot exactly equals the general or secret
 * memo extension, so directories, undotted names and other extensions are rejected.
 */
package kr.co.welvolor.android.memo.util;

import java.io.File;
import java.io.FileFilter;

import kr.co.welvolor.android.memo.Constant;

public class MemoFileFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		boolean result = false;
		
		if(pathname.isFile()) {
			String fn = pathname.getName();
			int index = fn.lastIndexOf(Constant.DOT_STRING);
			
			if(index > -1) {
				String ext = fn.substring(index + 1);
				if(Constant.EXTENSION_GENERAL.equals(ext) || Constant.EXTENSION_SECRET.equals(ext)) {
					result = true;
				}
			}
		}
		
		return result;
	}

}
