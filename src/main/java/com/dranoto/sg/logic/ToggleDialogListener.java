package com.dranoto.sg.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.lang.reflect.Field;

class ToggleDialogListener
  implements DialogInterface.OnClickListener
{
  final GameState panel;
  final AlertDialog.Builder builder;

  ToggleDialogListener(GameState paramGameFlow, AlertDialog.Builder paramBuilder)
  {
    this.panel = paramGameFlow; this.builder = paramBuilder;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Keep the host dialog open after the button press
    try
    {
      Field localField = paramDialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");

      localField.setAccessible(true);

      localField.set(paramDialogInterface, Boolean.valueOf(false));
    }
    catch (Exception localException) {
    }
    // Toggles the panel dialog. It is built from the builder on the first click and reused
    // afterwards.
    if (this.panel.dialog != null) {
      if (this.panel.dialog.isShowing())
        this.panel.dialog.dismiss();
      else
        this.panel.dialog.show();
    }
    else {
      this.panel.dialog = this.builder.create();
      this.panel.dialog.show();
    }
  }
}
