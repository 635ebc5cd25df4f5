/*
 * Downloads images, crops each to a centred square with rounded corners before it is saved, and
 * serves rounded copies of resource placeholders. The base download calls the overridden
 * workStreamToFile, which decodes the HTTP stream, rounds it and writes a PNG. processBitmap then
 * decodes that file and deletes it. getRoundedCornerBitmap does the shaping for both paths.
 */
package com.weltanix.saoqianbao.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.utils.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageRoundFetcher extends ImageWorker {

	private static final String TAG = "ImageFetcher";

	/**
	 * Keeps rounded resource bitmaps under keys distinct from the base class's resource keys, so
	 * both forms can share one cache.
	 */
	private static final String ROUND_RES_PREFIX = "ROUNDRES:";
	/**
	 * Creates a fetcher that stores downloaded images with rounded corners and
	 * logs when no network connection is available.
	 * 
	 * @param context
	 */

	public ImageRoundFetcher(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		checkConnection(context);
	}

	/**
	 * Simple network connection check.
	 * 
	 * @param context
	 */
	private void checkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Only logs; construction goes on whether or not a network is available.
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			Logs.e("checkConnection - no connection found");
		}
	}

	/**
	 * The main process method, which will be called by the ImageWorker in the
	 * background thread.
	 * 
	 * @param data
	 *            The data to load the bitmap, in this case, a regular http URL
	 * @return The downloaded bitmap
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		if (data == null) {
			return null;
		}
		Bitmap bitmap = null;
		// Null when downloads are switched off or any step fails, including an undecodable stream.
		File f = downloadBitmap(mContext, String.valueOf(data));
		if (f != null) {
			try {
				bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
				// An OutOfMemoryError while decoding leaves the result null.
				f.delete();
			} catch (OutOfMemoryError e) {
			}
		}
		return bitmap;
	}

	@Override
	public Bitmap getBitmapFromRes(int placeHolderId) {
		if (placeHolderId == R.id.invalidResId) {
			return null;
		}
		Bitmap bm = null;
		String resUrl = ROUND_RES_PREFIX + placeHolderId;
		// mImageCache is used outside the try, so setImageCache must have been called first.
		bm = mImageCache.getBitmapFromMemCache(resUrl);
		if(bm == null){
			try{
				Bitmap bmRes = BitmapFactory.decodeResource(mContext.getResources(), placeHolderId);
				bm = getRoundedCornerBitmap(bmRes, CORNER);
				mImageCache.addBitmapToCache(resUrl, bm);
				// Only the rounded copy is cached, so the plain decode is recycled; any exception
				// leaves bm null.
				bmRes.recycle();
			}catch (Exception e) {
			}
		}
		return bm;
	}

	@Override
	protected void workStreamToFile(InputStream inputStream, File f)
			throws Exception {
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		if (bitmap == null) {
			// Throwing makes downloadBitmap return null rather than a file with unusable content.
			throw new Exception();
		}
		Bitmap bmRes = getRoundedCornerBitmap(bitmap, CORNER);
		recycle(bitmap);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			// PNG keeps the transparent corners, and the quality argument has no effect for this
			// lossless format.
			bmRes.compress(Bitmap.CompressFormat.PNG, 100, fos);
			recycle(bmRes);
		} finally {
			try {
				fos.close();
			} catch (Exception e1) {

			}
		}
	}

	/**
	 * Corner radius in pixels; with interval and border both 0, the output side equals the cropped
	 * square's side.
	 */
	private static final float CORNER = 4f;
	private static final int interval = 0;
	private static final float PHOTO_BORDER_WIDTH = 0f; // 边的宽度
	private static final Paint sStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	static {
		// A stroke width of 0 draws a one-pixel hairline.
		sStrokePaint.setStrokeWidth(PHOTO_BORDER_WIDTH);
		sStrokePaint.setStyle(Paint.Style.STROKE);
		sStrokePaint.setColor(Color.argb(255, 208, 208, 208));
	}

	/**
	 * 
	 * @param bitmap
	 * @param round
	 *            - 圆角度数
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float round) {

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// Example: a 300x200 source gives width 200, imgGapW (300-200)/2 = 50 and imgGapH 0, so
		// rectSrc is (50,0,250,200). For 301x200 the source is 201 wide and is scaled into the 200
		// square.
		int width = bitmapWidth <= bitmapHeight ? bitmapWidth : bitmapHeight;
		int height = width;

		int resW = (int) (width + interval + PHOTO_BORDER_WIDTH);
		int resH = (int) (height + interval + PHOTO_BORDER_WIDTH);

		int srcL = 0;
		int srcT = 0;

		Bitmap output = Bitmap.createBitmap(resW, resH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);

		int imgGapW = 0;
		int imgGapH = 0;
		if (height < bitmap.getWidth()) {
			imgGapW = (bitmap.getWidth() - height) / 2;
		}
		if (height < bitmap.getHeight()) {
			imgGapH = (bitmap.getHeight() - height) / 2;
		}

		srcL += imgGapW;
		srcT += imgGapH;
		final Rect rectSrc = new Rect(srcL, srcT, bitmap.getWidth() - imgGapW,
				bitmap.getHeight() - imgGapH);

		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Clears to transparent, then paints an opaque rounded mask. SRC_IN keeps the photo only
		// where the mask covers, so the corners stay transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, round, round, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rectSrc, rect, paint);
		int left = 0;
		int top = 0;
		RectF rfBorder = new RectF(left, top, width + left + PHOTO_BORDER_WIDTH,
				height + top + PHOTO_BORDER_WIDTH);
		// Draws the grey hairline outline over the edge with the shared static paint.
		canvas.drawRoundRect(rfBorder, round, round, sStrokePaint);
		return output;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Needs a positive intrinsic size, because createBitmap rejects a width or height of 0 or
		// less. Opaque drawables get RGB_565, since they need no alpha.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		// canvas to the bitmap
		Canvas canvas = new Canvas(bitmap);
		// canvas bound
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
