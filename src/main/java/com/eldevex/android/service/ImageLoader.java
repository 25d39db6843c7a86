/*
 * Fetches one background image over HTTP and writes it to the app's files directory. It then reads
 * the file back, decodes it to a bitmap and hands a BitmapDrawable to BackgroundImageStore.
 * loadImageAndroid starts the chain, downloadImage saves the file, and storeImage runs from
 * downloadImage's finally block only when the copy finished. Apart from the null-URL check, every
 * failure is logged rather than thrown, so callers cannot tell whether the image was stored.
 */
package com.eldevex.android.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.eldevex.android.service.store.BackgroundImageStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ContentConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.mobile.util.io.IOUtility;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageLoader {
	
	private static final String IMAGE_URL = "http://www.callshield.example/devices/android/images/";
	public static final String ANDROID_IMAGE_NAME = "android_480_x_800.png";

	private static Logger log = LoggerFactory.getLogger(ImageLoader.class);

	public static void loadImageAndroid(Context ctx) {
		downloadImage(IMAGE_URL, ANDROID_IMAGE_NAME, ctx);
	}
	
	private static void downloadImage(String imageUrl, String imageName,
			Context ctx) {
		// This check runs before the try block, so it is the one error that reaches the caller.
		if (Text.isNull(imageUrl)) {
			throw new IllegalStateException(
					"Cannot download image named \"" + imageName
					+ "\" because the URL is null.");
		}

		log.info("Downloading image: " + imageName + " from " + imageUrl);

		File outputFile = new File(ctx.getFilesDir() + ANDROID_IMAGE_NAME);

		log.info("file path = " + outputFile.getAbsolutePath());

		ContentConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		boolean downloaded = false;

		try {
			// Download background image
			HttpGet httpRequest = null;

			httpRequest = new HttpGet(IMAGE_URL + ANDROID_IMAGE_NAME);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse response = null;
			response = httpclient.execute(httpRequest);
			// Any status other than 200 becomes an IOException, which the Throwable handler logs,
			// leaving downloaded false.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("Unexpected HTTP status: "
						+ response.getStatusLine());
			}

			inputStream = response.getEntity().getContent();
			fos = new FileOutputStream(outputFile);
			bos = new BufferedOutputStream(fos);

			int c;
			// Bytes are copied one at a time through the buffered stream until read returns -1 at
			// the end of the entity.
			while ((c = inputStream.read()) != -1) {
				bos.write(c);
			}
			bos.flush();
			bos.close();
			// Set only after the flush and close, so a partial copy is never decoded.
			downloaded = true;

		} catch (Throwable t) {
			log.error("Error while downloading background image", t);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}

				if (connection != null) {
					connection.close();
				}

				if (fos != null) {
					fos.close();
				}

				if (bos != null) {
					bos.close();
				}

			} catch (IOException ioe) {
				log.error("Error during clean up", ioe);
			}

			// Because this runs after the streams are closed, the file holds every written byte
			// when storeImage reads it.
			if (downloaded) {
				storeImage(ctx);
			}
		}
	}

	private static void storeImage(Context ctx) {
		
		InputStream is = null;
		try {
			is = new FileInputStream(ctx.getFilesDir()
					+ ANDROID_IMAGE_NAME);
			byte[] imageArray = IOUtility.getInputStreamAsByteArray(is);
			
			// decodeByteArray returns null for data it cannot decode; that case is logged and
			// returns without touching the store.
			Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
			if (imageBitmap == null) {
				log.error("Background image could not be decoded");
				return;
			}
			BitmapDrawable imageDrawable = new BitmapDrawable(imageBitmap);
			BackgroundImageStore.instance().persist(imageDrawable);

		} catch (Throwable t) {
			log.error("Error while storing background image", t);
			t.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
					log.error("Error during clean up", ioe);
				}
			}
		}
	}
}
