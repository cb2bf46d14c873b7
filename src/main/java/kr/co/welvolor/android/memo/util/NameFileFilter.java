package kr.co.welvolor.android.memo.util;

import java.io.File;
import java.io.FileFilter;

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
			int index = fn.lastIndexOf(".");
			
			if(index > -1) {
				String ext = fn.substring(index + 1);
				// The search text must appear in the full name, extension included, with case
				// taken into account; a null search throws NullPointerException.
				if(("txt".equals(ext) || "stxt".equals(ext)) && fn.indexOf(search) > -1) {
					result = true;
				}
			}
		}
		
		return result;
	}
}
