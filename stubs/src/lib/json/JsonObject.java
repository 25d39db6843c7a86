package lib.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Stand-in for the JSON library's object (see JsonException), over org.json. */
public class JsonObject {

	final JSONObject json;

	public JsonObject() {
		json = new JSONObject();
	}

	public JsonObject(String text) throws JsonException {
		try {
			json = new JSONObject(text);
		} catch (JSONException | NullPointerException e) {
			throw new JsonException(e);
		}
	}

	JsonObject(JSONObject json) {
		this.json = json;
	}

	public boolean has(String key) {
		return json.has(key);
	}

	public Iterator keys() {
		return json.keys();
	}

	public String getString(String key) throws JsonException {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public int getInt(String key) throws JsonException {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public long getLong(String key) throws JsonException {
		try {
			return json.getLong(key);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public JsonObject getJsonObject(String key) throws JsonException {
		try {
			return new JsonObject(json.getJSONObject(key));
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public JsonArray getJsonArray(String key) throws JsonException {
		try {
			return new JsonArray(json.getJSONArray(key));
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public JsonArray getArray(String key) throws JsonException {
		return getJsonArray(key);
	}

	public JsonObject put(String key, Object value) throws JsonException {
		try {
			json.put(key, JsonArray.unwrap(value));
			return this;
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
