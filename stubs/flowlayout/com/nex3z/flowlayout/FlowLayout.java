// Stands in for com.nex3z:flowlayout's FlowLayout, which no served Maven repository holds: a ViewGroup that lays
// its children out left to right and starts a new row when the next child no longer fits (with flow on).
// Only the members the app calls.
package com.nex3z.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    private boolean flow = true;
    private int childSpacing;
    private int rowSpacing;

    /** Heights of the rows of the last measure pass, and the index of each row's first child. */
    private final List<Integer> rowHeights = new ArrayList<>();
    private final List<Integer> rowStarts = new ArrayList<>();

    /**
     * The attributes reach only the ViewGroup, so flow and spacings set in XML are not read here,
     * unlike the library, which reads its fl* attributes.
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With flow off all children stay in one row. */
    public void setFlow(boolean flow) {
        this.flow = flow;
        requestLayout();
    }

    /** Horizontal gap between two children of a row, in pixels. */
    public int getChildSpacing() {
        return childSpacing;
    }

    /**
     * Any value is taken as pixels, and the library's SPACING_AUTO, which spreads a row's children
     * over its width, is not handled.
     */
    public void setChildSpacing(int childSpacing) {
        this.childSpacing = childSpacing;
        requestLayout();
    }

    /** Vertical gap between two rows, in pixels. */
    public void setRowSpacing(int rowSpacing) {
        this.rowSpacing = rowSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        rowHeights.clear();
        rowStarts.clear();
        int rowWidth = 0, rowHeight = 0, widest = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            boolean newRow = rowStarts.isEmpty()
                    || (flow && rowWidth > 0 && rowWidth + childSpacing + w > maxRowWidth);
            if (newRow) {
                if (!rowStarts.isEmpty()) {
                    rowHeights.add(rowHeight);
                    height += rowHeight + rowSpacing;
                }
                rowStarts.add(i);
                rowWidth = w;
                rowHeight = h;
            } else {
                rowWidth += childSpacing + w;
                rowHeight = Math.max(rowHeight, h);
            }
            widest = Math.max(widest, rowWidth);
        }
        if (!rowStarts.isEmpty()) {
            rowHeights.add(rowHeight);
            height += rowHeight;
        }

        int width = widest + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are placed from the left padding only, with no gravity, right-to-left order or row
        // limit as the library has.
        int top = getPaddingTop();
        for (int row = 0; row < rowStarts.size(); row++) {
            int end = row + 1 < rowStarts.size() ? rowStarts.get(row + 1) : getChildCount();
            int left = getPaddingLeft();
            for (int i = rowStarts.get(row); i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int x = left + lp.leftMargin;
                int y = top + lp.topMargin;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                left = x + child.getMeasuredWidth() + lp.rightMargin + childSpacing;
            }
            top += rowHeights.get(row) + rowSpacing;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
