/*
 * Draws a gauge arc and a centred text of the value and its unit. Each setter stores its value and
 * calls invalidate, so the next onDraw repaints from the current state. getText uses numberFormat
 * when one is set, else decimalFormat.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/** A speed gauge: an arc filled in proportion to value / maxValue, with the value and its unit. */
public class Circle extends View {
    public String decimalPattern = "0.0";
    /**
     * Built once from the initial pattern, so assigning decimalPattern later does not change this
     * format.
     */
    public DecimalFormat decimalFormat = new DecimalFormat(decimalPattern);

    private NumberFormat numberFormat;
    private float maxValue = 100f;
    private float value;
    private String unit = "";
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public Circle(Context context) {
        this(context, null);
    }

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.rgb(46, 125, 50));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** A format set here wins over decimalFormat until the next call with null. */
    public void setNumberFormat(NumberFormat format) {
        numberFormat = format;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public String getText() {
        NumberFormat format = numberFormat != null ? numberFormat : decimalFormat;
        return format.format(value) + " " + unit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws inside the square of the shorter side at the top-left. For example, a 400×300 view
        // gives size 300, stroke 30 and arc bounds from 30 to 270.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        arcPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, size - stroke, size - stroke);
        // The fraction is clamped to 0..1 and is 0 when maxValue is zero or negative, so there is
        // no division by zero. For example, value 25 of 100 sweeps 67.5°, and value 150 of 100
        // sweeps the full 270°.
        float fraction = maxValue > 0 ? Math.max(0f, Math.min(1f, value / maxValue)) : 0f;
        // Starts at 135° (clockwise from three o'clock) and runs through the top, leaving a 90°
        // gap at the bottom.
        canvas.drawArc(bounds, 135f, 270f * fraction, false, arcPaint);
        textPaint.setTextSize(size / 8f);
        // The text baseline sits at the centre, so the text is drawn just above the middle.
        canvas.drawText(getText(), size / 2f, size / 2f, textPaint);
    }
}
