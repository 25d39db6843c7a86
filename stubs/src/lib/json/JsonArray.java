package lib.json;

import org.json.JSONArray;
import org.json.JSONException;

/** Stand-in for the JSON library's array (see JsonException), over org.json. */
public class JsonArray {

	private final JSONArray json;

	public JsonArray() {
		json = new JSONArray();
	}

	public JsonArray(String text) throws JsonException {
		try {
			json = new JSONArray(text);
		} catch (JSONException | NullPointerException e) {
			throw new JsonException(e);
		}
	}

	JsonArray(JSONArray json) {
		this.json = json;
	}

	public int length() {
		return json.length();
	}

	public JsonObject getJsonObject(int index) throws JsonException {
		try {
			return new JsonObject(json.getJSONObject(index));
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public JsonObject get(int index) throws JsonException {
		return getJsonObject(index);
	}

	public JsonArray put(Object value) {
		json.put(unwrap(value));
		return this;
	}

	static Object unwrap(Object value) {
		if (value instanceof JsonObject) {
			return ((JsonObject) value).json;
		}
		return value instanceof JsonArray ? ((JsonArray) value).json : value;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
