/*
 * Keeps menu items in an ArrayList in the order they are added. The stored order value does not
 * change an item's position. Every add overload ends in the four-argument CharSequence add, and
 * resource ids are resolved through the context first. A submenu is an ordinary item in the same
 * list, linked both ways to a SimpleSubMenu. Group operations walk the whole list and match on
 * group id. findItem and performIdentifierAction match on item id and take the first match.
 */
package kr.co.welvolor.actionbarcompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

/**
 * A menu that only keeps its items in a list, for building an action bar by hand.
 */
public class SimpleMenu implements Menu {
	/**
	 * Resolves title resources and is handed to each SimpleSubMenu; items reach it through
	 * getContext to load resources and start intents.
	 */
	private Context context;
	/**
	 * getItem(index) and size() read this list directly, so an index is a position in insertion
	 * order, whatever order value an item carries.
	 */
	private ArrayList<SimpleMenuItem> items = new ArrayList<SimpleMenuItem>();

	public SimpleMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public MenuItem add(CharSequence title) {
		// Overloads without ids give group, id and order 0, so several such items all have id 0
		// and findItem(0) returns the first of them.
		return add(0, 0, 0, title);
	}

	@Override
	public MenuItem add(int titleRes) {
		return add(0, 0, 0, titleRes);
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		// The string is looked up once here, so the item keeps text, not the resource id.
		return add(groupId, itemId, order, context.getResources().getString(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		SimpleMenuItem item = new SimpleMenuItem(this, groupId, itemId, order, title);
		items.add(item);
		return item;
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		return addSubMenu(0, 0, 0, title);
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		return addSubMenu(0, 0, 0, titleRes);
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		return addSubMenu(groupId, itemId, order, context.getResources().getString(titleRes));
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		// The add overload above always builds a SimpleMenuItem, so the cast holds. The submenu's
		// item counts in size() and is found by findItem like any other item.
		SimpleMenuItem item = (SimpleMenuItem) add(groupId, itemId, order, title);
		SimpleSubMenu subMenu = new SimpleSubMenu(context);
		subMenu.setItem(item);
		// Linking the item back to the submenu makes hasSubMenu() true for it.
		item.setSubMenu(subMenu);
		return subMenu;
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
			Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
		return 0;
	}

	@Override
	public void removeItem(int id) {
		// Removes only the first item with this id. When none matches, findItem gives null; the
		// list holds no nulls, so nothing is removed.
		items.remove(findItem(id));
	}

	@Override
	public void removeGroup(int groupId) {
		// Walks backwards so a removal only shifts indices already visited. Going forward,
		// removing index 1 of [g, g, g] would move the third item into index 1 and skip it.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).getGroupId() == groupId) {
				items.remove(i);
			}
		}
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
		for (SimpleMenuItem item : items) {
			if (item.getGroupId() == group) {
				item.setCheckable(checkable);
			}
		}
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		for (SimpleMenuItem item : items) {
			if (item.getGroupId() == group) {
				item.setVisible(visible);
			}
		}
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		for (SimpleMenuItem item : items) {
			if (item.getGroupId() == group) {
				item.setEnabled(enabled);
			}
		}
	}

	@Override
	public boolean hasVisibleItems() {
		// Returns on the first visible item, so an empty menu gives false.
		for (SimpleMenuItem item : items) {
			if (item.isVisible()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public MenuItem findItem(int id) {
		for (SimpleMenuItem item : items) {
			if (item.getItemId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public MenuItem getItem(int index) {
		return items.get(index);
	}

	@Override
	public void close() {
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Runs the click listener of the item with this id.
	 */
	@Override
	public boolean performIdentifierAction(int id, int flags) {
		// findItem only returns items from the list, which are all SimpleMenuItems. The result is
		// false when no item has the id or when neither its listener nor its intent handled the
		// click.
		SimpleMenuItem item = (SimpleMenuItem) findItem(id);
		return item != null && item.invoke();
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
	}
}
