/*
 * Drives the announcement sheet through AnnouncementDialogs.showAnnouncement on a launched main
 * screen and checks what it shows and which listener callbacks it fires. Each test builds a
 * NewAnnouncementInfo and shows it. It then idles the main looper, takes the sheet from
 * ShadowDialog and taps its buttons. The listener appends one string per callback to heard, so
 * comparing heard with a whole list checks both which callbacks ran and their order.
 */
package com.zalvelio.forbittrex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.settings.domain.model.NewAnnouncementInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.settings.Singletons;
import app.util.AnnouncementDialogs;

/** J22: the announcement sheets. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    private final List<String> heard = new ArrayList<>();

    /**
     * Records what each callback was given: the action carries the announcement's title, and the
     * others only their own name.
     */
    private final AnnouncementDialogs.Companion.AnnouncementListener listener = new AnnouncementDialogs.Companion.AnnouncementListener() {
        @Override
        public void onAction(NewAnnouncementInfo screenInfo) {
            heard.add("action " + screenInfo.getTitle());
        }

        @Override
        public void onVideo(NewAnnouncementInfo screenInfo) {
            heard.add("video");
        }

        @Override
        public void onDismiss() {
            heard.add("dismiss");
        }
    };

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A test before may have left the settings singletons set. */
    @Before
    public void freshSettings() throws Exception {
        Singletons.reset();
    }

    @After
    public void close() {
        AppStart.close();
    }

    @Test
    public void announcementShowsItsTextsAndReportsItsAction() {
        Activity activity = AppStart.launch().get();
        // With these arguments the sheet is the plain kind: the test expects the sixth as title,
        // the eighth as description and the fifth as the action button's label.
        NewAnnouncementInfo info = new NewAnnouncementInfo(false, "", false, true, "Try it", "New bots", "", "Grid bots are here", "");

        AnnouncementDialogs.Companion.showAnnouncement(activity, info, listener);
        // Runs what showAnnouncement posted to the main thread, so getLatestDialog finds this
        // sheet.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();

        assertTrue(sheet.isShowing());
        assertEquals("New bots", text(sheet, R.id.title));
        assertEquals("Grid bots are here", text(sheet, R.id.description));
        assertFalse(sheet.findViewById(R.id.subtitle).isShown());
        assertEquals("Try it", text(sheet, R.id.actionButton));
        assertTrue(sheet.findViewById(R.id.cancelContainer).isShown());

        sheet.findViewById(R.id.actionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one entry: the action reports the title, and closing the sheet after it does not
        // also call onDismiss.
        assertEquals(List.of("action New bots"), heard);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void webAnnouncementLoadsItsPageAndAcceptsWithoutAnAction() {
        Activity activity = AppStart.launch().get();
        // Here the URL goes to the sheet's WebView, and no action label is given.
        NewAnnouncementInfo info = new NewAnnouncementInfo(true, "https://news.example/bots", true, false, "", "", "", "", "");

        AnnouncementDialogs.Companion.showAnnouncement(activity, info, listener);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();

        WebView page = sheet.findViewById(R.id.webView);
        assertEquals("https://news.example/bots", shadowOf(page).getLastLoadedUrl());
        // Without a label the action button reads Accept, and this kind hides the cancel area.
        assertEquals("Accept", text(sheet, R.id.actionButton));
        assertFalse(sheet.findViewById(R.id.cancelContainer).isShown());
        assertTrue(sheet.findViewById(R.id.seeVideoContainer).isShown());

        sheet.findViewById(R.id.seeVideoButton).performClick();
        // The video button reports to the listener but leaves the sheet open; only the close
        // button dismisses it.
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // video comes before dismiss, in the order the buttons were tapped.
        assertEquals(List.of("video", "dismiss"), heard);
        assertFalse(sheet.isShowing());
    }
}
