package com.weltanix.saoqianbao.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.async.MyHandler;
import com.weltanix.saoqianbao.async.PriorityFutureTask;
import com.weltanix.saoqianbao.async.ThreadManager;
import com.weltanix.saoqianbao.utils.DensityUtil;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.apache.http.HttpResponse;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an ImageView. It
 * handles things like using a memory and disk cache, running the work in a background thread and setting a
 * placeholder image.
 */
public abstract class ImageWorker {
    private static final String TAG = "freeimg";
    /**
     * Global switch: below 1, every worker's downloadBitmap returns null at once.
     */
    public static int SWITCH = 1;
    private static final String RES_PREFIX = "Resource:";

    private static final int FADE_IN_TIME = 200;

    protected ImageCache mImageCache;
    private boolean mExitTasksEarly = false;
    /**
     * One-shot flag: a value of 0 or less greys only the next bitmap shown, after which greyBmp
     * resets it to 1.
     */
    public int flagGreyBmp = 1;
    protected Context mContext;

    protected ImageWorker(Context context) {
        mContext = context;
    }

    /**
     * @param state 小于等于0时，下一张显示的图片会被置灰
     */
    public void setGreyImgStatus(int state) {
    	this.flagGreyBmp = state;	
    }
    
    
    public void setImageResource(ImageView imageView, int resId) {
        Bitmap bm = getBitmapFromRes(resId);
        imageView.setImageBitmap(bm);
    }

    /**
     * Load an image specified by the data parameter into an ImageView (override {@link
     * ImageWorker#processBitmap(Object)} to define the processing logic). A memory and disk cacheof the image
     * will be used if it exists. If not, it will be downloaded in a background thread using.
     * This mainly is called by AdapterView.
     *
     * @param imageUrl     The URL of the image to download.
     * @param imageView    The ImageView to bind the downloaded image to.
     */
    public void loadImage(String imageUrl, ImageView imageView) {
        loadImage(imageUrl, imageView, R.id.invalidResId, null, true, false);
    }

    /**
     * Load an image specified by the url parameter into an ImageView (override {@link
     * ImageWorker#processBitmap(Object)} to define the processing logic). A memory and disk cacheof the image
     * will be used if it exists. If not, it will be downloaded in a background thread using.
     * This mainly is called by AdapterView.
     *
     * @param imageUrl     The URL of the image to download.
     * @param imageView    The ImageView to bind the downloaded image to.
     * @param placeHolderId  A drawable to use as a placeholder before the actual image is bound to
     * the ImageView.
     */
    public void loadImage(String imageUrl, ImageView imageView, int placeHolderId) {
    	loadImage(imageUrl, imageView, placeHolderId, null, true, false);
    }
    
    public void loadImage(String imageUrl, ImageView imageView, int placeHolderId, boolean fillBackground) {
    	loadImage(imageUrl, imageView, placeHolderId, null, true, fillBackground);
    }

    public void loadImage(String imageUrl, ImageView imageView, boolean isAnimation) {
    	loadImage(imageUrl, imageView, R.id.invalidResId, null, isAnimation, false);
    }

    public void loadImage(String imageUrl, ImageView imageView, int placeHolderId, ImageLoadListener listener, boolean isAnimation) {
    	loadImage(imageUrl, imageView, placeHolderId, listener, isAnimation, false);
    }
    public void loadImage(String imageUrl, ImageView imageView, Bitmap placeHolder) {
    	loadImage(imageUrl, imageView, placeHolder, null, false, false);
    }

    
    /**
     * Load an image specified by the url parameter into an ImageView (override {@link
     * ImageWorker#processBitmap(Object)} to define the processing logic). A memory and disk cacheof the image
     * will be used if it exists. If not, it will be downloaded in a background thread using.
     * This mainly is called by AdapterView.
     *
     * @param imageUrl     The URL of the image to download.
     * @param imageView    The ImageView to bind the downloaded image to.
     * @param placeHolderId  A drawable to use as a placeholder before the actual image is bound to
     * the ImageView.
     */
    public void loadImage(String imageUrl, ImageView imageView, int placeHolderId, ImageLoadListener listener, boolean isAnimation, boolean fillBackGround) {
    	// The placeholder is decoded on the calling thread before the load starts.
    	Bitmap bm = getBitmapFromRes(placeHolderId);
    	loadImage(imageUrl, imageView, bm, listener, isAnimation, fillBackGround);
    }
    
    
    /**
     * Needs mImageCache to be set first. Entries are keyed "Resource:"+id. A decode failure is
     * swallowed and returns null.
     */
    public Bitmap getBitmapFromRes(int placeHolderId){
        Bitmap bm = null;
        if(placeHolderId == R.id.invalidResId){
        	return bm;
        }
        String resUrl = RES_PREFIX + placeHolderId;
        bm = mImageCache.getBitmapFromMemCache(resUrl);
        if(bm == null){
            try{
                bm = BitmapFactory.decodeResource(mContext.getResources(), placeHolderId);
                mImageCache.addBitmapToCache(resUrl, bm);
            }catch (Exception e) {

            }
        }
        return bm;
    }
    /**
     * Load an image specified by the url parameter into an ImageView (override {@link
     * ImageWorker#processBitmap(Object)} to define the processing logic). A memory and disk cacheof the image
     * will be used if it exists. If not, it will be downloaded in a background thread using.
     * This mainly is called by AdapterView.
     *
     * @param imageUrl     The URL of the image to download.
     * @param imageView    The ImageView to bind the downloaded image to.
     * @param placeHolder  A drawable(Bitmap) to use as a placeholder before the actual image is bound to
     * the ImageView.
     */
    public void loadImage(String imageUrl, ImageView imageView, Bitmap placeHolder, ImageLoadListener listener, boolean isAnimation, boolean fillBackGround) {
        // Download bitmap and cache
        // fix url
    	String validUrl = StringUtil.validUrl(imageUrl);
    	Bitmap bitmap = null;
    	if(mImageCache != null){
        	// The normalized URL is the one key used for memory, disk and the task, so every
        	// lookup must go through validUrl.
        	bitmap = mImageCache.getBitmapFromMemCache(validUrl);
    	}

        // A memory hit is shown right away with STATUS_SUCCESS and starts no task. Replacing the
        // drawable also detaches any older task, whose result is then dropped.
        if (bitmap != null) {
            // Bitmap found in memory cache
        	bitmap = greyBmp(bitmap);
        	if(fillBackGround){
                imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        	} else {
                imageView.setImageBitmap(bitmap);
        	}
        	if (listener != null) {
				listener.onLoadFinished(validUrl, ImageLoadListener.STATUS_SUCCESS);
			}
           
      
        } else if (cancelPotentialWork(validUrl, imageView)) {
            AsyncBitmap task = new AsyncBitmap(validUrl, imageView, listener, isAnimation, fillBackGround);
            // Wrapping the task in the view's drawable is what lets getAttachedImageView detect
            // that a task is stale.
            AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), placeHolder, task);
            if(fillBackGround){
                imageView.setBackgroundDrawable(asyncDrawable);
            }else{
                imageView.setImageDrawable(asyncDrawable);
            }
	        // Tasks are queued with priority 3.
	        ThreadManager.instance().execute(buildFutureTask(task), null);
        }
    }
    
    public Bitmap greyBmp(Bitmap bitmap) {
    	Bitmap faceIconGreyBitmap = null;
    	if(bitmap!=null){
    		// The original bitmap is left untouched; a new greyscale copy is returned. A null
    		// input gives null.
    		if(flagGreyBmp <=0 ){//如果flag为0 则使bitmap置灰
		    	int width, height;
				height = bitmap.getHeight();
				width = bitmap.getWidth();
				faceIconGreyBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(faceIconGreyBitmap);
				Paint paint = new Paint();
				ColorMatrix colorMatrix = new ColorMatrix();
				// A saturation of 0 maps every pixel to grey.
				colorMatrix.setSaturation(0);
				ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
				paint.setColorFilter(colorMatrixFilter);
				canvas.drawBitmap(bitmap, 0, 0, paint);
				flagGreyBmp = 1;//重新置flag为1
			}else{
				faceIconGreyBitmap = bitmap;
			}
    	}
    	return faceIconGreyBitmap;
	}

    private PriorityFutureTask<Object> buildFutureTask(Runnable run) {
        return new PriorityFutureTask<>(run, null, 3);
    }

    /**
     * Checks the memory cache only; it never reads the disk or starts a download.
     */
    public Bitmap getBitmap(String imageUrl) {
        String validUrl = StringUtil.validUrl(imageUrl);
        Bitmap bitmap = null;
        if (mImageCache != null) {
            bitmap = mImageCache.getBitmapFromMemCache(validUrl);
        }
        return bitmap;
    }

    /**
     * Set ImageCache for image caching
     *
     * @param cacheCallback {@link ImageCache}
     */
    public void setImageCache(ImageCache cacheCallback) {
        mImageCache = cacheCallback;
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * Subclasses should override this to define any processing work that must happen to produce the final
     * bitmap. An example of this could be decoding a bitmap from a file or resizing a large bitmap. This
     * happens in a background thread so the does not block the UI.
     *
     * @param data The data to identify which image to process, as provided by {@link ImageWorker#loadImage(String,
     * ImageView)}
     * @return The processed bitmap
     */
    protected abstract Bitmap processBitmap(Object data);

    /**
     * If set to true, running and pending tasks stop early and their results are not shown.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        // The flag is shared by all tasks of this worker, and AsyncBitmap.cancel(boolean) also
        // overwrites it.
        mExitTasksEarly = exitTasksEarly;
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     *
     * @param imageView
     */
    public static void cancelWork(ImageView imageView) {
        final AsyncBitmap bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel();
        }
    }

    /**
     * Returns true if the current download has been canceled or if there was no download in progress on this
     * image view. Returns false if the download in progress deals with the same url. The download is not
     * stopped in that case.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final AsyncBitmap bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.fileUrl;
            // A task with a null URL always counts as different and is cancelled.
            if ((bitmapData == null) || (!bitmapData.equals(data))) {
                bitmapWorkerTask.cancel(false);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * @param imageView Any imageView
     * @return Retrieve the currently active work task (if any) associated with this imageView. null if there
     *         is no such task.
     */
    private static AsyncBitmap getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            // A fillBackground load keeps its task in the background drawable.
            Drawable drawable = imageView.getDrawable();
            if (!(drawable instanceof AsyncDrawable)) {
                drawable = imageView.getBackground();
            }
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }

    /**
     * Called when the processing is complete and the final bitmap should be set on the ImageView.
     *
     * @param imageView
     * @param bitmap
     */
    private void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean isAnimation, boolean isBackground) {
    	Bitmap grey = greyBmp(bitmap);
        if (isAnimation) {
            // Fades from transparent to the image over FADE_IN_TIME, 200 ms.
            final TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(mContext.getResources(), grey)});
            if(isBackground){
            	imageView.setBackgroundDrawable(td);
            }else{
                imageView.setImageDrawable(td);
            }
            td.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageBitmap(grey);
        }
    }

    /**
     * The task that will asynchronously download the image.
     */
    public class AsyncBitmap implements Runnable, MyHandler.HandlerListener{
        /**
         * Work runs on ThreadManager; results return through handler to the thread that built the
         * task.
         */
        public int priority = -1;

        private static final int SUCCESS_MESSAGE = 0;
        private static final int START_MESSAGE = 1;
        private boolean isCancelled = false;
        /**
         * 图片地址（网络地址或本地路径）
         */
        private final String fileUrl;
        private final WeakReference<ImageView> imageViewReference;
        private final WeakReference<ImageLoadListener> listenerReference;
        private final boolean fadeIn;
        private final boolean fillBackground;
        private final long postStartTime;
        private Handler handler;

        public AsyncBitmap(String url, ImageView imageView, ImageLoadListener listener, boolean isFade, boolean isBackGround) {
            this.fileUrl = url;
            imageViewReference = new WeakReference<>(imageView);
            listenerReference = new WeakReference<ImageLoadListener>(listener);
            this.fadeIn = isFade;
            this.fillBackground = isBackGround;
            postStartTime = System.currentTimeMillis();
            // Build on a thread with a Looper, normally the main one. Otherwise handler stays null
            // and run() exits through its catch without loading.
            if (Looper.myLooper() != null) {
                handler = new MyHandler(this);
            }
            // imageView must be non-null here.
            AsyncBitmapManager.addAsyncBitmap(this, imageView.getContext());
        }

        public AsyncBitmap(String url, ImageView imageView, ImageLoadListener listener, boolean isFade) {
            this(url, imageView, listener, isFade, false);
        }

        @Override
        public void run() {
            long time = System.currentTimeMillis();
            try {
                // Both messages go to the same handler, so onPreExecute always runs before
                // onPostExecute.
                Message msgStart = handler.obtainMessage(START_MESSAGE);
                msgStart.sendToTarget();
                // If this throws, no success message is sent, so neither the view nor the listener
                // hears back.
                Bitmap bm = doInBackGround();
                Message msgPost = handler.obtainMessage(SUCCESS_MESSAGE, bm);
                msgPost.sendToTarget();
            } catch (Exception e) {
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_MESSAGE:
                    onPostExecute((Bitmap) msg.obj);
                    break;
                case START_MESSAGE:
                    onPreExecute();
                    break;
                default:
                    return false;
            }
            return true;
        }

        protected void onPreExecute() {

        }

        /**
         * Background processing.
         */
        protected Bitmap doInBackGround() {
            final String dataString = String.valueOf(fileUrl);
            Bitmap bitmap = null;
            final ImageView attachedImageView = getAttachedImageView();
            // Disk and network are skipped once the view is bound to another task or exit-early is
            // set.
            if (mImageCache != null && attachedImageView != null && !mExitTasksEarly) {
                bitmap = mImageCache.getBitmapFromDiskCache(dataString);
            }
            if (bitmap == null && attachedImageView != null && !mExitTasksEarly) {
                // Anything that is not a URL is read as a local file and sampled to a third of the
                // screen width; only URLs reach processBitmap.
                final boolean isRemotePath = StringUtil.isValidUrl(String.valueOf(fileUrl));
                if (!isRemotePath) {
                    bitmap = ImageResizer.decodeSampledBitmapFromFile(fileUrl, DensityUtil.getWidth() / 3);
                } else {
                    bitmap = processBitmap(fileUrl);
                }
            }
            if (bitmap != null && mImageCache != null) {
                // The result is cached even if nothing will show it, so the next loadImage hits
                // memory.
                mImageCache.addBitmapToCache(dataString, bitmap);
            }

            return bitmap;
        }

        protected Bitmap onProcessResponse(HttpResponse response) {
            return null;
        }

        /**
         * Once the image is processed, associates it to the imageView
         */
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task updates nothing and calls no listener.
            if (isCancelled || mExitTasksEarly) {
                return;
            }
            final ImageView imageView = getAttachedImageView();
            if (bitmap != null && imageView != null) {
                final ImageLoadListener listener = getAttachedListener();
                // STATUS_SUCCESS means shown. The listener is dropped with the view binding, so a
                // rebound view gets no callback at all.
                setImageBitmap(imageView, bitmap, fadeIn, fillBackground);
                if (listener != null) {
                    listener.onLoadFinished(fileUrl, ImageLoadListener.STATUS_SUCCESS);
                }
            } else {

                final ImageLoadListener listener = getAttachedListener();
                if (listener != null) {
                    // STATUS_FAIL reaches the listener only when the bitmap is null and the view is
                    // still bound to this task.
                    listener.onLoadFinished(fileUrl, ImageLoadListener.STATUS_FAIL);
                }
            }
        }

        public void cancel() {
            cancel(false);
        }

        public void cancel(boolean isEarly) {
            this.isCancelled = true;
            // Only raises exit-early for the whole worker; a plain cancel leaves an earlier true.
            mExitTasksEarly = mExitTasksEarly || isEarly;
        }

        /**
         * Returns the ImageView associated with this task as long as the ImageView's task still points to
         * this task as well. Returns null otherwise.
         */
        private ImageView getAttachedImageView() {
            // Null both after garbage collection and when the view now carries another task's
            // drawable.
            final ImageView imageView = imageViewReference.get();
            final AsyncBitmap bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }

        private ImageLoadListener getAttachedListener() {
            final ImageView imageView = imageViewReference.get();
            final ImageLoadListener listener = listenerReference.get();
            final AsyncBitmap bitmapWorkerTask = getBitmapWorkerTask(imageView);
            if (this == bitmapWorkerTask) {
                return listener;
            }

            return null;
        }
    }

    /**
     * Downloads the image at the given URL into a temporary file in the app's files directory.
     *
     * @param urlString The http URL of the image
     * @return The downloaded file, or null if the download failed or is switched off
     */
    protected File downloadBitmap(Context context, String urlString) {
        if (SWITCH < 1) {
            return null;
        }

        File cacheDir = context.getFilesDir();
        // The random UUID prefix stops concurrent downloads of the same URL from sharing one temp
        // file.
        final File file = new File(DiskLruCache.createFilePath(cacheDir, UUID.randomUUID().toString() + urlString));

        Utils.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        try {
        	String desUrlString =  StringUtil.validUrl(urlString);
            final URL url = new URL(desUrlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Subclasses decide what the file holds; any exception from them makes this return
            // null.
            workStreamToFile(urlConnection.getInputStream(), file);
        } catch (final IOException e) {
            if (urlConnection != null) urlConnection.disconnect();
            return null;
        } catch (Exception e) {
        	if (urlConnection != null) urlConnection.disconnect();
        	return null;
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        // The caller owns the file and must delete it after use.
        return file;

    }

    /**
     * Copies byte by byte through 8 KB buffers. A read or write error is thrown on, so
     * downloadBitmap returns null instead of an incomplete file.
     */
    protected void workStreamToFile(InputStream inputStream, File f) throws Exception {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(inputStream, 8 * 1024);
            out = new BufferedOutputStream(new FileOutputStream(f), 8 * 1024);

            int value = 0;
            while ((value = in.read()) != -1) {
                out.write(value);
            }
        } finally {
            try {
                in.close();
            } catch (Exception e1) {

            }
            try {
                out.close();
            } catch (Exception e1) {

            }
        }
    }

    /**
     * Handles null and already recycled bitmaps.
     */
    protected static void recycle(Bitmap bm) {
        if (null != bm && !bm.isRecycled()) {
            bm.recycle();
        }
    }

}
