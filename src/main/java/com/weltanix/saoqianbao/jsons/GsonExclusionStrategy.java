/*
 * A Gson exclusion rule that skips fields marked @GsonExclude and never skips whole classes.
 */
package com.weltanix.saoqianbao.jsons;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * 被@GsonExclude注解的字段不参与gson序列化
 */
public class GsonExclusionStrategy implements ExclusionStrategy {
	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		return f.getAnnotation(GsonExclude.class) != null;
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}
}
