/*
 * Hosts a fixed set of tabs, each shown as one lazily created fragment inside the container from
 * getContainerId, with only the current fragment visible. Subclasses supply the tab view ids, the
 * indicator view ids and the fragment factory. A tab click runs selectFragment, which updates the
 * indicators, notifies onTabSelected and swaps fragments in one transaction.
 */
package com.lanviza.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanviza.lib.tools.MyLog;

/**
 * Call initViews first, because getTabCount reads tabIds. Then call initFragments and
 * bindTabClickListeners.
 */
public abstract class BaseBottomTabActivity extends BaseActivity {

	/**
	 * This is static, so all instances share it and the last initViews call wins.
	 */
	protected static int[] tabIds;
	protected View[] tabViews;
	protected View[][] tabSelectViews;
	protected int currentPosition = 0;
	protected BaseFragment[] fragments;

	public abstract int getContainerId();

	protected abstract void onTabSelected(int position);

	protected abstract BaseFragment createFragment(int position);

	protected abstract int[] getTabViewIds();

	protected abstract int[][] getTabSelectIds();

	/**
	 * This does not override BaseActivity's private initViews, so onCreate never calls it;
	 * subclasses must call it themselves once the tab views are in the hierarchy.
	 */
	public void initViews() {
		tabIds = getTabViewIds();

		tabViews = new View[getTabCount()];
		for (int i = 0; i < getTabCount(); i++) {
			tabViews[i] = findViewById(tabIds[i]);
		}


		int[][] tabSelectIds = getTabSelectIds();
		if (tabSelectIds == null || tabSelectIds.length <= 0) {
			return;
		}

		// Each row is indexed by tab position and holds as many views as it has ids. A null row
		// stays null.
		tabSelectViews = new View[tabSelectIds.length][];
		for (int i = 0; i < tabSelectIds.length; i++) {
			if (tabSelectIds[i] == null) {
				continue;
			}
			tabSelectViews[i] = new View[tabSelectIds[i].length];
			for (int j = 0; j < tabSelectIds[i].length; j++) {
				tabSelectViews[i][j] = findViewById(tabSelectIds[i][j]);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is forwarded to every fragment created so far; this relies on initFragments
		// having run.
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	protected void setTabSelection(int index) {
		if (tabSelectViews == null) {
			MyLog.e("BaseBottomTabActivity", "setTabSelection  vTabSelectViews == null >> return;");
			return;
		}
		for (int i = 0; i < tabSelectViews.length; i++) {
			if (tabSelectViews[i] == null) {
				MyLog.w("BaseBottomTabActivity", "setTabSelection  vTabSelectViews[" + i + "] == null >> continue;");
				continue;
			}
			for (int j = 0; j < tabSelectViews[i].length; j++) {
				// In each row, the view whose column equals index is selected and the rest are
				// cleared; e.g. index 1 over a row of three views selects only the second.
				tabSelectViews[i][j].setSelected(j == index);
			}
		}
	}

	public void initFragments() {
		// The array is sized from getTabCount, so initViews must already have set tabIds. The
		// first tab shown is currentPosition, which is 0 unless a subclass changed it.
		fragments = new BaseFragment[getTabCount()];
		selectFragment(currentPosition);
	}

	public int getTabCount() {
		return tabIds == null ? 0 : tabIds.length;
	}

	public void bindTabClickListeners() {
		for (int i = 0; i < tabViews.length; i++) {
			final int position = i;
			tabViews[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					selectFragment(position);
				}
			});
		}
	}

	public void selectFragment(final int position) {
		setTabSelection(position);
		onTabSelected(position);
		// The indicators and onTabSelected are updated even when this returns early because the
		// tapped tab is already showing.
		if (currentPosition == position && fragments[position] != null
				&& fragments[position].isVisible()) {
			MyLog.e("BaseBottomTabActivity",
					"selectFragment currentPosition == position >> fragments[position] != null && fragments[position].isVisible() >> return;\t");
			return;
		}
		
		if (fragments[position] == null) {
			fragments[position] = createFragment(position);

		}
		// E.g. moving from tab 0 to tab 2 hides fragment 0, adds fragment 2 only the first time,
		// shows it and records 2 as the current tab.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(fragments[currentPosition]);
		if (!fragments[position].isAdded()) {
			transaction.add(getContainerId(), fragments[position]);
		}
		transaction.show(fragments[position]).commit();
		
		currentPosition = position;
	}
}
