package com.dranoto.sg.logic;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class GameInputConnection extends BaseInputConnection
{
  /**
   * Adds nothing to BaseInputConnection. The GameState argument is ignored.
   */
  public GameInputConnection(View view, boolean fullEditor, GameState gameState)
  {
    super(view, fullEditor);
  }
}
