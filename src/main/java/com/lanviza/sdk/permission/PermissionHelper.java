/*
 * Wraps Android runtime-permission requests for an Activity or support Fragment in a small
 * builder. with() stores the host, and requestCode() and requestPermission() fill in the call.
 * request() or one of its variants then either reports success at once or asks the system for only
 * the permissions still denied. The host's onRequestPermissionsResult must pass the same code and
 * permissions to requestPermissionsResult, which re-checks the grants and either runs the matching
 * @PermissionOK method or shows a settings alert.
 */
package com.lanviza.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;

import com.lanviza.lib.tools.AppUtils;
import com.lanviza.lib.tools.SharedDbUitls;

import java.util.List;

/**
 * Class info : 权限请求
 */
public class PermissionHelper {

    private Object mObject;//发出请求的对象表示
    private int mRequestCode;//请求的Code
    /**
     * Must be set before any request method runs, since getDeniedPermissions iterates it and a
     * null array throws NullPointerException.
     */
    private String[] mRequestPermission;//请求的权限

    private PermissionHelper(Object object) {
        mObject = object;
    }

    public static void requestPermission(Activity activity, int requestCode, String[] permissions) {
        with(activity).requestCode(requestCode).requestPermission(permissions).request();
    }

    public static void requestPermission(Fragment fragment, int requestCode, String[] requestPermission) {
        with(fragment).requestCode(requestCode).requestPermission(requestPermission).request();
    }


    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public static PermissionHelper with(Fragment fragment) {
        return new PermissionHelper(fragment);
    }


    public PermissionHelper requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionHelper requestPermission(String... requestPermission) {
        mRequestPermission = requestPermission;
        return this;
    }

    public void request() {
        //判断当前是否大于>android 6.0  mObject==>activity
        if (!PermissionUtils.isOverMarshmallow()) {
            //当前版本小于6.0 默认执行权限通过的方法执行
            PermissionUtils.executeSucceedMethod(mObject, mRequestCode, true);
            return;
        } else {
            //大于6.0 以上版本
            //判断当前app是否拥有该权限 返回没有被同意的权限集合
            List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(mObject, mRequestPermission);
            if (deniedPermissions.size() == 0) {//已经有权限了
                //执行方法
                PermissionUtils.executeSucceedMethod(mObject, mRequestCode, true);
            } else {
                //如果没有 代表没有被用户拥有该权限，没有则申请权限
                /**
                 * context:上下文
                 * permissions:权限
                 * requestCode:请求码
                 */
                ActivityCompat.requestPermissions(PermissionUtils.getActivity(mObject), deniedPermissions.toArray(new String[deniedPermissions.size()])
                        , mRequestCode);
            }
        }
    }

    /**
     * Unlike request(), reports the state to the caller instead of invoking the annotated method.
     * True clears alwaysReject and means every permission is held; false means a system request
     * for the denied ones was just issued and the answer arrives later.
     */
    public boolean checkAndRequest() {
        //判断当前是否大于>android 6.0  mObject==>activity
        if (!PermissionUtils.isOverMarshmallow()) {
            //当前版本小于6.0 默认视为已有权限
            PermissionConstants.alwaysReject = false;
            return true;
        } else {
            //大于6.0 以上版本
            //判断当前app是否拥有该权限 返回没有被同意的权限集合
            List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(mObject, mRequestPermission);
            if (deniedPermissions.size() == 0) {//已经有权限了
                PermissionConstants.alwaysReject = false;
                return true;
            } else {
                ActivityCompat.requestPermissions(PermissionUtils.getActivity(mObject), deniedPermissions.toArray(new String[deniedPermissions.size()])
                        , mRequestCode);
                return false;
            }
        }
    }

    /**
     * Behaves the same way as checkAndRequest: true when all are held, otherwise it requests the
     * denied subset and returns false.
     */
    public boolean requestMore() {
        if (!PermissionUtils.isOverMarshmallow()) {
            PermissionConstants.alwaysReject = false;
            return true;
        } else {
            List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(mObject, mRequestPermission);
            if (deniedPermissions.size() == 0) {//已经有权限了
                PermissionConstants.alwaysReject = false;
                return true;
            } else {
                String[] permissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                ActivityCompat.requestPermissions(PermissionUtils.getActivity(mObject), permissionArray, mRequestCode);
                return false;
            }
        }

    }

    /**
     * Activity中的onRequestPermissionsResult调用此方法
     */
    public static void requestPermissionsResult(Object object, int requestCode, String[] permissions
    ) {
        //返回没有被用户授权的
        List<String> deniedPermission = PermissionUtils.getDeniedPermissions(object, permissions);
        // Grants are re-read from the system instead of using a result array, so an empty
        // permissions array counts as fully granted. A Fragment host with any denial falls through
        // and nothing is called.
        if (deniedPermission.size() == 0) {//已经有权限了 执行成功的方法
            //执行方法
            PermissionUtils.executeSucceedMethod(object, requestCode, true);
        } else if (object instanceof Activity) {
            Activity activity = (Activity) object;
            SharedDbUitls.getInstance().getPreBoolean("", false);
            // With the flag set, only the three CALL_PHONE_* codes bring up the settings alert;
            // any other code gets no callback.
            if (PermissionConstants.alwaysReject) {
                if (requestCode == PermissionConstants.CALL_PHONE_LOCATION_REQUEST_CODE || requestCode == PermissionConstants.CALL_PHONE_SD_REQUEST_CODE || requestCode == PermissionConstants.CALL_PHONE_STATE_REQUEST_CODE) {
                    showAlert(activity, object, requestCode);
                }
            } else {
                // executeMethod does not forward the false state, so the matching @PermissionOK
                // method is invoked here just as on success.
                PermissionUtils.executeSucceedMethod(object, requestCode, false);
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so the user must press a button: the
     * negative one ends the app process, the positive one opens this app's settings page.
     */
    private static void showAlert(final Activity activity, final Object object, final int requestCode) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage("操作路径 设置->应用->手机营业厅->权限")
                .setTitle("我们需要一些权限")
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppUtils.exitProcess(activity);
                    }
                })
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openSettingsScreen(activity);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The package: URI with this app's own package name makes ACTION_APPLICATION_DETAILS_SETTINGS
     * open the details screen for this app.
     */
    private static void openSettingsScreen(Context context) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }


}
