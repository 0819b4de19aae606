/*
 * Keeps a shared static list of emoji entries, each a resource id paired with a bracket name, and
 * turns chat text into Spanned with those images inline. The Spanned builders join lines with
 * <br>, decodeEmoji rewrites [name] into img tags, and an Html.ImageGetter maps each tag's src
 * back to a drawable through getEmojiByText. initializeEmoji replaces the list with a paged layout
 * that adds delete and padding cells, and every later lookup, size or index call sees that layout.
 */
package cn.nordenex.utils.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import cn.nordenex.art1688.R;
import cn.nordenex.utils.DensityUtils;

import java.util.ArrayList;

public class Emoji {
	/**
	 * resourceId is 0 for padding cells. text is empty for delete and padding cells.
	 */
	public int resourceId;
	public String text;
	/**
	 * Names are paired with _resourceId by index, so both arrays hold the same number of entries,
	 * in the same order.
	 */
	private static final String[] _texts = new String[] {
			"bishi",
			"ciya", "dabing", "danu", "deyi", "fadai", "fendou", "guzhang",
			"haha", "haixiu", "haqian", "hua", "huaixiao", "jingkong",
			"jingya", "kafei", "keai", "kelian", "kiss", "ku", "kuaikule",
			"lenghan", "liwu", "love", "nanguo", "ok", "peifu",
			"pizui", "qiang", "qinqin", "ruo", "se", "shengli", "shuai",
			"shuijiao", "taiyang", "touxiao", "tu", "wabi", "weiqu", "weixiao",
			"wen", "woshou", "yinxian", "yongbao", "yueliang", "yun",
			"zaijian", "zhadan", "zhemo", "zhutou",
	};

	/**
	 * Both arrays hold 51 entries. initializeEmoji sizes its pages from this array's length.
	 */
	private static final int[] _resourceId = new int[] {
			R.raw.bishi,	
			R.raw.ciya,  
			R.raw.dabing,  
			R.raw.danu,  
			R.raw.deyi,  
			R.raw.fadai,  
			R.raw.fendou,  
			R.raw.guzhang,  
			R.raw.haha,  
			R.raw.haixiu,  
			R.raw.haqian,  
			R.raw.hua,  
			R.raw.huaixiao,  
			R.raw.jingkong,  
			R.raw.jingya,  
			R.raw.kafei,  
			R.raw.keai,  
			R.raw.kelian,  
			R.raw.kiss,  
			R.raw.ku,  
			R.raw.kuaikule,  
			R.raw.liuhan,  
			R.raw.liwu,  
			R.raw.love,  
			R.raw.nanguo,  
			R.raw.ok,  
			R.raw.peifu,  
			R.raw.pizui,  
			R.raw.qiang,  
			R.raw.qinqin,  
			R.raw.ruo,  
			R.raw.se,  
			R.raw.shengli,  
			R.raw.shuai,  
			R.raw.shuijiao,  
			R.raw.taiyang,  
			R.raw.touxiao,  
			R.raw.tu,  
			R.raw.wabi,  
			R.raw.weiqu,  
			R.raw.weixiao,  
			R.raw.wen,  
			R.raw.woshou,  
			R.raw.yinxian,  
			R.raw.yongbao,  
			R.raw.yueliang,  
			R.raw.yun,  
			R.raw.zaijian,  
			R.raw.zhadan,  
			R.raw.zhemo,  
			R.raw.zhutou,  
	};
	//此处添加输入法表情都有哪些
	public static ArrayList<Emoji> emojis = new ArrayList<Emoji>();

	static {
		// Builds the default flat list, which has no delete or padding entries.
		for (int i = 0; i < _resourceId.length; i++) {
			emojis.add(new Emoji(_resourceId[i], _texts[i]));
		}
	}

	private Emoji(int resourceId, String text) {
		this.resourceId = resourceId;
		this.text = text;
	}

	/**
	 * Throws IndexOutOfBoundsException outside 0 to size() - 1. After initializeEmoji, the indexes
	 * also count delete and padding cells.
	 */
	public static Emoji getEmoji(int index) {
		return emojis.get(index);
	}

	/**
	 * A linear scan that returns the first match, or null for null or unknown text. After
	 * initializeEmoji, an empty name would match the delete cell.
	 */
	public static Emoji getEmojiByText(String text) {
		if (emojis != null) {
			for (Emoji e : emojis) {
				if (e.text.equals(text)) {
					return e;
				}
			}
		}
		return null;
	}

	public static int size() {
		return emojis.size();
	}

	/**
	 * 根据消息返回spanned对象
	 */
	public static Spanned getSpanned(String message, Context context) {
		String htmlMessage = "";
		if (!TextUtils.isEmpty(message)) {
			// Encoding comes first, so the only markup is the <br> joins and the tags from
			// decodeEmoji. Square brackets pass through unchanged.
			message = TextUtils.htmlEncode(message);
			// split drops trailing empty strings, so trailing newlines vanish, while "a\n\nb"
			// becomes "a<br><br>b".
			String[] list = message.split("\n");
			for (String s : list) {
				s += "<br>";
				htmlMessage = htmlMessage + s;
			}

			if (htmlMessage.endsWith("<br>")) {
				htmlMessage = htmlMessage.substring(0,
						htmlMessage.length() - "<br>".length());
			}
		}
		return Html.fromHtml(decodeEmoji(htmlMessage),
				new ImageGetterWithSideLength(context, DensityUtils.dp2px(context, 20)), null);
	}

	/**
	 * 根据字符串返回Spanned
	 */
	public static Spanned convertToSpanned(String message, Context context) {
		String s = "";
		StringBuilder message_convert_br = new StringBuilder();
		if (!TextUtils.isEmpty(message)) {
			message = TextUtils.htmlEncode(message);
			String[] list = message.split("\n");
			for (String l : list) {
				l += "<br>";
				message_convert_br.append(l);
			}
			s = message_convert_br.toString();
			if (s.endsWith("<br>")) {
				s = s.substring(0, s.length() - "<br>".length());
			}
		}

		// Images are scaled from their intrinsic size by ImageGetter instead of being set to a
		// fixed side.
		return Html.fromHtml(decodeEmoji(s), new ImageGetter(context), null);
	}

	/**
	 * Unlike the two-argument version, message is not HTML-encoded, so any markup in it is
	 * rendered. imageSideLength is in pixels.
	 */
	public static Spanned getSpanned(String message, Context context, int imageSideLength) {
		String htmlMessage = "";
		if (!TextUtils.isEmpty(message)) {
			String[] list = message.split("\n");
			for (String s : list) {
				s += "<br>";
				htmlMessage = htmlMessage + s;
			}

			if (htmlMessage.endsWith("<br>")) {
				htmlMessage = htmlMessage.substring(0,
						htmlMessage.length() - "<br>".length());
			}
		}
		return Html.fromHtml(decodeEmoji(htmlMessage),
				new ImageGetterWithSideLength(context, imageSideLength), null);

	}

	/**
	 * 将[]中的表情文字替换为{@code <img src="...">}
	 */
	public static String decodeEmoji(String text) {
		// Scans the text once, buffering the characters after each '['. A known name becomes an
		// img tag that replaces the '['. An unknown or empty name is written back, so "a[ok]b[xx]"
		// becomes "a<img src="ok">b[xx]". A second '[' flushes the buffer as literal text, so
		// "[a[ok]" gives "[a<img src="ok">". An unclosed bracket keeps its text, and a ']' outside
		// brackets is copied.
		boolean inBracket = false;
		StringBuilder emojiStringBuiler = new StringBuilder();
		StringBuilder newText = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '[') {
				inBracket = true;
				newText.append(emojiStringBuiler);
				newText.append(c);
				emojiStringBuiler = new StringBuilder();
			} else if (inBracket && c != ']') {
				emojiStringBuiler.append(c);
			} else if (c == ']' && inBracket == true) {
				Emoji emoji = null;
				String emojiString = emojiStringBuiler.toString();
				if (TextUtils.isEmpty(emojiString)) { // []
					emoji = null;
				} else {
					emoji = getEmojiByText(emojiString);
				}
				if (emoji != null) {
					StringBuilder emojiSB = new StringBuilder();
					emojiSB.append("<img src=\"");
					emojiSB.append(emojiStringBuiler.toString());
					emojiSB.append("\">");
					// The '[' is still the last character at this point, because nothing is
					// appended to newText while inside brackets.
					newText.deleteCharAt(newText.length() - 1);
					newText.append(emojiSB.toString());
				} else {
					newText.append(emojiString + "]");
				}
				emojiStringBuiler = new StringBuilder();
				inBracket = false;
			} else {
				newText.append(c);
			}
		}
		if (inBracket) {
			newText.append(emojiStringBuiler);
		}
		return newText.toString();
	}

	private static class ImageGetter
			implements
			Html.ImageGetter {
		private Context _context;

		public ImageGetter(Context context) {
			this._context = context;
		}

		@Override
		public Drawable getDrawable(String source) {
			int resourceId = 0;
			if (getEmojiByText(source) != null) {
				resourceId = getEmojiByText(source).resourceId;
			}
			Drawable drawable = _context.getResources().getDrawable(resourceId);
			// Scales to 30 percent, so a 100 by 80 px drawable is bounded to 30 by 24 px.
			int width = (int) (drawable.getIntrinsicWidth() * 0.3);
			int height = (int) (drawable.getIntrinsicHeight() * 0.3);
			drawable.setBounds(0, 0, width, height);
			return drawable;
		}
	}

	private static class ImageGetterWithSideLength
			implements
			Html.ImageGetter {
		private Context _context;
		private int _sideLength;

		public ImageGetterWithSideLength(final Context context, int imageSideLength) {
			this._context = context;
			this._sideLength = imageSideLength;
		}

		@Override
		public Drawable getDrawable(String source) {
			Emoji emoji = getEmojiByText(source);
			Drawable drawable = null;
			// A resourceId of 0 marks padding cells. Those cells and unknown names yield null.
			if (emoji != null && emoji.resourceId != 0) {
				drawable = _context.getResources().getDrawable(emoji.resourceId);
				drawable.setBounds(0, 0, _sideLength, _sideLength);
			}
			return drawable;
		}
	}

	/*
	 * 按每页个数重新排列表情，每页最后一个位置为删除键，不足的位置用空表情补齐
	 */
	public static void initializeEmoji(int onePageCount) {
		// Each page's last slot is a delete cell, and the final page is padded with (0, "") cells.
		// With 51 emojis and onePageCount 28, pageCount is 2: slots 27 and 55 hold delete cells,
		// slots 0 to 26 and 28 to 51 hold emojis 0 to 50, and slots 52 to 54 hold padding, for 56
		// entries in all.
		emojis = new ArrayList<Emoji>();// reset
		// onePageCount must be positive, because 0 throws ArithmeticException here.
		int pageCount = (_resourceId.length + onePageCount - 1) / onePageCount;
		for (int i = 0; i < pageCount * onePageCount; i++) {
			if ((i + 1) % onePageCount == 0 && i != 0) {
				emojis.add(new Emoji(R.drawable.delete_emoji_selector, ""));
			} else {
				if (i < _resourceId.length + pageCount - 1) {
					// pos subtracts the delete cells that come before slot i. At i = 28, (28 + 1)
					// / 28 is 1, so pos is 27.
					int pos = i - ((i + 1) / onePageCount);
					emojis.add(new Emoji(_resourceId[pos], _texts[pos]));
				} else {
					emojis.add(new Emoji(0, ""));
				}
			}
		}
	}
}
