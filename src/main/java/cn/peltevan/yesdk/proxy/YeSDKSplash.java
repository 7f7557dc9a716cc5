/*
 * Full-screen splash activity. After the channel plugin's before-splash callback runs, it shows
 * the numbered splash images found in the assets as a looping animation. It then starts the
 * activity for the YeSDK.MAIN action, finishes, and calls the plugin's after-splash callback. Each
 * image becomes one frame of show_time. A daemon timer first fires after all frames have played
 * once, then again every show_time. If no image is found, it hands over at once.
 */
package cn.peltevan.yesdk.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.peltevan.yesdk.YeSDK;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class YeSDKSplash extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		YeSDK.getInstance().setActivity(this);
		YeSDK.getInstance().getChannelYeSDKPluginInterface().onSplashBefore(new Runnable() {
			
			@Override
			public void run() {
				// The plugin may call back off the UI thread, so the view is created and shown
				// through runOnUiThread.
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						imageView = new ImageView(YeSDKSplash.this);
						setContentView(imageView);
						splashShow();						
					}					
				});
			}
		});
	}

	private ImageView imageView = null;
	private AnimationDrawable anim = null;
	private Timer timer = null;
	private int totalTime = 0;

	/**
	 * Frame indexes run from 0 to 98 and are formatted as two digits, for example
	 * yesdk_splash_07.png.
	 */
	private final static int max_image = 99;
	private final static int show_time = 3000;

	private void splashShow() {
		List<Bitmap> splashList = new ArrayList<Bitmap>();
		AssetManager assetManager = getResources().getAssets();
		// Missing frames are skipped; every image found in the assets becomes a frame
		for (int i = 0; i < max_image; ++i) {
			InputStream is;
			try {
				is = assetManager.open(String.format(Locale.ROOT, "peltevan/splash/yesdk_splash_%02d.png", i));
				if(is!=null){
					Bitmap image = BitmapFactory.decodeStream(is);
					if (image != null) {
						splashList.add(image);
						is.close();
					}
				}
			} catch (Exception e) {
			}
		}
		if (splashList.size() > 0) {
			anim = new AnimationDrawable();
			for (Bitmap image : splashList) {				
				Drawable drawable = new BitmapDrawable(image);
				anim.addFrame(drawable, show_time);
				totalTime += show_time;
			}
			anim.setOneShot(false);
			imageView.setBackgroundDrawable(anim);
			anim.start();
			timer = new Timer(true);
			// With three frames, totalTime is 9000 ms. The first run comes after one full cycle,
			// and later runs come every 3000 ms.
			timer.schedule(task, totalTime, show_time);
		}else{
			Intent intent = new Intent();
			intent.setAction("YeSDK.MAIN");
			startActivity(intent);
			finish();
		}
	}

	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// The task hands over while the animation runs. In the background the animation is
			// stopped, so the task waits for a later run; once the splash is finishing or
			// destroyed it cancels the timer.
			if (anim.isRunning()) {
				anim.stop();
				Intent intent = new Intent();
				intent.setAction("YeSDK.MAIN");
				startActivity(intent);
				finish();
				YeSDK.getInstance().getChannelYeSDKPluginInterface().onSplashAfter(new Runnable(){					
					@Override
					public void run(){
					}
				});
			} else if (isFinishing() || isDestroyed()) {
				timer.cancel();
			}
		}
	};
}
