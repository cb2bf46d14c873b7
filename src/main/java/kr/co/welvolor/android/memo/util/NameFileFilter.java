/*
 * Accepts the same memo files as MemoFileFilter, but only those whose full name, extension
 * included, contains search case-sensitively.
 */
package kr.co.welvolor.android.memo.util;

import java.io.File;
import java.io.FileFilter;

import kr.co.welvolor.android.memo.Constant;

public class NameFileFilter implements FileFilter {
	private String search;

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}
	
	@Override
	public boolean accept(File pathname) {
		boolean result = false;
		
		if(pathname.isFile()) {
			String fn = pathname.getName();
			int index = fn.lastIndexOf(Constant.DOT_STRING);
			
			if(index > -1) {
				String ext = fn.substring(index + 1);
				// search must be set first, since indexOf(null) throws NullPointerException; an
				// empty search matches every memo file.
				if((Constant.EXTENSION_GENERAL.equals(ext) || Constant.EXTENSION_SECRET.equals(ext)) && fn.indexOf(search) > -1) {
					result = true;
				}
			}
		}
		
		return result;
	}
}
