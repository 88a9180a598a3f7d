// Stand-in for RxPermissions 2 com.tbruyelle.rxpermissions2.RxPermissions (not served): on subscription it asks the
// Activity for the permissions not yet granted (ActivityCompat.requestPermissions), then emits the grant state the
// Activity reports (ContextCompat.checkSelfPermission); it does not wait for the system dialog's answer.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).all(new Predicate<Permission>() {
            @Override
            public boolean test(Permission permission) {
                return permission.granted;
            }
        }).toObservable();
    }

    /**
     * Passing no permissions emits nothing here, so request gives true, whereas the library throws
     * IllegalArgumentException when no permission is given.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<Observable<Permission>>() {
            @Override
            public Observable<Permission> call() {
                Activity host = activity != null ? activity : fragment.requireActivity();
                List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(host, name) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(name);
                    }
                }
                if (!missing.isEmpty()) {
                    ActivityCompat.requestPermissions(host, missing.toArray(new String[0]), REQUEST_CODE);
                }
                List<Permission> answers = new ArrayList<>();
                for (String name : permissions) {
                    answers.add(new Permission(name,
                            ContextCompat.checkSelfPermission(host, name) == PackageManager.PERMISSION_GRANTED,
                            ActivityCompat.shouldShowRequestPermissionRationale(host, name)));
                }
                return Observable.fromIterable(answers);
            }
        });
    }
}
