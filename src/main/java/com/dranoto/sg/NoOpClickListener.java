/*
 * Dialog button handler that ignores the click; the activity argument is not stored.
 */
package com.dranoto.sg;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener(final LwsgActivity a) {
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
