/*
 * Relays login-state broadcasts to a single LoginStateListener.
 */
package com.lanviza.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LoginBroadCastReceiver extends BroadcastReceiver {


	private LoginStateListener listener;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The filter given to register decides which broadcasts arrive; only the login state
		// change action reaches the listener, and only once a listener is set.
		if (action.equals("broadcast.login.state.change")
				&& listener != null) {
			listener.onLoginStateChange();
		}
	}
	
	public void register(Context context,LoginStateListener listener,IntentFilter filter){
		this.listener = listener;
		context.registerReceiver(this, filter);
	}

}
