/*
 * Holds the state of one menu entry in plain fields; each setter stores a value and returns this
 * so calls can be chained. Setters that take a resource id resolve it through the owning menu's
 * context. invoke is the click path used by SimpleMenu.performIdentifierAction: it tries the click
 * listener first, then the intent. The action-view and action-provider methods keep nothing and
 * report null or false.
 */
package kr.co.welvolor.actionbarcompat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * An item of a SimpleMenu: it keeps what is set on it; action views are not supported.
 */
public class SimpleMenuItem implements MenuItem {
	/**
	 * Owning menu; its context loads title and icon resources and starts the item's intent.
	 */
	private SimpleMenu menu;
	private int groupId;
	private int id;
	private int order;
	private CharSequence title;
	private CharSequence titleCondensed;
	private Drawable icon;
	private Intent intent;
	private char numericShortcut;
	private char alphabeticShortcut;
	private boolean checkable;
	private boolean checked;
	/**
	 * New items start visible and enabled; checkable and checked start false.
	 */
	private boolean visible = true;
	private boolean enabled = true;
	/**
	 * Set only by SimpleMenu.addSubMenu; stays null for a plain item, which makes hasSubMenu
	 * false.
	 */
	private SubMenu subMenu;
	private OnMenuItemClickListener clickListener;

	public SimpleMenuItem(SimpleMenu menu, int groupId, int id, int order, CharSequence title) {
		this.menu = menu;
		this.groupId = groupId;
		this.id = id;
		this.order = order;
		this.title = title;
	}

	/**
	 * Gives the click to the item's listener, then to its intent.
	 */
	boolean invoke() {
		// A listener that returns false does not end the click. For example, with a listener
		// returning false and an intent set, the intent is still started and the result is true.
		if (clickListener != null && clickListener.onMenuItemClick(this)) {
			return true;
		}
		if (intent != null) {
			// Started with the owning menu's context, not with a context of the item's own.
			menu.getContext().startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * Package-private so only code in this package, such as SimpleMenu.addSubMenu, can attach a
	 * submenu.
	 */
	void setSubMenu(SubMenu subMenu) {
		this.subMenu = subMenu;
	}

	public int getItemId() {
		return id;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getOrder() {
		return order;
	}

	public MenuItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public MenuItem setTitle(int title) {
		// The id is turned into text at once, so getTitle always returns a CharSequence.
		return setTitle(menu.getContext().getResources().getString(title));
	}

	public CharSequence getTitle() {
		return title;
	}

	public MenuItem setTitleCondensed(CharSequence title) {
		titleCondensed = title;
		return this;
	}

	public CharSequence getTitleCondensed() {
		// With no condensed title set, the full title is returned; setting it back to null brings
		// back that fallback.
		return titleCondensed != null ? titleCondensed : title;
	}

	public MenuItem setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}

	public MenuItem setIcon(int iconRes) {
		// The drawable is loaded once here and kept as the icon.
		return setIcon(menu.getContext().getResources().getDrawable(iconRes));
	}

	public Drawable getIcon() {
		return icon;
	}

	public MenuItem setIntent(Intent intent) {
		this.intent = intent;
		return this;
	}

	public Intent getIntent() {
		return intent;
	}

	public MenuItem setShortcut(char numericChar, char alphaChar) {
		// Both shortcuts are only stored. They stay at char 0 until set, and SimpleMenu's shortcut
		// methods never match them.
		numericShortcut = numericChar;
		alphabeticShortcut = alphaChar;
		return this;
	}

	public MenuItem setNumericShortcut(char numericChar) {
		numericShortcut = numericChar;
		return this;
	}

	public char getNumericShortcut() {
		return numericShortcut;
	}

	public MenuItem setAlphabeticShortcut(char alphaChar) {
		alphabeticShortcut = alphaChar;
		return this;
	}

	public char getAlphabeticShortcut() {
		return alphabeticShortcut;
	}

	public MenuItem setCheckable(boolean checkable) {
		this.checkable = checkable;
		return this;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public MenuItem setChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	public boolean isChecked() {
		return checked;
	}

	public MenuItem setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	public MenuItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean hasSubMenu() {
		return subMenu != null;
	}

	public SubMenu getSubMenu() {
		return subMenu;
	}

	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		clickListener = menuItemClickListener;
		return this;
	}

	/**
	 * No context-menu information is kept, so this is always null.
	 */
	public ContextMenuInfo getMenuInfo() {
		return null;
	}

	/**
	 * The show-as-action value is dropped and not stored.
	 */
	public void setShowAsAction(int actionEnum) {
	}

	public MenuItem setShowAsActionFlags(int actionEnum) {
		return this;
	}

	public MenuItem setActionView(View view) {
		return this;
	}

	public MenuItem setActionView(int resId) {
		return this;
	}

	/**
	 * Action views are not kept, so this is always null, even after setActionView.
	 */
	public View getActionView() {
		return null;
	}

	public MenuItem setActionProvider(ActionProvider actionProvider) {
		return this;
	}

	public ActionProvider getActionProvider() {
		return null;
	}

	/**
	 * Expanding and collapsing always report false because there is never an action view.
	 */
	public boolean expandActionView() {
		return false;
	}

	public boolean collapseActionView() {
		return false;
	}

	public boolean isActionViewExpanded() {
		return false;
	}

	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		return this;
	}
}
