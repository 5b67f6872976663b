package com.dranoto.sg.logic;

import android.content.DialogInterface;

class DismissListener
  implements DialogInterface.OnClickListener
{
  /**
   * The GameFlow argument is ignored.
   */
  DismissListener(GameFlow paramGameFlow)
  {
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
