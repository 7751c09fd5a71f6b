/*
 * Callback that LoginBroadCastReceiver calls when a login-state broadcast arrives.
 */
package com.lanviza.base;

public interface LoginStateListener {
	
	void onLoginStateChange();

}
