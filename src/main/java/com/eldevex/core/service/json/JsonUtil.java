package com.eldevex.core.service.json;

import lib.json.JsonObject;

/** JSON helpers for what goes to the page. */
public class JsonUtil {

	/** The object as JSON text, its single quotes escaped so that it fits a quoted script argument. */
	public static String toJsonString(JsonObject json) {
		return json.toString().replace("\\", "\\\\").replace("'", "\\'");
	}
}
