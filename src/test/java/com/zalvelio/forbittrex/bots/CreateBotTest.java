/*
 * Drives the bot editor and the bots list end to end under Robolectric, against a local exchange
 * server started for each test with an API key registered on it. start() stores that key for
 * account 1, marks it valid, turns trading on, signs in and launches the main screen; stop()
 * closes the app, destroys any editor still held in editorController and stops the server. The
 * tests share helpers: openEditorOnMarket opens the editor on XBTUSDT, createBot adds a buy and a
 * sell and saves them, choose picks from a listed bot's menu, and await polls until background
 * work reaches the main looper.
 */
package com.zalvelio.forbittrex.bots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.markets.MarketsTest;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotOperationItem;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.CreateTradingBotNewRDActivity;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.bots.manager.BotsManager;
import app.selretro.TradingBotRepository;
import app.settings.AppSettings;
import app.settings.Singletons;
import exchange.ExchangeServer;

/** J23 and J24: a bot made in the editor from the bots tab is stored for the account, listed and paused. */
@RunWith(RobolectricTestRunner.class)
public class CreateBotTest {

    /**
     * The same key and secret are registered on the exchange server and stored in the app
     * settings, so the server accepts the app's requests.
     */
    private static final String KEY = "abcdefghijklmnopqrstuvwx";
    private static final String SECRET = "0123456789abcdef0123456789abcdef0123456789abcdef";

    private ExchangeServer exchange;
    private MainRDActivity main;
    /**
     * Held so that stop() can destroy the editor; tests that destroy it themselves either replace
     * it with a new controller or set it to null.
     */
    private ActivityController<CreateTradingBotNewRDActivity> editorController;
    private CreateTradingBotNewRDActivity editor;

    @Before
    public void start() throws Exception {
        Singletons.reset();
        exchange = ExchangeServer.start();
        // Registers the pair on the server with the "order" permission string; the app stores the
        // same pair for account 1 below.
        exchange.addApiKey(KEY, SECRET, "order");
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setApiKey(KEY, 1, false);
        settings.setApiSecret(SECRET, 1, false);
        settings.setCredentialsValid(true);
        // The settings' switch that lets the app trade.
        settings.setTradingEnabled(true);
        FirebaseAuth.getInstance().signInWithEmailAndPassword("trader@example.com", "secret");
        main = (MainRDActivity) AppStart.launch().get();
    }

    @After
    public void stop() throws Exception {
        AppStart.close();
        // The editor is torn down after the app is closed, and is skipped when a test has already
        // destroyed it and nulled the controller.
        if (editorController != null) editorController.pause().stop().destroy();
        exchange.stop();
    }

    /**
     * Polls the condition up to 400 times, about 10 seconds in all. Each round advances the main
     * looper's clock by 25 ms and runs what is due, then sleeps 25 ms of real time so background
     * threads can finish. The final assertion fails the test if the condition never became true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void pick(Spinner spinner, int position) {
        // Calls the spinner's listener directly, passing the position as both position and id,
        // instead of selecting through the view. It then runs whatever the listener posted to the
        // main looper.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bots tab's new-bot button opens the editor, where the USDT perpetual is picked. */
    private void openEditorOnMarket() throws InterruptedException {
        main.findViewById(R.id.tradingBotMenuView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not start the editor itself, so the intent from the new-bot button is
        // taken from the started-activity queue and the activity is built here.
        main.findViewById(R.id.sharingView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        editorController = Robolectric.buildActivity(CreateTradingBotNewRDActivity.class, intent).setup();
        editor = editorController.get();
        // Currency position 2 is the market this test uses. The symbol list then loads in the
        // background, and a count above one shows it has arrived.
        pick(editor.findViewById(R.id.currencySpinner), 2);
        Spinner symbols = editor.findViewById(R.id.symbolSpinner);
        await(() -> symbols.getCount() > 1);
        // Scans from position 1 for XBTUSDT; if the symbol is absent, position stays 0.
        int position = 0;
        for (int i = 1; i < symbols.getCount(); i++) {
            if ("XBTUSDT".equals(symbols.getItemAtPosition(i))) position = i;
        }
        pick(symbols, position);
        // Waits until the market price text contains "30", which shows that the quote for the
        // picked symbol has loaded.
        await(() -> ((TextView) editor.findViewById(R.id.marketPriceText)).getText().toString().contains("30"));
    }

    private void fill(int row, int field, String text) {
        // Row is the index of an operation view inside operationsContainer, in the order the buy
        // and sell buttons added them.
        EditText edit = ((LinearLayout) editor.findViewById(R.id.operationsContainer)).getChildAt(row).findViewById(field);
        edit.setText(text);
        // The done action is sent after the text so that any editor-action listener on the field
        // runs; the looper is then idled for its posted work.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String error() {
        TextView error = editor.findViewById(R.id.errorText);
        // An empty string means no error is shown, which is what the success paths assert.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    private RecyclerView bots() {
        RecyclerView list = main.findViewById(R.id.tradingRecyclerView);
        // A RecyclerView creates its row views only after measure and layout, so it is laid out in
        // an exact 1080 by 20000 pixel area before its children are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** A buy at 29000 and a sell at 31000, made in the editor and stored: the one row of the account's bots. */
    private void createBot() throws InterruptedException {
        openEditorOnMarket();
        // The buy button adds row 0 and the sell button adds row 1, and each row is then given a
        // trigger, a price and 2000 units.
        editor.findViewById(R.id.buyButton).performClick();
        editor.findViewById(R.id.sellButton).performClick();
        fill(0, R.id.triggerField, "29000");
        fill(0, R.id.priceField, "29000");
        fill(0, R.id.unitsField, "2000");
        fill(1, R.id.triggerField, "31000");
        fill(1, R.id.priceField, "31000");
        fill(1, R.id.unitsField, "2000");

        editor.findViewById(R.id.createButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", error());
        // Saving finishes the editor, and the main screen's list must then show exactly one bot.
        await(editor::isFinishing);
        await(() -> bots().getChildCount() == 1);
    }

    /** Picks an entry of the bot's menu. */
    private void choose(int label) {
        // Tapping the first row's container opens the bot's menu as an AlertDialog list. The entry
        // whose text equals the label string is clicked, and nothing is clicked if no entry
        // matches.
        bots().getChildAt(0).findViewById(R.id.containerView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < entries.getCount(); i++) {
            if (main.getString(label).equals(entries.getItemAtPosition(i))) entries.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth first, with the root checked before its children, so matches come in layout order
        // and get(0) is the first one.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static String rowText(View row) {
        StringBuilder text = new StringBuilder();
        // Each TextView's text is followed by a newline, so an assertion can look for one line,
        // such as an operation's summary.
        for (TextView view : views(row, TextView.class)) text.append(view.getText()).append('\n');
        return text.toString();
    }

    @Test
    public void aBotWithABuyAndASellIsStoredListedAndPaused() throws Exception {
        createBot();
        // The single row shows the symbol picked in openEditorOnMarket.
        assertEquals("XBTUSDT", ((TextView) bots().getChildAt(0).findViewById(R.id.tradingMarket)).getText().toString());

        choose(R.string.bots_pause);
        // Pausing keeps the bot listed, and the row's status text must become the paused-by-user
        // string.
        await(() -> bots().getChildCount() == 1 && main.getString(R.string.paused_by_user)
                .equals(((TextView) bots().getChildAt(0).findViewById(R.id.resumeStatusText)).getText().toString()));
    }

    @Test
    public void anEditedBotOpensWithItsTriggersAndIsSavedInPlace() throws Exception {
        createBot();
        // The editor left by createBot is destroyed before the edit entry starts a new one, whose
        // intent is again taken from the started-activity queue.
        editorController.pause().stop().destroy();
        choose(R.string.bots_edit);
        editorController = Robolectric.buildActivity(CreateTradingBotNewRDActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        editor = editorController.get();
        LinearLayout operations = editor.findViewById(R.id.operationsContainer);
        // The stored bot loads in the background. Two rows mean both operations came back; row 0
        // keeps the 29000 trigger and the name is empty.
        await(() -> operations.getChildCount() == 2);
        assertEquals("", ((TextView) editor.findViewById(R.id.botNameText)).getText().toString());
        assertEquals("29000", ((EditText) operations.getChildAt(0).findViewById(R.id.triggerField)).getText().toString());

        // Only the sell's trigger and price change, to 32000. The save then asks for confirmation,
        // which is accepted with the positive button.
        fill(1, R.id.triggerField, "32000");
        fill(1, R.id.priceField, "32000");
        editor.findViewById(R.id.createButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", error());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(editor::isFinishing);
        // Each operation is listed as units and trigger with two decimals: the new sell at 32000
        // and the unchanged buy at 29000, still in one row, so the edit replaced the bot instead
        // of adding one.
        await(() -> bots().getChildCount() == 1 && rowText(bots().getChildAt(0)).contains("Sell 2000.00 IF BID >= 32000.00"));
        assertTrue(rowText(bots().getChildAt(0)).contains("Buy 2000.00 IF ASK <= 29000.00"));
    }

    @Test
    public void theUnitsOfABuyAndASellLinkedToEachOtherAreEdited() throws Exception {
        createBot();
        ArrayList<TradingBotItem> stored = new ArrayList<>();
        // Reads the account's stored bots straight from the repository and ignores the error
        // argument. The callback fills the list later, so await polls until the list is not empty.
        TradingBotRepository.getInstance(main).loadAccountBots((bots, error) -> stored.addAll(bots));
        await(() -> !stored.isEmpty());
        // Every operation of the stored bot is marked as dynamic-units, and the bot is set as the
        // template that the editor built from newIntent opens with.
        for (TradingBotOperationItem operation : stored.get(0).getOperations()) operation.setDynamicUnits(true);
        BotsManager.getInstance(main).setTemplateBot(stored.get(0));
        editorController.pause().stop().destroy();
        editorController = Robolectric.buildActivity(CreateTradingBotNewRDActivity.class, CreateTradingBotNewRDActivity.newIntent(main, true, false)).setup();
        editor = editorController.get();
        LinearLayout operations = editor.findViewById(R.id.operationsContainer);
        await(() -> operations.getChildCount() == 2);

        // Editing row 0's units to 3000 must leave that field at 3000 while the operations are
        // linked.
        fill(0, R.id.unitsField, "3000");

        assertEquals("3000", ((EditText) operations.getChildAt(0).findViewById(R.id.unitsField)).getText().toString());
    }

    @Test
    public void leverageAboveTheMarketsMaximumOrNotANumberIsRefusedBeforeItIsSent() throws Exception {
        openEditorOnMarket();
        editor.findViewById(R.id.leverageButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText leverage = views(dialog.getWindow().getDecorView(), EditText.class).get(0);
        // 150 is above the market's maximum. The field gets the error formatted with 50.0 and the
        // dialog stays open.
        leverage.setText("150");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(String.format(editor.getString(R.string.max_leverage_value_error_text), 50.0), String.valueOf(leverage.getError()));
        assertTrue(dialog.isShowing());

        // With 10 in use, text that is not a number leaves the exchange's position at 10.
        leverage.setText("10");
        // Accepting 10 closes the dialog and sets the position's leverage on the exchange.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !dialog.isShowing());
        editor.findViewById(R.id.leverageButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A lone dot is not a number. The dialog still closes, and the server's position row is
        // read to show the leverage is still 10.
        views(again.getWindow().getDecorView(), EditText.class).get(0).setText(".");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !again.isShowing());
        // MarketsTest.rows reads the server's response for this path as rows, and the first row is
        // the XBTUSDT position.
        JsonObject position = MarketsTest.rows(exchange, "/api/v1/position?symbol=XBTUSDT").get(0).getAsJsonObject();
        assertEquals(10, position.get("leverage").getAsDouble(), 0);
    }

    @Test
    public void repeatSettingsAreStoredTogether() throws Exception {
        createBot();
        choose(R.string.bots_repeat_settings);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Every checkbox in the repeat dialog is ticked, and its first text field, which holds the
        // loss-cycle count, is set to 4.
        for (CheckBox box : views(dialog.getWindow().getDecorView(), CheckBox.class)) box.setChecked(true);
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("4");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<TradingBotItem> stored = new ArrayList<>();
        TradingBotRepository.getInstance(main).loadAccountBots((bots, error) -> stored.addAll(bots));
        await(() -> !stored.isEmpty());
        // The repeat flags are stored as the strings "true" and the cycle count as a number, all
        // on the one stored bot.
        assertEquals("true", stored.get(0).getRepeat());
        assertEquals("true", stored.get(0).getRepeatWithLoss());
        assertEquals(4, stored.get(0).getRepeatLossCycles());
    }

    @Test
    public void aBotFinishedByTheUserIsListedAsSuchWithItsTriggers() throws Exception {
        createBot();
        choose(R.string.bots_finish);
        // Finishing is confirmed with the main screen's check button. The bot stays listed with
        // the finished-by-user status and its sell trigger of 31000.
        main.findViewById(R.id.checkButton).performClick();
        await(() -> bots().getChildCount() == 1 && main.getString(R.string.finished_by_user)
                .equals(((TextView) bots().getChildAt(0).findViewById(R.id.resumeStatusText)).getText().toString()));
        assertTrue(rowText(bots().getChildAt(0)).contains("Sell 2000.00 IF BID >= 31000.00"));
    }

    @Test
    public void aBotWithoutOperationsIsRefusedAndNotStored() throws Exception {
        openEditorOnMarket();

        // With no operation rows, the create button shows the add-operations error instead of
        // saving.
        editor.findViewById(R.id.createButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(editor.getString(R.string.add_operations_to_template_error), error());
        editorController.pause().stop().destroy();
        // Set to null after destroying so that stop() does not destroy the editor a second time.
        editorController = null;
        main.findViewById(R.id.tradingBotMenuView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reopening the bots tab reloads the list, and the empty view with zero rows shows that
        // nothing was stored.
        await(() -> main.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(0, bots().getChildCount());
    }
}
