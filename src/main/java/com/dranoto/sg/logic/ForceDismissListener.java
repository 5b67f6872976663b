/*
 * Dialog button listener that marks the clicked dialog as showing through its superclass's private
 * mShowing field, then dismisses it, ignoring any failure.
 */
package com.dranoto.sg.logic;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class ForceDismissListener
  implements DialogInterface.OnClickListener
{
  ForceDismissListener(GameState gameState)
  {
  }

  public void onClick(DialogInterface dialog, int which)
  {
    try {
      Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");

      field.setAccessible(true);

      field.set(dialog, true);

      dialog.dismiss();
    } catch (Exception e) {
    }
  }
}
