/*
 * Holds one permission-name constant, formed by joining a service permission prefix with the app
 * package name.
 */
package com.example.admin.haidiaoapp.Activity;

public final class Manifest {
    public static final class permission {
        /**
         * 个推android clientSDK相关权限
         */
        public static final java.lang.String haidiaoapp = "getui.permission.GetuiService" + "."
                + "com.example.admin.haidiaoapp";
    }
}
