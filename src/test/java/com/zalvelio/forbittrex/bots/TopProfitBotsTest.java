/*
 * Writes finished bots straight into the realtime database, in the shape the app reads them back,
 * and checks the bots tab's finished list: their ranking, their result and the statistics of
 * earlier cycles. archive() stores one bot under the user's node, keyed by its push id, and
 * showFinishedBots() opens the tab, switches to the finished list and lays it out so that its rows
 * are bound. No exchange server is started, because every value the list shows comes from the
 * stored records.
 */
package com.zalvelio.forbittrex.bots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import app.settings.AppSettings;
import app.settings.Singletons;

/** J25: the finished bots, ranked by profit, and a bot's statistics of its completed cycles. */
@RunWith(RobolectricTestRunner.class)
public class TopProfitBotsTest {

    private MainRDActivity activity;

    @Before
    public void start() throws Exception {
        // Shared singletons are reset before sign-in, so the user id read in archive() belongs to
        // this test's account.
        Singletons.reset();
        FirebaseAuth.getInstance().signInWithEmailAndPassword("trader@example.com", "secret");
        activity = (MainRDActivity) AppStart.launch().get();
    }

    /** A finished bot as the bot engine archives it: a buy and a sell of 0.01 filled at the given prices. */
    private void archive(String pushId, String currency, String symbol, double creationDate, String buyStatus, String sellStatus, String history) {
        Map<String, Object> bot = new HashMap<>();
        bot.put("tradingMarket", currency);
        bot.put("market", symbol);
        // Two operations in the stored format, a buy at 30000 and a sell at 30300, each of 0.01
        // units. The status list below carries the prices the two operations were filled at.
        bot.put("operations", "B/XBT_" + symbol + "/30000/0.01/0/30000/<=/0/0/N/0/N/0/N/N;S/XBT_" + symbol + "/30300/0.01/0/30300/>=/0/0/N/0/N/0/N/N");
        bot.put("statusList", buyStatus + ";" + sellStatus);
        bot.put("orderIds", "o1;o2");
        bot.put("currentOp", 1);
        bot.put("status", 4);
        bot.put("finished", "true");
        bot.put("creationDate", creationDate);
        bot.put("tradingMode", "FUTURES");
        // Tied to the selected account, so the bot falls under the account whose bots the tab
        // lists.
        bot.put("brokerAccountIndex", AppSettings.getInstance().getSelectedAccountIndex());
        // The history key is written only when a history is given. Bots without one have no
        // earlier cycles.
        if (history != null) bot.put("opAgg", history);
        DatabaseReference bots = FirebaseDatabase.getInstance("https://bots-finished-db.example/").getReference()
                .child("selreTro").child(AppSettings.getInstance().getUserId());
        // Stored under the user's node by push id, so writing the same push id again replaces that
        // bot.
        bots.child(pushId).setValue(bot);
    }

    private RecyclerView showFinishedBots() {
        activity.findViewById(R.id.tradingBotMenuView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The check button switches the tab from active bots to finished ones.
        activity.findViewById(R.id.checkButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.tradingRecyclerView);
        // Laid out by hand at 1080 by 20000 pixels, because without a layout pass the RecyclerView
        // binds no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @After
    public void close() {
        AppStart.close();
    }

    @Test
    public void finishedBotsAreRankedByProfitAndShowTheirStatistics() {
        // The buy and sell fill prices give each bot's result as (sell − buy) × 0.01. LOSS comes
        // to (29800 − 30000) × 0.01 = −2.
        archive("a_1", "XBT", "LOSS", 1700000100, "F/30000/0.01/30000", "F/29800/-0.01/29800", null);
        archive("b_1", "USDT", "SMALL", 1700000200, "F/30000/0.01/30000", "F/30150/-0.01/30150", null);
        archive("c_1", "XBT", "UNFILLED", 1700000300, "W/0/0/0", "W/0/0/0", null);
        archive("d_1", "XBT", "BEST", 1700000000, "F/30000/0.01/30000", "F/30300/-0.01/30300",
                "30000/30300/0.01#30300/30200/0.01#30000/30000/0.01");

        RecyclerView list = showFinishedBots();

        assertEquals(4, list.getChildCount());
        // The expected order goes by result, 3, 1.5, 0, −2, and not by creation date, because BEST
        // has the earliest date but ranks first.
        String[] expected = {"BEST", "SMALL", "UNFILLED", "LOSS"};
        for (int i = 0; i < expected.length; i++) {
            View row = list.getChildAt(i);
            assertEquals("#" + (i + 1), text(row, R.id.rankValue));
            assertEquals(expected[i], text(row, R.id.tradingMarket));
        }
        // SMALL gains (30150 − 30000) × 0.01 = 1.5, shown with three decimals and the quote
        // currency.
        assertEquals("1.500 USDT", text(list.getChildAt(1), R.id.resultStatusText));
        View best = list.getChildAt(0);
        assertEquals("Previously completed 3 times", text(best, R.id.aggregateCountText));

        best.findViewById(R.id.aggregateInfoIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog statistics = ShadowDialog.getLatestDialog();
        String message = ((TextView) statistics.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Completed cycles: 3\nWinning: 1\nLosing: 1\nBreak even: 1\nProfit: 2"));
    }

    @Test
    public void aFinishedBotStoredWithoutATradingModeShowsItsResult() {
        archive("e_1", "USDT", "SMALL", 1700000200, "F/30000/0.01/30000", "F/30150/-0.01/30150", null);
        // Deletes only the trading mode after the bot has been written, so the record lacks that
        // field when the list reads it.
        FirebaseDatabase.getInstance("https://bots-finished-db.example/").getReference()
                .child("selreTro").child(AppSettings.getInstance().getUserId()).child("e_1").child("tradingMode").removeValue();

        RecyclerView list = showFinishedBots();

        assertEquals("1.500 USDT", text(list.getChildAt(0), R.id.resultStatusText));
    }
}
