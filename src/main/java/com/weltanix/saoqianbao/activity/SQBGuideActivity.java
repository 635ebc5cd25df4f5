/*
 * Shows a full-screen, three-page introduction in a ViewPager; each page is a layout holding one
 * bundled image decoded as RGB_565. An onlyDisplay extra read in onCreate decides whether the last
 * page's button leads to HomeActivity. A leftward swipe of more than 30 pixels on the last page
 * finishes the activity, starting HomeActivity first when onlyDisplay is 0. The page-change
 * listener keeps currentIndex up to date for the touch handler, and onResume and onPause report
 * the page to Umeng analytics.
 */
package com.weltanix.saoqianbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.utils.Logs;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用启动时间导图
 *
 */
public class SQBGuideActivity extends Activity implements View.OnTouchListener {
	private final String TAG = "SQBGuide";
	/**
	 * The three inflated pages in display order; the adapter serves views from it by index.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private ViewPager guideViewPager;
	/**
	 * 0, which also applies when no extras arrive, leads on to the home screen; any other value
	 * only closes the guide.
	 */
	private int onlyDisplay = 0;
	private View v1 = null;
	private View v2 = null;
	private View v3 = null;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	
	private Timer timer = new Timer();
	/**
	 * TimerTask runs on the Timer's background thread, so setting result 1001 and finishing are
	 * posted to the UI thread. The task is cancelled in onDestroy.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setResult(1001);
					finish();
				}
			});
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removing the title must happen before setContentView, otherwise requestWindowFeature
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.acti_guide);
		
		Logs.i("SQBGuideActivity-onCreate");
		
		guideViewPager = (ViewPager) findViewById(R.id.guideViewPager);
		LayoutInflater inflater = getLayoutInflater();
		
		v1 = inflater.inflate(R.layout.acti_guide_1, null);
		iv1 = (ImageView) v1.findViewById(R.id.ivGuide1);
		setImagesByResource(new int[] { R.drawable.guide_1 }, iv1);
		pageViews.add(v1);
		
		v2 = inflater.inflate(R.layout.acti_guide_2, null);
		iv2 = (ImageView) v2.findViewById(R.id.ivGuide2);
		setImagesByResource(new int[] { R.drawable.guide_2 },iv2);
		pageViews.add(v2);
		
		v3 = inflater.inflate(R.layout.acti_guide_3, null);
		iv3 = (ImageView) v3.findViewById(R.id.ivGuide3);
		setImagesByResource(new int[] { R.drawable.guide_3 },iv3);
		pageViews.add(v3);
		
		guideViewPager.setAdapter(new GuidePageAdapter());
		guideViewPager.setOnPageChangeListener(new GuideOnPageChangeListener());
		
		// Pager touches reach onTouch below first, where the finishing swipe is detected.
		guideViewPager.setOnTouchListener(this);
		
		// toSaom runs only when extras exist. Without extras, the last page's button keeps its
		// layout visibility and gets no click listener.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			onlyDisplay = bundle.getInt("onlyDisplay");
			Logs.i("onlyDisplay:" + onlyDisplay);
			toSaom();
		}
	}

	/**
	 * With onlyDisplay 0 the button is shown and opens the home screen before finishing; with any
	 * other value it is hidden.
	 */
	private void toSaom() {
		if(v3 != null){
			TextView tvBtnToSaoM = (TextView) v3.findViewById(R.id.tvBtnToSaoM);
			if(onlyDisplay == 0){
				tvBtnToSaoM.setVisibility(View.VISIBLE);
				tvBtnToSaoM.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enterHome ();
						SQBGuideActivity.this.finish();
					}
				});
			}else{
				tvBtnToSaoM.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts Umeng page tracking under TAG and resumes the session; onPause ends both.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Each field is nulled after cancelling, so a repeated call skips it.
			if (task != null) {
				task.cancel();
				task = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Serves the prebuilt page views. instantiateItem adds the stored view to the pager and
	 * returns that same view as the page key, and isViewFromObject matches the key by identity.
	 */
	private class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view stored at this position, which is the same object instantiateItem
			// returned for it.
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	private class GuideOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			Logs.i("selected:" + position);
			// Stored so onTouch can tell when the last page, index 2, is showing.
			currentIndex = position;
		}
		
	}
	
	/**
	 * set enter-homepage after app opened
	 */
	private void enterHome() {
		// Starts HomeActivity with a custom transition; each caller finishes this activity right
		// afterwards.
		Intent enterIntent = new Intent();
		enterIntent.setClass(SQBGuideActivity.this, HomeActivity.class);
		startActivity(enterIntent);
		overridePendingTransition(R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
	}
	
	/**
	 * Touch-down coordinates, kept from ACTION_DOWN until ACTION_UP.
	 */
	private int dx = 0;
	private int dy = 0;
	private int currentIndex = 0;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int eventAction = event.getAction();  
		
		switch(eventAction){
		
		case MotionEvent.ACTION_DOWN:
			// Logs the previous touch-down point before it is overwritten.
			Logs.i("DOWN:" + dx + " : " + dy);
			dx = (int)event.getX();
			dy = (int)event.getY();
			
			break;
			
		case MotionEvent.ACTION_UP:
			Logs.i("UP:" + event.getX() + " : " + event.getY());
			// Leftward swipe test: down at x=400 and up at x=350 gives 50 > 30, ending the guide
			// on the last page. A 20-pixel or rightward swipe does not.
			if((dx - event.getX() > 30) && currentIndex == 2){
				Logs.i("finish guide activity.");
				if(onlyDisplay == 0){
					enterHome();
					finish();
				}else if(onlyDisplay == 1){
					finish();
					SQBGuideActivity.this.overridePendingTransition(R.anim.push_login_bottom_out2, R.anim.global_right_to_left);
				}else{
					finish();
					SQBGuideActivity.this.overridePendingTransition(R.anim.push_login_bottom_out2, R.anim.global_right_to_left);
				}
			}
			break;
		}
		
		// Returns false so the ViewPager still receives the touch and scrolls normally.
		return false;
	}
	
	
	/**
	 * Decodes each resource into a BitmapDrawable and hands the array on, where only the first
	 * drawable is shown. Null or empty input changes nothing.
	 */
	public void setImagesByResource(int[] images,ImageView iv) {
		if (null != images	&& images.length>0)
		{
			Drawable drawable = null;
			Drawable[] dImages = new Drawable[images.length];
			for (int i = 0; i < images.length; i++) {
				Bitmap bitmap = readBitMap(this, images[i]);
				drawable = new BitmapDrawable(getResources(), bitmap);
				dImages[i] = drawable;
			}
			setImageDrawables(dImages,iv);
		}
	}
	Drawable[] mImages;
	public void setImageDrawables(Drawable[] images,ImageView iv) {
		if (null != images && images.length>0)
		{
			// Keeps the whole array, but the ImageView shows only its first element.
			mImages = images;
			iv.setImageDrawable(mImages[0]);
		}
	}
	/**
	 * 以最省内存的方式读取本地资源的图片
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		
		// RGB_565 stores 2 bytes per pixel with no alpha channel, half of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		
		// Lets the system reclaim pixel memory and re-decode from the shared input on platforms
		// that honour these flags.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// No bounds-only decode has run on these options, so outWidth and outHeight are 0. That
		// gives an initial size of 0, which computeSampleSize turns into 1.
		opt.inSampleSize = computeSampleSize(opt,-1, 128 * 128);
		
		// 获取资源图片
		opt.inJustDecodeBounds = false;
		
		InputStream is = context.getResources().openRawResource(resId);
		
		Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
		// The stream is closed after decoding; a failed close is only logged, and the bitmap is
		// still returned.
		try {
			is.close();
		} catch (IOException e) {
			Logs.e("guide image: " + e);
		}
		return bitmap;
	}
	
	
	/**
	 * Rounds the estimate up to a power of two when it is 8 or less (3 becomes 4, 5 becomes 8, 0
	 * becomes 1). Larger values round up to a multiple of 8 (9 becomes 16, 17 becomes 24).
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		//compute the final size according to input initial size.
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			
			while (roundedSize < initialSize) {
				//round up to a power of two
				roundedSize <<= 1;//move left
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}
	/**
	 * lowerBound is the smallest factor keeping width times height over factor squared within
	 * maxNumOfPixels; e.g. 1024x768 with 16384 gives ceil(sqrt(48)) = 7. upperBound is the largest
	 * factor keeping both sides at least minSideLength, or 128 when that is -1. A -1 argument
	 * disables its limit, and the pixel bound wins when the two conflict.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));

		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
}
