/*
 * Stand-in for RxPermissions' Permission (com.github.tbruyelle:rxpermissions, 0.10.x for RxJava 2).
 * That library is published only on JitPack, which this build cannot reach, so this small version
 * is compiled into the app. It is the answer for one permission, as emitted by
 * RxPermissions.requestEach.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {

    /** The permission asked for, e.g. android.permission.CAMERA */
    public final String name;
    /** True when Android has granted it */
    public final boolean granted;
    /** True when it was denied but Android would still show the request dialog again */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
