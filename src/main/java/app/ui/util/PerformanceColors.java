/*
 * Singleton cache of the theme's performance colors: fill, text and an inverted rocket color. init
 * must be called with a themed Context before any getter, since the fields stay 0 until then. init
 * reads all attributes in one styled-attribute pass. getColorForPerformance maps a
 * PerformanceLevel to a fill color, and the remaining getters return single cached values.
 */
package app.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.annotation.ColorInt;

import app.performance.PerformanceLevel;

import meteor.test.and.grade.internet.connection.speed.R;

public enum PerformanceColors {
    INSTANCE; // singleton

    private int mColorRocket;
    private int mColorAwesome;
    private int mColorOk;
    private int mColorPoor;
    private int mColorVeryGood;

    private int mColorRocketText;
    private int mColorAwesomeText;
    private int mColorVeryGoodText;
    private int mColorOkText;
    private int mColorPoorText;

    private int mColorRocketInverted;

    PerformanceColors()
    {
    }

    /**
     * Resolves the attribute with reference following enabled and returns the raw data word.
     * Nothing checks whether resolution succeeded, so callers must pass a color attribute defined
     * in the theme.
     */
    public int getAttrColor(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrId, typedValue, true);
        return typedValue.data;
    }

    @ColorInt
    public int getColorForPerformance(PerformanceLevel performance) {
        // A missing level is shown with the POOR color.
        if(performance == null) {
            return mColorPoor;
        }

        int color;
        switch (performance) {
            case ROCKET: {
                color = mColorRocket;
                break;
            }
            case AWESOME: {
                color = mColorAwesome;
                break;
            }
            case VERY_GOOD: {
                color = mColorVeryGood;
                break;
            }
            case OK: {
                color = mColorOk;
                break;
            }
            // Unknown levels fall through to POOR, so every value maps to a color.
            default:
            case POOR:  {
                color = mColorPoor;
                break;
            }
        }
        return color;
    }

    @SuppressLint("ResourceType")
    public void init(Context context)
    {
        Resources.Theme theme = context.getTheme();
        // The getColor indexes below follow this array's order, so adding or reordering an
        // attribute means shifting the indexes to match.
        TypedArray themeTypedArray = theme.obtainStyledAttributes(
                new int[] {
                        R.attr.speed_rocket,
                        R.attr.speed_awesome,
                        R.attr.speed_very_good,
                        R.attr.speed_ok,
                        R.attr.speed_poor,

                        R.attr.speed_rocket_text,
                        R.attr.speed_awesome_text,
                        R.attr.speed_very_good_text,
                        R.attr.speed_ok_text,
                        R.attr.speed_poor_text,

                        R.attr.speed_rocket_inverted,
                }
        );
        // The second argument of getColor is used only when the theme does not define that
        // attribute.
        mColorRocket = themeTypedArray.getColor(0, Color.WHITE);
        mColorAwesome = themeTypedArray.getColor(1, Color.YELLOW);
        mColorVeryGood = themeTypedArray.getColor(2, Color.RED);
        mColorOk = themeTypedArray.getColor(3, Color.MAGENTA);
        mColorPoor = themeTypedArray.getColor(4, Color.GRAY);

        mColorRocketText = themeTypedArray.getColor(5, Color.BLUE);
        mColorAwesomeText = themeTypedArray.getColor(6, Color.WHITE);
        mColorVeryGoodText = themeTypedArray.getColor(7, Color.WHITE);
        mColorOkText = themeTypedArray.getColor(8, Color.WHITE);
        mColorPoorText = themeTypedArray.getColor(9, Color.GRAY);

        mColorRocketInverted = themeTypedArray.getColor(10, Color.BLUE);

        // The TypedArray must not be read after recycle, so every color is copied into a field
        // first.
        themeTypedArray.recycle();
    }

    public int getColorAwesome() {
        return mColorAwesome;
    }

    public int getColorAwesomeText() {
        return mColorAwesomeText;
    }

    public int getColorOk() {
        return mColorOk;
    }

    public int getColorOkText() {
        return mColorOkText;
    }

    public int getColorPoor() {
        return mColorPoor;
    }

    public int getColorPoorText() {
        return mColorPoorText;
    }

    public int getColorRocket() {
        return mColorRocket;
    }

    public int getColorRocketInverted() {
        return mColorRocketInverted;
    }

    public int getColorRocketText() {
        return mColorRocketText;
    }

    public int getColorVeryGood() {
        return mColorVeryGood;
    }

    public int getColorVeryGoodText() {
        return mColorVeryGoodText;
    }
}
