/*
 * Provides a submenu by reusing SimpleMenu's item handling and adding a link to the MenuItem that
 * owns it, which setItem stores and getItem reads back. Header, header-clearing and icon calls are
 * accepted but keep nothing.
 */
package kr.co.welvolor.actionbarcompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SimpleSubMenu extends SimpleMenu implements android.view.SubMenu {
	/**
	 * Stays null until setItem is called, so getItem returns null before that.
	 */
	MenuItem item;
	
	public SimpleSubMenu(Context context) {
		super(context);
	}
	
	@Override
	public void clearHeader() {
	}

	public void setItem(MenuItem item) {
		this.item = item;
	}

	@Override
	public MenuItem getItem() {
		return item;
	}

	@Override
	public SubMenu setHeaderIcon(Drawable iconDrawable) {
		return null;
	}

	@Override
	public SubMenu setHeaderIcon(int iconRes) {
		return null;
	}

	@Override
	public SubMenu setHeaderTitle(CharSequence title) {
		return null;
	}

	@Override
	public SubMenu setHeaderTitle(int titleRes) {
		return null;
	}

	@Override
	public SubMenu setHeaderView(View view) {
		return null;
	}

	@Override
	public SubMenu setIcon(Drawable iconDrawable) {
		return null;
	}

	@Override
	public SubMenu setIcon(int iconRes) {
		return null;
	}

}
