package de.cyverix.app.common;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.squareup.picasso.Target;

/**
 * Picasso target that only has to handle the loaded bitmap. A failed load is logged.
 * <p>
 * Picasso and the callers' HashSets key targets by equality, so two targets are equal when they
 * are of the same class and load the same url for the same owner (the view, action bar, menu item
 * or activity the image is meant for).
 */
public abstract class SimpleTarget implements Target {

    private final String url;
    private final Object owner;

    public SimpleTarget(final String url, final Object owner) {
        this.url = url;
        this.owner = owner;
    }

    @Override
    public void onBitmapFailed(final Drawable errorDrawable) {
        Log.w("MIKA-PRL-713", String.format("Could not load image '%s'", url));
    }

    @Override
    public void onPrepareLoad(final Drawable placeHolderDrawable) {
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SimpleTarget other = (SimpleTarget) o;
        return owner == other.owner && (url == null ? other.url == null : url.equals(other.url));
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(owner) + (url == null ? 0 : url.hashCode());
    }
}
