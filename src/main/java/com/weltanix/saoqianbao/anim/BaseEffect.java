package com.weltanix.saoqianbao.anim;

import android.app.Activity;

/**
 * 用来实现Activity动画的执行类，不同的Activity动画实现都继承此类
 * 
 */
public abstract class BaseEffect {

	/**
	 * currActivity启动新activity的时候，用来隐藏其中内容
	 * 
	 * @param activity
	 */
	public abstract void prepare(Activity activity);

	/**
	 * 新activity创建的异步回调中进行的动画效果
	 * 
	 * @param activity
	 * @param dur
	 */
	public abstract void animate(Activity activity, int dur);

	/**
	 * 退出已启动但是未完成的动画
	 */
	public abstract void cancel();

	/**
	 * 清除prepare中隐藏内容操作所设置的参数
	 * 
	 * @param activity
	 */
	public abstract void clean(Activity activity);

	/**
	 * 进入上一个activity的时候，提前进行动画效果
	 * 
	 * @param activity
	 */
	public abstract void prepareAnimation(Activity activity);

}
