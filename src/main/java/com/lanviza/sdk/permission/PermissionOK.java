package com.lanviza.sdk.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限获取成功的回调
 * 要去使用此权限的对应方法,添加此注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionOK {
    /**
     * 返回请求的Code ，避免做出有冲突的权限操作
     * 定义为int变量
     */
    int requestCode();
}
