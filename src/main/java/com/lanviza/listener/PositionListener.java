/*
 * Callback interface through which a new integer position is reported.
 */
package com.lanviza.listener;

public interface PositionListener {
	
	void onPositionChanged(int position);
}
