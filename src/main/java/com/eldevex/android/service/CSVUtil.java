/*
 * Loads two bundled CSV assets into their autocomplete stores. Each method opens its asset, skips
 * the header line, splits every later line into two fields and persists one object per line. An
 * I/O error is printed and ends the import, and rows already persisted stay in place.
 */
package com.eldevex.android.service;

import android.content.Context;

import com.eldevex.android.service.store.atuocomplete.AutoCategory;
import com.eldevex.android.service.store.atuocomplete.AutoCategoryStore;
import com.eldevex.android.service.store.atuocomplete.AutoLocation;
import com.eldevex.android.service.store.atuocomplete.AutoLocationStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CSVUtil {
	
	public static void parseSaveCategories(Context context) {
		try {
			InputStream is = context.getAssets().open("categories.csv");
			try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			AutoCategoryStore store = AutoCategoryStore.instance(context);
			
			// Skip headers
			String line = br.readLine();
			
			while (line != null) {
				line = br.readLine();
				// Reading before this check means the header is the only line skipped; null here
				// marks end of file and ends the loop.
				if (line == null) {
					continue;
				}
				// Only the first comma splits the line, so the second field may contain commas. A
				// line with no comma makes substring throw an exception that the IOException
				// handler does not catch.
				int commaIndex = line.indexOf(',');
				
				AutoCategory c = new AutoCategory(line.substring(0, commaIndex),
						line.substring(commaIndex + 1));
				store.persist(c);
			}
			
			br.close();
			} finally {
			is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void parseSaveLocations(Context context) {
		try {
			InputStream is = context.getAssets().open("locations.csv");
			try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			AutoLocationStore store = AutoLocationStore.instance(context);
			
			int count = 0;
			
			// Skip headers
			String line = br.readLine();
			
			while (line != null) {
				line = br.readLine();
				if (line == null) {
					continue;
				}
				int commaIndex = line.indexOf(',');
				
				AutoLocation c = new AutoLocation(line.substring(0, commaIndex),
						line.substring(commaIndex + 1), "" + count);
				store.persist(c);
				count++;
			}
			
			br.close();
			} finally {
			is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
