/*
 * Each method returns true at once when the permission is already granted. Otherwise it starts the
 * system request and returns false, and the user's answer arrives later in the activity's
 * onRequestPermissionsResult with the matching request code.
 */
package net.elnelix.phytotech.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether a permission is granted, and asks the user for it when it is not.
 */
public class PermissionCheck {

    /**
     * Request codes that let the activity tell the two requests apart in its result callback.
     */
    public static final int REQUEST_CALL_PHONE = 1;
    public static final int REQUEST_EXTERNAL_STORAGE = 2;

    private PermissionCheck() {
    }

    public static boolean call(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request runs asynchronously, so the false returned here means "not yet granted", not
        // "denied".
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        return false;
    }

    public static boolean readAndWriteExternalStorage(Activity activity) {
        // Both storage permissions must be granted; if either one is missing, both are requested
        // together.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
        return false;
    }
}
