/*
 * Static string checks and conversions: null or empty tests, URL checks, number formatting, phone
 * and mainland ID number validation, character tests, pinyin initials, and de-duplication of
 * '_'-separated place names. ID validation combines the two constant tables with a date check that
 * goes through `analysisUserCardID` and TimeUtil. No method keeps state.
 */
package com.weltanix.saoqianbao.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class StringUtil {
	/**
	 * Weights for the first 17 ID digits, used in a weighted sum.
	 */
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	/**
	 * The expected last character, indexed by the weighted sum modulo 11.
	 */
	private static final String ID_CHECK = "10X98765432";

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String trimAllSpaceing(String s) {
		// The \s pattern removes spaces, tabs and line breaks. Null gives "".
		return s == null ? "" : s.replaceAll("\\s", "");
	}

	public static boolean isValidUrl(String s) {
		return s != null && (s.startsWith("http://") || s.startsWith("https://"));
	}

	/**
	 * 图片地址：空为null，非http原样，无主机为null
	 */
	public static String validUrl(String url) {
		if (isNullOrEmpty(url)) {
			return null;
		}
		// The "http" prefix covers "https" too. Anything else, such as a relative path, is
		// returned unchanged.
		if (!url.startsWith("http")) {
			return url;
		}
		try {
			return new URI(url).getHost() == null ? null : url;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 3.0 -> "3"，否则最多两位小数（四舍五入）
	 */
	public static String formatDoubleValue(double v) {
		// Whole values return without a fraction, for example 3.0 gives "3".
		if (v % 1 == 0) {
			return String.valueOf((long) v);
		}
		// Going through String.valueOf rounds the decimal text: 2.675 becomes "2.675" and then
		// 2.68. The trailing-zero strip turns 1.50 into "1.5".
		return new BigDecimal(String.valueOf(v)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	public static boolean isValidChinaPhoneNumber(String phone) {
		// Requires exactly 11 digits, starting with 1 and then 3 to 9. "13800138000" passes and
		// "12345" fails.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 身份证有效时返回大写的号码，否则""
	 */
	public static String isUserCardID(String id) {
		// Requires 17 digits followed by a digit, X or x. Anything else returns "" before
		// substring calls could fail.
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return "";
		}
		String[] ymd = analysisUserCardID(id);
		// SimpleDateFormat parses leniently by default, so month and day upper bounds are checked
		// separately after the parse.
		if (TimeUtil.getSecondByDateFormat(ymd[0] + ymd[1] + ymd[2], "yyyyMMdd").length() == 0
				|| Integer.parseInt(ymd[1]) > 12 || Integer.parseInt(ymd[2]) > 31) {
			return "";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// For "110101199001011237" the sum is 126, and 126 % 11 = 5, which selects '7' from
			// ID_CHECK and matches the last character.
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		String upper = id.toUpperCase();
		// A lowercase x is accepted and returned uppercased.
		return upper.charAt(17) == ID_CHECK.charAt(sum % 11) ? upper : "";
	}

	/**
	 * 身份证中的{年, 月, 日}
	 */
	public static String[] analysisUserCardID(String id) {
		// Digits 6–13 hold yyyyMMdd. The input needs at least 14 characters, or substring throws.
		return new String[] {id.substring(6, 10), id.substring(10, 12), id.substring(12, 14)};
	}

	/**
	 * Null or empty gives false, and a single character gives true.
	 */
	public static boolean isSameChars(String s) {
		if (isNullOrEmpty(s)) {
			return false;
		}
		for (int i = 1; i < s.length(); i++) {
			if (s.charAt(i) != s.charAt(0)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isChineseChar(String s) {
		// True if at least one character falls in the range, not only when all of them do.
		return s != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(s).find();
	}

	public static boolean isContainWhiteSpace(String s) {
		return s != null && Pattern.compile("[\\s\u3000]").matcher(s).find();
	}

	/**
	 * 每个汉字的拼音首字母（大写），其他字符大写保留
	 */
	public static String converterToFirstSpell(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		// A null argument throws NullPointerException.
		for (char c : chinese.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				Logs.e(e.toString());
			}
			// For a character with several readings, the first reading's initial is used.
			// Characters with no pinyin are kept uppercased, so "北京a" gives "BJA".
			sb.append(py != null && py.length > 0 ? py[0].charAt(0) : Character.toUpperCase(c));
		}
		return sb.toString();
	}

	/**
	 * "北京市_北京市_东城区" -> "北京市东城区"
	 */
	public static String getNoRepeatPlaces(String place) {
		if (place == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// LinkedHashSet keeps the first occurrence of each part in order and drops later repeats,
		// even non-adjacent ones. String.split drops trailing empty parts.
		for (String p : new LinkedHashSet<String>(java.util.Arrays.asList(place.split("_")))) {
			sb.append(p);
		}
		return sb.toString();
	}
}
