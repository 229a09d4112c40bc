package listeners;

import android.widget.RatingBar;

import com.bluetooth.connect.auto.pair_connect.MainActivity;

import utils.EventLogger;

/**
 * Takes a rating the user sets on the exit dialog to the app's store page.
 */
public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final MainActivity activity;

    public RatingChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser) {
            EventLogger.rateApp(activity);
        }
    }
}
