/*
 * Callback contract that hands a URL string to its implementer.
 */
package com.lanviza.lib.tools.listeners;

public interface LoadUrlListener {

    void onloadUrl(String url);

}
