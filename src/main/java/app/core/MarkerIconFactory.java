/*
 * Draws each icon into a new ARGB bitmap one dot high, widened to fit the label, and hands it to
 * the Maps SDK as a BitmapDescriptor.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import app.grading.Grade;
import app.ui.util.AppUtils;

/** A result's map marker: a dot in the grade's colour with the label beside it. */
public final class MarkerIconFactory {
    private final Context context;

    public MarkerIconFactory(Context context) {
        this.context = context;
    }

    public BitmapDescriptor createIcon(String label, Grade grade) {
        int dot = AppUtils.dpToPx(context, 24);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(dot * 0.6f);
        String shown = label != null ? label : "";
        // Example: a 72 px dot and a label measuring 100.2 px give 72 + 101 + 18 = 191 px. An
        // empty or null label gives only the dot's width.
        int width = dot + (shown.isEmpty() ? 0 : (int) Math.ceil(text.measureText(shown)) + dot / 4);
        Bitmap bitmap = Bitmap.createBitmap(width, dot, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(colorOf(grade));
        canvas.drawCircle(dot / 2f, dot / 2f, dot / 2f, fill);
        // The text starts a quarter dot past the circle, the same gap added to the width; y is the
        // text baseline.
        canvas.drawText(shown, dot + dot / 4f, dot * 0.7f, text);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Only GOOD and AVERAGE have their own colours; any other grade is red. A null grade throws
     * NullPointerException at the switch.
     */
    private static int colorOf(Grade grade) {
        switch (grade) {
            case GOOD:
                return Color.rgb(46, 125, 50);
            case AVERAGE:
                return Color.rgb(249, 168, 37);
            default:
                return Color.rgb(198, 40, 40);
        }
    }
}
