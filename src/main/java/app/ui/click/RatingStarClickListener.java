/*
 * Click handler for one star on the message monster screen. Each instance carries the rating its
 * star stands for and writes it to the activity.
 */
package app.ui.click;

import android.view.View;

import app.ui.util.Analytics;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

/**
 * Updates the selected rating and the visual state of the stars.
 */
public final class RatingStarClickListener implements View.OnClickListener {
    public final MessageMonsterActivity activity;
    public final int rating;

    @Override
    public final void onClick(View view) {
        // Tapping the star that is already selected does nothing, so no duplicate analytics event
        // is sent.
        if (activity.rating != rating) {
            activity.rating = rating;
            Analytics.INSTANCE.trackEvent("message_monster_activity", "monster_message_rate_value_changed", "rate", Integer.valueOf(rating));
            for (int star = 0; star < activity.starButtons.length; star++) {
                // Fills each star whose index is below the rating. For rating 3, indexes 0 to 2
                // are filled and index 3 onward is shown empty.
                activity.starButtons[star].setImageResource(star < rating ? R.drawable.star_fill : R.drawable.star_empty);
            }
        }
    }

    public RatingStarClickListener(MessageMonsterActivity activity, int rating) {
        this.activity = activity;
        this.rating = rating;
    }
}
