/*
 * Runs a series of console checks on string, number and collection behaviour, printing each result
 * beneath a dashed separator. `main` calls them in a fixed order. The helpers `containWhiteSpace`,
 * `getPathSuffix`, `modifMapOrderType` and `initListData` each handle one check and share no
 * state. `getNoRepeatPlaces` uses `PlaceKey` to drop repeated region names while keeping their
 * first-seen order.
 */
package com.weltanix.saoqianbao.test;

import com.weltanix.saoqianbao.utils.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrTest {
	
	public static void main(String[] args) {
		
		final String str = "";
		System.out.println(Arrays.toString(str.split("\\#")));

		System.out.println("当前时间(毫秒数)："+System.currentTimeMillis());
		
		
		String verCode = "regVerCode#116789#1418802160530";
		// Splitting on the escaped `#` yields three parts: "regVerCode", "116789" and
		// "1418802160530".
		String[] verCodeArr = verCode.split("\\#");
		
		for (String code : verCodeArr) {
			System.out.println(">   "+code);
		}
		
		// The regex `\s` matches a single whitespace character, so "a b c" splits into "a", "b"
		// and "c".
		String[] spaceArr = "a b c".split("\\s");
		for (String string : spaceArr) {
			System.out.println("$  "+string);
		}
		// The doubled backslash in the literal prints a single backslash, giving the text a\sc.
		System.out.println("a\\sc");
		
		String cardID = "110101199001011237";
		System.out.println(StringUtil.isNullOrEmpty((StringUtil.isUserCardID("111111111111111111")))?"不是身份证":("身份证:"+StringUtil.isUserCardID("111111111111111111")));
		String[] cardArr = StringUtil.analysisUserCardID(cardID);
		System.out.println(cardArr[0]+"年"+cardArr[1]+"月"+cardArr[2]+"日");
		System.out.println("是否包含空格？" + containWhiteSpace("a我")); 
		System.out.println("-----------------------------------------------");
		
		String str1 = "9, '110109', '门头沟区', '110100'";
		// Splitting on the comma alone leaves the leading spaces and single quotes. These are
		// removed below, printing 9, 110109, 门头沟区 and 110100.
		String[] strArr = str1.split(",");
		int i = 0;
		for (;i<strArr.length;i++) {
			System.out.println(strArr[i].trim().replaceAll("'", ""));
		}
		
		System.out.println("-----------------------------------------");
		String downUrl = "http://gdown.baidu.com/data/wisegame/df073902049a3ce9/89b6dde9f936f581.apk";
		// The part after the last slash is "89b6dde9f936f581.apk".
		String resultPathSuffix = getPathSuffix(downUrl);
		System.out.println("路径:"+resultPathSuffix);
		
		System.out.println("-----------------------------------------");
		String bjStr = "北京市_北京市_海淀区";
		String[] bjStrArr = bjStr.split("_");
		
		// A `TreeSet` drops the repeated 北京市 and iterates in natural String order, so the result
		// here is 北京市海淀区.
		TreeSet<String> noRepeat = new TreeSet<String>();
		for (i=0; i<bjStrArr.length; i++) {
			noRepeat.add(bjStrArr[i]);
		}
		String bjResStr = "";
		for (String string : noRepeat) {
			bjResStr += string;
		}
		System.out.println("去除重复字符串："+bjResStr);
		
		System.out.println("-----输入价格时小数点后面最多输入2位------------------------------------");
		
		String priceEdit = ".12";
		// A leading dot is accepted and parses to 0.12.
		System.out.println(Float.parseFloat(priceEdit));
		int point = priceEdit.indexOf(".");
		System.out.println("有小数点？"+point);
		// A leading dot as in ".12" gives index 0 and is checked the same way.
		if (point >= 0) {
			String temp = priceEdit.substring(point +1);
			if (temp.length() > 2) {
				System.out.println( temp +"  小数点后面大于2位，不合法");
			} else {
				System.out.println("价格输入正确，合法");
			}
		} else {
			System.out.println("价格中没有小数点需要处理.");
		}

		System.out.println("-----List初始化 capacity------------------------------------");
		// The 3 is only the initial capacity, so the fourth add grows the list and all four
		// elements print.
		List<String> strList = new ArrayList<String>(3);
		strList.add("a");
		strList.add("b");
		strList.add("c");
		strList.add("d");
		for (int j=0; j<strList.size(); j++) {
			System.out.println(j+" : "+strList.get(j));
		}
		
		System.out.println("-----------------------------------------");
		String priceStr = "120.00";
		System.out.println("字符："+priceStr);
		System.out.println("int类型:"+ (int)Float.parseFloat(priceStr));
		System.out.println("Float类型:"+ Float.parseFloat(priceStr));
		// `Double.toString(120.00)` gives "120.0", which splits into "120" and "0", so D:120 is
		// printed.
		if (("" + Double.parseDouble(priceStr)).split("\\.")[1].equals("0")) {
			System.out.println("D:"+("" + Double.parseDouble(priceStr)).split("\\.")[0]);
		}
		DecimalFormat df = new DecimalFormat(".");
		// HALF_DOWN rounds an exact tie toward zero.
		df.setRoundingMode(RoundingMode.HALF_DOWN);
		String res = df.format(Double.parseDouble(priceStr));    
		System.out.println("res:"+res);
		
		
		System.out.println("-----------------------------------------");
		priceStr = "120.00";
		// If the text had no dot, index would be -1 and suffix would be the whole string.
		int index = priceStr.indexOf(".");
		System.out.println("index:"+index);
		String suffix = priceStr.substring(index + 1);
		System.out.println("suffix: "+suffix);
		if (suffix.equals("0") || suffix.equals("00")) {
			priceStr = priceStr.substring(0,index);
			System.out.println("0 or 00: " + priceStr);
		} else {
			// A two-digit suffix ending in 0 drops only that digit; for example, "12.50" has index
			// 2 and suffix "50", so it becomes `substring(0, 4)`, which is "12.5".
			if (suffix.length() == 2) {
				String s2 = suffix.substring(1, 2);
				if (s2.equals("0")) {
					priceStr = priceStr.substring(0,index + 2);
					System.out.println("?0: " + priceStr);
				}
			}
		}
		System.out.println("source: "+priceStr);
		StringBuilder builder = new StringBuilder(100);
		builder.append("asdf#");
		// An end index past the length is clamped, so this empties the builder and only "asdf" is
		// printed.
		builder.delete(0, Integer.MAX_VALUE);
		builder.append("asdf");
		System.out.println("builder.toString():"+builder.toString());
		
		System.out.println("--------计算----------------------------");
		double fa = 12.004;
		double fb = 0.6;
		// Here 12.004 - 0.6 is about 11.404. Multiplied by 100 it is about 1140.4, ceil gives
		// 1141, and dividing by 100 gives 11.41. The next line's ceil gives 12.0.
		System.out.println(Math.ceil( (fa - fb)*100) /100 );
		System.out.println(Math.ceil(fa - fb));
		System.out.println(fa - fb);
		
		
		double num = 3.0;
		double num1 = 3.1;
		// A remainder of 0 modulo 1 means a whole number, so 3.0 prints PP:3 while 3.1 takes the
		// Q2Q branch.
		if ((num % 1) == 0) {
			System.out.println("PP:"+(long)num);
		}
		if ((num1 % 1) == 0) {
			System.out.println("Q1Q:"+(long)num1);
		} else {
			System.out.println("Q2Q:"+num1);
		}
		
		System.out.println("-----indexof----------------------------------");
		String indexOfStr = "http://www.demoshop.example/upload/imgs/123456789.png"; 
		int ind = indexOfStr.indexOf("/");
		System.out.println("index: "+ind);

		System.out.println("----替换、重组-------------------");
		String modifPlaces = getNoRepeatPlaces("北京市_北京市_东城区");
		System.out.println(modifPlaces);
		
		modifPlaces = getNoRepeatPlaces("天津市_天津市_和平区");
		System.out.println(modifPlaces);
		
		System.out.println("-----修改HashMap排序方式---------------------");
		modifMapOrderType();
		
		System.out.println("------list-------------------------------");
		initListData();
		
		
		System.out.println("--------RGB-------------------------");
		int red = 1;
		System.out.println("red:"+red);
		System.out.println("16711680green:"+8);
		
		System.out.println("---计算-保留2位小数-NumberFormat----四舍五入--------------------");
		double sourcePrice1 = 1514940.2d;
		double reductionPrice1 = 0.1d;
		double price1 = sourcePrice1 - reductionPrice1;
		// The default-locale `NumberFormat` rounds with HALF_EVEN, and turning grouping off
		// removes thousands separators.
		NumberFormat nf = NumberFormat.getNumberInstance();  
        nf.setGroupingUsed(false);  
        nf.setMaximumFractionDigits(2);  
        System.out.println(nf.format(price1));  
		
		System.out.println("---计算-保留2位小数-BigDecimal----------四舍五入--------------");
		double number33=12345.5593;
		// `new BigDecimal(double)` keeps the exact binary value of 12345.5593. Rounding it to
		// scale 2 with HALF_UP gives 12345.56.
		BigDecimal bigDecimal=new BigDecimal( number33);
		double resNumber = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		System.out.println(resNumber);
		
		System.out.println("---计算-保留2位小数-DecimalFormat--------四舍五入----------------");
		// The pattern "#.00" always prints two fraction digits.
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		System.out.println(decimalFormat.format(number33));
		
		System.out.println("---计算-保留2位小数-String.format--------四舍五入----------------");
		System.out.println(String.format("%.2f", number33));
		System.out.println("---------------------");
		String htt = "http://s.demoshop.example/?c=TTjceo7NjJOeMlN2";
		for (int d=0;d<50; d++) {
			System.out.println(d+">"+htt.contains("demoshop"));
		}
	}

	/**
	 * 修改HashMap排序方式
	 */
	private static void modifMapOrderType() {
		// `HashMap` iterates in hash-bucket order, not insertion order.
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> l1 = new ArrayList<String>();
		l1.add("物美超市");
		l1.add("永辉超市");
		List<String> l2 = new ArrayList<String>();
		l2.add("国美电器");
		l2.add("苏宁电器");
		List<String> l3 = new ArrayList<String>();
		l3.add("京东商城");
		l3.add("天猫商城");
		map.put("999超市", l1);
		map.put("996商城", l2);
		map.put("995电商", l3);
		Iterator<String> iterate = map.keySet().iterator();
		while (iterate.hasNext()) {
			String key = (String) iterate.next();
			List<String> values = map.get(key);
			System.out.println(key + " ## " + values.toString());
		}
	}

	private static void initListData() {
		List<String> list = new ArrayList<String>();
		list.add("大型超市");
		list.add("便利店/超市");
		list.add("商场");
		list.add("网购");
		list.add("其他");
		for(int i=0; i< list.size(); i++) {
			String key = list.get(i);
			System.out.println(key);
		}
	}
	
	public static boolean containWhiteSpace(String input) {
		// `find` succeeds on any whitespace character anywhere in the input, so "a我" gives false.
		Pattern pattern = Pattern.compile("\\s");
		Matcher matcher = pattern.matcher(input);
		boolean found = matcher.find();
		return found;
	}
	
	public static String getPathSuffix(String appDownloadUrl) {
		// With no slash, `lastIndexOf` returns -1 and the whole string is returned.
		int start = appDownloadUrl.lastIndexOf("/");
		return appDownloadUrl.substring(start + 1);
	}
	
	/**
	 * 获取没有重复字符串的行政区
	 */
	public static String getNoRepeatPlaces(String place) {
		String[] bjStrArr = place.split("_");
		
		// `PlaceKey` ordering keeps insertion order. For example, "北京市_北京市_东城区" becomes 北京市东城区,
		// because the second 北京市 compares equal to the root and is not added.
		TreeSet<PlaceKey> noRepeat = new TreeSet<PlaceKey>();
		for (int i=0; i<bjStrArr.length; i++) {
			PlaceKey placeKey = new PlaceKey(bjStrArr[i]);
			noRepeat.add(placeKey);
		}
		String bjResStr = "";
		for (PlaceKey placeKey : noRepeat) {
			bjResStr += placeKey.key;
		}
		return bjResStr;
	}
	
	/**
	 * 处理字符串重复 数据结构
	 *
	 */
	public static class PlaceKey implements Comparable {
		/**
		 * This is the region name that `equals` and `compareTo` use.
		 */
		String key;
		public PlaceKey(String key) {
			this.key = key;
		}
		
		@Override
		public boolean equals(Object o) {
			return o instanceof PlaceKey && key.equals(((PlaceKey) o).key);
		}
		@Override
		public int compareTo(Object another) {
			// Unequal keys always compare as 1, so each new key goes to the right of every node it
			// meets, and the set keeps the order the keys were added.
			return key.equals(((PlaceKey)another).key) ? 0 : 1;
		}
	}
	
}
