package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.bluetooth.connect.auto.pair_connect.R;

/**
 * The app's event log and its small outward actions: messages, share, rate and more apps.
 */
public class EventLogger {

    public static void logEvent(Context context, String event) {
        Log.i("EventLogger", event);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
    }

    /**
     * Opens the store app on this app's page, or the store's web page when no store app is there.
     */
    public static void rateApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            openLink(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    public static void openMoreApps(Context context) {
        openLink(context, context.getString(R.string.more_apps_link));
    }

    /**
     * Opens a web link, or asks the user to try again when no app can view it.
     */
    private static void openLink(Context context, String link) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            showMessage(context, context.getString(R.string.please_try_again));
        }
    }
}
