package com.dranoto.sg.logic;

import android.content.DialogInterface;

class DismissListener
  implements DialogInterface.OnClickListener
{
  /**
   * The GameState argument is ignored.
   */
  DismissListener(GameState paramGameFlow)
  {
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
