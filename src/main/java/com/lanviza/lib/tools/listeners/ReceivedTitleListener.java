/*
 * Callback contract that passes a received title string onward.
 */
package com.lanviza.lib.tools.listeners;

public interface ReceivedTitleListener {

    void onReceivedTitle(String title);

}
