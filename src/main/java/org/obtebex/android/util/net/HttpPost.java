package org.obtebex.android.util.net;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/** An HTTP POST whose body is the given text, sent as UTF-8 of the given content type. */
public class HttpPost extends org.apache.http.client.methods.HttpPost {

	public HttpPost(String url, String contentType, String body) throws UnsupportedEncodingException {
		super(url);
		StringEntity entity = new StringEntity(body, "UTF-8");
		entity.setContentType(contentType);
		setEntity(entity);
	}
}
