/*
 * Static helpers behind PermissionHelper: a version check for runtime permissions, a grant check
 * that returns the denied subset, resolution of the host to an Activity, and reflective calls to
 * the host's @PermissionOK methods whose code matches.
 */
package com.lanviza.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.lanviza.lib.tools.MyLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Class info : 对于android6.0权限申请进行操作的工具类
 */

public class PermissionUtils {

    /**
     * 避免外界实例化此工具类
     */
    private PermissionUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    //判断当前的版本是否大于android 6.0
    public static boolean isOverMarshmallow() {
        // M is API level 23, the first release with runtime permission grants.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;//android 6.0
    }

    /**
     * 执行权限获取成功的方法
     */
    public static void executeSucceedMethod(Object object, int requestCode, boolean state) {
        //通过反射 获取被注解的方法
        Method[] methods = object.getClass().getDeclaredMethods();
        //遍历方法 获取被PermissionOK注解的方法
        for (Method method : methods) {
            MyLog.e("TAG", "" + method);
            // getDeclaredMethods covers only the host's own class, not its superclasses. Every
            // method with a matching code is invoked, so two methods annotated with the same code
            // both run, in no fixed order.
            PermissionOK annotation = method.getAnnotation(PermissionOK.class);//获取该注解
            if (annotation != null) {//不为空，代表我们当前的方法被注解了
                //获取注解中的元素
                int methodCode = annotation.requestCode();
                if (methodCode == requestCode) {
                    MyLog.e("TAG", "找到了该方法 ：" + method);
                    //requestCode一样的时候 执行该方法
                    executeMethod(object, method, state);
                }
            }
        }

    }

    private static void executeMethod(Object object, Method method, boolean state) {
        try {
            // setAccessible lets private annotated methods be called. invoke passes no arguments,
            // so annotated methods must take none; exceptions thrown inside them arrive wrapped in
            // InvocationTargetException and are only printed.
            method.setAccessible(true);
            method.invoke(object);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取没有被授予的权限
     */
    public static List<String> getDeniedPermissions(Object object, String[] requestPermission) {
        //没有通过的权限集合
        List<String> deniedPermission = new ArrayList<>();
        //遍历请求权限数组
        for (String s : requestPermission) {
            //判断当前app是否拥有此权限
            int stat = ContextCompat.checkSelfPermission(getActivity(object), s);
            // The order of the request array is kept, and an empty or fully granted array gives an
            // empty list, which callers treat as success.
            if (stat == PackageManager.PERMISSION_DENIED) {//返回没有
                deniedPermission.add(s);
            }
        }
        return deniedPermission;
    }

    public static Activity getActivity(Object t) {
        if (t instanceof Activity) {
            return (Activity) t;
        } else if (t instanceof Fragment) {
            // A support Fragment that is not attached to an Activity returns null here.
            return ((Fragment) t).getActivity();
        }
        return null;
    }


}
