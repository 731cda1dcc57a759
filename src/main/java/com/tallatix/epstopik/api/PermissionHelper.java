/*
 * Guards one runtime permission for an activity. checkPermission calls onGranted at once when the
 * permission is held. Otherwise it shows a rationale or asks the system; the activity must then
 * pass the result to onRequestPermissionsResult, which calls onGranted or onDenied.
 */
package com.tallatix.epstopik.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;

public class PermissionHelper {
    private PermissionListener listener;
    private String permission;
    private RationaleListener rationaleListener;

    public interface RationaleListener {
        void onShowRationale();
    }

    public interface PermissionListener {
        void onGranted();
        void onDenied();
    }

    public PermissionHelper(String permission) {
        this.permission = permission;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (listener != null) {
            // Results for other permissions are ignored, and requestCode is not checked.
            if (!Arrays.asList(permissions).contains(permission)) {
                return;
            }

            // Only the first grant result is read, which fits because requestPermission asks for a
            // single permission; an empty result counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                listener.onGranted();
            } else {
                listener.onDenied();
            }
        }
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public boolean checkPermission(Activity activity) {
        if (isPermissionMissing(activity)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                if (rationaleListener != null) {
                    rationaleListener.onShowRationale();
                }
            } else {
                requestPermission(activity);
            }

            // false means the outcome arrives later through the listener, or not at all when only
            // a rationale was shown.
            return false;
        }

        if (listener != null) {
            listener.onGranted();
        }

        return true;
    }

    public boolean isPermissionMissing(Context context) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
    }
}
