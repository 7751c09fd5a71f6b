package com.lanviza.listener;

/**
 * Receives a menu or back key release that was not part of a long press.
 */
public interface KeyActionListener {
	
	/**
	 * 
	 * @param isMenu true = MenuKey ; false BackKey
	 */
	public void onKeyAction(boolean isMenu);
	
}
