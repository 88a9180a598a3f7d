/*
 * Requests location together with storage and phone-state permissions through RxPermissions, and
 * reports one Boolean to the caller; it can also check whether device location is switched on. On
 * Android 10 and later, each permission result streams into an observer that collects the denied
 * ones. On completion the observer passes true unless both coarse and fine location were denied.
 * On older versions the library's combined request result goes straight to the callback. The two
 * request overloads differ only in the host type given to RxPermissions and in debug logging.
 */
package com.ixdelin.mobile.module.common.helper;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationPermissionHelper {

    private static String PERMISSION_TAG = "SP_TAG_PERMISSION";
    private static String TIME_KEY = "SP_KEY_TIME";

    /**
     * Each call builds its own denied-permission list and observer, so separate calls share no
     * state.
     */
    public static void requestLocationPermissions(androidx.fragment.app.Fragment fragmentActivity, final io.reactivex.functions.Consumer<Boolean> callback) {
        final List<com.tbruyelle.rxpermissions2.Permission> permissions = new ArrayList<>();
        io.reactivex.Observer<com.tbruyelle.rxpermissions2.Permission> observer = new io.reactivex.Observer<com.tbruyelle.rxpermissions2.Permission>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                permissions.clear();
            }

            @Override
            public void onNext(com.tbruyelle.rxpermissions2.Permission permission) {
                addPermission(permission);
            }

            private void addPermission(com.tbruyelle.rxpermissions2.Permission permission) {
                // Only denied permissions are kept and granted ones are dropped, so the list holds
                // exactly the refusals.
                if (!permission.granted)
                    permissions.add(permission);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    // A failed stream reports false, the same as a refusal; an exception thrown by
                    // the callback is printed and swallowed.
                    callback.accept(false);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                try {
                    // Counts how many of the two location permissions were denied. For example,
                    // coarse granted and fine denied gives 1, so true is passed, while both denied
                    // gives 2 and false. Storage and phone-state refusals do not affect the result
                    // on this path.
                    int count = 0;
                    for (int i = 0; i < permissions.size(); i++) {
                        if ("android.permission.ACCESS_COARSE_LOCATION".equals(permissions.get(i).name)) {
                            count++;
                        } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permissions.get(i).name)) {
                            count++;
                        }
                    }
                    callback.accept(count < 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // requestEach emits one Permission per name and then completes, which drives onNext
            // and then onComplete above.
            new com.tbruyelle.rxpermissions2.RxPermissions(fragmentActivity).requestEach(
                    // Android 11+ ignores a request that asks background location together with the foreground ones
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Manifest.permission.READ_EXTERNAL_STORAGE : "android.permission.ACCESS_BACKGROUND_LOCATION",
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            ).subscribe(observer);
        } else {
            // request emits a single Boolean that is true only when every listed permission is
            // granted, so on these versions a storage or phone-state refusal also yields false.
            new com.tbruyelle.rxpermissions2.RxPermissions(fragmentActivity).request(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            ).subscribe(callback);
        }
    }

    /**
     * Same flow as the Fragment overload, but RxPermissions is bound to an activity and each
     * emitted permission is also logged.
     */
    public static void requestLocationPermissions(androidx.fragment.app.FragmentActivity fragmentActivity, final io.reactivex.functions.Consumer<Boolean> callback) {
        final List<com.tbruyelle.rxpermissions2.Permission> permissions = new ArrayList<>();
        io.reactivex.Observer<com.tbruyelle.rxpermissions2.Permission> observer = new io.reactivex.Observer<com.tbruyelle.rxpermissions2.Permission>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                permissions.clear();
            }

            @Override
            public void onNext(com.tbruyelle.rxpermissions2.Permission permission) {
                addPermission(permission);
            }

            private void addPermission(com.tbruyelle.rxpermissions2.Permission permission) {
                if (!permission.granted)
                    permissions.add(permission);
                // Logs every result, granted or not, under the tag onNext permission.
                Log.d("onNext permission", permission.toString());
            }

            @Override
            public void onError(Throwable e) {
                try {
                    callback.accept(false);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                try {
                    int count = 0;
                    for (int i = 0; i < permissions.size(); i++) {
                        if ("android.permission.ACCESS_COARSE_LOCATION".equals(permissions.get(i).name)) {
                            count++;
                        } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permissions.get(i).name)) {
                            count++;
                        }
                    }
                    // Same rule as the other overload: true unless both coarse and fine location
                    // appear among the denied permissions.
                    callback.accept(count < 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new com.tbruyelle.rxpermissions2.RxPermissions(fragmentActivity).requestEach(
                    // Android 11+ ignores a request that asks background location together with the foreground ones
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Manifest.permission.READ_EXTERNAL_STORAGE : "android.permission.ACCESS_BACKGROUND_LOCATION",
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            ).subscribe(observer);
        } else {
            // Below Android 10 the single all-granted Boolean is passed straight to the callback.
            new com.tbruyelle.rxpermissions2.RxPermissions(fragmentActivity).request(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            ).subscribe(callback);
        }
    }

    /**
     * Detect if the location function has been enabled
     */
    public static boolean isLocationEnabled(Context context) {
        // From KitKat the system LOCATION_MODE setting is read; earlier versions fall back to the
        // allowed-providers list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing LOCATION_MODE setting is treated as location being off.
                return false;
            }

            // Any mode other than off, such as sensors-only or battery-saving, counts as enabled.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // A null or empty provider list means no provider is allowed, so location is reported
            // as off.
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
