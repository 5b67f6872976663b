package com.dranoto.sg.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.lang.reflect.Field;

class ToggleDialogListener
  implements DialogInterface.OnClickListener
{
  final GameState gameState;
  final AlertDialog.Builder builder;

  ToggleDialogListener(GameState gameState, AlertDialog.Builder builder)
  {
    this.gameState = gameState; this.builder = builder;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Keep the host dialog open after the button press
    try
    {
      Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");

      field.setAccessible(true);

      field.set(dialog, false);
    }
    catch (Exception e) {
    }
    // Toggles gameState.dialog. It is built from the builder on the first click and reused
    // afterwards.
    if (this.gameState.dialog != null) {
      if (this.gameState.dialog.isShowing())
        this.gameState.dialog.dismiss();
      else
        this.gameState.dialog.show();
    }
    else {
      this.gameState.dialog = this.builder.create();
      this.gameState.dialog.show();
    }
  }
}
