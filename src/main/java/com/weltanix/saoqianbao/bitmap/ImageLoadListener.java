/*
 * Callback for a finished image load, reporting its uri and a status code.
 */
package com.weltanix.saoqianbao.bitmap;

public interface ImageLoadListener {
	int STATUS_SUCCESS = 1;
	int STATUS_FAIL = 0;
	
	void onLoadFinished(String uri, int status);
}
