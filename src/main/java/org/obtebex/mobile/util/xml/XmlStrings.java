package org.obtebex.mobile.util.xml;

/** Builds XML markup; element text is escaped. */
public class XmlStrings {

	public static String openTag(String name) {
		return "<" + name + ">";
	}

	public static String closeTag(String name) {
		return "</" + name + ">";
	}

	public static String getElementString(String name, String value) {
		return openTag(name) + escape(value) + closeTag(name);
	}

	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
