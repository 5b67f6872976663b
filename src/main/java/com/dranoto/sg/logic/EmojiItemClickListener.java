package com.dranoto.sg.logic;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

class EmojiItemClickListener
  implements AdapterView.OnItemClickListener
{
  final GameState panel;
  final int[] emojiResIds;
  final int[] emojiCodes;
  final String[] emojiTexts;

  EmojiItemClickListener(GameState paramGameFlow, int[] paramArrayOfInt1, int[] paramArrayOfInt2, String[] paramArrayOfString)
  {
    this.panel = paramGameFlow;
    this.emojiResIds = paramArrayOfInt1;
    this.emojiCodes = paramArrayOfInt2;
    this.emojiTexts = paramArrayOfString;
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The image index wraps by emojiCodes.length but the text uses the position directly, so
    // emojiTexts needs an entry for every grid position.
    Bitmap localBitmap = BitmapFactory.decodeResource(this.panel.canvas.getContext().getResources(), this.emojiResIds[(paramInt % this.emojiCodes.length)]);
    ImageSpan localImageSpan = new ImageSpan(this.panel.canvas.getContext(), localBitmap);
    // Strips the first and last characters. "[ab]" becomes "ab", and the span 0 to length-2 covers
    // it exactly. Texts shorter than 2 characters throw.
    SpannableString localSpannableString = new SpannableString(this.emojiTexts[paramInt].substring(1, this.emojiTexts[paramInt].length() - 1));
    // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
    localSpannableString.setSpan(localImageSpan, 0, this.emojiTexts[paramInt].length() - 2, 33);

    this.panel.inputField.append(localSpannableString);
    if ((this.panel.dialog != null) && (this.panel.dialog.isShowing()))
      this.panel.dialog.dismiss();
  }
}
