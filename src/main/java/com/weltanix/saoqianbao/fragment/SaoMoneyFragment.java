/*
 * Runs a camera-based QR scanner and an album-image decoder, sends each decoded code to a server
 * and routes the reply to a result screen or a failure dialog. The camera follows the resume/pause
 * cycle: wakeQRcode builds a new CameraManager and either opens the camera at once, when the
 * preview surface still exists, or waits for surfaceCreated; closeQRcode stops the decode handler
 * and closes the driver. Camera results through handleDecode and album results through
 * scanningImage both reach showSQBDialog, which shows the progress dialog, stops the scan line and
 * submits the code with toCommitSaoM. The service answers in onResult. Dismissing a failure dialog
 * calls driverDismiss, which restarts the preview and the scan line.
 */
package com.weltanix.saoqianbao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dtr.zxing.camera.CameraManager;
import com.dtr.zxing.utils.CaptureActivityHandler;
import com.dtr.zxing.utils.InactivityTimer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.activity.HowGetSaomActivity;
import com.weltanix.saoqianbao.activity.SQBApplication;
import com.weltanix.saoqianbao.activity.SaomStatusActivity;
import com.weltanix.saoqianbao.activity.ScoreRecordDetailActivity;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.SaomScore;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.services.SaomCodesService;
import com.weltanix.saoqianbao.utils.DensityUtil;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.UMentStatisHelper;
import com.weltanix.saoqianbao.view.SQBDialog;
import com.weltanix.saoqianbao.view.SaomFailDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个实现二维码和条形码扫描主界面的界面。
 * 二维码和条形码功能
 *
 */
public class SaoMoneyFragment extends Fragment implements View.OnClickListener,
        SQBDialog.IDialogDismiss, BaseDataService.DataServiceResponder, SurfaceHolder.Callback {

    /**
     * Used as the page name for the analytics page start in onResume and page end in onPause.
     */
    private final String TAG = "SaoMoney";

    private ImageView ivSaoHisRecord;
    private ImageView ivSaoLight;
    private ImageView ivSaoAlbum;
    private TextView tvSaomHowGetSaom;// 如何获得扫码
    private TextView statusView;
    /**
     * Camera taken from cameraManager after openDriver succeeds; onClick passes it to setTorch. It
     * stays null until the first successful initCamera.
     */
    private Camera mCamera;

    /**
     * Recreated on every wakeQRcode, so any reference kept from before a pause points to a driver
     * that closeQRcode already closed.
     */
    private CameraManager cameraManager;
    /**
     * Created in initCamera only when null, then quit and nulled in closeQRcode. getHandler
     * returns null and restartPreviewAfterDelay does nothing while it is null.
     */
    private CaptureActivityHandler cHandler;
    private InactivityTimer inactivityTimer;// 扫描事件处理
    private BeepManager beepManager;

    /**
     * The last code taken from decoded text in showSQBDialog; fowardSaoMoneySuccessU forwards it
     * to the result screen.
     */
    private String sqbQRCode = "";

    private RelativeLayout scanContainer;
    private RelativeLayout scanCropView;
    private TextView tvCaptureScanLine;

    private Dialog dialog;// 进度对话框

    private String photoPath;
    /**
     * Torch state shown on ivSaoLight. wakeQRcode resets it to false together with the icon.
     */
    private boolean isLight = false;

    private SurfaceView scanPreview = null;
    /**
     * Scan area in camera-resolution coordinates, set by initCrop. It is null until the camera has
     * been opened once.
     */
    private Rect mCropRect = null;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed. It decides whether wakeQRcode
     * opens the camera itself or waits for the surface callback, and whether closeQRcode removes
     * that callback.
     */
    private boolean isHasSurface = false;

    @SuppressLint("NewApi")
    private Handler saoHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int sdk = Build.VERSION.SDK_INT;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter-scan analytics event is sent once per fragment creation, not on each resume.
        Logs.i("SaoMoneyFragment onCreate.");

        // 扫码统计
        UMentStatisHelper.statisticsByKey(getActivity(), UMentStatisHelper.ENTER_SAOM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logs.i("SaoMoneyFragment onCreateView.");
        View view = inflater.inflate(R.layout.cont_sao_money, null);
        return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found through the hosting activity's view tree, not through the inflated view
        // passed in. A lookup that returns null only fails later, when the field is used.
        Logs.i("SaoMoneyFragment onViewCreated.");

        // 绑定控件
        ivSaoHisRecord = (ImageView) getActivity().findViewById(
                R.id.ivSaoHisRecord);
        ivSaoLight = (ImageView) getActivity().findViewById(R.id.ivSaoLight);
        ivSaoAlbum = (ImageView) getActivity().findViewById(R.id.ivSaoAlbum);
        tvSaomHowGetSaom = (TextView) getActivity().findViewById(
                R.id.tvSaomHowGetSaom);

        // 扫码，
        scanPreview = (SurfaceView) getActivity().findViewById(
                R.id.capture_preview);
        scanContainer = (RelativeLayout) getActivity().findViewById(
                R.id.capture_container);
        scanCropView = (RelativeLayout) getActivity().findViewById(
                R.id.capture_crop_view);
        tvCaptureScanLine = (TextView) getActivity().findViewById(
                R.id.tvCaptureScanLine);

        // Both helpers must exist before onResume, because wakeQRcode, closeQRcode and onDestroy
        // call inactivityTimer without a null check.
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // 添加扫码动画效果
        scaningAreaAnimation();
        scanLineAnimation(false);

        // A single progress dialog is built here and reused: showSQBDialog shows it and disDialog
        // hides it. It cannot be cancelled, so the user cannot back out while a submission is
        // pending.
        dialog = DialogUtil.showProgressBarDialog2(getActivity(), "已扫描，正在处理……");
        dialog.setCancelable(false);
    }

    /**
     * 添加扫描线动画
     */
    private void scanLineAnimation(boolean isStop) {
        // A new animation is built on every call. It moves the line from the top of its parent
        // down to 85% of the parent height. With a duration of 2000 ms and a repeat count of -1,
        // it loops every 2 s until it is cancelled.
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.85f);
        mAnimation.setDuration(2000);
        mAnimation.setRepeatCount(-1);
        tvCaptureScanLine.setAnimation(mAnimation);

        // true cancels the animation just attached and hides the line, which is used while a code
        // is being processed. false starts it and shows the line, which is used when scanning
        // resumes.
        if (isStop) {
            mAnimation.cancel();
            tvCaptureScanLine.setVisibility(View.INVISIBLE);
        } else {
            mAnimation.start();
            tvCaptureScanLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加扫码区域透明度动画
     */
    private void scaningAreaAnimation() {
        // The crop view fades from transparent to opaque over 2 s and then stays visible. It runs
        // only from onViewCreated.
        scanCropView.setVisibility(View.VISIBLE);

        // 添加透明度动画
        AlphaAnimation alphaAni = new AlphaAnimation(0, 1);
        alphaAni.setDuration(2000);
        scanCropView.startAnimation(alphaAni);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logs.i("SaoMoneyFragment onStart.");

        // 事件监听
        try {
            ivSaoHisRecord.setOnClickListener(this);
            ivSaoLight.setOnClickListener(this);
            ivSaoAlbum.setOnClickListener(this);
            tvSaomHowGetSaom.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logs.i("SaoMoneyFragment onAttach.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logs.i("SaoMoneyFragment onResume." + "FUNCTION:"
                + SQBConstants.FUNCTION_CURRENT);
        MobclickAgent.onPageStart(TAG);

        // 扫码
        wakeQRcode();
        scanLineAnimation(false);

        // The shared location client is started only if the application created one. onStop stops
        // it again.
        if (SQBApplication.mLocationClient != null) {
            SQBApplication.mLocationClient.start();
        }
    }

    @Override
    public void onPause() {
        Logs.i("SaoMoneyFragment onPause." + SQBConstants.FUNCTION_CURRENT);
        // The camera and decode handler are released before the superclass pause runs.
        closeQRcode();
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logs.i("SaoMoneyFragment onStop." + SQBConstants.FUNCTION_CURRENT);
        if (SQBApplication.mLocationClient != null) {
            SQBApplication.mLocationClient.stop();
        }
    }


    @Override
    public void onDestroy() {
        Logs.i("SaoMoneyFragment onDestroy.");
        // The progress dialog is dismissed so it does not outlive the fragment. The timer is shut
        // down for good, not paused. Failures are only printed.
        try {
            disDialog();
            inactivityTimer.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void disDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logs.i("SaoMoneyFragment setUserVisibleHint()." + isVisibleToUser);
        // Visibility changes are only logged here. Opening and closing the camera is left to
        // onResume and onPause.
        if (isVisibleToUser) {
            // 当前Fragment可见
            Logs.i("SaoMoneyFragment setUserVisibleHint(onResume).");

        } else {
            // 当前Fragment不可见
            Logs.i("SaoMoneyFragment setUserVisibleHint(onPause).");

        }
    }


    /**
     * Every decoded text passes through here, whether from the camera via handleDecode or from an
     * album image via scanningImage.
     */
    public void showSQBDialog(String msg) {
        Logs.i("saoM msg: " + msg);
        // The progress dialog and the stopped scan line show that processing has begun. On the
        // success path, they stay that way until onResult.
        dialog.show();
        scanLineAnimation(true);

        // The test is a case-sensitive substring match anywhere in the text. Any other text closes
        // the progress dialog and shows failure flag 1. Dismissing that dialog restarts scanning
        // through driverDismiss.
        if (msg.contains("saoqianbao")) {
            sqbQRCode = getSaoMCode(msg);
            // 提交扫码
            toCommitSaoM(sqbQRCode);
            // 扫码统计，提交幸运码
            UMentStatisHelper.statisticsByKey(getActivity(), UMentStatisHelper.S_SAOM_SUCCESS);
        } else {
            disDialog();
            showSaomFailDialog(1, "");
            // 扫码统计，非搜钱宝二维码
            UMentStatisHelper.statisticsByKey(getActivity(),
                    UMentStatisHelper.S_SAOM_NO_SQB_CODE);
            return;
        }
    }

    /**
     * 提交幸运码
     */
    private void toCommitSaoM(String code) {

        // 提交信息封装
        String requestURL = "";
        // The endpoint URL is built for the "codes" resource, the same action name that onResult
        // checks.
        requestURL = SQBConfig.getBaseServiceUrl(null, "codes");
        Map<String, Object> params = new HashMap<String, Object>();
        // A null or empty user id is sent as an empty string, so the userId key is always present
        // in the request.
        if (!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userId)) {
            params.put("userId", UserInfos.sharedUserInfo().userId);
        } else {
            params.put("userId", "");
        }
        params.put("code", code);
        // areaCode is fixed at "0". Each coordinate constant is appended to "" so it is sent as a
        // String.
        params.put("areaCode", "0");
        params.put("longitude", SQBConstants.MAP_BD_LONGITUDE + "");
        params.put("latitude", SQBConstants.MAP_BD_LATITUDE + "");
        // The service uses method "put" and action "codes". It reports back to this fragment
        // through onLoading and onResult.
        SaomCodesService userRegisterService = new SaomCodesService(this,
                requestURL, "codes", params, "put");
        userRegisterService.execute();
    }

    /**
     * 取二维码内容中 "=" 之后的部分作为幸运码
     */
    private String getSaoMCode(String msg) {

        // Returns everything after the first '='. For example, "k=AB12" gives "AB12". With no '=',
        // indexOf returns -1 and substring(0) returns the whole text. A trailing '=' gives an
        // empty string.
        String saoM = "";
        try {
            int index = msg.indexOf("=");
            saoM = msg.substring(index + 1);
            Logs.i(saoM.length() + "saoM:" + saoM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saoM;
    }

    /**
     * 跳转到扫码成果界面
     */
    private void fowardSaoMoneySuccessU(SaomScore result) {
        // The SaomScore goes in as a Serializable together with sqbQRCode. Any exception while
        // building or starting the intent is logged, and wakeUpQRcode is called instead of
        // rethrowing.
        try {
            Intent saomaSuccessIntent = new Intent();
            saomaSuccessIntent.setClass(getActivity(),
                    SaomStatusActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("saomScore", result);
            mBundle.putString("sqbQRCode", sqbQRCode);
            saomaSuccessIntent.putExtras(mBundle);
            startActivity(saomaSuccessIntent);
            getActivity().overridePendingTransition(
                    R.anim.push_login_bottom_in2, R.anim.push_login_bottom_out2);
        } catch (Exception e) {
            Logs.e("error once." + e.toString());
            wakeUpQRcode();
        }
    }

    /**
     * Returns null while the camera is closed or before initCamera has created the handler.
     */
    public Handler getHandler() {
        return cHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Null until initCrop has run after the first successful camera open.
     */
    public Rect getCropRect() {
        return mCropRect;
    }

    /**
     * A valid barcode has been found, so give an indication of success and show the results.
     *
     * @param rawResult The contents of the barcode.
     * @param bundle
     */
    public void handleDecode(Result rawResult, Bundle bundle) {
        // The inactivity timer is reset and a beep and vibration signal the hit before the text is
        // handled.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        showSQBDialog(rawResult.getText());
    }

    /**
     * 初始化相机 设置扫描区域
     *
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder is rejected with IllegalStateException. The already-open guard makes a
        // second call for the same surface do nothing.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Logs.i("initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            mCamera = cameraManager.getCamera();

            // wakeQRcode and closeQRcode both null the handler, so each resume builds a new one
            // here bound to the new cameraManager.
            if (cHandler == null) {
                cHandler = new CaptureActivityHandler(this, cameraManager, 768);
            }

            // The crop rectangle needs the camera resolution, so it can only be computed after
            // openDriver succeeds.
            initCrop();
        } catch (IOException ioe) {
            Logs.e("IOException " + ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Logs.e("RuntimeException Unexpected error initializing camera: "
                    + e);
            displayFrameworkBugMessageAndExit();
        }
    }

    private void displayFrameworkBugMessageAndExit() {
        // Only shows an alert. Both its button and cancelling just dismiss it, and the fragment
        // stays on screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 将扫描框在布局中的位置换算为相机预览中的扫描区域，保存到 mCropRect
     */
    private void initCrop() {
        // The resolution's axes are swapped: the width scale uses resolution.y and the height
        // scale uses resolution.x. For example, 1920x1080 gives cameraWidth 1080 and cameraHeight
        // 1920.
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;

        int[] location = new int[2];
        scanCropView.getLocationInWindow(location);

        Logs.i("top:" + scanCropView.getTop() + " , left:"
                + scanCropView.getLeft());
        Logs.i("px:w:" + scanCropView.getWidth() + " , h:"
                + scanCropView.getHeight());
        Logs.i("dp:w:" + DensityUtil.px2dip(scanCropView.getWidth()) + " , h:"
                + DensityUtil.px2dip(scanCropView.getHeight()));

        int cropLeft = location[0];
        // The window y is reduced by the status bar height and by SQBConstants.top_height before
        // scaling. If the status bar lookup fails, it subtracts 0.
        int cropTop = location[1] - getStatusBarHeight() - SQBConstants.top_height;
        Logs.i("标题栏高度：" + SQBConstants.top_height + " , "
                + DensityUtil.dip2px(SQBConstants.top_height));
        Logs.i("状态栏高度38？：" + getStatusBarHeight());

        int cropWidth = scanCropView.getWidth();
        int cropHeight = scanCropView.getHeight();

        // 获取布局容器的宽高
        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();

        // 计算最终的网格
        int x = cropLeft * cameraWidth / containerWidth;
        int y = cropTop * cameraHeight / containerHeight;
        int width = cropWidth * cameraWidth / containerWidth;
        int height = cropHeight * cameraHeight / containerHeight;

        // Rect takes right and bottom edges, so the example gives (240, 384, 840, 1152).
        mCropRect = new Rect(x, y, width + x, height + y);
    }

    private int getStatusBarHeight() {
        // Reads the internal dimen id by reflection and converts it to pixels. Any failure along
        // the way leaves the height at 0.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            Logs.e("getStatusBarHeight Exception " + e1);
            e1.printStackTrace();
        }

        return statusBarHeight;
    }

    private void closeQRcode() {
        // The decode handler is quit synchronously before the driver closes, so decoding stops
        // before the camera is released. Nulling it makes the next initCamera build a new one.
        if (cHandler != null) {
            cHandler.quitSynchronously();
            cHandler = null;
        }
        inactivityTimer.onPause();
        cameraManager.closeDriver();

        // The callback is removed only when no surface exists. A callback left registered across a
        // pause would otherwise open the camera on a later surfaceCreated.
        if (!isHasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }
    }

    /**
     * 打开相机
     */
    private void wakeQRcode() {
        // Each resume gets a fresh CameraManager bound to the current activity, and cHandler is
        // nulled so initCamera pairs a new handler with it.
        cameraManager = new CameraManager(getActivity());
        cHandler = null;
        // the new camera starts with its torch off
        isLight = false;
        ivSaoLight.setBackgroundResource(R.drawable.saom_light_nor);

        if (isHasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(scanPreview.getHolder());
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            scanPreview.getHolder().addCallback(this);
        }
        // Resumes the timer that closeQRcode paused.
        inactivityTimer.onResume();
    }

    public void restartPreviewAfterDelay(long delayMS) {
        // Posts the restart_preview message after the delay. It does nothing when the handler is
        // null, which happens while the camera is closed or after a failed open.
        if (cHandler != null) {
            cHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here. If the flag is still false, initCamera then throws
        // IllegalStateException.
        if (holder == null) {
            Logs.e("*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag lets repeated callbacks open the camera only once per surface.
        if (!isHasSurface) {
            isHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next wakeQRcode wait for a new surfaceCreated instead of
        // opening the camera on a dead surface.
        isHasSurface = false;
    }

    /********************************************************************************************
     * 二维码代码实现部分
     */

    public void toAlbumChooseCodeImg(Activity activity, int type) {
        // Opens a chooser for any image type. Because the given activity starts it, the picked
        // image comes back to that activity's onActivityResult with request code type (1010 from
        // onClick), not to this fragment.
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
        activity.startActivityForResult(wrapperIntent, type);
    }

    public void scanningImage(Bitmap bitmap) {
        Map<DecodeHintType, String> hints = new HashMap<DecodeHintType, String>();
        // The hint tells the reader to decode the payload bytes as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        // A null bitmap shows failure flag 1 without sending an analytics event.
        if (bitmap == null) {
            showSaomFailDialog(1, "");
            return;
        }
        // Copies every ARGB pixel with a row stride equal to the width. A 1000x1000 image needs
        // 1,000,000 ints, about 4 MB.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());

        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(),
                bitmap.getHeight(), pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        // QRCodeReader decodes only QR codes, so a one-dimensional barcode in the image ends in
        // NotFoundException.
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        try {
            result = reader.decode(binaryBitmap, hints);
            Logs.i("result:" + result.getText());

            // A successful decode takes the same path as a camera hit.
            showSQBDialog(result.getText());
        } catch (NotFoundException e) {
            showSaomFailDialog(1, "");
            // 扫码统计，解析失败
            UMentStatisHelper.statisticsByKey(getActivity(), UMentStatisHelper.S_SAOM_FAIL);
        } catch (ChecksumException e) {
            showSaomFailDialog(1, "");
            // 扫码统计，解析失败
            UMentStatisHelper.statisticsByKey(getActivity(), UMentStatisHelper.S_SAOM_FAIL);
        } catch (FormatException e) {
            showSaomFailDialog(1, "");
            // 扫码统计，解析失败
            UMentStatisHelper.statisticsByKey(getActivity(), UMentStatisHelper.S_SAOM_FAIL);
        }
    }


    // ------------ 底部view区域 -------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSaoHisRecord:
                // 历史记录
                Intent scoreRecordDetailIntent2 = new Intent();
                scoreRecordDetailIntent2.setClass(getActivity(),
                        ScoreRecordDetailActivity.class);
                // flag 2 is passed to the history screen as an int extra.
                scoreRecordDetailIntent2.putExtra("flag", 2);
                startActivity(scoreRecordDetailIntent2);
                getActivity().overridePendingTransition(
                        R.anim.push_login_bottom_in2,
                        R.anim.push_login_bottom_out2);

                break;
            case R.id.ivSaoAlbum:// 从相册中读取
                Logs.i("从相册中读取二维码.");
                // 1010 is the request code the hosting activity receives with the picked image.
                toAlbumChooseCodeImg(getActivity(), 1010);

                break;
            case R.id.ivSaoLight:// 开关灯,isLight
                // The flag and icon flip first, and then the torch is set on mCamera, the camera
                // from the latest initCamera.
                isLight = !isLight;
                if (isLight) {
                    ivSaoLight.setBackgroundResource(R.drawable.saom_light_press);
                } else {
                    ivSaoLight.setBackgroundResource(R.drawable.saom_light_nor);
                }
                cameraManager.setTorch(mCamera, isLight);
                break;
            case R.id.tvSaomHowGetSaom:
                // 如何获取幸运码
                Intent howGetSaomIntent = new Intent();
                howGetSaomIntent.setClass(getActivity(),
                        HowGetSaomActivity.class);
                // The help screen receives its page URL and a type tag as string extras.
                howGetSaomIntent.putExtra("msgUrl",
                        SQBConstants.URL_HOW_GET_SAO_M);
                howGetSaomIntent.putExtra("types", "howgetsaom");
                startActivity(howGetSaomIntent);
                getActivity().overridePendingTransition(
                        R.anim.push_login_bottom_in2,
                        R.anim.push_login_bottom_out2);

                break;
        }
    }

    @Override
    public void driverDismiss() {
        // Called when a failure dialog closes, through the dismiss listener that
        // showSaomFailDialog sets. The preview restarts after 10 ms and the scan line starts
        // again.
        Logs.i("SaoMoneyFragment driverDismiss..");
        wakeUpQRcode();
        restartPreviewAfterDelay(10L);
        scanLineAnimation(false);
    }

    private void wakeUpQRcode() {
    }

    /**
     * 显示扫码失败对话框
     *
     * @param flag
     */
    private void showSaomFailDialog(int flag, String errorCode) {
        // A new dialog is built for each failure, and touching outside it does not close it. Flags
        // used in this class: 0 is an unknown server code (with errorCode), 1 is a non-app or
        // undecodable code, 2 is used, 3 is expired, 4 is an inactive brand or product, and 7 is
        // an inactive batch.
        Logs.i("showSaomFailDialog flag:" + flag);
        SaomFailDialog sfd = new SaomFailDialog(getActivity(),
                R.style.CusSaomFailDialog, flag, errorCode);
        sfd.setCanceledOnTouchOutside(false);
        sfd.setiDialogDismiss(this);
        sfd.show();
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // For every result, the progress dialog closes and the scan line stops. Scanning restarts
        // only through driverDismiss or the next onResume.
        disDialog();
        scanLineAnimation(true);
        // Only the "codes" action is handled. Results for any other action close the dialog and
        // change nothing else.
        if (result.action.equals("codes")) {// 送幸运码
            Logs.i("result.resultCode: " + result.resultCode);
            if (result.resultCode
                    .equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
                Logs.i("扫码成功");
                // result.result is cast to SaomScore. Starting the result screen pauses this
                // fragment, and returning to it resumes scanning through onResume.
                fowardSaoMoneySuccessU((SaomScore) result.result);
                // 扫码统计，解析成功和积分成功
                UMentStatisHelper.statisticsByKey(getActivity(),
                        UMentStatisHelper.S_SAOM_SUCCESS_AND_SCORE_SUCCESS);
            } else if (result.resultCode
                    .equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_NO_EXIST.code)
                    || result.resultCode
                    .equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_BATCH_NO_EXIST.code)
                    || result.resultCode
                    .equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_BRAND_NO_EXIST.code)
                    || result.resultCode
                    .equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_PRODUCT_NO_EXIST.code)) {
                // The four not-found codes (code, batch, brand, product) all map to flag 1, the
                // same message as a code that is not from this app.
                showSaomFailDialog(1, "");// 请扫描搜钱宝幸运二维码
                // 扫码统计，非搜钱宝二维码
                UMentStatisHelper.statisticsByKey(getActivity(),
                        UMentStatisHelper.S_SAOM_SUCCESS_AND_SCORE_FAIL_QRCODE_NO_EXIST);
            } else if (result
                    .resultCode
                    .equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_USE_ED.code)) {
                showSaomFailDialog(2, "");// 二维码已使用
                // 扫码统计，二维码已使用
                UMentStatisHelper
                        .statisticsByKey(getActivity(),
                                UMentStatisHelper.S_SAOM_SUCCESS_AND_SCORE_FAIL_QRCODE_USED);
            } else if (result
                    .resultCode
                    .equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_BATCH_EXPIRE.code)) {
                showSaomFailDialog(3, "");// 活动已过期
                // 扫码统计，活动已过期
                UMentStatisHelper
                        .statisticsByKey(getActivity(),
                                UMentStatisHelper.S_SAOM_SUCCESS_AND_SCORE_FAIL_QRCODE_BATCH_EXPIRE);
            } else if (result
                    .resultCode
                    .equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_BRAND_NO_ACTIVE.code)
                    || result
                    .resultCode
                    .equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_PRODUCT_NO_ACTIVE.code)) {
                // Inactive brand and inactive product share flag 4. Both send the same analytics
                // key as the inactive-batch branch below.
                showSaomFailDialog(4, "");// 品牌、商品无效
                // 扫码统计，品牌、商品无效
                UMentStatisHelper
                        .statisticsByKey(getActivity(),
                                UMentStatisHelper.S_SAOM_SUCCESS_AND_SCORE_FAIL_QRCODE_NO_ACTIVE);
            } else if (result
                    .resultCode
                    .equals(SQBConfig.ResponseStatus.SC_SAO_M_QRCODE_BATCH_NO_ACTIVE.code)) {
                showSaomFailDialog(7, "");// 活动无效
                // 扫码统计，活动无效
                UMentStatisHelper
                        .statisticsByKey(getActivity(),
                                UMentStatisHelper.S_SAOM_SUCCESS_AND_SCORE_FAIL_QRCODE_NO_ACTIVE);
            } else {
                // Any unrecognised code shows flag 0 and passes the raw resultCode to the dialog
                // as its errorCode.
                showSaomFailDialog(0, result.resultCode);
                // 扫码统计，解析成功,积分失败
                UMentStatisHelper.statisticsByKey(getActivity(),
                        UMentStatisHelper.S_SAOM_SUCCESS_AND_SCORE_FAIL);
            }
        }
    }
}
