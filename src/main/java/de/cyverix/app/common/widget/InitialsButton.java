/*
 * Shows a participant's initials as button text in a fixed 50dp square, with an optional progress
 * arc drawn inside the edges. Selection is tracked in a local flag: the two mode methods flip it
 * and swap between two caller-supplied background drawables. The flag also sets how far the arc is
 * inset. setProgress(points, max) turns a score ratio into degrees, and the value is only stored;
 * the arc changes on the next draw pass.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import de.cyverix.app.common.AppUtils;

/**
 * Class displays a CircleButton containing the initials of a participant.
 *
 */
public class InitialsButton extends AppCompatButton implements CustomFontAwareView {

    /*
    STATIC: Constants & Fields
     */
    private final static int DEFAULT_SIZE_DP      = 50;
    /**
     * Computed once at class load and shared by every instance as both the layout width and
     * height.
     */
    private final static int DEFAULT_SIZE_PX      = AppUtils.convertDpToPixel(DEFAULT_SIZE_DP);
    private static final int DEFAULT_TEXT_SIZE_SP = 16;

    /*
    FIELDS
     */
    private String        participantId = "";
    private String        eventKey      = "";
    /**
     * Kept apart from View's own selected state; isSelected() is overridden to return this field,
     * and View.setSelected does not change it.
     */
    private boolean       isSelected;
    private Drawable      selectedBackground;
    private Drawable      unselectedBackground;
    private Paint         paint;
    /**
     * Sweep angle in degrees; the two-argument setProgress keeps it between 0 and 360, while
     * setProgress(float) stores any value.
     */
    private float         progress = 0f;

    /*
    CONSTRUCTOR
     */

    public InitialsButton(final Context context, final String participantId, final String initials, final String eventKey) {
        super(context);
        this.participantId = participantId;
        this.eventKey = eventKey;
        this.setInitials(initials);

        // Every constructor calls init, which creates the paint that onDraw and setProgressColor
        // use.
        this.init(context);
    }

    public InitialsButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public InitialsButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public InitialsButton(final Context context) {
        super(context);
        this.init(context);
    }


    /*
    PRIVATE METHODS
     */

    private void initPaint() {
        // The stroke style makes drawArc paint only a 4px-wide outline, not a filled wedge.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(Color.WHITE);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(4f);
    }

    /*
    PUBLIC METHODS & GETTER/SETTER
     */
    public String getEventKey() {
        return this.eventKey;
    }

    public void setEventKey(final String eventKey) {
        this.eventKey = eventKey;
    }

    public String getParticipantId() {
        return this.participantId;
    }

    public String getInitials() {
        // The initials exist only as the button text, so any change to the text changes what this
        // returns.
        return this.getText().toString();
    }

    public void setInitials(final String initials) {
        this.setText(initials);
    }

    public void setParticipantId(final String participantId) {
        this.participantId = participantId;
    }

    @Override
    public void init(final Context context) {
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP);

        // Replaces any size from XML with the fixed default in both dimensions, so the button
        // starts out square.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DEFAULT_SIZE_PX, DEFAULT_SIZE_PX);
        layoutParams.setMargins(0, 0, 0, 0);
        this.setLayoutParams(layoutParams);

        AppUtils.initTextViewFont(context, this);

        this.initPaint();
    }

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Zero, the initial value, means no arc is drawn.
        if (this.progress > 0f) {
            // Inset from each edge; a selected button uses a smaller inset so its arc sits nearer
            // the border, e.g. width 160px gives 10px when selected and about 22.9px when
            // unselected.
            final float rectSize = this.isSelected ? this.getWidth() / 16f : this.getWidth() / 7f;

            // Starts at -90 degrees, the top of the oval, and sweeps clockwise by progress
            // degrees; passing false for useCenter gives an open arc, not a pie slice.
            canvas.drawArc(
                    rectSize,
                    rectSize,
                    this.getWidth() - rectSize,
                    this.getHeight() - rectSize,
                    -90,
                    this.progress,
                    false,
                    this.paint
            );
        }
    }

    /**
     * Applied at once only while selected; otherwise it is stored for the next setToSelectedMode.
     */
    public void setBackgroundSelected(final Drawable selectedBackground) {
        this.selectedBackground = selectedBackground;

        if (this.isSelected) {
            this.setBackground(this.selectedBackground);
        }
    }

    public void setBackgroundUnselected(final Drawable unselectedBackground) {
        this.unselectedBackground = unselectedBackground;

        // Same deferral as the selected drawable: applied now only while unselected.
        if (!this.isSelected) {
            this.setBackground(this.unselectedBackground);
        }
    }

    public float getProgress() {
        return this.progress;
    }

    public void setProgress(final float progress) {
        this.progress = progress;
    }

    public void setProgressColor(final int color) {
        // Ignored while the paint does not exist yet.
        if (this.paint != null) {
            this.paint.setColor(color);
        }
    }

    public void setToSelectedMode() {
        this.isSelected = true;

        // With no drawable supplied yet, only the flag changes and the current background stays.
        if (this.selectedBackground != null) {
            this.setBackground(this.selectedBackground);
        }
    }

    public void setToUnSelectedMode() {
        this.isSelected = false;

        if (this.unselectedBackground != null) {
            this.setBackground(this.unselectedBackground);
        }
    }

    public void setProgress(final Double points, final Double maxProgressPoints) {
        // Null, zero or negative inputs leave the current progress unchanged rather than resetting
        // it, so points 0 keeps any earlier arc.
        if (points != null && points > 0d && maxProgressPoints != null && maxProgressPoints > 0d) {
            float progress;
            // The ratio is capped at a full circle, e.g. 30 of 120 points gives 90 degrees and 150
            // of 120 gives 360.
            if (points < maxProgressPoints) {
                progress = 360f * (points.floatValue() / maxProgressPoints.floatValue());
            } else {
                progress = 360f;
            }
            this.setProgress(progress);
        }
    }
}
