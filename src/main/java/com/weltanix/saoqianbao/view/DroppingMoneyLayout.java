/*
 * Overlay that plays a coin-drop sequence: startDropMonAni shows the layout and four coin images
 * and slides each coin from a point across the screen width to a spot above the wallet. When the
 * left coin's slide ends, the wallet shakes and swaps its drawable, a sound starts, the two flower
 * images grow and the coins are hidden. The sound's completion listener posts to handlerAni 800 ms
 * later, which slides the whole layout up and sets it GONE. A touch-down on the layout runs the
 * same hide step at once. The child views are looked up in onFinishInflate, so the animation
 * methods rely on inflation having finished.
 */
package com.weltanix.saoqianbao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.utils.DensityUtil;
import com.weltanix.saoqianbao.utils.Logs;

import java.io.IOException;

/**
 * Description: 扫中金币掉落动画的管理.
 */
public class DroppingMoneyLayout extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * Kept so the MediaPlayer can be built from inside the animation listener, which has no other
     * access to a Context.
     */
    private Context context;

    private ImageView ivMleft1;
    private ImageView ivMmiddle1;
    private ImageView ivMright1;
    private ImageView ivMother;
    private ImageView ivMwallet;
    private ImageView ivMflowerLeft;
    private ImageView ivMflowerRight;

    /**
     * 触发音效播放的振动时间长度
     */
    private static final long VIBRATE_DURATION = 200L;
    /** 扫描结果播放声音的音量 */
    private static final float BEEP_VOLUME = 0.30f;

    /**
     * The layout listens to its own touches and clicks; onTouch returns false, so the same event
     * still reaches click handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    public DroppingMoneyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOnTouchListener(this);
        this.setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout is expected to define all seven ids, since the animation methods
        // dereference these fields without null checks.
        ivMleft1 = (ImageView) findViewById(R.id.ivMleft1);
        ivMmiddle1 = (ImageView) findViewById(R.id.ivMmiddle1);
        ivMright1 = (ImageView) findViewById(R.id.ivMright1);
        ivMother = (ImageView) findViewById(R.id.ivMother);
        ivMwallet = (ImageView) findViewById(R.id.ivMWallet);
        ivMflowerLeft = (ImageView) findViewById(R.id.ivMFlowerLeft);
        ivMflowerRight = (ImageView) findViewById(R.id.ivMFlowerRight);
    }

    /**
     * Public entry point; it only delegates to moneyAni, so each call restarts the whole sequence.
     */
    public void startDropMonAni() {
        moneyAni();
    }

    /**
     * 4个金币区域的飞行到钱袋子的动画管理.
     */
    private void moneyAni() {
        this.setVisibility(VISIBLE);
        // moneyGone hid the coins after the last drop
        ivMleft1.setVisibility(VISIBLE);
        ivMright1.setVisibility(VISIBLE);
        ivMmiddle1.setVisibility(VISIBLE);
        ivMother.setVisibility(VISIBLE);
        // The target y is 160dp above the wallet's top inside this layout; before the wallet is
        // laid out getTop() is 0, which makes this negative.
        int destY = ivMwallet.getTop() - DensityUtil.dip2px(160);
        Logs.i("ivMwallet:w,h:" + ivMwallet.getWidth() + " , " + ivMwallet.getHeight());
        // ivMwallet和比例框的left相等，故可以不考虑从父布局到比例框的偏移量.
        // 故，都用SQBConstants.phone_width_current / 2 - DensityUtil.dip2px(60)
        int destX = SQBConstants.phone_width_current / 2 - DensityUtil.dip2px(60);
        // This fallback covers a wallet near the top or not yet laid out. It uses the screen
        // height minus 150 + 90 + 20 = 260dp; if 260dp converts to 780px, a 1920px screen gives
        // 1140.
        if (destY < 100) {
            destY = SQBConstants.phone_height_current - DensityUtil.dip2px(150) - DensityUtil.dip2px(90) - DensityUtil.dip2px(20);
        }
        // These are the start offsets: a quarter, three quarters and half of the screen width, and
        // a quarter minus 20dp. For a width of 1080 the first three are 270, 810 and 540.
        float ivMleft1FromX = SQBConstants.phone_width_current / 4;
        float ivMright1FromX = SQBConstants.phone_width_current / 4 * 3;
        float ivMmiddle1FromX = SQBConstants.phone_width_current / 2;
        float ivMother1FromX = SQBConstants.phone_width_current / 4 - DensityUtil.dip2px(20);

        // TranslateAnimation deltas are offsets from the image's laid-out position, not screen
        // coordinates; fill-after holds the coin at its end point until moneyGone clears it.
        TranslateAnimation transAniLeft1 = new TranslateAnimation(ivMleft1FromX, destX, 0, destY);
        // The left coin runs 500 ms against 600 ms for the others, so its end listener, and with
        // it moneyGone, fires before the other three finish.
        transAniLeft1.setDuration(500);
        transAniLeft1.setFillAfter(true);
        ivMleft1.setAnimation(transAniLeft1);
        // Only this listener drives the follow-up steps; the other three coin animations have
        // none.
        transAniLeft1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 钱袋子震动动画
                walletAnimation();
                // 钱袋子样式改变
                ivMwallet.setBackgroundResource(R.drawable.icon_m_wallet);
                Logs.i("onAnimationEnd. 播放声音");
                // 金币落入钱袋的声音.
                MediaPlayer mediaPlayer = buildMediaPlayer(context);
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                // 花的动画
                animationForFlower();
                // 将掉下来的钱全部隐藏
                moneyGone();
            }
        });
        // Subtracting 50 and 80 raw pixels (not dp) from destX spreads the landing points so the
        // coins do not stack.
        TranslateAnimation transAniRight1 = new TranslateAnimation(ivMright1FromX, destX - 50, 0, destY);
        transAniRight1.setDuration(600);
        transAniRight1.setFillAfter(true);
        ivMright1.setAnimation(transAniRight1);

        TranslateAnimation transAniMiddle1 = new TranslateAnimation(ivMmiddle1FromX, destX - 80, 0, destY);
        transAniMiddle1.setDuration(600);
        transAniMiddle1.setFillAfter(true);
        ivMmiddle1.setAnimation(transAniMiddle1);

        TranslateAnimation transAniOther1 = new TranslateAnimation(ivMother1FromX, destX, 0, destY);
        transAniOther1.setDuration(600);
        transAniOther1.setFillAfter(true);
        ivMother.setAnimation(transAniOther1);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(transAniLeft1);
        set.addAnimation(transAniRight1);
        set.addAnimation(transAniMiddle1);
        set.addAnimation(transAniOther1);
        set.start();
    }

    /**
     * 掉落的金币的隐藏.
     */
    private void moneyGone() {
        Logs.i("M GONE");
        // clearAnimation drops the fill-after end position, so the next run starts from the
        // laid-out positions; the coins then stay GONE until moneyAni shows them again.
        ivMright1.clearAnimation();
        ivMright1.setVisibility(GONE);

        ivMother.clearAnimation();
        ivMother.setVisibility(GONE);

        ivMleft1.clearAnimation();
        ivMleft1.setVisibility(GONE);

        ivMmiddle1.clearAnimation();
        ivMmiddle1.setVisibility(GONE);
    }

    /**
     * 接手到金币后，钱包的抖动动画.
     */
    private void walletAnimation() {
        // RELATIVE_TO_SELF 0.05 moves the wallet down by 5% of its own height over 300 ms; without
        // fill-after it snaps back when done.
        TranslateAnimation transAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.05f);
        transAni.setDuration(300);
        ivMwallet.startAnimation(transAni);
    }

    /**
     * 动画:花的动画（花的大小由小到大放大）
     */
    private void animationForFlower() {
        // Nothing here sets the flowers back to GONE; they disappear only when the whole layout is
        // hidden.
        ivMflowerLeft.setVisibility(VISIBLE);
        ivMflowerRight.setVisibility(VISIBLE);

        // 花的尺寸大小的放大
        final ScaleAnimation scaleFlower = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
        scaleFlower.setDuration(200);
        // One animation instance is shared by both flowers, so they scale in step.
        ivMflowerLeft.setAnimation(scaleFlower);
        ivMflowerRight.setAnimation(scaleFlower);
        scaleFlower.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logs.i("钱币动画执行完毕，等待声音执行完毕后再收起画面.");
            }
        });
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleFlower);
        set.start();
    }

    // 收起掉落金币的动画.
    private Handler handlerAni = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideMoneyArea();
        }
    };

    /**
     * Method Description:音效播放完成后，回收掉落金币的比例框.
     */
    private void hideMoneyArea() {
        // Slides the layout up by the full screen height over 200 ms, then sets the layout GONE.
        TranslateAnimation transAniHide = new TranslateAnimation(0f, 0f, 0f, -SQBConstants.phone_height_current);
        transAniHide.setDuration(200);
        this.startAnimation(transAniHide);
        this.setVisibility(GONE);
    }

    /**
     * Method Description:金币掉落后，掉钱包里的声音管理.
     */
    private MediaPlayer buildMediaPlayer(Context context) {
        // A new player is built on each drop; on success the completion listener releases it, and
        // on IOException it is released here and null is returned.
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.money);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // setDataSource has already taken the descriptor, so the resource file can be closed
            // before prepare.
            file.close();
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepare is synchronous, so the caller can start the player as soon as this method
            // returns.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logs.i("声音播放完毕，隐藏动画画面。");
                    mp.release();
                    // The 800 ms delay keeps the flowers and the filled wallet on screen after the
                    // sound ends before hideMoneyArea runs.
                    handlerAni.sendEmptyMessageDelayed(0, 800);
                }
            });
        } catch (IOException ioe) {
            Logs.e("drop money exception:" + ioe);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN hides the overlay, so a tap dismisses it early, even mid-animation.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideMoneyArea();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only logs, but having a click listener makes the layout clickable, so it consumes
        // touches instead of passing them to views beneath.
        Logs.i("dropping money layout onClick");
    }

}
