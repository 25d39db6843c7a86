package androidx.core.math;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * App view helpers the shrinker moved into this package: a text view's start icon, tinted with a
 * colour resource (the lookup and contact search fields, the caller-details recent-activity rows).
 */
public final class c {
    private c() {
    }

    /** Sets [drawableRes] as the start icon of [view], tinted with [colorRes]. */
    public static void A(TextView view, int drawableRes, int colorRes) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableRes);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(view.getContext(), colorRes));
        }
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    /** The same for a recent-activity row's call icon. */
    public static void B(TextView view, int drawableRes, int colorRes) {
        A(view, drawableRes, colorRes);
    }
}
