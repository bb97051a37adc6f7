/*
 * Declares the custom permission name used for push registration.
 */
package com.obvomex.dior;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义注册推送的权限
     */
    public static final String XGPUSH_RECEIVE = "com.obvomex.dior.permission.XGPUSH_RECEIVE";
  }
}
