/*
 * Inflates a bound layout into this linear layout and exposes its image button and text view.
 * Overriding setOnClickListener passes one listener to the container and to both children, so a
 * tap on the icon, the label or the space around them runs the same action.
 */
package de.cyverix.app.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import de.cyverix.app.databinding.MapPoiButtonBinding;

public class MapPoiButton extends LinearLayoutCompat {

    private MapPoiButtonBinding binding;

    public MapPoiButton(Context context) {
        super(context);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the parent attaches the inflated views as children of this layout. Each
        // constructor runs this before returning, so binding is set before any getter is called.
        binding = MapPoiButtonBinding.inflate(inflater, this);
    }

    public ImageButton getPoiButton() {
        return binding.mapPoiButton;
    }

    public TextView getPoiButtonText() {
        return binding.mapPoiButtonText;
    }

    /**
     * The children are given the listener as well because a clickable child handles its own tap,
     * and the container's listener would not fire for it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        binding.mapPoiButton.setOnClickListener(onClickListener);
        binding.mapPoiButtonText.setOnClickListener(onClickListener);
    }

    public MapPoiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public MapPoiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }
}
