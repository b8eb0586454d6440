/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: the emoticon table. The art is missing: every
 * emoticon shows a blank placeholder image.
 */
package com.valhalla.jbother;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Emoticons {
	private static final String[] SHORTCUTS = {":)", ":-)", ":(", ":-(", ":]", ":-]", ":P", ":p", ":o", ":O",
			"8)", "B)", "8-)", "B-)"};
	private static final Emoticons instance = new Emoticons();
	private final String image = Emoticons.class.getResource("blank.gif").toString();
	private final Pattern pattern;

	private Emoticons() {
		String regex = "";
		for (String shortcut : SHORTCUTS) {
			regex += (regex.isEmpty() ? "" : "|") + Pattern.quote(shortcut);
		}
		pattern = Pattern.compile(regex);
	}

	public static Emoticons getInstance() {
		return instance;
	}

	/**
	 * Replaces each known shortcut in the text by an image with the shortcut as its alt text.
	 */
	public String replaceIcons(String text) {
		Matcher m = pattern.matcher(text);
		StringBuffer result = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(result, Matcher.quoteReplacement("<img src=\"" + image + "\" alt=\"" + m.group() + "\">"));
		}
		m.appendTail(result);
		return result.toString();
	}
}
