/*
 * Handles a tap in an emoji grid by appending the chosen emoji, drawn as an inline image, to the
 * game's input field and then closing the picker dialog.
 */
package com.dranoto.sg.logic;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

class EmojiItemClickListener
  implements AdapterView.OnItemClickListener
{
  final GameState gameState;
  final int[] emojiResIds;
  final int[] emojiCodes;
  final String[] emojiTexts;

  EmojiItemClickListener(GameState gameState, int[] emojiResIds, int[] emojiCodes, String[] emojiTexts)
  {
    this.gameState = gameState;
    this.emojiResIds = emojiResIds;
    this.emojiCodes = emojiCodes;
    this.emojiTexts = emojiTexts;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // The image index wraps by emojiCodes.length, while emojiTexts is indexed by position
    // directly.
    Bitmap bitmap = BitmapFactory.decodeResource(this.gameState.canvas.getContext().getResources(), this.emojiResIds[(position % this.emojiCodes.length)]);
    ImageSpan span = new ImageSpan(this.gameState.canvas.getContext(), bitmap);
    // The first and last characters are dropped and the image spans the rest. For "[ab]" the text
    // is "ab" and the span covers 0 to 2. A text shorter than two characters throws.
    SpannableString text = new SpannableString(this.emojiTexts[position].substring(1, this.emojiTexts[position].length() - 1));
    text.setSpan(span, 0, this.emojiTexts[position].length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    this.gameState.inputField.append(text);
    if ((this.gameState.dialog != null) && (this.gameState.dialog.isShowing()))
      this.gameState.dialog.dismiss();
  }
}
