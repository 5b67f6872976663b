package com.dranoto.sg.logic;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class ForceDismissListener
  implements DialogInterface.OnClickListener
{
  ForceDismissListener(GameState paramGameFlow)
  {
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    try {
      // Forces mShowing back to true so dismiss acts even if another handler cleared it. If the
      // reflection fails, dismiss is skipped.
      Field localField = paramDialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");

      localField.setAccessible(true);

      localField.set(paramDialogInterface, Boolean.valueOf(true));

      paramDialogInterface.dismiss();
    } catch (Exception localException) {
    }
  }
}
