/*
 * Callback contract signalling a received error, carrying no details.
 */
package com.lanviza.lib.tools.listeners;

public interface ReceivedErrorListener {

    void onReceivedError();
}
