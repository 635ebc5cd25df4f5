/*
 * Orders strings by comparing, character by character, the first-letter spellings that
 * StringUtil.converterToFirstSpell returns for them.
 */
package com.weltanix.saoqianbao.py;

import java.util.Comparator;

import com.weltanix.saoqianbao.utils.StringUtil;

/**
 * 按拼音首字母排序
 */
public class PinyinComparator implements Comparator<String> {
	@Override
	public int compare(String lhs, String rhs) {
		return StringUtil.converterToFirstSpell(lhs).compareTo(StringUtil.converterToFirstSpell(rhs));
	}
}
