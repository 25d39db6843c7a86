package com.zaltevo.app.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.zaltevo.app.cccf.widget.WaggleCheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds either the views of a card with two check boxes or the phone number metadata sources and caches.
 */
public final class PhoneMetadataHolder {
    @NonNull
    public final Object metadataLoader;
    @NonNull
    public final Object shortNumberCache;
    @NonNull
    public final Object phoneMetadataPath;
    @NonNull
    public final Object regionMetadataCache;
    @NonNull
    public final Object shortNumberMetadataPath;

    /**
     * After this constructor the metadata-named fields hold views; shortNumberCache, for example,
     * is the second check box.
     */
    public PhoneMetadataHolder(@NonNull CardView cardView, @NonNull LinearLayout linearLayout, @NonNull WaggleCheckBox checkBox, @NonNull LinearLayout linearLayout1, @NonNull WaggleCheckBox checkBox1, @NonNull CardView cardView1) {
        this.phoneMetadataPath = cardView;
        this.shortNumberMetadataPath = linearLayout;
        this.regionMetadataCache = checkBox;
        this.metadataLoader = linearLayout1;
        this.shortNumberCache = checkBox1;
    }

    public boolean isNonGeoCallingCode(int countryCallingCode) {
        Map<Integer, List<String>> codeToRegions = androidx.core.math.c.j();
        Integer countryCode = countryCallingCode;
        // This needs a HashMap whose key set includes countryCallingCode. A missing key yields
        // null here.
        List<String> regionCodes = ((HashMap<Integer, List<String>>) codeToRegions).get(countryCode);
        // "001" is libphonenumber's non-geographic region. A list of ["001"] gives true, while
        // ["US", "001"] gives false because it has two entries.
        return regionCodes.size() == 1 && "001".equals(regionCodes.get(0));
    }

    public PhoneMetadataHolder(androidx.appcompat.app.q action) {
        // ConcurrentHashMap permits concurrent reads and writes without outside locking, and it
        // rejects null keys and values.
        this.regionMetadataCache = new ConcurrentHashMap<Object, Object>();
        this.shortNumberCache = new ConcurrentHashMap<Object, Object>();
        this.phoneMetadataPath = "/io/michaelrocks/libphonenumber/android/data/PhoneNumberMetadataProto";
        this.shortNumberMetadataPath = "/io/michaelrocks/libphonenumber/android/data/ShortNumberMetadataProto";
        this.metadataLoader = new io.michaelrocks.libphonenumber.android.a(action);
    }
}
