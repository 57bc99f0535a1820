/*
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, 0.10.x for RxJava 2). That
 * library is published only on JitPack, which this build cannot reach, so this small version is
 * compiled into the app. It does the real thing with Android's runtime permissions: a permission
 * that is already granted is answered at once; the rest are asked for through a headless, retained
 * android.app.Fragment added to the activity, and answered from its onRequestPermissionsResult.
 */
package com.tbruyelle.rxpermissions2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    static final String TAG = "RxPermissionsStandIn";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for each permission and emits one Permission per name, in the order given, then
     * completes. Subscribe on the main thread.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<String>();
                for (String name : permissions) {
                    if (!isGranted(name)) {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    for (String name : permissions) {
                        emitter.onNext(new Permission(name, isGranted(name), false));
                    }
                    emitter.onComplete();
                    return;
                }
                getFragment().request(missing.toArray(new String[missing.size()]), new ResultCallback() {
                    @Override
                    public void onResult(PermissionFragment fragment) {
                        // Ask Android again for each one: this also covers a cancelled request
                        // (empty result arrays), which counts as not granted.
                        for (String name : permissions) {
                            boolean granted = isGranted(name);
                            boolean rationale = !granted && fragment.shouldShowRequestPermissionRationale(name);
                            emitter.onNext(new Permission(name, granted, rationale));
                        }
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private boolean isGranted(String name) {
        return ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionFragment getFragment() {
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    interface ResultCallback {
        void onResult(PermissionFragment fragment);
    }

    private static class Request {
        final String[] permissions;
        final ResultCallback callback;

        Request(String[] permissions, ResultCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    /**
     * Headless fragment that makes the system permission requests and hands back their results.
     */
    public static class PermissionFragment extends Fragment {

        private final SparseArray<ResultCallback> callbacks = new SparseArray<ResultCallback>();
        /** Requests waiting for the one on screen to be answered (Android shows one at a time) */
        private final List<Request> queue = new ArrayList<Request>();
        private int nextRequestCode = 1;
        private boolean requesting = false;

        public PermissionFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void request(String[] permissions, ResultCallback callback) {
            queue.add(new Request(permissions, callback));
            if (!requesting) {
                requestNext();
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        private void requestNext() {
            if (queue.isEmpty()) {
                requesting = false;
                return;
            }
            Request next = queue.remove(0);
            int requestCode = nextRequestCode++;
            callbacks.put(requestCode, next.callback);
            requesting = true;
            requestPermissions(next.permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ResultCallback callback = callbacks.get(requestCode);
            if (callback != null) {
                callbacks.remove(requestCode);
                callback.onResult(this);
            }
            requestNext();
        }
    }
}
