package com.pelriria.customview.sortlistview;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns Chinese text into pinyin, for sorting names and grouping them by initial (A to Z).
 * <p>
 * This is not a full dictionary. Each character is handled as follows:
 * <ul>
 * <li>one of the common surname characters in {@link #TABLE}: its full pinyin (lowercase, "lv"
 * for lü);</li>
 * <li>another first-level GB2312 character (the 3755 common ones, which GB2312 orders by pinyin):
 * only the initial letter, found from the GB2312 code range that each initial starts;</li>
 * <li>anything else (Latin letters, digits, rare characters) is kept as it is.</li>
 * </ul>
 * So the first letter is right for all common characters, and full pinyin matches a typed filter
 * for the common surnames.
 */
public class CharacterParser {

	/** First GB2312 code of each initial, in the order of {@link #INITIALS}. */
	private static final int[] CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
			0xD4D1 };
	private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
	/** Last code of the first-level characters. */
	private static final int LAST_CODE = 0xD7F9;

	/** Full pinyin of common surname characters: pairs of character and pinyin. */
	private static final String[] TABLE = { "王wang", "李li", "张zhang", "刘liu", "陈chen", "杨yang", "黄huang",
			"赵zhao", "吴wu", "周zhou", "徐xu", "孙sun", "马ma", "朱zhu", "胡hu", "郭guo", "何he", "高gao", "林lin",
			"罗luo", "郑zheng", "梁liang", "谢xie", "宋song", "唐tang", "许xu", "韩han", "冯feng", "邓deng", "曹cao",
			"彭peng", "曾zeng", "肖xiao", "田tian", "董dong", "袁yuan", "潘pan", "于yu", "蒋jiang", "蔡cai", "余yu",
			"杜du", "叶ye", "程cheng", "苏su", "魏wei", "吕lv", "丁ding", "任ren", "沈shen", "姚yao", "卢lu",
			"姜jiang", "崔cui", "钟zhong", "谭tan", "陆lu", "汪wang", "范fan", "金jin", "石shi", "廖liao", "贾jia",
			"夏xia", "韦wei", "付fu", "方fang", "白bai", "邹zou", "孟meng", "熊xiong", "秦qin", "邱qiu", "江jiang",
			"尹yin", "薛xue", "闫yan", "段duan", "雷lei", "侯hou", "龙long", "史shi", "陶tao", "黎li", "贺he",
			"顾gu", "毛mao", "郝hao", "龚gong", "邵shao", "万wan", "钱qian", "严yan", "覃qin", "武wu", "戴dai",
			"莫mo", "孔kong", "向xiang", "汤tang" };

	private static CharacterParser instance;
	private final Map<Character, String> table = new HashMap<Character, String>();

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		for (String entry : TABLE) {
			table.put(entry.charAt(0), entry.substring(1));
		}
	}

	/** The pinyin of each character of text, joined (see the class comment); "" for null. */
	public String getSelling(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append(convert(text.charAt(i)));
		}
		return sb.toString();
	}

	private String convert(char c) {
		String pinyin = table.get(c);
		if (pinyin != null) {
			return pinyin;
		}
		if (c < 0x80) {
			return String.valueOf(c);
		}
		try {
			byte[] bytes = String.valueOf(c).getBytes("GBK");
			if (bytes.length == 2) {
				int code = (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF);
				if (code >= CODES[0] && code <= LAST_CODE) {
					for (int i = CODES.length - 1; i >= 0; i--) {
						if (code >= CODES[i]) {
							return String.valueOf(INITIALS.charAt(i));
						}
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Without GBK the character is kept as it is.
		}
		return String.valueOf(c);
	}
}
