/*
 * ProgressBar subclass that adds only the attribute constructor, so XML layouts can inflate it.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 全局进度条.
 */
public class GolbalProgress extends ProgressBar {

    public GolbalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
