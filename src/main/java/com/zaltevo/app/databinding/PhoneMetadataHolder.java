package com.zaltevo.app.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.zaltevo.app.cccf.widget.WaggleCheckBox;

/**
 * Holds the views of a card with two check boxes. (The shrinker had also merged libphonenumber-android's
 * metadata source and caches here; that library is not served and nothing in the program calls the
 * role, so it is not kept.)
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
}
