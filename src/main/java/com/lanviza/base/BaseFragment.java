/*
 * Base fragment that captures the host activity, inflater and container when its view is created.
 * It drops them, along with the root view, on destroy, and logs each lifecycle step.
 */
package com.lanviza.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanviza.lib.tools.MyLog;

public abstract class BaseFragment extends Fragment {
	protected final String tag = getClass().getSimpleName();
	protected BaseActivity activity = null;
	protected View rootView = null;
	protected LayoutInflater layoutInflater = null;
	protected ViewGroup container = null;
	private boolean created = false;
	private boolean resumed = false;
	private int state = -1;

	protected Bundle bundle = null;
	protected Intent intent = null;

	public abstract void loadData();

	public void onViewReady() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a BaseActivity, or this cast throws ClassCastException.
		activity = (BaseActivity)getActivity();
		created = true;
		this.layoutInflater = inflater;
		this.container = container;
		// This returns rootView as it stands, so the view shown is whatever a subclass has
		// assigned by the time this returns.
		return rootView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		// The return type is inferred from the caller's target and not checked here, so a
		// mismatched id fails at the assignment; rootView must already be set.
		return (V) rootView.findViewById(id);
	}

	@Override
	public void onResume() {
		MyLog.d(tag, "\n onResume <<<<<<<<<<<<<<<<<<<<<<<");
		super.onResume();
		resumed = true;
		MyLog.d(tag, "onResume >>>>>>>>>>>>>>>>>>>>>>>>\n");
	}

	@Override
	public void onPause() {
		MyLog.d(tag, "\n onPause <<<<<<<<<<<<<<<<<<<<<<<");
		super.onPause();
		resumed = false;
		MyLog.d(tag, "onPause >>>>>>>>>>>>>>>>>>>>>>>>\n");
	}

	@Override
	public void onDestroy() {
		MyLog.d(tag, "\n onDestroy <<<<<<<<<<<<<<<<<<<<<<<");

		if (rootView != null) {
			try {
				// A failure here is only logged, so the rest of the teardown still runs.
				rootView.destroyDrawingCache();
			} catch (Exception e) {
				MyLog.w(tag,
						"onDestroy  try { view.destroyDrawingCache(); >> } catch (Exception e) {\n"
								+ e.getMessage());
			}
		}
		created = false;
		resumed = false;
		super.onDestroy();

		rootView = null;
		layoutInflater = null;
		container = null;
		intent = null;
		bundle = null;
		activity = null;
		MyLog.d(tag, "onDestroy >>>>>>>>>>>>>>>>>>>>>>>>\n");
	}

}
