/*
 * Dialog button handler that closes the permission dialog, opens the app details settings screen,
 * and then exits the app.
 */
package com.dranoto.sg;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import app.security.SecurityUtils;

/**
 * Opens the system app details screen for the package named by packageName.
 */
class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final LwsgActivity activity;
    
    OpenSettingsClickListener(final LwsgActivity a) {
        this.activity = a;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.permissionDialog.cancel();
        // A packageName of "a.b" gives the URI "package:a.b", the scheme the details settings
        // action reads.
        final Uri packageURI = Uri.parse("package:" + this.activity.packageName);
        final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
        this.activity.startActivity(intent);
        SecurityUtils.exitApp();
    }
}
