package meteor.test.and.grade.internet.connection.speed.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.click.RatingStarClickListener;
import meteor.test.and.grade.internet.connection.speed.R;

/**
 * The monster's message screen: opened with the rating given in the rate dialog (RATING_VALUE),
 * which the user can change with the stars, or to ask for more apps.
 */
public class MessageMonsterActivity extends Activity {
    public int rating;
    public ImageView[] starButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_monster);
        rating = getIntent().getIntExtra("RATING_VALUE", 0);
        ViewGroup stars = findViewById(R.id.rate_stars);
        starButtons = new ImageView[stars.getChildCount()];
        for (int i = 0; i < starButtons.length; i++) {
            starButtons[i] = (ImageView) stars.getChildAt(i);
            starButtons[i].setImageResource(i < rating ? R.drawable.star_fill : R.drawable.star_empty);
            starButtons[i].setOnClickListener(new RatingStarClickListener(this, i + 1));
        }
    }
}
