/*
 * Feeds push messages through PushStandIn and checks what the notices screen does with them. Rows
 * are listed newest first, and a row opens a dialog with the extra message. No notice is left
 * unseen in the Room database once the dialog is open, and the positive button opens the extra
 * URL. The second test opens a push before the activity exists and expects MainActivity to show
 * NoticesFragment with wasLaunchedFromNotification reading false.
 */
package com.sytetor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sytetor.core.room.entities.Notice;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.NoticesFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.push.PushStandIn;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aReceivedPushIsListedAndOpensItsMessage() throws Exception {
        PushStandIn.receive(PushStandIn.push("n1", "Older", "First body", null));
        // The short sleep keeps the two receive times apart, so the order checked below does not
        // hang on a tie; n2 is the newer push and must be the first row.
        Thread.sleep(5);
        JSONObject extra = new JSONObject().put(Notice.KEY_EXTRA_MSG, "Join us tonight").put(Notice.KEY_EXTRA_URL, app.server.BASE + "/event.html");
        PushStandIn.receive(PushStandIn.push("n2", "Concert", "Tonight at 8", extra));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.openDrawerItem(main, R.id.nav_notices);
        RecyclerView list = main.findViewById(R.id.notices_rcview);
        // The adapter may not be set yet when polling starts, so it is null-checked before its
        // count is read.
        AppTestSupport.waitFor("both notices", 20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        AppTestSupport.waitFor("the rows", 5, () -> list.getChildCount() == 2);
        assertEquals("Concert", ((TextView) list.getChildAt(0).findViewById(R.id.notice_title_tv)).getText().toString());
        assertEquals("Older", ((TextView) list.getChildAt(1).findViewById(R.id.notice_title_tv)).getText().toString());

        list.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog body shows the extra message, not the push body.
        assertEquals("Join us tonight", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // getUnseen() is an observable query, and blockingFirst takes its current result; an empty
        // list means no notice is left unseen once the dialog is shown.
        AppTestSupport.waitFor("the notice to be marked seen", 10,
                () -> SyteTorApp.getAppDatabase().noticesDao().getUnseen().blockingFirst().isEmpty());

        // The positive button must open the extra URL as an ACTION_VIEW activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent view = AppTestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.server.BASE + "/event.html", view.getDataString());
    }

    @Test
    public void openingAPushLandsOnTheNotices() throws Exception {
        // The push is opened before MainActivity is built, as a tap on the notification would do.
        PushStandIn.open(PushStandIn.push("n3", "Opened", "Body", null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work the activity queued, so the fragment found next is
        // the one it settled on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NoticesFragment);
        assertTrue(!SyteTorApp.wasLaunchedFromNotification());
    }
}
