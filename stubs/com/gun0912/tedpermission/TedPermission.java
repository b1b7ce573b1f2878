// Stand-in for the TedPermission library (its builder), written for this project: checks
// the permissions and shows the denied message for missing ones.
package com.gun0912.tedpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private String deniedMessage;
    private String[] permissions = new String[0];

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Missing permissions are only checked here and never requested, so the user is not asked for
     * them; TedPermission asks for them through the system permission dialog before it reports any
     * denial.
     */
    public void check() {
        final ArrayList<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(deniedMessage)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // the button, back or any other close ends in dismiss
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onPermissionDenied(denied);
            }
        });
        dialog.show();
    }
}
