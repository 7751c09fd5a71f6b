/*
 * Holds the request codes that tie a permission request to its @PermissionOK method, plus the
 * shared alwaysReject flag that PermissionHelper reads when a result comes back denied.
 */
package com.lanviza.sdk.permission;

public class PermissionConstants {

    public static boolean alwaysReject = false;

    public static final String ISYONGJU = "";
    public static final int CALL_PHONE_STATE_REQUEST_CODE = 1;
    public static final int CALL_PHONE_SD_REQUEST_CODE = 2;
    public static final int CALL_PHONE_LOCATION_REQUEST_CODE = 3;
    public static final int READ_SMS_REQUEST_CODE = 4;
    public static final int READ_CONTACTS_REQUEST_CODE=5;
    public static final int CAMERA_REQUEST_CODE=6;
    public static final int CALL_PHONE_REQUEST_CODE=7;

}
