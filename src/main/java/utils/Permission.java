package utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runs an action once a set of runtime permissions is granted. check runs it at once when all are
 * granted and otherwise asks for them under requestCode; the caller hands the answer back through
 * grantedPermission or notgrantedPermission.
 */
public class Permission {
    private String[] permissions;
    private Runnable whenGranted;
    private int requestCode;

    public Permission(String[] permissions, Runnable whenGranted, int requestCode) {
        this.permissions = permissions;
        this.whenGranted = whenGranted;
        this.requestCode = requestCode;
    }

    public void check(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        whenGranted.run();
    }

    public void grantedPermission(Activity activity) {
        whenGranted.run();
    }

    public void notgrantedPermission(Activity activity) {
        Toast.makeText(activity, "Sorry, we need this permission to go on.", Toast.LENGTH_LONG).show();
    }
}
