/*
 * Implements the screen side of CreateTradingBotPresenter: the activity reads its launch flags,
 * builds the presenter, wires every widget to a presenter call, and from then on only draws what
 * the presenter pushes back through the CreateTradingBotView callbacks. Input flows one way:
 * spinner picks, switch flips, operation buttons and field edits go to the presenter, and results
 * return as show, update and refresh calls that rebind widgets. Operations appear as inflated rows
 * kept in an identity map from each TradingBotOperationItem to its row, and the container's child
 * order gives their numbering. Spinners and the exchange-mode switch keep a last position or a
 * guard flag, so selections made by code are not reported back to the presenter as user choices.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotOperationItem;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.CustomTemplatesRDFragment;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotAccountResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import app.bots.create.CreateTradingBotPresenter;
import app.view.CreateTradingBotView;
import billing.PurchaseManager;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The bot editor: picks the market, adds operations of each kind and fills their fields, sets the
 * leverage on futures and submits the bot, new or edited, through CreateTradingBotPresenter.
 */
public class CreateTradingBotNewRDActivity extends AppCompatActivity implements CreateTradingBotView, CustomTemplatesRDFragment.TemplateSelectedListener {

    /**
     * newIntent sets only the first two extras; the other three are read in onCreate with a
     * default of false unless a caller puts them on the Intent itself.
     */
    static final String EXTRA_FROM_TEMPLATE = "fromTemplate";
    static final String EXTRA_COPY_LINKS = "copyLinks";
    static final String EXTRA_START_ON_CREATE = "startOnCreate";
    static final String EXTRA_FROM_SIGNAL = "fromSignal";
    static final String EXTRA_EXCHANGE_MODE = "exchangeMode";

    private CreateTradingBotPresenter presenter;
    private PurchaseManager purchaseManager;

    private TextView botNameText;
    private TextView accountText;
    private CheckBox exchangeModeSwitch;
    private Spinner marketTypeSpinner;
    private TextView marketTypeText;
    private Spinner currencySpinner;
    private Spinner symbolSpinner;
    private TextView exchangeInfoText;
    private TextView marketPriceText;
    private TextView balanceText;
    private TextView ordersText;
    private View leveragePanel;
    private Button leverageButton;
    private View longShortView;
    private Button longButton;
    private Button shortButton;
    private View[] operationButtons;
    private TextView emptyOperationsText;
    private LinearLayout operationsContainer;
    private TextView errorText;
    private Button createButton;
    private TextView resultText;
    private View countdownView;
    private ProgressBar countdownProgress;
    private View templatesContainer;
    private View loadingView;

    /**
     * Keyed by object identity, so two operations with equal fields still get separate rows, and a
     * lookup only succeeds with the very instance the row was built for.
     */
    private final Map<TradingBotOperationItem, OperationRow> rows = new IdentityHashMap<>();
    /**
     * Backs the symbol spinner's adapter directly; index 0 always holds the select-market
     * placeholder, so spinner position equals market index plus one.
     */
    private final ArrayList<String> symbols = new ArrayList<>();
    /**
     * Last currency position either sent to the presenter or set by code; -1 until the first one.
     * The listener drops a selection equal to it, which filters out the events the spinner fires
     * after setAdapter or setSelection.
     */
    private int currencyPosition = -1;
    /**
     * Same guard as currencyPosition, but in spinner positions, which include the placeholder at
     * 0.
     */
    private int symbolPosition = -1;
    /**
     * True only while setExchangeModeChecked changes the switch, so the change listener does not
     * echo that change back to the presenter.
     */
    private boolean settingSwitch;
    /**
     * Both balances are cached so refreshBalances can redraw whichever one matches the switch
     * without asking the presenter again.
     */
    private double coinBalance;
    private double currencyBalance;
    /**
     * These three stay null until the first showLeverageOptions and are replaced by every later
     * call, so the leverage callbacks null-check them.
     */
    private AlertDialog leverageDialog;
    private EditText leverageField;
    private Spinner leverageOptions;

    /**
     * The editor for a new bot, or for the bot BotsManager holds: edited, or copied as a new one.
     */
    public static Intent newIntent(Context context, boolean fromTemplate, boolean copyLinks) {
        return new Intent(context, CreateTradingBotNewRDActivity.class)
                .putExtra(EXTRA_FROM_TEMPLATE, fromTemplate)
                .putExtra(EXTRA_COPY_LINKS, copyLinks);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_trading_bot_new_rd);
        botNameText = findViewById(R.id.botNameText);
        accountText = findViewById(R.id.accountText);
        exchangeModeSwitch = findViewById(R.id.exchangeModeSwitch);
        marketTypeSpinner = findViewById(R.id.marketTypeSpinner);
        marketTypeText = findViewById(R.id.marketTypeText);
        currencySpinner = findViewById(R.id.currencySpinner);
        symbolSpinner = findViewById(R.id.symbolSpinner);
        exchangeInfoText = findViewById(R.id.exchangeInfoText);
        marketPriceText = findViewById(R.id.marketPriceText);
        balanceText = findViewById(R.id.balanceText);
        ordersText = findViewById(R.id.ordersText);
        leveragePanel = findViewById(R.id.leveragePanel);
        leverageButton = findViewById(R.id.leverageButton);
        longShortView = findViewById(R.id.longShortView);
        longButton = findViewById(R.id.longButton);
        shortButton = findViewById(R.id.shortButton);
        operationButtons = new View[]{findViewById(R.id.buyButton), findViewById(R.id.sellButton), findViewById(R.id.stopLossButton),
                findViewById(R.id.buyStopButton), findViewById(R.id.trailingSellButton), findViewById(R.id.trailingBuyButton)};
        emptyOperationsText = findViewById(R.id.emptyOperationsText);
        operationsContainer = findViewById(R.id.operationsContainer);
        errorText = findViewById(R.id.errorText);
        createButton = findViewById(R.id.createButton);
        resultText = findViewById(R.id.resultText);
        countdownView = findViewById(R.id.countdownView);
        countdownProgress = findViewById(R.id.countdownProgress);
        templatesContainer = findViewById(R.id.templatesContainer);
        loadingView = findViewById(R.id.loadingView);

        Intent intent = getIntent();
        // Built on the main-thread and io schedulers with this activity; it is asked for premium
        // status when a template is picked and disposed in onDestroy.
        purchaseManager = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), this);
        // The activity is passed for three of the presenter's parameters; every launch flag
        // defaults to false when absent.
        presenter = new CreateTradingBotPresenter(this, this, this,
                intent.getBooleanExtra(EXTRA_FROM_TEMPLATE, false), intent.getBooleanExtra(EXTRA_COPY_LINKS, false),
                intent.getBooleanExtra(EXTRA_START_ON_CREATE, false), intent.getBooleanExtra(EXTRA_FROM_SIGNAL, false),
                intent.getBooleanExtra(EXTRA_EXCHANGE_MODE, false));

        exchangeModeSwitch.setOnCheckedChangeListener((button, checked) -> {
            // Changes made through setExchangeModeChecked raise settingSwitch first, so only a
            // user tap reaches the presenter.
            if (!settingSwitch) presenter.setExchangeMode(checked);
        });
        currencySpinner.setOnItemSelectedListener(new Selection() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: setCurrencies(list, 2) stores 2 before selecting index 2, so when the
                // spinner reports position 2 this returns without calling the presenter.
                if (position == currencyPosition) return;
                currencyPosition = position;
                presenter.selectCurrency(position);
            }
        });
        symbolSpinner.setOnItemSelectedListener(new Selection() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == symbolPosition) return;
                symbolPosition = position;
                // Position 0 is the placeholder and sends nothing; position 3 sends
                // selectSymbolIndex(2), the third market in the list showSymbols received.
                if (position > 0) presenter.selectSymbolIndex(position - 1);
            }
        });
        // A button's index is the operation type it requests, in the same order as the titles
        // array in refreshOperations: buy, sell, stop loss, buy stop, trailing sell, trailing buy.
        // Reordering either array breaks that match.
        for (int i = 0; i < operationButtons.length; i++) {
            final int type = i;
            operationButtons[i].setOnClickListener(view -> presenter.setOperationType(type));
        }
        leverageButton.setOnClickListener(view -> presenter.loadLeverageOptions());
        longButton.setOnClickListener(view -> presenter.switchToLong());
        shortButton.setOnClickListener(view -> presenter.switchToShort());
        createButton.setOnClickListener(view -> presenter.applyAndSubmit());
        findViewById(R.id.templatesButton).setOnClickListener(view -> showTemplates());
        findViewById(R.id.cancelCountdownButton).setOnClickListener(view -> presenter.onCountdownCancelled());

        // Runs only after every view and listener is bound, so whatever the presenter shows from
        // these calls lands on ready widgets.
        presenter.prepareBot();
        presenter.onSymbolsLoaded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onBotResumed();
    }

    @Override
    protected void onPause() {
        // Updates are paused before the superclass call and resumed by onBotResumed in onResume.
        presenter.pauseUpdates();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the purchase manager is disposed, both before the
        // superclass tears the activity down.
        presenter.releaseResources();
        purchaseManager.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open template list is closed first; only when it is hidden does Back reach the
        // presenter.
        if (templatesContainer.getVisibility() == View.VISIBLE) {
            templatesContainer.setVisibility(View.GONE);
        } else {
            presenter.onBackPressed();
        }
    }

    /**
     * Shown by the presenter for the exchange's own messages.
     */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Supplies the empty onNothingSelected so each spinner listener below only has to write
     * onItemSelected.
     */
    private abstract static class Selection implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Zero, including -0.0, gives an empty string so the field shows its hint. Other values drop
     * trailing zeros and avoid exponent form: 1.50 gives "1.5", 1.0E-8 gives "0.00000001".
     */
    private static String plain(double value) {
        return value == 0 ? "" : BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Takes a raw list, hence the suppressed warning; the adapter keeps the list passed in and
     * shows each item's toString in the standard spinner layouts.
     */
    private ArrayAdapter<Object> adapter(ArrayList items) {
        @SuppressWarnings("unchecked")
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    // ---------------------------------------------------------------- templates

    private void showTemplates() {
        // A new CustomTemplatesRDFragment replaces any earlier one each time; commitNow attaches
        // it before this method returns.
        templatesContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.templatesContainer, new CustomTemplatesRDFragment())
                .commitNow();
    }

    @Override
    public void onTemplateSelected(String name) {
        templatesContainer.setVisibility(View.GONE);
        // Premium status is read at the moment a template is picked, not cached from earlier.
        presenter.loadTemplate(name, purchaseManager.isPremium());
    }

    @Override
    public void clearTemplate() {
        templatesContainer.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------- setup and market

    @Override
    public void setupViews() {
        refreshOperations();
    }

    @Override
    public void initOptions(ArrayList fillPercentages, ArrayList sellPercentages, ArrayList thresholdOps, ArrayList priceModes,
                            ArrayList downArrowSteps, ArrayList upArrowSteps, ArrayList downPercentSteps, ArrayList upPercentSteps,
                            ArrayList unitsTypes, ArrayList unitsBases, ArrayList openOrders, ArrayList finishedOrders,
                            ArrayList earlyOrderLabels, boolean showPercentages, boolean showFeeEstimates, boolean combinedBotOrders,
                            boolean exchangeMode, String marketType, boolean lockOperations, boolean isSubAccount) {
        // Of all the options only the order lists, the market type and the sub-account flag are
        // used here; a sub-account cannot flip the exchange-mode switch.
        showOrders(openOrders, finishedOrders);
        showMarketTypeInfo(marketType);
        exchangeModeSwitch.setEnabled(!isSubAccount);
    }

    @Override
    public boolean isVirtualAccount() {
        // The switch's checked state is the single source for the virtual-account answer, which
        // refreshBalances also relies on.
        return exchangeModeSwitch.isChecked();
    }

    @Override
    public void showBotName(String name, boolean isCopy) {
        // A copy shows the name inside the bots_copy_of string; otherwise the name as given.
        botNameText.setText(isCopy ? getString(R.string.bots_copy_of, name) : name);
    }

    @Override
    public void showAccount(String account, boolean isSubAccount) {
        accountText.setText(account);
    }

    @Override
    public void showCurrencies(ArrayList currencies, int index) {
        setCurrencies(currencies, index);
    }

    @Override
    public void setCurrencies(ArrayList currencies, int index) {
        // Stored before setAdapter so the selection the spinner then reports for this index is
        // dropped by the listener's guard. With an index out of range no selection is set, and
        // whatever position the spinner reports later differs from the stored one, so it reaches
        // the presenter.
        currencyPosition = index;
        currencySpinner.setAdapter(adapter(currencies));
        if (index >= 0 && index < currencies.size()) currencySpinner.setSelection(index);
    }

    @Override
    public void showSymbols(ArrayList marketSymbols, int index) {
        // The list is rebuilt with the placeholder first; index -1 maps to position 0, the
        // placeholder, and index 4 maps to position 5.
        symbols.clear();
        symbols.add(getString(R.string.bots_select_market));
        symbols.addAll(marketSymbols);
        symbolPosition = index + 1;
        symbolSpinner.setAdapter(adapter(symbols));
        symbolSpinner.setSelection(symbolPosition);
    }

    @Override
    public void setSymbol(String symbol) {
        // Searches past the placeholder, ignoring case, and the last match wins; with no match the
        // position stays 0, the placeholder.
        int position = 0;
        for (int i = 1; i < symbols.size(); i++) {
            if (symbols.get(i).equalsIgnoreCase(symbol)) position = i;
        }
        symbolPosition = position;
        // Before showSymbols has set an adapter the spinner has no items, so the selection is
        // skipped but the info text is still set.
        if (position < symbolSpinner.getCount()) symbolSpinner.setSelection(position);
        exchangeInfoText.setText(symbol);
    }

    @Override
    public void resetSymbol() {
        setSymbol("");
    }

    @Override
    public void showSymbolInfo(String symbol) {
        exchangeInfoText.setText(symbol);
    }

    @Override
    public void showInvalidSymbol() {
        showError(getString(R.string.select_valid_coin_error));
    }

    @Override
    public void showMarketTypes(ArrayList labels, int index) {
        marketTypeSpinner.setAdapter(adapter(labels));
        if (index >= 0 && index < labels.size()) marketTypeSpinner.setSelection(index);
    }

    @Override
    public void setMarketType(String marketType) {
        showMarketTypeInfo(marketType);
    }

    @Override
    public void showMarketTypeInfo(String marketType) {
        marketTypeText.setText(marketType);
    }

    @Override
    public void showMarketTypeSelector() {
        marketTypeSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMarketTypeSelector() {
        marketTypeSpinner.setVisibility(View.GONE);
    }

    @Override
    public void showExchangeInfo(String currency, String symbol, ExchangeInfoItem exchangeInfo) {
        exchangeInfoText.setText(symbol);
    }

    @Override
    public void setExchangeModeChecked(boolean checked) {
        // setChecked calls the change listener synchronously, so the flag must be raised before it
        // and lowered right after.
        settingSwitch = true;
        exchangeModeSwitch.setChecked(checked);
        settingSwitch = false;
    }

    @Override
    public void setExchangeSwitchVisible(boolean visible) {
        exchangeModeSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideExchangeSwitch() {
        exchangeModeSwitch.setVisibility(View.GONE);
    }

    @Override
    public void onExchangeModeChanged(boolean exchangeMode) {
        refreshBalances();
    }

    @Override
    public void showMarketPrice(String title, double price, boolean showValues) {
        // With showValues false the price is masked as "***"; a zero price gives the title
        // followed by empty text, through plain.
        marketPriceText.setText(title + " " + (showValues ? plain(price) : "***"));
    }

    @Override
    public void showMarketData() {
        marketPriceText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCoinBalance(double balance) {
        coinBalance = balance;
        refreshBalances();
    }

    @Override
    public void showCurrencyBalance(double balance) {
        currencyBalance = balance;
        refreshBalances();
    }

    @Override
    public void refreshBalances() {
        // A checked switch shows the currency balance, otherwise the coin balance; a zero balance
        // shows as empty text.
        balanceText.setText(getString(R.string.bots_balance, plain(isVirtualAccount() ? currencyBalance : coinBalance)));
    }

    @Override
    public void showOrders(ArrayList openOrders, ArrayList finishedOrders) {
        // A null list counts as zero orders rather than failing.
        ordersText.setText(getString(R.string.bots_orders, openOrders == null ? 0 : openOrders.size(), finishedOrders == null ? 0 : finishedOrders.size()));
    }

    @Override
    public void refreshOrders() {
    }

    @Override
    public void showTradingDisabled() {
        showError(getString(R.string.bots_trading_disabled));
    }

    @Override
    public void showInvalidSignal() {
        showError(getString(R.string.bots_invalid_signal));
    }

    @Override
    public void showApiKeysRequired() {
        showError(getString(R.string.invalid_api_keys_error));
    }

    @Override
    public void showPremiumRequired() {
        showError(getString(R.string.tb_pack1_premium_not_enabled_message));
    }

    @Override
    public void showVirtualPremiumRequired() {
        showError(getString(R.string.tb_pack1_premium_not_enabled_virtual_message));
    }

    // ---------------------------------------------------------------- leverage

    @Override
    public void showLeveragePanel() {
        leveragePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLeveragePanel() {
        leveragePanel.setVisibility(View.GONE);
    }

    @Override
    public void showLeverage(String leverage) {
        leverageButton.setText(getString(R.string.bots_leverage_value, leverage));
    }

    @Override
    public void showLeverageLoading() {
        leverageButton.setEnabled(false);
    }

    @Override
    public void hideLeverageLoading() {
        leverageButton.setEnabled(true);
    }

    @Override
    public void showLeverageOptions(ArrayList leverages, String leverage) {
        // Each call builds a fresh dialog, field and spinner and stores them in the shared fields,
        // so later leverage callbacks act on the newest dialog.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        leverageField = new EditText(this);
        leverageField.setText(leverage);
        leverageOptions = new Spinner(this);
        leverageOptions.setAdapter(adapter(leverages));
        // Unlike the market spinners there is no position guard here, so every selection this
        // spinner reports, including one it makes when first shown, goes to the presenter.
        leverageOptions.setOnItemSelectedListener(new Selection() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.selectLeverage(position);
            }
        });
        layout.addView(leverageField);
        layout.addView(leverageOptions);
        // The positive button is given no listener here and replaced after show(), because
        // getButton only returns it once the dialog is shown; with the replacement a tap no longer
        // closes the dialog, which stays open until dismissLeverageDialog.
        leverageDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.bots_leverage)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // The typed value is checked first (an error is shown on the field) and sent only when it passes.
        leverageDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            presenter.applyLeverageManually(leverageField.getText().toString());
            if (leverageField.getError() == null) presenter.applyLeverage(leverageField.getText().toString());
        });
    }

    @Override
    public void selectLeverageIndex(int index) {
        // Ignored before any dialog exists or when the index is past the options the dialog was
        // built with.
        if (leverageOptions != null && index < leverageOptions.getCount()) leverageOptions.setSelection(index);
    }

    @Override
    public void setLeverageText(String leverage) {
        if (leverageField != null) leverageField.setText(leverage);
    }

    @Override
    public void showLeverageError(String message) {
        // The error goes on the field only while its dialog is on screen; otherwise it falls back
        // to the page's error text.
        if (leverageField != null && leverageDialog != null && leverageDialog.isShowing()) {
            leverageField.setError(message);
        } else {
            showError(message);
        }
    }

    @Override
    public void hideLeverageError() {
        if (leverageField != null) leverageField.setError(null);
    }

    @Override
    public void dismissLeverageDialog() {
        if (leverageDialog != null) leverageDialog.dismiss();
    }

    @Override
    public void showLongShortLeverage(boolean longSide) {
        longShortView.setVisibility(View.VISIBLE);
        // Exactly one side button is marked selected at a time.
        longButton.setSelected(longSide);
        shortButton.setSelected(!longSide);
    }

    @Override
    public void hideLongShortLeverage() {
        longShortView.setVisibility(View.GONE);
    }

    @Override
    public void resetLeverage() {
        // Restores the plain label, replacing any value set by showLeverage.
        leverageButton.setText(R.string.bots_leverage);
    }

    // ---------------------------------------------------------------- operations

    /**
     * One operation's fields. Each hands its text to the presenter when it is done or left.
     */
    private class OperationRow {
        /**
         * The row holds the very instance it was built for, which is also its key in rows.
         */
        final TradingBotOperationItem operation;
        final View view;
        final TextView title;
        final CheckBox dynamicPrices;
        final EditText price;
        final EditText trigger;
        final EditText units;
        final EditText value;
        final EditText stopOffset;
        final EditText total;

        OperationRow(TradingBotOperationItem operation) {
            this.operation = operation;
            view = LayoutInflater.from(CreateTradingBotNewRDActivity.this).inflate(R.layout.bot_operation_row_rd, operationsContainer, false);
            title = view.findViewById(R.id.operationTitle);
            dynamicPrices = view.findViewById(R.id.dynamicPricesCheck);
            price = view.findViewById(R.id.priceField);
            trigger = view.findViewById(R.id.triggerField);
            units = view.findViewById(R.id.unitsField);
            value = view.findViewById(R.id.valueField);
            stopOffset = view.findViewById(R.id.stopOffsetField);
            total = view.findViewById(R.id.totalField);
            // The type picks the visible fields. Example: a sell (1) hides both extra fields, a
            // stop loss (2) shows value only, and a trailing sell (4) shows value and stop offset.
            int type = operation.getOperationType();
            value.setVisibility(type >= 2 ? View.VISIBLE : View.GONE);
            stopOffset.setVisibility(type >= 4 ? View.VISIBLE : View.GONE);
            // The row is only asked for removal here; it leaves the screen when the presenter
            // calls removeOperationView.
            view.findViewById(R.id.removeOperationButton).setOnClickListener(v -> presenter.removeOperation(operation));
            // The row is rebound right after the toggle so hints and text switch between the
            // relative and absolute values at once.
            dynamicPrices.setOnClickListener(v -> {
                presenter.toggleDynamicPrices(operation);
                bind();
            });
            // The mode is read when the edit is applied, not when the row is built, so a toggle
            // changes which presenter setter receives the field's text.
            onDone(price, text -> {
                if (operation.isDynamicPrices()) {
                    presenter.setOperationPrice(operation, text);
                } else {
                    presenter.setOperationAmount(operation, text);
                }
            });
            onDone(trigger, text -> {
                if (operation.isDynamicPrices()) {
                    presenter.setTriggerPercent(operation, text);
                } else {
                    presenter.setOperationOffset(operation, text);
                }
            });
            onDone(units, text -> presenter.setOperationQuantity(operation, text));
            onDone(value, text -> presenter.setOperationValue(operation, text));
            onDone(stopOffset, text -> presenter.setOperationStopOffset(operation, text));
            onDone(total, text -> presenter.setOperationUnits(operation, text));
            // Fills the fields at construction; nothing else does until the presenter triggers a
            // rebind.
            bind();
        }

        /**
         * Overwrites every field from the operation, so text still being typed in a field that has
         * not been applied is replaced. Zero values show as empty so the hint appears.
         */
        void bind() {
            boolean relative = operation.isDynamicPrices();
            dynamicPrices.setChecked(relative);
            price.setHint(relative ? R.string.bots_price_percent : R.string.price);
            trigger.setHint(relative ? R.string.bots_trigger_percent : R.string.trading_bot_trigger_price_title);
            price.setText(plain(relative ? operation.getDynPriceOffset() : operation.getPrice()));
            trigger.setText(plain(relative ? operation.getDynTriggerPriceOffset() : operation.getStopPrice()));
            units.setText(plain(operation.getUnits()));
            value.setText(plain(operation.getMultiplier()));
            stopOffset.setText(plain(operation.getStopOffset()));
            total.setText(plain(operation.getTotal()));
        }
    }

    /**
     * Receives the field's current text as a raw string; parsing is left to the presenter setter
     * it calls.
     */
    private interface TextAction {
        void apply(String text);
    }

    /**
     * Applies the text both on the keyboard's Done action and when the field loses focus, so
     * pressing Done and then leaving the field sends the same text twice; each presenter setter
     * must tolerate that.
     */
    private static void onDone(final EditText field, final TextAction action) {
        field.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) action.apply(field.getText().toString());
            // Returning false leaves the Done action to the default handling as well.
            return false;
        });
        field.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) action.apply(field.getText().toString());
        });
    }

    /**
     * Operations with no row are ignored, so updates for an operation already removed do nothing.
     */
    private void update(TradingBotOperationItem operation) {
        OperationRow row = rows.get(operation);
        if (row != null) row.bind();
    }

    @Override
    public void addOperationView(TradingBotOperationItem operation) {
        // The row is mapped before being appended, so the title refresh that follows finds it and
        // numbers it last.
        OperationRow row = new OperationRow(operation);
        rows.put(operation, row);
        operationsContainer.addView(row.view);
        refreshOperations();
    }

    @Override
    public void removeOperationView(TradingBotOperationItem operation) {
        // Removing a row renumbers all rows below it through refreshOperations.
        OperationRow row = rows.remove(operation);
        if (row != null) operationsContainer.removeView(row.view);
        refreshOperations();
    }

    @Override
    public void clearOperationViews() {
        // Does not refresh the titles or the empty-operations label; that waits for the next
        // refresh call.
        rows.clear();
        operationsContainer.removeAllViews();
    }

    @Override
    public void refreshOperationViews() {
        for (OperationRow row : rows.values()) row.bind();
        refreshOperations();
    }

    @Override
    public void refreshOperations() {
        // Indexed by operation type, in the same order as the operation buttons wired in onCreate.
        String[] titles = {getString(R.string.trading_bot_buy_title), getString(R.string.trading_bot_sell_title),
                getString(R.string.trading_bot_stoploss_title), getString(R.string.trading_bot_buystop_title),
                getString(R.string.trading_bot_trailing_sell_title), getString(R.string.trading_bot_trailing_buy_title)};
        // The map has no order, so numbering walks the container's children and finds each one's
        // row. Example: a sell row as third child is titled "3. " followed by the sell title.
        for (int i = 0; i < operationsContainer.getChildCount(); i++) {
            View child = operationsContainer.getChildAt(i);
            for (OperationRow row : rows.values()) {
                if (row.view == child) row.title.setText((i + 1) + ". " + titles[row.operation.getOperationType()]);
            }
        }
        emptyOperationsText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onOperationsChanged() {
        refreshOperations();
    }

    @Override
    public void onOperationsLoaded() {
        hideLoading();
        refreshOperationViews();
    }

    @Override
    public void showOperation(TradingBotOperationItem operation) {
        // Moves focus to the operation's row if it is still shown.
        OperationRow row = rows.get(operation);
        if (row != null) row.view.requestFocus();
    }

    @Override
    public void showEmptyOperations() {
        emptyOperationsText.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableOperations() {
        for (View button : operationButtons) button.setEnabled(true);
    }

    @Override
    public void disableOperations() {
        for (View button : operationButtons) button.setEnabled(false);
    }

    @Override
    public void resetOperationButtons() {
        // Resetting simply enables every operation button again.
        enableOperations();
    }

    @Override
    public void hideOperationPanel() {
        operationsContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideOptionsPanel() {
        // Hides the template list container, the same one Back and clearTemplate close.
        templatesContainer.setVisibility(View.GONE);
    }

    @Override
    public void updateAmount(TradingBotOperationItem operation) {
        // Every update callback below rebinds the whole row, whatever field changed.
        update(operation);
    }

    @Override
    public void updatePrice(TradingBotOperationItem operation) {
        update(operation);
    }

    @Override
    public void updatePriceSign(TradingBotOperationItem operation) {
        update(operation);
    }

    @Override
    public void updateTrigger(TradingBotOperationItem operation) {
        update(operation);
    }

    @Override
    public void updateOffset(TradingBotOperationItem operation) {
        update(operation);
    }

    @Override
    public void updateStopOffset(TradingBotOperationItem operation) {
        update(operation);
    }

    @Override
    public void updateUnits(TradingBotOperationItem operation) {
        update(operation);
    }

    @Override
    public void updateValue(TradingBotOperationItem operation, double value) {
        // The value argument is not used; the row reads the operation itself.
        update(operation);
    }

    @Override
    public void updateComparator(TradingBotOperationItem operation) {
        update(operation);
    }

    @Override
    public void updateSellPercentage(TradingBotOperationItem operation) {
        update(operation);
    }

    @Override
    public void updateTotals(TradingBotOperationItem operation) {
        update(operation);
    }

    @Override
    public void refreshTotals() {
        // Rebinds every row's fields but leaves titles and numbering untouched.
        for (OperationRow row : rows.values()) row.bind();
    }

    @Override
    public void resetTotals() {
        refreshTotals();
    }

    @Override
    public void resetPrices() {
        // Clears only the market price text; operation fields keep their values.
        marketPriceText.setText("");
    }

    @Override
    public void showPriceRequired() {
        showError(getString(R.string.bots_price_required));
    }

    // ---------------------------------------------------------------- messages and submit

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        // Progress and loading share the same loading view, hidden again by hideLoading.
        showLoading();
    }

    @Override
    public void showInfo() {
        new AlertDialog.Builder(this).setMessage(R.string.bots_info).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showError(String message) {
        // One error line at a time: a new message replaces the old one, and clearErrors hides it.
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showValidationError(String message) {
        showError(message);
    }

    @Override
    public void clearErrors() {
        errorText.setVisibility(View.GONE);
    }

    /**
     * Only OK runs the action; Cancel or dismissing the dialog does nothing.
     */
    private void confirm(String message, Runnable onConfirm) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onConfirm.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showBigGapWarning(String message, int operationIndex) {
        // The operation index goes back with the acknowledgement so the presenter knows which
        // operation's warning was accepted.
        confirm(message, () -> presenter.acknowledgeBigGap(operationIndex));
    }

    @Override
    public void showTriggerGapWarning(String message, int operationIndex) {
        confirm(message, () -> presenter.acknowledgeTriggerGap(operationIndex));
    }

    @Override
    public void showSmallGapWarning(String message, int operationIndex) {
        confirm(message, () -> presenter.acknowledgeSmallGap(operationIndex));
    }

    @Override
    public void showImminentWarning(String message, int operationIndex) {
        confirm(message, () -> presenter.acknowledgeImminent(operationIndex));
    }

    @Override
    public void enableCreateButton() {
        createButton.setEnabled(true);
    }

    @Override
    public void confirmSaveBot(TradingBotItem bot) {
        // Three outcomes: save as is, pause and then save, or cancel with no presenter call.
        new AlertDialog.Builder(this)
                .setMessage(R.string.bots_confirm_save_active)
                .setPositiveButton(R.string.bots_save, (dialog, which) -> presenter.saveEditedBot(bot, false))
                .setNeutralButton(R.string.bots_pause_and_save, (dialog, which) -> presenter.saveEditedBot(bot, true))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showCreateResult(BrokerCreateTradingBotResult result) {
        StringBuilder text = new StringBuilder();
        // The results come as a raw list and each entry is cast; each account gives one line in
        // the form name, colon, status message.
        for (Object accountResult : result.getAccountResults()) {
            BrokerCreateTradingBotAccountResult account = (BrokerCreateTradingBotAccountResult) accountResult;
            if (text.length() > 0) text.append('\n');
            text.append(account.getAccountName()).append(": ").append(account.getStatusMessage());
        }
        resultText.setText(text);
        resultText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCountdownProgress(int progress) {
        // Every progress update also makes the countdown visible, so the first update shows it;
        // only showCountdownCancelled hides it.
        countdownView.setVisibility(View.VISIBLE);
        countdownProgress.setProgress(progress);
    }

    @Override
    public void showCountdownCancelled() {
        countdownView.setVisibility(View.GONE);
    }

    @Override
    public void showExitConfirmation() {
        // The activity finishes only when the user confirms; cancelling leaves the editor open.
        confirm(getString(R.string.bots_exit_confirmation), this::finish);
    }
}
