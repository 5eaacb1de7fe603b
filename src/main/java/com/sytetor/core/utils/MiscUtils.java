/*
 * Hands user actions to other apps through implicit intents (SMS, dialer, browser, email chooser,
 * Facebook, Google Maps), mostly started from SyteTorApp.getContext(), so each intent carries
 * FLAG_ACTIVITY_NEW_TASK, which Android needs when the starting context is not an Activity.
 * goWebsite and sharePodcast both end in shareViewUri. createNotice writes notices to the Room
 * database on an IO thread and logs the outcome on the main thread. It also strips HTML to plain
 * text and reformats date strings.
 */
package com.sytetor.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.sytetor.core.R;
import com.sytetor.core.SyteTorApp;
import com.sytetor.core.room.entities.Notice;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import timber.log.Timber;

public class MiscUtils {

    private static final String TAG = MiscUtils.class.getSimpleName();

    public static void launchSmsApp(String number) {
        // Any failure to start the SMS app, such as no app handling sms: URIs, is logged and
        // swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SyteTorApp.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("launchSmsApp error:", e.toString());
        }
    }

    public static void goWebsite(String websiteURL) {
        if (TextUtils.isEmpty(websiteURL)) {
            Timber.e("goWebsite, url empty");
            return;
        }
        if (!Patterns.WEB_URL.matcher(websiteURL).matches()) {
            Timber.e("goWebsite, url not valid");
            return;
        }

        if (!(websiteURL.startsWith("https://") || websiteURL.startsWith("http://"))) {
            websiteURL = "http://" + websiteURL;
        }

        shareViewUri(websiteURL);
    }

    /**
     * Returns true once startActivity returns without throwing, false on any exception.
     * ACTION_DIAL only pre-fills the dialer and places no call.
     */
    public static boolean makeACall(String number) {
        try {
            Context context = SyteTorApp.getContext();
            Intent intent = new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel://" + number));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("error:", e.toString());
            return false;
        }
    }

    public static void sendEmail(Context context, String email) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));
        emailIntent
                .putExtra(
                        Intent.EXTRA_SUBJECT,
                        SyteTorApp.getContext().getString(
                                R.string.app_name)
                                + " Email");
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }

    public static void sharePodcast(String link) {
        shareViewUri(link);
    }

    /**
     * No catch here, so an ActivityNotFoundException reaches the callers of goWebsite and
     * sharePodcast.
     */
    private static void shareViewUri(String url) {
        SyteTorApp.getContext().startActivity(
            new Intent(Intent.ACTION_VIEW).setData(
                Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openFacebook(String id) {
        String urlPage = "https://www.facebook.com/" + id;
        Intent openWebPage = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPage));

        try {
            Intent openFacebookApp = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + id));
            if (openFacebookApp.resolveActivity(SyteTorApp.getContext().getPackageManager()) != null){
                openWebPage = openFacebookApp;
            }
        } catch (Exception e) {
            Timber.e(e, "openFacebook");
        }

        SyteTorApp.getContext().startActivity(
            openWebPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Fire-and-forget: the insert runs on the IO scheduler, and the result is true when Room
     * returns at least one row id.
     */
    public static void createNotice(Notice... notices) {
        Single.fromCallable(() -> {
            long[] results = SyteTorApp.getAppDatabase().noticesDao().insertAll(notices);
            return results != null && results.length > 0;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    Timber.v("Add notice success? "+aBoolean);
                });
    }

    /**
     * launches the map showing the address inputed
     * @param businessLocation the text we need to look up
     */
    public static void shareAddressWithMap(String businessLocation) {
        // Uri.encode escapes the query, so "1 Main St" becomes "1%20Main%20St".
        Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(businessLocation));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricted to the Google Maps package, so startActivity throws when that app is absent.
        intent.setPackage("com.google.android.apps.maps");
        SyteTorApp.getContext().startActivity(intent);
    }

    public static String stripHtml(String html) {
        // Null and empty input come back unchanged; otherwise the markup is dropped and entities
        // decoded, so "<b>A&amp;B</b>" gives "A&B".
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        return Html.fromHtml(html).toString();
    }

    /**
     * format a date string to another format
     */
    public static String convertDateStringFromAndTo(String fromFormat, String toFormat, String date) {
        // Locale.US keeps parsing and output stable across device languages; for example ("HH:mm",
        // "h:mm a", "14:30") gives "2:30 PM". When parsing fails, the input string is returned as
        // is.
        DateFormat originalFormat = new SimpleDateFormat(fromFormat, Locale.US);
        DateFormat targetFormat = new SimpleDateFormat(toFormat, Locale.US);
        try {
            return targetFormat.format(originalFormat.parse(date));
        } catch (ParseException e) {
            Timber.e(e);
            return date;
        }
    }
}
