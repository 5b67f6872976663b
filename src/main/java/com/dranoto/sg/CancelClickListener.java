/*
 * Dialog button handler that cancels the activity's permission dialog and then ends the app
 * through SecurityUtils.exitApp.
 */
package com.dranoto.sg;

import android.content.DialogInterface;
import app.security.SecurityUtils;

class CancelClickListener implements DialogInterface.OnClickListener {
    final LwsgActivity activity;
    
    CancelClickListener(final LwsgActivity a) {
        this.activity = a;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.permissionDialog.cancel();
        SecurityUtils.exitApp();
    }
}
