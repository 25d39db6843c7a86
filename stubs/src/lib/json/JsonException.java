package lib.json;

/**
 * Stand-in for the JSON library that the WebView generation was written against (not served by
 * any registry): its checked exception. The library works over org.json.
 */
public class JsonException extends Exception {

	public JsonException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
