/*
 * Loads avatar images and turns each into a round bitmap. workStreamToFile extends the base copy
 * of a stream to a file: it shrinks the written image to about 80dp, crops it to a circle and
 * writes it back as PNG. processBitmap decodes the file returned by downloadBitmap and then
 * deletes it. getBitmapFromRes builds round placeholders from resources and keeps them in
 * mImageCache under a prefixed key.
 */
package com.weltanix.saoqianbao.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.utils.DensityUtil;
import com.weltanix.saoqianbao.utils.Logs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 用户处理头像显示，支持本地资源加载和网络加载
 * 
 * 
 */
public class ImageCircleFetcher extends ImageWorker {
	private static final String TAG = "ImageFetcher";
	/**
	 * The prefix keeps placeholder keys apart from URL keys in the shared cache.
	 */
	private static final String CIRCLE_RES_PREFIX = "CIRCLERES:";
	/**
	 * 外边界圈带有颜色的厚度
	 */
	private static final int interval = 0;

	public ImageCircleFetcher(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		checkConnection(context);
	}

	private void checkConnection(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Having no active network only writes a log entry, and construction goes on.
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			Logs.e("checkConnection - no connection found");
		}
	}

	/**
	 * The main processing method. This happens in a background thread. The
	 * work you do here will be automatically cancelled if the work is no longer
	 * needed, e.g. the ImageView is recycled or changed in the parent dialog.
	 * 
	 * @param data
	 *            The data to identify which image to process, as provided by
	 *            ImageWorker.loadImage(Object, ImageView)
	 * @return The processed bitmap
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		if (data == null) {
			return null;
		}

		Bitmap b = null;
		final File f = downloadBitmap(mContext, String.valueOf(data));
		if (f != null) {
			try {
				b = BitmapFactory.decodeFile(f.getAbsolutePath());
				// The downloaded file is removed once decoded, so the bitmap is not kept on disk
				// here.
				f.delete();
			} catch (OutOfMemoryError e) {
				b = null;
			}
		}
		return b;
	}

	@Override
	protected void workStreamToFile(InputStream is, File target) throws Exception {
		super.workStreamToFile(is, target);
		Bitmap bm = ImageResizer.decodeMinSampledBitmapFromFile(target.getAbsolutePath(), DensityUtil.dip2px(80));
		// A failed decode is reported by throwing, so the file is not rewritten.
		if (bm == null) {
			throw new Exception();
		}
		// 处理成功之后，将圆形bitmap写回目标文件
		Bitmap b = getCircleBitmap(bm);
		// The source can be recycled here because the circle was drawn into a separate output
		// bitmap.
		recycle(bm);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(target);
			// PNG keeps the corners outside the circle transparent. Because PNG is lossless, the
			// quality value of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			recycle(b);
		} catch (FileNotFoundException e) {

		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public Bitmap getBitmapFromRes(int placeHolderId) {
		Bitmap bm = null;
		// The invalidResId id means there is no placeholder, and the method returns null.
		if (placeHolderId != R.id.invalidResId) {
			String resUrl = CIRCLE_RES_PREFIX + placeHolderId;
			bm = mImageCache.getBitmapFromMemCache(resUrl);
			if (bm == null) {
				try {
					Bitmap bmRes = BitmapFactory.decodeResource(mContext.getResources(), placeHolderId);
					bm = getCircleBitmap(bmRes);
					mImageCache.addBitmapToCache(resUrl, bm);
					// A resource that fails to decode makes getCircleBitmap throw, the catch skips
					// it, and the method returns null. On success only the decoded original is
					// recycled, and the round copy stays cached.
					bmRes.recycle();
				} catch (Exception e) {
				}
			}
		}
		return bm;
	}

	/**
	 * 创建圆形Bitmap
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// The diameter is the longer side. For a 100x60 bitmap the output is 100x100, with a
		// circle of radius 50 centred at 50,50. CLAMP stretches the edge pixels of the shorter
		// side to fill the rest.
		int diameter = bitmapWidth;
		if (bitmapHeight > bitmapWidth) {
			diameter = bitmapHeight;
		}
		int strokedLength = diameter + interval + interval;
		Bitmap output = Bitmap.createBitmap(strokedLength, strokedLength, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// 剪切一个外边界的实圆，半径为最长边的一半
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(strokedLength / 2, strokedLength / 2, diameter / 2, paint);
		// 将图信息放置于剪切的圆中
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// SRC_IN keeps the shader's pixels only where the white circle was drawn and leaves
		// everything else transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawCircle(strokedLength / 2, strokedLength / 2, diameter / 2, paint);

		return output;
	}
}
