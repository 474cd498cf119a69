/*
 * A Robolectric test of ScrollViewWithMaxHeight's measuring. The same tall content is measured
 * inside an exact 300 by 500 pixel spec, once with an android:maxHeight attribute and once
 * without.
 */
package de.cyverix.app.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollViewWithMaxHeightTest {

    @Test
    public void aTallContentIsCappedAtTheMaxHeightOnlyWhenOneIsSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The maxHeight attribute is set to 100 pixels.
        AttributeSet withMax = Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxHeight, "100px").build();

        // Although the spec gives exactly 500, the measured height is 100, and the view also
        // writes 100 into its layout params.
        ScrollViewWithMaxHeight capped = tallScrollView(new ScrollViewWithMaxHeight(activity, withMax));
        assertEquals(100, capped.getMeasuredHeight());
        assertEquals(100, capped.getLayoutParams().height);

        // Without the attribute the view takes the whole exact height of 500.
        ScrollViewWithMaxHeight free = tallScrollView(new ScrollViewWithMaxHeight(activity));
        assertEquals(500, free.getMeasuredHeight());
    }

    private static ScrollViewWithMaxHeight tallScrollView(ScrollViewWithMaxHeight view) {
        // Starting from MATCH_PARENT params makes a height written by the view visible in the next
        // check.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View content = new View(view.getContext());
        // The content's 1,000 pixels are taller than both the 100 cap and the 500 spec.
        content.setMinimumHeight(1000);
        view.addView(content);
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        return view;
    }
}
