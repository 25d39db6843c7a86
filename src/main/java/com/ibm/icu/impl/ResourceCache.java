/*
 * Caches the bytes of class-path resources in a static map keyed by path, so each path is read
 * from its stream only once.
 */
package com.ibm.icu.impl;

import java.io.IOException;
import java.io.InputStream;

import java.util.HashMap;

import org.obtebex.mobile.util.io.IOUtility;

public class ResourceCache
{
	private static HashMap byteCache = new HashMap();
	
	public static byte[] get(Class aClass, String path) throws IOException
	{
		byte[] bytes;
		
		// The key is the path alone, so the same relative path requested through two different
		// classes returns whichever bytes were read first.
		if (byteCache.containsKey(path))
		{
			bytes = (byte[]) byteCache.get(path);
		}
		else
		{
			InputStream in = aClass.getResourceAsStream(path);
			bytes = IOUtility.getInputStreamAsByteArray(in);
			
			byteCache.put (path, bytes);
		}
		
		return bytes;
	}

}
