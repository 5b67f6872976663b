/*
 * Handles the send button of a text-input dialog. It marks the dialog as showing via reflection,
 * copies the input into GameConfig.lastInputText, swaps face codes, and passes nonblank text with
 * the pending target to GameState.handleInput.
 */
package com.dranoto.sg.logic;

import android.content.DialogInterface;

import com.dranoto.sg.LwsgActivity;
import com.dranoto.sg.config.GameConfig;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

import support.chat.face.FaceCodes;

class SendClickListener
  implements DialogInterface.OnClickListener
{
  final GameState gameState;

  SendClickListener(GameState gameState)
  {
    this.gameState = gameState;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    try {
      Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");

      field.setAccessible(true);

      field.set(dialog, true);
    }
    catch (Exception e) {
    }
    GameConfig.lastInputText = this.gameState.inputField.getText().toString();
    // Blank or whitespace-only input is stored but not sent.
    if ((GameConfig.lastInputText != null) && (GameConfig.lastInputText.trim().length() > 0)) {
      String str = GameConfig.lastInputText;
      // When the text holds a face code, swap every known code for its replacement
      if (Pattern.compile("f0[0-9]{2}|f10[0-7]", Pattern.CASE_INSENSITIVE).matcher(str).find()) {
        // The pattern matches f000 to f107 ignoring case, but String.replace is case-sensitive, so
        // only codes written exactly as in FaceCodes.codes are changed.
        for (int i = 0; i < FaceCodes.codes.length; i++) {
          if (str.indexOf(FaceCodes.codes[i]) >= 0) {
            str = str.replace(FaceCodes.codes[i], FaceCodes.replacements[i]);
          }
        }
      }
      LwsgActivity.decrementCounter();
      this.gameState.handleInput(str, GameConfig.pendingTarget);
    }
  }
}
