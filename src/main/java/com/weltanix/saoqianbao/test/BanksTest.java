/*
 * Builds a JSON list of bank records from the bank name string and prints it to standard output,
 * preceded by the number of names found. main only calls generateBankJson. That method splits the
 * string, gives each name an id and a type according to its position, and serializes the list with
 * the Gson instance supplied by GsonHelper.
 */
package com.weltanix.saoqianbao.test;

import com.google.gson.reflect.TypeToken;
import com.weltanix.saoqianbao.entity.BanksData;
import com.weltanix.saoqianbao.jsons.GsonHelper;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BanksTest {

	// 银行名字list
	static String banks = "中国工商银行、中国农业银行、中国建设银行、招商银行、中国银行、交通银行、中国邮政储蓄银行、平安银行、广发银行、中信银行、中国民生银行、兴业银行、中国光大银行、浦发银行、华夏银行、上饶银行、河北银行、江苏太仓农村商业银行、营口银行、西安银行、邢台银行、赣州银行、无锡农村商业银行、鄂尔多斯银行、晋商银行、韩亚银行、驻马店银行、广西北部湾银行、江苏江阴农村商业银行、广州农村商业银行、张家港农村商业银行、平顶山银行、泰安市商业银行、晋城银行、南充市商业银行、重庆三峡银行、浙江省农村信用社（合作银行）、阜新银行、晋中银行、乐山市商业银行、贵州银行、吴江农村商业银行、广东农村信用社、安徽省农村信用社、内蒙古银行、安阳银行、齐鲁银行、昆仑银行、广州银行、南京银行、渣打银行、三门峡银行、东莞农村商业银行、德州银行、东营银行（原名东营市商业银行）、深圳农村商业银行、莱商银行、周口银行、重庆农村商业银行、兰州银行、汉口银行、包商银行、宁波银行、临商银行、朝阳银行、金华银行、嘉兴银行、丹东银行、成都农商银行、江南农村商业银行、云南省农村信用社、承德银行、绍兴银行、广西省农村信用社、恒丰银行、郑州银行、福建海峡银行、锦州银行、盛京银行、玉溪市商业银行、抚顺银行、杭州银行、南昌银行、四川省农村信用社、河北省农村信用社、贵州省农村信用社、黄河农村商业银行、阳泉市商业银行、潍坊银行、德阳银行、湖北银行、常熟农商银行、威海市商业银行、开封市商业银行、济宁银行、南海农商银行、湖南省农村信用社、甘肃省农村信用社、江西省农村信用社、鄞州银行、许昌银行、张家口市商业银行、北京银行、信阳银行、河南省农村信用社、顺德农商行、上海银行、武汉农村商业银行、陕西信合、宜宾市商业银行、湖北省农村信用社、温州银行、攀枝花市商业银行、吉林省农村信用社、昆山农村商业银行、龙江银行、贵阳银行、柳州银行、江苏银行、衡水市商业银行、石嘴山银行、南阳村镇银行、成都银行、长治市商业银行、东莞银行、日照银行、青岛银行、重庆银行、汇丰银行、星展银行、桂林银行、乌海银行、长安银行、商丘银行、徽商银行、宁波东海银行、广东华兴银行、新韩银行、厦门银行、福建农村信用社、珠海华润银行、 广东省南粤银行、渤海银行、河南鹤壁银行、 哈尔滨银行、天津滨海农村商业银行、泉州银行、山西榆次融信村镇银行、漯河银行、天津农村商业银行、富滇银行、吉林银行、库尔勒市商业银行、新乡银行、中山小榄村镇银行、邯郸银行、自贡市商业银行、九江银行 、山东省农村信用社 、苏州银行";

	// 银行名字array
	static String[] bankArr = new String[] { "中国工商银行", "中国农业银行", "中国建设银行", "招商银行",
			"中国银行", "交通银行", "中国邮政储蓄银行", "平安银行", "广发银行", "中信银行", "中国民生银行", "兴业银行",
			"中国光大银行", "浦发银行", "华夏银行", "上饶银行", "河北银行", "江苏太仓农村商业银行", "营口银行", "西安银行",
			"邢台银行", "赣州银行", "无锡农村商业银行", "鄂尔多斯银行", "晋商银行", "韩亚银行", "驻马店银行",
			"广西北部湾银行", "江苏江阴农村商业银行", "广州农村商业银行", "张家港农村商业银行", "平顶山银行", "泰安市商业银行",
			"晋城银行", "南充市商业银行", "重庆三峡银行", "浙江省农村信用社（合作银行）", "阜新银行", "晋中银行", "乐山市商业银行",
			"贵州银行", "吴江农村商业银行", "广东农村信用社", "安徽省农村信用社", "内蒙古银行", "安阳银行", "齐鲁银行",
			"昆仑银行", "广州银行", "南京银行", "渣打银行", "三门峡银行", "东莞农村商业银行", "德州银行", "东营银行（原名东营市商业银行）",
			"深圳农村商业银行", "莱商银行", "周口银行", "重庆农村商业银行", "兰州银行", "汉口银行", "包商银行", "宁波银行",
			"临商银行", "朝阳银行", "金华银行", "嘉兴银行", "丹东银行", "成都农商银行", "江南农村商业银行", "云南省农村信用社",
			"承德银行", "绍兴银行", "广西省农村信用社", "恒丰银行", "郑州银行", "福建海峡银行", "锦州银行",
			"盛京银行", "玉溪市商业银行", "抚顺银行", "杭州银行", "南昌银行", "四川省农村信用社", "河北省农村信用社",
			"贵州省农村信用社", "黄河农村商业银行", "阳泉市商业银行", "潍坊银行", "德阳银行", "湖北银行", "常熟农商银行",
			"威海市商业银行", "开封市商业银行", "济宁银行", "南海农商银行", "湖南省农村信用社", "甘肃省农村信用社",
			"江西省农村信用社", "鄞州银行", "许昌银行", "张家口市商业银行", "北京银行", "信阳银行", "河南省农村信用社",
			"顺德农商行", "上海银行", "武汉农村商业银行", "陕西信合", "宜宾市商业银行", "湖北省农村信用社", "温州银行",
			"攀枝花市商业银行", "吉林省农村信用社", "昆山农村商业银行", "龙江银行", "贵阳银行", "柳州银行",
			"江苏银行", "衡水市商业银行", "石嘴山银行", "南阳村镇银行", "成都银行", "长治市商业银行", "东莞银行",
			"日照银行", "青岛银行", "重庆银行", "汇丰银行", "星展银行", "桂林银行", "乌海银行", "长安银行",
			"商丘银行", "徽商银行", "宁波东海银行", "广东华兴银行", "新韩银行", "厦门银行", "福建农村信用社",
			"珠海华润银行", " 广东省南粤银行", "渤海银行", "河南鹤壁银行", " 哈尔滨银行", "天津滨海农村商业银行",
			"泉州银行", "山西榆次融信村镇银行", "漯河银行", "天津农村商业银行", "富滇银行", "吉林银行",
			"库尔勒市商业银行", "新乡银行", "中山小榄村镇银行", "邯郸银行", "自贡市商业银行", "九江银行 ",
			"山东省农村信用社 ", "苏州银行" };

	public static void main(String[] args) {
		generateBankJson();
	}

	private static void generateBankJson() {
		// Splitting on the Chinese enumeration comma does not trim, so entries written with a
		// neighbouring space, such as " 广东省南粤银行" and "九江银行 ", keep that space in their bank name.
		String[] banksArr = banks.split("、");
		System.out.println("长度：" + banksArr.length);
		// The anonymous TypeToken subclass captures the full generic type List<BanksData>, so Gson
		// sees the element type when serializing rather than a raw List.
		Type listtype = new TypeToken<List<BanksData>>() {
		}.getType();
		List<BanksData> list = new ArrayList<BanksData>();
		for (int i = 0; i < banksArr.length; i++) {
			BanksData banksData = new BanksData();
			// The pattern "00000" left-pads the one-based position with zeros to five digits, for
			// example 7 becomes "00007".
			DecimalFormat df = new DecimalFormat("00000");
			// 前15家为类型1，其余为类型2
			if (i <= 14) {
				// Indexes 0 to 14 are the first fifteen names; index 0 gives "869900001" and index
				// 14 gives "869900015".
				banksData.bankId = "8699" + df.format(i + 1);
				banksData.bankType = "1";
			} else {
				// Numbering continues from the overall position rather than restarting, so index
				// 15 gives "860100016".
				banksData.bankId = "8601" + df.format(i + 1);
				banksData.bankType = "2";
			}
			banksData.bankName = banksArr[i];
			list.add(banksData);
		}
		// The whole list goes out as one JSON array string, in the same order as the names in the
		// source string.
		String result = GsonHelper.getGson().toJson(list, listtype);
		System.out.println(result);

	}
}
