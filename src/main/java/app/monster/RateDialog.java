/*
 * Builds the rating content once, from the first five children of rate_stars, and keeps the chosen
 * value in rating. The content view is not added to the dialog here.
 */
package app.monster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * The rating prompt's content: five stars inside the monster dialog. Picking a star sets the
 * rating and enables the dialog's Rate button.
 */
public final class RateDialog {
    public final Context context;
    public final MonsterDialog dialog;
    public final View contentView;
    public final View starsView;
    public final ImageView[] stars = new ImageView[5];
    public int rating;

    public RateDialog(Context context, MonsterDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        // Inflated against contentFrame for its layout parameters but left detached, so it can
        // later be handed to showView.
        contentView = LayoutInflater.from(context).inflate(R.layout.rate_dialog, dialog.contentFrame, false);
        starsView = contentView.findViewById(R.id.rate_stars);
        ViewGroup row = (ViewGroup) starsView;
        for (int i = 0; i < stars.length; i++) {
            // Each click listener captures its own value, so the star at index 2 sets the rating
            // to 3.
            final int value = i + 1;
            stars[i] = (ImageView) row.getChildAt(i);
            stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(value);
                }
            });
        }
    }

    public void setRating(int value) {
        rating = value;
        for (int i = 0; i < stars.length; i++) {
            // Stars below the rating are filled. For example, setRating(3) fills indices 0 to 2
            // and empties indices 3 and 4.
            stars[i].setImageResource(i < value ? R.drawable.star_fill : R.drawable.star_empty);
        }
        dialog.primaryButton.setEnabled(true);
    }
}
