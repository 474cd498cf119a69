package de.cyverix.app.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.LinearLayoutCompat;

import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.databinding.MapDetailRowBinding;

/**
 * One row of the split table in the athlete details: name, diff and time side by side.
 */
public class MapDetailsRow extends LinearLayoutCompat {

    private MapDetailRowBinding binding;

    public MapDetailsRow(Context context) {
        super(context);
        initializeViews(context);
    }

    public MapDetailsRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The row's views are attached directly as children of this layout.
        binding = MapDetailRowBinding.inflate(inflater, this);
    }

    public MikaTextView getLeftText() {
        return binding.mapDetailRowLeftText;
    }

    public MikaTextView getMiddleText() {
        return binding.mapDetailRowMiddleText;
    }

    public MikaTextView getRightText() {
        return binding.mapDetailRowRightText;
    }

    /**
     * Colours all three texts.
     */
    public void setTextColor(int color) {
        binding.mapDetailRowLeftText.setTextColor(color);
        binding.mapDetailRowMiddleText.setTextColor(color);
        binding.mapDetailRowRightText.setTextColor(color);
    }
}
