/*
 * Stand-in for the push/cloud SDK's FrontiaApplication (not served by any registry):
 * a plain Application that the app's SQBApplication extends.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
