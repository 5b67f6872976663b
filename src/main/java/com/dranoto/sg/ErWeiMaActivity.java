/*
 * Shows a QR code built from the "urllink" intent extra as a 300-pixel bitmap, centred on a white
 * vertical layout, with a back button that closes the activity. If the extra is empty, only a
 * short failure toast appears and no content view is set.
 */
package com.dranoto.sg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.zxing.WriterException;

public class ErWeiMaActivity extends Activity {
	private Bitmap map = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent inte = getIntent();
		// getStringExtra returns null when the extra is absent, so the equals call below needs the
		// caller to always supply it.
		String info = inte.getStringExtra("urllink");
		if (!info.equals(""))
			{
				try {
					// On WriterException the trace is printed and map stays null, so the layout
					// still appears, with no image in it.
					map = TextImages.qrCode(info,300);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				ImageView img=new ImageView(this);  //创建一个imageView对象
				LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
				setContentView(layout);
				img.setPadding(0, 0, 0, 0);
				layout.setBackgroundColor(Color.WHITE);
				layout.setGravity(Gravity.CENTER);
				layout.addView(img,dp);		
				img.setImageBitmap(map);//为imageView中插入消息图片
				Button btn=new Button(this);
				btn.setText("返回");
				LinearLayout.LayoutParams dpw = new LinearLayout.LayoutParams(100,60);
				btn.setGravity(Gravity.CENTER);
				dpw.setMargins(150, 150, 10, -80);
				layout.addView(btn,dpw);
				btn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// finish closes only this activity, returning to whichever screen started
						// it.
						finish();
					}});
				
			}else {
				Toast toast = Toast.makeText(this,"二维码生成失败", Toast.LENGTH_SHORT);
				toast.show();

			}

	}

}
