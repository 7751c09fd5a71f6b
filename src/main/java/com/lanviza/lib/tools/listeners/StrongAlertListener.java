/*
 * Callback contract for a two-button alert, one method per button.
 */
package com.lanviza.lib.tools.listeners;

public interface StrongAlertListener {

    /** 右边按钮点击 */
    void onRightBtnClick();

    /** 左边或者取消按钮点击 */
    void onLeftBtnClick();
}
