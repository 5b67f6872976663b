/*
 * Dialog button listener that dismisses its dialog on any button, whichever one was pressed.
 */
package com.dranoto.sg.logic;

import android.content.DialogInterface;

class DismissListener
  implements DialogInterface.OnClickListener
{
  /**
   * The GameState argument is ignored.
   */
  DismissListener(GameState gameState)
  {
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
