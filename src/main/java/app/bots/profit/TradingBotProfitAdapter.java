/*
 * Feeds a RecyclerView with one card per trading bot item. Each card shows the rank, a market-type
 * badge, link-group and exchange markers, a coin icon and the start or end time. Below those come
 * one styled row per bot operation, a status line with a realized result, the live bid and ask,
 * and a summary of earlier completed runs. The adapter keeps its own list, which setItems refills
 * and refreshItem searches by identity to redraw one row. onCreateViewHolder inflates a single row
 * layout and onBindViewHolder hands each item to bindRow, which sets the recycled holder's views
 * from that item. Number formatters are built once in the constructor and reused on every bind,
 * and row taps go to the ItemActionListener given through setListener.
 */
package app.bots.profit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotOperationItem;
import com.zalvelio.forbittrex.modules.markets.domain.model.LinkGroup;

import app.settings.UserPrefs;
import app.util.AccountConfig;
import app.util.AppUtils;
import app.util.TradingConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * Has a single view type: every holder it creates is a TradingBotRowHolder. That is what lets
 * onBindViewHolder cast the holder without checking its class.
 */
public class TradingBotProfitAdapter extends RecyclerView.Adapter {

    /**
     * Caches the child views of one inflated row, so bindRow can write to them without a view
     * lookup on each bind. bindRow only changes the content and visibility of these views; it
     * never replaces the fields themselves.
     */
    public static class TradingBotRowHolder extends RecyclerView.ViewHolder {

        /**
         * Tapping anywhere on the card opens details, together with currencyView below.
         */
        public View containerView;
        public View colorView;
        public View resumeView;
        /**
         * Visible only when the item has a non-empty completed history. It holds the count text,
         * the previous-profit text and the info icon declared next to it.
         */
        public View resumeAggregateView;
        public TextView resumeStatusText;
        public TextView resultStatusText;
        public ImageView aggregateInfoIcon;
        public ImageView currencyIcon;
        public ImageView linkGroupImage;
        public TextView currencySymbol;
        public TextView tradingMarket;
        public TextView askValueLabel;
        public TextView bidValueLabel;
        public TextView dateLabel;
        public TextView aggregateCountText;
        public TextView aggregateProfitText;
        public TextView emptyText;
        public TextView rankValue;
        public TextView marginLabel;
        public TextView futuresLabel;
        public ImageView exchangeLogo;

        public TextView copyButton;
        public View currencyView;
        /**
         * Emptied and refilled with one freshly inflated row per operation on every bind.
         */
        public LinearLayout opView;
        /**
         * Takes the place of the operation rows when the item reports no operation details.
         */
        public RelativeLayout noDetailsView;

        /**
         * Visible only for items flagged as virtual; bindRow sets it on both branches because
         * holders are reused between items.
         */
        public View virtualView;
        /**
         * For the five recognized market types, exactly one of these three badges is visible; for
         * anything else none is.
         */
        public View spotView;
        public View marginView;
        public View futuresView;

        /**
         * Made INVISIBLE rather than GONE when there is no link group, so the space it occupies in
         * the row stays reserved and the rest of the card does not shift.
         */
        public View linkGroupView;

        /**
         * Resolves every id once per holder. The casts assume the layout inflated in
         * onCreateViewHolder holds views of these classes under these ids; a mismatch would throw
         * here, when the holder is created, not later during a bind.
         */
        public TradingBotRowHolder(View itemView) {
            super(itemView);
            virtualView = (View) itemView.findViewById(R.id.virtualView);
            linkGroupView = (View) itemView.findViewById(R.id.linkGroupView);
            linkGroupImage = (ImageView) itemView.findViewById(R.id.linkGroupImage);
            colorView = (View) itemView.findViewById(R.id.colorView);
            spotView = (View) itemView.findViewById(R.id.spotView);
            marginView = (View) itemView.findViewById(R.id.marginView);
            futuresView = (View) itemView.findViewById(R.id.futuresView);
            marginLabel = (TextView) itemView.findViewById(R.id.marginLabel);
            futuresLabel = (TextView) itemView.findViewById(R.id.futuresLabel);

            askValueLabel = (TextView) itemView.findViewById(R.id.askValueLabel);
            bidValueLabel = (TextView) itemView.findViewById(R.id.bidValueLabel);
            dateLabel = (TextView) itemView.findViewById(github.nisrulz.qreader.R.id.date);
            currencySymbol = (TextView) itemView.findViewById(R.id.currencySymbol);
            tradingMarket = (TextView) itemView.findViewById(R.id.tradingMarket);
            rankValue = (TextView) itemView.findViewById(R.id.rankValue);
            copyButton = (TextView) itemView.findViewById(R.id.copyButton);
            containerView = (View) itemView.findViewById(R.id.containerView);

            opView = (LinearLayout) itemView.findViewById(R.id.op_view);

            resumeView = (View) itemView.findViewById(R.id.resumeView);
            resumeStatusText = (TextView) itemView.findViewById(R.id.resumeStatusText);
            resultStatusText = (TextView) itemView.findViewById(R.id.resultStatusText);

            resumeAggregateView = (View) itemView.findViewById(R.id.resumeAggregateView);
            aggregateCountText = (TextView) itemView.findViewById(R.id.aggregateCountText);
            aggregateProfitText = (TextView) itemView.findViewById(R.id.aggregateProfitText);
            aggregateInfoIcon = (ImageView) itemView.findViewById(R.id.aggregateInfoIcon);

            currencyView = (View) itemView.findViewById(R.id.currency_view);
            currencyIcon = (ImageView) itemView.findViewById(R.id.currency_icon);
            noDetailsView = (RelativeLayout) itemView.findViewById(R.id.no_details_view);
            emptyText = (TextView) itemView.findViewById(R.id.empty_text);
            exchangeLogo = (ImageView) itemView.findViewById(R.id.exchangeLogo);
        }
    }

    /**
     * Tap callbacks for a row, each receiving the item bound at the time. Every handler checks for
     * a null listener when the tap happens, so setting a listener is optional.
     */
    public interface ItemActionListener {
        void onDetailsClick(TradingBotItem item);
        void onAggregateClick(TradingBotItem item);
        void onCopyClick(TradingBotItem item);
    }

    /**
     * Read when a tap occurs, not when a row is bound. A listener set after rows are already on
     * screen therefore still receives their taps, and setting null silences all of them.
     */
    private ItemActionListener listener;

    /**
     * Used during every bind for strings, drawables, theme attributes, resource lookups, inflation
     * and Glide requests, and again inside the popup click handlers.
     */
    private Context context;
    /**
     * Owned by the adapter: the constructor and setItems copy elements into this list. Later edits
     * to the caller's list do not reach the adapter until setItems is called again.
     */
    private ArrayList<TradingBotItem> items;

    private boolean showOperations;
    /**
     * Consulted only for items without operation details. When false, the empty-state text is
     * replaced with the details-not-available message; when true it is left as it is.
     */
    private boolean showDetails;

    /**
     * Set up in the constructor to truncate to between two and eight fraction digits. For example
     * 1.5 gives 1.50 and 0.123456789 gives 0.12345678, with separators taken from the configured
     * default locale.
     */
    DecimalFormat optionalDecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
    /**
     * Pattern 0.00#, truncating: 2.5 gives 2.50 and 2.5678 gives 2.567.
     */
    private DecimalFormat upTo3DecimalFormat;
    /**
     * Pattern 0.00####, truncating. bindRow uses it for the filled units in the result line, where
     * 0.1234567 gives 0.123456.
     */
    private DecimalFormat upTo6DecimalFormat;
    /**
     * Pattern 0.00##, truncating. bindRow uses it for configured units, filled units in the title
     * and totals, after they have been rounded to eight places.
     */
    private DecimalFormat upTo4DecimalFormat;
    /**
     * Fixed eight fraction digits, truncating: 1 gives 1.00000000 and 0.123456789 gives
     * 0.12345678.
     */
    private DecimalFormat eightDecimalFormat;
    /**
     * Fixed two fraction digits, truncating: 3.999 gives 3.99, not 4.00.
     */
    private DecimalFormat twoDecimalFormat;
    /**
     * Day, month and two-digit year followed by 24-hour time. No locale is passed, so the default
     * locale of the device applies.
     */
    private SimpleDateFormat dateFormat =new SimpleDateFormat("dd-MM-yy HH:mm");

    /**
     * Builds the shared formatters and copies the given items. A null or empty list yields an
     * adapter with no rows, and setItems can fill it later because the internal list is assigned
     * here and never set to null.
     */
    public TradingBotProfitAdapter(Context context, ArrayList<TradingBotItem> items, boolean showOperations, boolean showDetails) {
        this.context = context;
        this.items = new ArrayList();

        // Each formatter gets RoundingMode.DOWN before its pattern is applied, so every value
        // shown through these formatters is cut toward zero rather than rounded. For example,
        // 0.129 in the two-decimal format reads 0.12.
        this.eightDecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        this.eightDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        this.eightDecimalFormat.applyPattern("0.00000000");

        this.twoDecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        this.twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        this.twoDecimalFormat.applyPattern("0.00");

        this.upTo3DecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        this.upTo3DecimalFormat.setRoundingMode(RoundingMode.DOWN);
        this.upTo3DecimalFormat.applyPattern("0.00#");

        this.upTo6DecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        this.upTo6DecimalFormat.setRoundingMode(RoundingMode.DOWN);
        this.upTo6DecimalFormat.applyPattern("0.00####");

        this.upTo4DecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        this.upTo4DecimalFormat.setRoundingMode(RoundingMode.DOWN);
        this.upTo4DecimalFormat.applyPattern("0.00##");

        this.optionalDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        this.optionalDecimalFormat.applyPattern("0.00######");

        if (items != null && !items.isEmpty()) this.items.addAll(items);
        this.showOperations = showOperations;
        this.showDetails = showDetails;
    }

    /**
     * Can be called at any time, since each click handler reads the current listener when it
     * fires.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the item's row by reference equality (==), not equals, so the caller must pass the
     * very instance held in the list. RecyclerView is then asked to rebind just that row through
     * onBindViewHolder.
     */
    public void refreshItem(TradingBotItem data) {
        int position = 0;
        if (items != null) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                TradingBotItem item = (TradingBotItem) it.next();
                // Stops at the first element that is the same object; position then equals its
                // index, so the third element gives 2.
                if (item == data) break;
                position ++;
            }
        }
        notifyItemChanged(position);
    }

    /**
     * Replaces the contents of the adapter-owned list in place and redraws every row. The argument
     * must not be null, since ArrayList.addAll throws on a null collection. The guard on
     * this.items holds after construction, because the constructor always assigns a list.
     */
    public void setItems(ArrayList<TradingBotItem> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            // A full data-set change is reported because no comparison between the old and new
            // contents is made.
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the adapter-owned list, so the count changes only through the constructor and
        // setItems.
        if (this.items != null) return this.items.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position comes from RecyclerView and indexes the adapter-owned list directly. It is
        // therefore valid only while the list and the notifications sent for it agree.
        TradingBotItem item = items.get(position);

        bindRow(((TradingBotRowHolder) holder), item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so that the parent's layout parameters apply while RecyclerView
        // itself attaches the view. viewType is not consulted because there is only one row
        // layout.
        View view = layoutInflater.inflate(R.layout.trading_bot_top_profit_item_row_rd, parent, false);
        return new TradingBotRowHolder(view);
    }

    /**
     * Fills one recycled holder from one item. Holders are reused across items, so each visibility
     * or text that differs between items is set on every branch, and operation rows are thrown
     * away and rebuilt. A null item leaves the holder as it was. The steps run in this order:
     * header badges, time, operation rows, status and result, prices, click handlers, exchange
     * logo, then the aggregate history.
     */
    private void bindRow(TradingBotRowHolder holder, TradingBotItem item, int position) {
        if (item != null) {
            // Labels are fetched and upper-cased on each bind. Several of them, such as BID, ASK,
            // IF and the price labels, are pieces of the operation sentences, and their lengths
            // feed the span offsets computed further down.
            final String sifStr = context.getString(R.string.if_label).toUpperCase();
            final String atStr = context.getString(R.string.at).toUpperCase();

            final String buyOps = context.getString(R.string.buy_price).toUpperCase();
            final String sellOps = context.getString(R.string.sell_price).toUpperCase();
            context.getString(R.string.stop_price).toUpperCase();

            final String priceStr = context.getString(R.string.price).toUpperCase();
            final String bidStr = context.getString(R.string.bid).toUpperCase();
            final String askStr = context.getString(R.string.ask).toUpperCase();
            final String unitsStr = context.getString(R.string.units).toUpperCase();
            final String stopStr = context.getString(R.string.stop).toUpperCase();
            context.getString(R.string.pending).toUpperCase();
            final String totalStr = context.getString(R.string.total_text).toUpperCase();
            final String topBidStr = context.getString(R.string.top_bid).toUpperCase();
            final String lowAskStr = context.getString(R.string.low_ask).toUpperCase();
            context.getString(R.string.balance);

            // Shown with a leading hash, so rank 3 reads #3.
            String rankText = "#" + String.valueOf(item.getRank());
            holder.rankValue.setText(rankText);

            // Set on both branches because a recycled holder may still show the badge from a
            // virtual item bound earlier.
            if (item.isVirtual()) {
                holder.virtualView.setVisibility(View.VISIBLE);
            } else {
                holder.virtualView.setVisibility(View.GONE);
            }

            // Badges appear only when more than one account scope is configured. With a single
            // scope, or with a null market type, all three are hidden. Matching ignores case, so
            // exchange and EXCHANGE both select the spot badge.
            if (item.getMarketType() != null && AccountConfig.accountScopes.length > 1) {
                if (item.getMarketType().equalsIgnoreCase("EXCHANGE")) {
                    holder.spotView.setVisibility(View.VISIBLE);
                    holder.marginView.setVisibility(View.GONE);
                    holder.futuresView.setVisibility(View.GONE);
                } else if (item.getMarketType().equalsIgnoreCase("MARGIN")) {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.VISIBLE);
                    // MARGIN and MARGIN_ISO share the margin badge and differ only in its label
                    // text.
                    holder.marginLabel.setText(context.getString(R.string.margin));
                    holder.futuresView.setVisibility(View.GONE);
                } else if (item.getMarketType().equalsIgnoreCase("MARGIN_ISO")) {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.VISIBLE);
                    holder.marginLabel.setText(context.getString(R.string.margin_iso));
                    holder.futuresView.setVisibility(View.GONE);
                } else if (item.getMarketType().equalsIgnoreCase("FUTURES")) {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.GONE);
                    holder.futuresView.setVisibility(View.VISIBLE);
                    // FUTURES and FUT_COIN_M share the futures badge and likewise differ only in
                    // its label.
                    holder.futuresLabel.setText(context.getString(R.string.futures));
                } else if (item.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.GONE);
                    holder.futuresView.setVisibility(View.VISIBLE);
                    holder.futuresLabel.setText(context.getString(R.string.futures_coin_m_short));
                }  else {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.GONE);
                    holder.futuresView.setVisibility(View.GONE);
                }
            } else {
                holder.spotView.setVisibility(View.GONE);
                holder.marginView.setVisibility(View.GONE);
                holder.futuresView.setVisibility(View.GONE);
            }

            LinkGroup linkGroup = item.getLinkGroup();
            // With a link group, its image is loaded through Glide with a circular crop, and
            // tapping it opens an explanatory popup. Without one, the container becomes INVISIBLE
            // and the image GONE.
            if (linkGroup != null) {
                holder.linkGroupView.setVisibility(View.VISIBLE);
                holder.linkGroupImage.setVisibility(View.VISIBLE);
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide
                        .with(context)
                        .load(linkGroup.getImageUrl())
                        .apply(options)
                        .into(holder.linkGroupImage);
                // The popup is built anew on each tap, inflated without a parent and sized to its
                // content. Making it focusable and outside-touchable lets a touch outside it, or
                // the back key, dismiss it.
                holder.linkGroupImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupWindow popup = new PopupWindow(context);

                        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = layoutInflater.inflate(R.layout.popup_content, null);

                        popup.setContentView(layout);
                        popup.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
                        popup.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
                        popup.setOutsideTouchable(true);
                        popup.setFocusable(true);

                        String name = linkGroup.getName();
                        // The info string is a format with one placeholder, filled at tap time
                        // with the name of the link group captured for this bind.
                        String infoText  = String.format(context.getString(R.string.bot_signal_created_info_text), name);
                        TextView info = (TextView) layout.findViewById(butterknife.R.id.info);
                        info.setText(infoText);

                        popup.setBackgroundDrawable(new BitmapDrawable());
                        // Anchored directly below the tapped image.
                        popup.showAsDropDown(holder.linkGroupImage);
                    }
                });
            } else {
                holder.linkGroupView.setVisibility(View.INVISIBLE);
                holder.linkGroupImage.setVisibility(View.GONE);
            }

            // The currency must not be null, since it is lower-cased before any check is made on
            // it.
            String currency = item.getCurrency();
            String market = item.getMarketName();

            String currencyImageName = currency.toLowerCase();
            // Names that start with a digit get an underscore prefix before being passed to
            // getCoinPngPath; for example 1abc becomes _1abc.
            if (currencyImageName != null && !currencyImageName.isEmpty() && Character.isDigit(currencyImageName.charAt(0))) {
                currencyImageName = "_" + currencyImageName;
            }
            // In night mode, EUR and USD switch to their _w icon variants. The comparison ignores
            // case, and the name is already lower-case at this point.
            if (currencyImageName.equalsIgnoreCase("EUR") && UserPrefs.getInstance(context).isNightModeEnabled()) {
                currencyImageName = "eur_w";
            } else if (currencyImageName.equalsIgnoreCase("USD") && UserPrefs.getInstance(context).isNightModeEnabled()) {
                currencyImageName = "usd_w";
            }
            // A Glide load is issued on every bind, so the icon left from the holder's previous
            // item is replaced.
            String imagePath = AppUtils.getCoinPngPath(currencyImageName, context);
            Glide
                    .with(context)
                    .load(imagePath)
                    .into(holder.currencyIcon);

            holder.currencySymbol.setText(currency);
            holder.tradingMarket.setText(market);

            // End time takes priority. Only when it is exactly 0 does the label fall back to the
            // start time, with a START prefix instead of END.
            String prefix = context.getString(R.string.end).toUpperCase() + ". ";
            double time = item.getEndTime();
            if (time == 0) {
                time = item.getStartTime();
                prefix = context.getString(R.string.start).toUpperCase() + ". ";
            }

            // Times are stored in seconds: the double is truncated to a long and multiplied by
            // 1000 for the Calendar, so 90.7 becomes 90000 ms. The label has two lines, the prefix
            // with HH:mm and then dd/MM/yyyy. A non-positive time hides the label.
            if (time > 0) {
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.setTimeInMillis(((long) time) * 1000);
                String formatedTime = prefix + DateFormat.format("HH:mm", calendar).toString();
                String day = DateFormat.format("dd/MM/yyyy", calendar).toString();
                holder.dateLabel.setText(formatedTime + "\n" + day);
                holder.dateLabel.setVisibility(View.VISIBLE);
            } else {
                holder.dateLabel.setVisibility(View.GONE);
            }

            // Read once and shared by the operation rows and by the profit sums in the status
            // switch below.
            ArrayList<TradingBotOperationItem> operations = item.getOperations();

            // Cleared on every bind. Without this, rows from the item this holder showed before
            // would remain, and the new rows would be appended after them.
            holder.opView.removeAllViews();

            // Operation rows are built only when the item reports details; otherwise the
            // no-details view is shown in their place.
            if (item.hasOperationDetails()) {
                holder.noDetailsView.setVisibility(View.GONE);
                // One-based row number, also compared with the item's current operation index for
                // the arrow icon. It advances only after a row has been added, so an operation
                // that fails to render does not use up a number.
                int idx = 0;
                for (TradingBotOperationItem op: operations) {
                    try {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        final @LayoutRes int layoutid;
                        layoutid = R.layout.trading_bot_item_new_row_op_rd_layout;
                        // Inflated without a parent, so the root layout parameters in the row
                        // layout are not applied, and opView supplies its defaults when the row is
                        // added.
                        View row = inflater.inflate(layoutid, null);

                        TextView opTitleIndex = (TextView) row.findViewById(R.id.opTitleIndex);
                        TextView opTitle = (TextView) row.findViewById(R.id.opTitle);
                        TextView opStatus = (TextView) row.findViewById(R.id.opStatus);
                        TextView trailingOpStatus = (TextView) row.findViewById(R.id.trailingOpStatus);
                        ImageView statusIcon = (ImageView) row.findViewById(R.id.statusIcon);
                        TextView typeLabel = (TextView) row.findViewById(R.id.typeLabel);
                        View opResultContainer = row.findViewById(R.id.opResultContainer);
                        TextView opResult = (TextView) row.findViewById(R.id.opResult);

                        // Operation types: 0 buy, 1 sell, 2 stop loss, 3 buy stop, 4 trailing sell, 5 trailing buy
                        boolean isBuy = op.getOperationType() == 0 || op.getOperationType() == 3 || op.getOperationType() == 5;
                        // Stop loss and buy stop add the plain sell or buy title on a second line,
                        // and the two trailing types add the trigger-price title instead. An
                        // unknown type gets an empty title, which makes the coloured title span
                        // below zero-length.
                        String operationTitle;

                        int opType = op.getOperationType();
                        if (opType == 0) {
                            operationTitle = context.getString(R.string.trading_bot_buy_title);
                            context.getString(R.string.trading_bot_buy_title);
                        } else if (opType == 1) {
                            operationTitle = context.getString(R.string.trading_bot_sell_title);
                            context.getString(R.string.trading_bot_sell_title);
                        } else if (opType == 2) {
                            operationTitle = context.getString(R.string.trading_bot_stoploss_title);
                            operationTitle += "\n" + context.getString(R.string.trading_bot_sell_title);
                            context.getString(R.string.trading_bot_sell_title);
                        } else if (opType == 3) {
                            operationTitle = context.getString(R.string.trading_bot_buystop_title);
                            operationTitle += "\n" + context.getString(R.string.trading_bot_buy_title);
                            context.getString(R.string.trading_bot_buy_title);
                        } else if (opType == 5) {
                            operationTitle = context.getString(R.string.trading_bot_trailing_buy_short_title);
                            operationTitle += "\n" + context.getString(R.string.trading_bot_trigger_price_title);
                            context.getString(R.string.trading_bot_trailing_buy_title);
                        } else if (opType == 4) {
                            operationTitle = context.getString(R.string.trading_bot_trailing_sell_short_title);
                            operationTitle += "\n" + context.getString(R.string.trading_bot_trigger_price_title);
                            context.getString(R.string.trading_bot_trailing_sell_title);
                        } else {
                            operationTitle = "";
                        }

                        // Buy-side types get the buy background and sell-side types the sell
                        // background; any other type hides the badge. Each row is freshly
                        // inflated, so nothing set by an earlier bind needs undoing here.
                        if (op.getOperationType() == 0) {
                            typeLabel.setText(context.getString(R.string.buy_title_initial));
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                        } else if (op.getOperationType() == 3) {
                            typeLabel.setText(context.getString(R.string.buy_stop_title_initial));
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                        } else if (op.getOperationType() == 5) {
                            typeLabel.setText(context.getString(R.string.trailing_buy_title_initial));
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                        } else if (op.getOperationType() == 1) {
                            typeLabel.setText(context.getString(R.string.sell_title_initial));
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                        } else if (op.getOperationType() == 2) {
                            typeLabel.setText(context.getString(R.string.stop_loss_title_initial));
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                        } else if (op.getOperationType() == 4) {
                            typeLabel.setText(context.getString(R.string.trailing_sell_title_initial));
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                        } else {
                            typeLabel.setText("");
                            typeLabel.setVisibility(View.GONE);
                        }

                        final double total = op.getTotal();
                        double units = op.getUnits();
                        // Values are first rounded to eight places with HALF_DOWN through
                        // BigDecimal, which drops the long binary expansion that new
                        // BigDecimal(double) keeps. They are then truncated by the 0.00## pattern,
                        // so 0.123456789 becomes 0.12345679 and then 0.1234.
                        String unitsFormatted = upTo4DecimalFormat.format(new BigDecimal(units).setScale(8, RoundingMode.HALF_DOWN));
                        String totalFormatted = upTo4DecimalFormat.format(new BigDecimal(total).setScale(8, RoundingMode.HALF_DOWN));

                        double price = op.getPrice();
                        double trigger = op.getTriggerPrice();

                        // Dynamic units show the filled amount once it is non-zero. Until then
                        // they describe the rule as a percentage of another operation, with the
                        // reference index made one-based: 50 percent of reference 0 reads (50%
                        // OP1). Stop-loss and buy-stop rows without dynamic units show the filled
                        // units instead of the configured ones.
                        if (op.isDynamicUnits()) {
                            double abs = op.getAbsStatusFilledUnits();
                            if (abs != 0) {
                                unitsFormatted = upTo4DecimalFormat.format(new BigDecimal(abs).setScale(8, RoundingMode.HALF_DOWN));
                            } else {
                                int index = op.getDynUnitsReference() + 1;
                                String text = "(" + op.getDynUnitsPerc() + "% OP" + index + ")";
                                unitsFormatted = text;
                            }
                        } else if (op.getOperationType() == 2 || op.getOperationType() == 3) {
                            unitsFormatted = upTo4DecimalFormat.format(new BigDecimal(op.getAbsStatusFilledUnits()).setScale(8, RoundingMode.HALF_DOWN));
                        }

                        // With dynamic prices the text becomes sign, offset and a percent sign
                        // followed by a reference. When a price exists it leads the text, with the
                        // reference id in brackets; otherwise the reference name stands alone. For
                        // example, price text P, sign +, offset 2 and id X give P (+2%X); price 0
                        // with reference R gives +2%R.
                        String priceText = AppUtils.formatWithGrouping(price);
                        if (op.isDynamicPrices()) {
                            String reference = op.getDynPriceReference();
                            String referencePrefix = "";
                            if (price > 0) {
                                referencePrefix = priceText + " (";
                                reference = op.getDynPriceReferenceId();
                            }
                            String sign = op.getDynPriceSign();
                            reference = referencePrefix + sign + op.getDynPriceOffset() + "%" + reference;
                            if (price > 0) {
                                reference += ")";
                            }
                            priceText = reference;
                        }

                        // Built the same way for the trigger, using the trigger's own sign and
                        // offset but the same reference and reference id as the price.
                        String triggerText = AppUtils.formatWithGrouping(trigger);
                        if (op.isDynamicPrices()) {
                            String reference = op.getDynPriceReference();
                            String referencePrefix = "";
                            if (trigger > 0) {
                                referencePrefix = triggerText + " (";
                                reference = op.getDynPriceReferenceId();
                            }
                            String sign = op.getDynTriggerPriceSign();
                            reference = referencePrefix + sign + op.getDynTriggerPriceOffset() + "%" + reference;
                            if (trigger > 0) {
                                reference += ")";
                            }
                            triggerText = reference;
                        }

                        // Formatted once for the stop and trailing lines, which append it after an
                        // equals sign when the limit price is positive.
                        final String statusLimitPrice = AppUtils.formatWithGrouping(op.getStatusLimitPrice());
                        String statusFilledPrice = AppUtils.formatWithGrouping(op.getStatusFilledPrice());

                        // Buy-side conditions are expressed against the ask and sell-side ones
                        // against the bid.
                        String bidOrAsk;
                        if (isBuy) {
                            bidOrAsk = askStr;
                        } else {
                            bidOrAsk = bidStr;
                        }

                        // The first row that renders shows 1, followed by a dot and a space.
                        opTitleIndex.setText(String.valueOf(idx + 1).toUpperCase() + ". ");

                        SpannableStringBuilder builder = new SpannableStringBuilder("");
                        // The comparator string is placed into the text as it stands. RANGE also
                        // moves the trigger onto its own line and appends the top of the range
                        // after it further down.
                        boolean isRange = op.getComparatorSymbol().equalsIgnoreCase("RANGE");

                        if (isRange) {
                            triggerText = "\n" + triggerText;
                        }

                        // Base sentence for every type: title, units, IF, ASK or BID, comparator,
                        // then trigger. The span offsets below are derived by concatenating these
                        // same prefixes again, so any change to the pieces or their order here
                        // must be mirrored there. The trailing types clear this sentence and
                        // rebuild it further down.
                        String titleToShow = operationTitle + " " + unitsFormatted + " " + sifStr + " " + bidOrAsk + " " + op.getComparatorSymbol() + " " + triggerText;
                        builder.append(titleToShow);

                        // The colour spans the whole title, including the second line of a
                        // two-line title: green for buy-side types, red for all others.
                        if (isBuy) {
                            int opTitleLenght = operationTitle.length();
                            int positiveColor = AppUtils.getThemeAttribute(context, R.attr.positiveGreen);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(positiveColor);
                            builder.setSpan(colorSpan, 0, opTitleLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            int opTitleLenght = operationTitle.length();
                            int negativeColor = AppUtils.getThemeAttribute(context, R.attr.negativeRed);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(negativeColor);
                            builder.setSpan(colorSpan, 0, opTitleLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // Offsets come from prefix lengths. With the title Buy and units 0.50, the
                        // units run from 4 to 8 and are made bold.
                        int start = new String(operationTitle + " ").length();
                        int end = start + unitsFormatted.length();
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The ASK or BID word gets the primary colour. It starts after the title,
                        // the units and the IF label, each of which is followed by one space.
                        start = new String(operationTitle + " " + unitsFormatted + " " + sifStr + " ").length();
                        end = start + bidOrAsk.length();
                        int primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
                        builder.setSpan(new ForegroundColorSpan(primaryColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The trigger is bolded. For a range, its leading newline falls inside the
                        // bold span because it was prepended to triggerText.
                        start = new String(operationTitle + " " + unitsFormatted + " " + sifStr + " " + bidOrAsk + " " + op.getComparatorSymbol() + " ").length();
                        end = start + triggerText.length();
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (isRange) {
                            String price2 = AppUtils.formatWithGrouping(op.getTopRangePrice());
                            // The start is taken before the append, so the bold span covers
                            // exactly the appended dash and top price.
                            start = builder.length();
                            end = start + new String(" - " + price2).length();
                            builder.append(" - " + price2);
                            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // Plain buy and sell rows add a price line. The start adds the label
                        // length to the builder length measured before the append, so the bold
                        // span lands on the price text alone.
                        if (op.getOperationType() == 0) {
                            start = builder.length() + new String("\n" + buyOps + ": ").length();
                            end = start + priceText.length();
                            builder.append("\n" + buyOps + ": " + priceText);
                            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (op.getOperationType() == 1) {
                            start = builder.length() + new String("\n" + sellOps + ": ").length();
                            end = start + priceText.length();
                            builder.append("\n" + sellOps + ": " + priceText);
                            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (op.getOperationType() == 2) {
                            // Stop loss shows its price as BID times a multiplier, plus the
                            // resulting limit price once it is positive. A multiplier of 0.98 and
                            // limit L read PRICE: BID * 0.98 = L, with BID coloured and both the
                            // multiplier and L in bold.
                            if (op.getStatusLimitPrice() > 0) {
                                start = builder.length() + new String("\n" + priceStr + ": ").length();
                                end = start + new String(bidStr).length();
                                builder.append("\n" + priceStr + ": " + bidStr + " * " + op.getMultiplier() + " = " + statusLimitPrice);
                                int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
                                builder.setSpan(new ForegroundColorSpan(colorPrimary), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // Each following span starts at the previous end plus the
                                // three-character separator. The lengths match the appended text
                                // because string concatenation also renders the multiplier through
                                // String.valueOf.
                                start = end + new String(" * ").length();
                                end = start + String.valueOf(op.getMultiplier()).length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" = ").length();
                                end = start + String.valueOf(statusLimitPrice).length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                // Without a positive limit price, only BID times the multiplier is
                                // shown and just two spans are set.
                                start = builder.length() + new String("\n" + priceStr + ": ").length();
                                end = start + new String(bidStr).length();
                                builder.append("\n" + priceStr + ": " + bidStr + " * " + op.getMultiplier());
                                int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
                                builder.setSpan(new ForegroundColorSpan(colorPrimary), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" * ").length();
                                end = start + String.valueOf(op.getMultiplier()).length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else if (op.getOperationType() == 3) {
                            // Buy stop mirrors the stop-loss layout, with ASK in place of BID.
                            if (op.getStatusLimitPrice() > 0) {
                                start = builder.length() + new String("\n" + priceStr + ": ").length();
                                end = start + new String(askStr).length();
                                builder.append("\n" + priceStr + ": " + askStr + " * " + op.getMultiplier() + " = " + statusLimitPrice);
                                int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
                                builder.setSpan(new ForegroundColorSpan(colorPrimary), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" * ").length();
                                end = start + String.valueOf(op.getMultiplier()).length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" = ").length();
                                end = start + String.valueOf(statusLimitPrice).length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                start = builder.length() + new String("\n" + priceStr + ": ").length();
                                end = start + new String(askStr).length();
                                builder.append("\n" + priceStr + ": " + askStr + " * " + op.getMultiplier());
                                int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
                                builder.setSpan(new ForegroundColorSpan(colorPrimary), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" * ").length();
                                end = start + String.valueOf(op.getMultiplier()).length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else if (op.getOperationType() == 4) {
                            // Trailing sell discards the base sentence and starts over with just
                            // the title, comparator and trigger. Its units move to the stop line
                            // appended at the end.
                            builder.clear();
                            String text = operationTitle + " " + op.getComparatorSymbol() + " " + triggerText;
                            builder.append(text);

                            // Only the first title line, the trailing-sell short title, is
                            // coloured red; the trigger-price line beneath it is not.
                            end = context.getString(R.string.trading_bot_trailing_sell_short_title).length();
                            int negativeColor = AppUtils.getThemeAttribute(context, R.attr.negativeRed);
                            builder.setSpan(new ForegroundColorSpan(negativeColor), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            start = new String(operationTitle + " " + op.getComparatorSymbol() + " ").length();
                            end = start + triggerText.length();
                            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            if (op.getStatusLimitPrice() > 0) {
                                // The SELL PRICE label is followed by a line break, then BID times
                                // the multiplier and, when it is positive, the limit price.
                                start = builder.length() + new String("\n" + sellOps + ":\n").length();
                                end = start + new String(bidStr).length();
                                builder.append("\n" + sellOps + ":\n" + bidStr + " * " + op.getMultiplier() + " = " + statusLimitPrice);
                                int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
                                builder.setSpan(new ForegroundColorSpan(colorPrimary), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" * ").length();
                                end = start + String.valueOf(op.getMultiplier()).length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" = ").length();
                                end = start + String.valueOf(statusLimitPrice).length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                start = builder.length() + new String("\n" + sellOps + ":\n").length();
                                end = start + new String(bidStr).length();
                                // The appended separator here is a colon and a space rather than a
                                // colon and a newline. Both are two characters long, so the offset
                                // computed above still lands on BID.
                                builder.append("\n" + sellOps + ": " + bidStr + " * " + op.getMultiplier());
                                int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
                                builder.setSpan(new ForegroundColorSpan(colorPrimary), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" * ").length();
                                end = start + String.valueOf(op.getMultiplier()).length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            // Stop line: a ▼ marker, the stop offset as a percentage and the
                            // units, with the offset and the units in bold. An offset rendered as
                            // 1.5 with units 0.50 reads ▼STOP: 1.5% / UNITS: 0.50.
                            start = builder.length() + new String("\n▼" + stopStr + ": ").length();
                            end = start + new String(op.getStopOffset() + "%").length();
                            builder.append("\n▼" + stopStr + ": " + op.getStopOffset() + "% / " + unitsStr + ": " + unitsFormatted);
                            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // The units span starts after the percent sign plus the slash
                            // separator and the UNITS label.
                            start = end + new String(" / " + unitsStr + ": ").length();
                            end = start + unitsFormatted.length();
                            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (op.getOperationType() == 5) {
                            // Trailing buy mirrors trailing sell, using green, ASK, the BUY PRICE
                            // label and a ▲ marker.
                            builder.clear();
                            String text = operationTitle + " " + op.getComparatorSymbol() + " " + triggerText;
                            builder.append(text);

                            end = context.getString(R.string.trading_bot_trailing_buy_short_title).length();
                            int positiveColor = AppUtils.getThemeAttribute(context, R.attr.positiveGreen);
                            builder.setSpan(new ForegroundColorSpan(positiveColor), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            start = new String(operationTitle + " " + op.getComparatorSymbol() + " ").length();
                            end = start + triggerText.length();
                            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            if (op.getStatusLimitPrice() > 0) {
                                start = builder.length() + new String("\n" + buyOps + ":\n").length();
                                end = start + new String(askStr).length();
                                builder.append("\n" + buyOps + ":\n" + askStr + " * " + op.getMultiplier() + " = " + statusLimitPrice);
                                int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
                                builder.setSpan(new ForegroundColorSpan(colorPrimary), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" * ").length();
                                end = start + String.valueOf(op.getMultiplier()).length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" = ").length();
                                end = start + String.valueOf(statusLimitPrice).length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                start = builder.length() + new String("\n" + buyOps + ":\n").length();
                                end = start + new String(askStr).length();
                                builder.append("\n" + buyOps + ": " + askStr + " * " + op.getMultiplier());
                                int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
                                builder.setSpan(new ForegroundColorSpan(colorPrimary), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" * ").length();
                                end = start + String.valueOf(op.getMultiplier()).length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            // When the units mode is FT, compared ignoring case, the stop line
                            // shows the formatted total instead of the units; every other mode
                            // shows the units.
                            if (!op.getUnitsMode().equalsIgnoreCase("FT")) {
                                start = builder.length() + new String("\n▲" + stopStr + ": ").length();
                                end = start + new String(op.getStopOffset() + "%").length();
                                builder.append("\n▲" + stopStr + ": " + op.getStopOffset() + "% / " + unitsStr + ": " + unitsFormatted);
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" / " + unitsStr + ": ").length();
                                end = start + unitsFormatted.length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                start = builder.length() + new String("\n▲" + stopStr + ": ").length();
                                end = start + new String(op.getStopOffset() + "%").length();
                                builder.append("\n▲" + stopStr + ": " + op.getStopOffset() + "% / " + totalStr + ": " + totalFormatted);
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = end + new String(" / " + totalStr + ": ").length();
                                end = start + totalFormatted.length();
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        // Passing the builder keeps every span in the displayed text.
                        opTitle.setText(builder);

                        // A null status id is treated as empty here and matches none of the
                        // letters, so only the initializing rule can give such an operation a
                        // label.
                        String statusId = op.getStatusId();
                        if (statusId == null) statusId = "";

                        // Reference price for the trailing labels: the operation's trailing top,
                        // or the item's trailing top when the operation's value is 0.
                        double topOrLowPrice = op.getStatusTrailingTop();
                        if (topOrLowPrice == 0) {
                            topOrLowPrice = item.getTrailingTop();
                        }

                        // Status ids: W waiting, F filled, P placed, D discarded, E error, C canceled, T trailing
                        String labelText = "";
                        String trailingLabelText = "";
                        // An item status of -1 overrides every operation's label with the
                        // initializing text, whatever the operation's status id.
                        if (item.getStatus() == -1) {
                            labelText = context.getString(R.string.trading_bot_status_initializing);
                        } else if (statusId.equalsIgnoreCase("W")) {
                            labelText = context.getString(R.string.trading_bot_status_waiting);
                        } else if (statusId.equalsIgnoreCase("F")) {
                            // Filled and placed trailing rows also show the reference price,
                            // labelled TOP BID for trailing sell and LOW ASK for trailing buy.
                            if (op.getOperationType() == 4) {
                                String valueFormatted = AppUtils.formatWithGrouping(topOrLowPrice);
                                trailingLabelText += topBidStr + ": " + valueFormatted;
                                labelText += "" + context.getString(R.string.trading_bot_status_filled);
                            } else if (op.getOperationType() == 5) {
                                String valueFormatted = AppUtils.formatWithGrouping(topOrLowPrice);
                                trailingLabelText = lowAskStr + ": " + valueFormatted;
                                labelText = "" + context.getString(R.string.trading_bot_status_filled);
                            } else {
                                labelText = context.getString(R.string.trading_bot_status_filled);
                            }
                        } else if (statusId.equalsIgnoreCase("P")) {
                            if (op.getOperationType() == 4) {
                                String valueFormatted = AppUtils.formatWithGrouping(topOrLowPrice);
                                trailingLabelText += topBidStr + ": " + valueFormatted;

                                final String statusLabel = context.getString(R.string.trading_bot_status_stop_sell_placed_not_filled);
                                labelText += "" + statusLabel;
                            } else if (op.getOperationType() == 5) {
                                String valueFormatted = AppUtils.formatWithGrouping(topOrLowPrice);
                                trailingLabelText = lowAskStr + ": " + valueFormatted;

                                final String statusLabel = context.getString(R.string.trading_bot_status_stop_buy_placed_not_filled);
                                labelText = "" + statusLabel;
                            } else {
                                labelText = context.getString(R.string.trading_bot_status_placed_not_filled);
                            }
                        } else if (statusId.equalsIgnoreCase("D")) {
                            labelText = context.getString(R.string.trading_bot_status_discarded);
                        } else if (statusId.equalsIgnoreCase("E")) {
                            // Error labels carry the item-level error message, so every errored
                            // operation in the same item shows the same message.
                            labelText = context.getString(R.string.trading_bot_status_error) + ": " + item.getErrorMessage();
                        } else if (statusId.equalsIgnoreCase("C")) {
                            labelText = context.getString(R.string.trading_bot_status_canceled);
                        } else if (statusId.equalsIgnoreCase("T")) {
                            if (op.getOperationType() == 4) {
                                String valueFormatted = AppUtils.formatWithGrouping(topOrLowPrice);
                                double bidPrice = item.getBidPrice();
                                // The trailing state shows how far the live price has moved from
                                // the reference. With a top of 100 and a bid of 97, the distance
                                // is -(1 - 97/100) * 100 = -3, shown as ▼3.00%. A bid that is not
                                // below the top, or a non-positive price, gives 0.00. Other
                                // operation types get no label in this state.
                                double distance = bidPrice < topOrLowPrice && topOrLowPrice > 0 && bidPrice > 0
                                        ? -(1 - bidPrice / topOrLowPrice) * 100 : 0;
                                DecimalFormat percentFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                                percentFormat.setRoundingMode(RoundingMode.DOWN);
                                percentFormat.applyPattern("0.00");
                                // Minus signs are stripped from the formatted text, so the arrow
                                // alone carries the direction.
                                trailingLabelText = topBidStr + ": " + valueFormatted + " ▼" + percentFormat.format(distance).replace("-", "") + "%";
                                labelText = "" + context.getString(R.string.trading_bot_status_trailing);
                            } else if (op.getOperationType() == 5) {
                                String valueFormatted = AppUtils.formatWithGrouping(topOrLowPrice);
                                double askPrice = item.getAskPrice();
                                // For trailing buy the ask must be above the low. A low of 100 and
                                // an ask of 103 give -(1 - 1.03) * 100, about 3, which truncates
                                // to ▲3.00%.
                                double distance = askPrice > topOrLowPrice && topOrLowPrice > 0 && askPrice > 0
                                        ? -(1 - askPrice / topOrLowPrice) * 100 : 0;
                                DecimalFormat percentFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                                percentFormat.setRoundingMode(RoundingMode.DOWN);
                                percentFormat.applyPattern("0.00");
                                trailingLabelText = lowAskStr + ": " + valueFormatted + " ▲" + percentFormat.format(distance).replace("-", "") + "%";
                                labelText = "" + context.getString(R.string.trading_bot_status_trailing);
                            }
                        }

                        opStatus.setText(labelText);
                        // The secondary status line is shown only when a trailing reference text
                        // was written above.
                        if (trailingLabelText != null && !trailingLabelText.isEmpty()) {
                            trailingOpStatus.setText(trailingLabelText);
                            trailingOpStatus.setVisibility(View.VISIBLE);
                        } else {
                            trailingOpStatus.setVisibility(View.GONE);
                        }

                        // Terminal states get an icon: F a green tick, and D, E or C a red cross.
                        // Otherwise only the row whose number matches the item's current operation
                        // index gets an arrow. Other rows turn the icon INVISIBLE, not GONE, so
                        // the icon column stays aligned across rows.
                        if (op.getStatusId().equalsIgnoreCase("F") || op.getStatusId().equalsIgnoreCase("D") || op.getStatusId().equalsIgnoreCase("E") || op.getStatusId().equalsIgnoreCase("C")) {
                            if (op.getStatusId().equalsIgnoreCase("F")) {
                                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.green_tick2));
                                ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf( AppUtils.getThemeAttribute(context, R.attr.positiveGreen)));
                                statusIcon.setVisibility(View.VISIBLE);
                            } else {
                                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.red_cross2));
                                ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf( AppUtils.getThemeAttribute(context, R.attr.negativeRed)));
                                statusIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (idx == item.getCurrentOperationIndex()) {
                                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, com.caldroid.R.drawable.right_arrow));
                                ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf( AppUtils.getThemeAttribute(context, R.attr.textPrimaryColor)));
                                statusIcon.setVisibility(View.VISIBLE);
                            } else {
                                statusIcon.setVisibility(View.INVISIBLE);
                            }
                        }

                        // Filled rows add a result line such as BOUGHT 0.123456 AT P. It uses the
                        // filled units at up to six truncated decimals and the formatted filled
                        // price, both in bold, with the action word coloured by side.
                        if (op.getStatusId().equalsIgnoreCase("F")) {
                            double filledPriceFormatted = op.getAbsStatusFilledUnits();
                            String balanceString = upTo6DecimalFormat.format(filledPriceFormatted);
                            SpannableStringBuilder opResultText = new SpannableStringBuilder("");

                            String balanceActionString = isBuy ? context.getString(R.string.trading_bot_bought_title) : context.getString(R.string.trading_bot_sold_title);
                            opResultText.append(balanceActionString + " " + balanceString + " " + atStr + " " + statusFilledPrice);

                            if (isBuy) {
                                int operationLenght = balanceActionString.length();
                                int positiveColor = AppUtils.getThemeAttribute(context, R.attr.positiveGreen);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(positiveColor);
                                opResultText.setSpan(colorSpan, 0, operationLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                int operationLenght = balanceActionString.length();
                                int negativeColor = AppUtils.getThemeAttribute(context, R.attr.negativeRed);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(negativeColor);
                                opResultText.setSpan(colorSpan, 0, operationLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            // Offsets again come from prefix lengths, with one space between each
                            // piece.
                            start = new String(balanceActionString + " ").length();
                            end = start + balanceString.length();
                            opResultText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            start = new String(balanceActionString + " " + balanceString + " " + atStr + " ").length();
                            end = start + statusFilledPrice.length();
                            opResultText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opResult.setText(opResultText);
                            opResultContainer.setVisibility(View.VISIBLE);
                        } else {
                            opResultContainer.setVisibility(View.GONE);
                        }


                        // The row is added only after all of its views are set, so an exception
                        // earlier in the loop body never leaves a half-filled row in opView.
                        holder.opView.addView(row);

                        idx ++;
                    } catch (Exception e) {
                        // an operation that cannot be rendered is skipped
                    }
                }
            } else {
                // Without details the placeholder is shown. Its text is changed only when
                // showDetails is false; otherwise it keeps the text it already holds.
                holder.noDetailsView.setVisibility(View.VISIBLE);
                if (!showDetails) {
                    holder.emptyText.setText(context.getString(R.string.details_not_available));
                }
            }

            // builder3 holds the status sentence and builder4 the realized result. builder4 stays
            // empty for statuses -1 and 0 and for any status the switch does not handle, which
            // hides the result line.
            SpannableStringBuilder builder3 = new SpannableStringBuilder("");
            SpannableStringBuilder builder4 = new SpannableStringBuilder("");

            // Shown one-based, so a current index of 1 reads 2.
            int currentOp = item.getCurrentOperationIndex() + 1;
            switch(item.getStatus()) {
                case -1: {
                    builder3.append(context.getString(R.string.waiting_at_op) + " " + currentOp);
                    break;
                }
                case 0: {
                    builder3.append(context.getString(R.string.waiting_at_op) + " " + currentOp);
                    break;
                }
                case 1: {
                    builder3.append(context.getString(R.string.error_at_op) + " " + currentOp);
                    int length = builder3.toString().length();
                    int negativeColor = AppUtils.getThemeAttribute(context, R.attr.negativeRed);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(negativeColor);
                    builder3.setSpan(colorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Realized result: for each filled operation, buy-side types subtract and
                    // sell-side types add price times units. A positive contract size replaces the
                    // filled price. Buying 2 at 10 and selling 2 at 12 gives -20 + 24 = 4, which
                    // is shown with the item currency.
                    double total = 0;
                    for (TradingBotOperationItem operation: operations) {
                        if (operation.getStatusId().equalsIgnoreCase("F")) {

                            double operationPrice = operation.getStatusFilledPrice();
                            double operationAbsoluteUnits = operation.getAbsStatusFilledUnits();
                            if (operation.getContractSize() > 0) {
                                operationPrice = operation.getContractSize();
                            }

                            boolean coinMFuturesBot = "FUT_COIN_M".equalsIgnoreCase(item.getMarketType());

                            // Coin-margined futures use units times the item's contract quantity
                            // divided by the price instead. Operations whose price is not positive
                            // are skipped, which avoids dividing by zero. Units 10, quantity 100
                            // and price 50000 give 0.02.
                            if (coinMFuturesBot) {
                                if (operationPrice > 0) {
                                    if (operation.getOperationType() == 0 || operation.getOperationType() == 3 || operation.getOperationType() == 5) {
                                        total -= (operationAbsoluteUnits * item.getContractQuantity() / operationPrice);
                                    } else if (operation.getOperationType() == 1 || operation.getOperationType() == 2 || operation.getOperationType() == 4) {
                                        total += (operationAbsoluteUnits * item.getContractQuantity() / operationPrice);
                                    }
                                }
                            } else {
                                if (operation.getOperationType() == 0 || operation.getOperationType() == 3 || operation.getOperationType() == 5) {
                                    total -= (operationPrice * operationAbsoluteUnits);
                                } else if (operation.getOperationType() == 1 || operation.getOperationType() == 2 || operation.getOperationType() == 4) {
                                    total += (operationPrice * operationAbsoluteUnits);
                                }
                            }
                        }
                    }
                    // formatMinTwoDecimals with 2 formats the number, the currency follows, and
                    // the whole result is bold.
                    String text = AppUtils.formatMinTwoDecimals(total, 2) + " " + item.getCurrency();
                    builder4.append(text);
                    int textLength = text.length();
                    builder4.setSpan(new StyleSpan(Typeface.BOLD), 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                // Canceled: the same red status styling and the same realized sum as the error
                // case, with the canceled-at-operation text.
                case 2 : {
                    builder3.append(context.getString(R.string.canceled_at_op) + " " + currentOp);
                    int length = builder3.toString().length();
                    int negativeColor = AppUtils.getThemeAttribute(context, R.attr.negativeRed);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(negativeColor);
                    builder3.setSpan(colorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    double total = 0;
                    for (TradingBotOperationItem operation: operations) {
                        if (operation.getStatusId().equalsIgnoreCase("F")) {

                            double operationPrice = operation.getStatusFilledPrice();
                            double operationAbsoluteUnits = operation.getAbsStatusFilledUnits();
                            if (operation.getContractSize() > 0) {
                                operationPrice = operation.getContractSize();
                            }

                            boolean coinMFuturesBot = "FUT_COIN_M".equalsIgnoreCase(item.getMarketType());

                            if (coinMFuturesBot) {
                                if (operationPrice > 0) {
                                    if (operation.getOperationType() == 0 || operation.getOperationType() == 3 || operation.getOperationType() == 5) {
                                        total -= (operationAbsoluteUnits * item.getContractQuantity() / operationPrice);
                                    } else if (operation.getOperationType() == 1 || operation.getOperationType() == 2 || operation.getOperationType() == 4) {
                                        total += (operationAbsoluteUnits * item.getContractQuantity() / operationPrice);
                                    }
                                }
                            } else {
                                if (operation.getOperationType() == 0 || operation.getOperationType() == 3 || operation.getOperationType() == 5) {
                                    total -= (operationPrice * operationAbsoluteUnits);
                                } else if (operation.getOperationType() == 1 || operation.getOperationType() == 2 || operation.getOperationType() == 4) {
                                    total += (operationPrice * operationAbsoluteUnits);
                                }
                            }
                        }
                    }
                    String text = AppUtils.formatMinTwoDecimals(total, 2) + " " + item.getCurrency();
                    builder4.append(text);
                    int textLength = text.length();
                    builder4.setSpan(new StyleSpan(Typeface.BOLD), 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                // Completed with a stop order: red text with no operation number, and the same
                // realized sum over filled operations.
                case 3: {
                    builder3.append(context.getString(R.string.completed_with_stop_order));
                    int length = builder3.toString().length();
                    int negativeColor = AppUtils.getThemeAttribute(context, R.attr.negativeRed);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(negativeColor);
                    builder3.setSpan(colorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    double total = 0;
                    for (TradingBotOperationItem operation: operations) {
                        if (operation.getStatusId().equalsIgnoreCase("F")) {

                            double operationPrice = operation.getStatusFilledPrice();
                            double operationAbsoluteUnits = operation.getAbsStatusFilledUnits();
                            if (operation.getContractSize() > 0) {
                                operationPrice = operation.getContractSize();
                            }

                            boolean coinMFuturesBot = "FUT_COIN_M".equalsIgnoreCase(item.getMarketType());

                            if (coinMFuturesBot) {
                                if (operationPrice > 0) {
                                    if (operation.getOperationType() == 0 || operation.getOperationType() == 3 || operation.getOperationType() == 5) {
                                        total -= (operationAbsoluteUnits * item.getContractQuantity() / operationPrice);
                                    } else if (operation.getOperationType() == 1 || operation.getOperationType() == 2 || operation.getOperationType() == 4) {
                                        total += (operationAbsoluteUnits * item.getContractQuantity() / operationPrice);
                                    }
                                }
                            } else {
                                if (operation.getOperationType() == 0 || operation.getOperationType() == 3 || operation.getOperationType() == 5) {
                                    total -= (operationPrice * operationAbsoluteUnits);
                                } else if (operation.getOperationType() == 1 || operation.getOperationType() == 2 || operation.getOperationType() == 4) {
                                    total += (operationPrice * operationAbsoluteUnits);
                                }
                            }
                        }
                    }
                    String text = AppUtils.formatMinTwoDecimals(total, 2) + " " + item.getCurrency();
                    builder4.append(text);
                    int textLength = text.length();
                    builder4.setSpan(new StyleSpan(Typeface.BOLD), 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                // Completed successfully: the only status coloured green, with the same realized
                // sum.
                case 4: {
                    builder3.append(context.getString(R.string.completed_successfully));
                    int length = builder3.toString().length();
                    int positiveColor = AppUtils.getThemeAttribute(context, R.attr.positiveGreen);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(positiveColor);
                    builder3.setSpan(colorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    double total = 0;
                    for (TradingBotOperationItem operation: operations) {
                        if (operation.getStatusId().equalsIgnoreCase("F")) {

                            double operationPrice = operation.getStatusFilledPrice();
                            double operationAbsoluteUnits = operation.getAbsStatusFilledUnits();
                            if (operation.getContractSize() > 0) {
                                operationPrice = operation.getContractSize();
                            }

                            boolean coinMFuturesBot = "FUT_COIN_M".equalsIgnoreCase(item.getMarketType());

                            if (coinMFuturesBot) {
                                if (operationPrice > 0) {
                                    if (operation.getOperationType() == 0 || operation.getOperationType() == 3 || operation.getOperationType() == 5) {
                                        total -= (operationAbsoluteUnits * item.getContractQuantity() / operationPrice);
                                    } else if (operation.getOperationType() == 1 || operation.getOperationType() == 2 || operation.getOperationType() == 4) {
                                        total += (operationAbsoluteUnits * item.getContractQuantity() / operationPrice);
                                    }
                                }
                            } else {
                                if (operation.getOperationType() == 0 || operation.getOperationType() == 3 || operation.getOperationType() == 5) {
                                    total -= (operationPrice * operationAbsoluteUnits);
                                } else if (operation.getOperationType() == 1 || operation.getOperationType() == 2 || operation.getOperationType() == 4) {
                                    total += (operationPrice * operationAbsoluteUnits);
                                }
                            }
                        }
                    }
                    String text = AppUtils.formatMinTwoDecimals(total, 2) + " " + item.getCurrency();
                    builder4.append(text);
                    int textLength = text.length();
                    builder4.setSpan(new StyleSpan(Typeface.BOLD), 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                // Finished by the user: red text. Unlike the other totals, every operation is
                // summed whatever its status id, using its filled price and filled units.
                case 5: {
                    builder3.append(context.getString(R.string.finished_by_user));
                    int length = builder3.toString().length();
                    int negativeColor = AppUtils.getThemeAttribute(context, R.attr.negativeRed);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(negativeColor);
                    builder3.setSpan(colorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    double total = 0;
                    for (TradingBotOperationItem operation: operations) {
                        double operationPrice = operation.getStatusFilledPrice();
                        double operationAbsoluteUnits = operation.getAbsStatusFilledUnits();
                        if (operation.getContractSize() > 0) {
                            operationPrice = operation.getContractSize();
                        }

                        if ("FUT_COIN_M".equalsIgnoreCase(item.getMarketType())) {
                            if (operationPrice > 0) {
                                if (operation.getOperationType() == 0 || operation.getOperationType() == 3 || operation.getOperationType() == 5) {
                                    total -= (operationAbsoluteUnits * item.getContractQuantity() / operationPrice);
                                } else if (operation.getOperationType() == 1 || operation.getOperationType() == 2 || operation.getOperationType() == 4) {
                                    total += (operationAbsoluteUnits * item.getContractQuantity() / operationPrice);
                                }
                            }
                        } else {
                            if (operation.getOperationType() == 0 || operation.getOperationType() == 3 || operation.getOperationType() == 5) {
                                total -= (operationPrice * operationAbsoluteUnits);
                            } else if (operation.getOperationType() == 1 || operation.getOperationType() == 2 || operation.getOperationType() == 4) {
                                total += (operationPrice * operationAbsoluteUnits);
                            }
                        }
                    }
                    String text = AppUtils.formatMinTwoDecimals(total, 2) + " " + item.getCurrency();
                    builder4.append(text);
                    int textLength = text.length();
                    builder4.setSpan(new StyleSpan(Typeface.BOLD), 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }

            // A paused item replaces the status sentence with the paused text. Clearing the
            // builder also drops its colour span, while any realized result in builder4 stays.
            if (item.isPaused()) {
                builder3.clear();
                builder3.append(context.getString(R.string.paused_by_user));
            }

            if (!builder4.toString().isEmpty()) {
                holder.resultStatusText.setText(builder4);
                holder.resultStatusText.setVisibility(View.VISIBLE);
            } else {
                holder.resultStatusText.setVisibility(View.GONE);
            }

            holder.resumeStatusText.setText(builder3);

            // A zero price clears the label rather than printing 0, so a recycled holder does not
            // keep another item's price.
            if (item.getAskPrice() != 0) {
                String askLabelText = AppUtils.formatWithGrouping(item.getAskPrice());
                holder.askValueLabel.setText(askLabelText);
            } else {
                holder.askValueLabel.setText("");
            }

            if (item.getBidPrice() != 0) {
                String bidLabelText = AppUtils.formatWithGrouping(item.getBidPrice());
                holder.bidValueLabel.setText(bidLabelText);
            } else {
                holder.bidValueLabel.setText("");
            }

            // Both the card and the currency area open details. Each listener captures the item of
            // this bind, so a recycled holder is pointed at its new item every time it is bound.
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDetailsClick(item);
                    }
                }
            });
            holder.currencyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDetailsClick(item);
                    }
                }
            });

            // The copy tap is forwarded whether or not copying is enabled; isCopyEnabled only
            // chooses the text colour further down.
            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCopyClick(item);
                    }
                }
            });

            // The logo is shown for a non-empty exchange code other than BMX whose name AppUtils
            // resolves. The drawable is found by name, logo_transparent_ plus the lower-case code.
            // Any exception in this block hides the logo.
            if (item.getExchange() != null && !item.getExchange().isEmpty() && !item.getExchange().equalsIgnoreCase("BMX")) {
                try {
                    final String exchangeName = AppUtils.getExchangeName(item.getExchange());
                    if (exchangeName != null && !exchangeName.isEmpty()) {
                        holder.exchangeLogo.setVisibility(View.VISIBLE);
                        String name = "logo_transparent_" + item.getExchange().toLowerCase();

                        // getIdentifier returns 0 when no drawable has that name.
                        final int resID = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                        holder.exchangeLogo.setImageResource(resID);

                        // Built like the link-group popup, with the text formatted from the
                        // resolved exchange name captured for this bind.
                        holder.exchangeLogo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PopupWindow popup = new PopupWindow(context);

                                LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View layout = layoutInflater.inflate(R.layout.popup_content, null);

                                popup.setContentView(layout);
                                popup.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
                                popup.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
                                popup.setOutsideTouchable(true);
                                popup.setFocusable(true);

                                String infoText  = String.format(context.getString(R.string.bot_exchange_creation_info_text), exchangeName);
                                TextView info = (TextView) layout.findViewById(butterknife.R.id.info);
                                info.setText(infoText);

                                popup.setBackgroundDrawable(new BitmapDrawable());
                                popup.showAsDropDown(holder.exchangeLogo);
                            }
                        });
                    } else {
                        holder.exchangeLogo.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    holder.exchangeLogo.setVisibility(View.GONE);
                }
            } else {
                holder.exchangeLogo.setVisibility(View.GONE);
            }

            // Greyed text signals that copying is disabled; the tap itself is still forwarded.
            if (item.isCopyEnabled()) {
                holder.copyButton.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textPrimaryColor));
            } else {
                holder.copyButton.setTextColor(AppUtils.getThemeAttribute(context, R.attr.disabledButtonTextColor));
            }

            // Earlier completed runs are recorded as a #-separated string, and the count is the
            // number of pieces. String.split drops trailing empty pieces, so a#b#c and a#b#c# both
            // count 3, while text with no # counts 1.
            if (item.getCompletedHistory() != null && !item.getCompletedHistory().isEmpty()) {

                String completedTimes = item.getCompletedHistory();

                int times = 0;
                String[] array = completedTimes.split("#");
                times = array.length;

                item.getLeverage();

                // The previous profit is read from the item using the Context and is shown
                // followed by the market name rather than the currency.
                double totalProfitPrevious = item.getPreviousProfit(context);

                holder.resumeAggregateView.setVisibility(View.VISIBLE);

                SpannableStringBuilder builder = new SpannableStringBuilder("");
                // Reads as previously completed 3 times, with the count in the primary colour. The
                // count's span starts after the label and one space.
                builder.append(context.getString(R.string.previously_completed) + " " + times + " " + context.getString(R.string.times).toLowerCase());

                int start = new String(context.getString(R.string.previously_completed) + " ").length();
                int end = start + String.valueOf(times).length();
                int primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(primaryColor);
                builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.aggregateCountText.setText(builder);

                builder = new SpannableStringBuilder("");
                String totalProfitPreviousString = AppUtils.formatWithGrouping(totalProfitPrevious) + " " + market;
                builder.append(context.getString(R.string.previously_total_profit) + " " + totalProfitPreviousString);
                start = new String(context.getString(R.string.previously_total_profit) + " ").length();
                end = start + totalProfitPreviousString.length();
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.aggregateProfitText.setText(builder);

                // The aggregate info icon is wired only here. When there is no history the whole
                // aggregate view is hidden, so a listener left from an earlier item cannot be
                // tapped.
                holder.aggregateInfoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAggregateClick(item);
                        }
                    }
                });
            } else {
                // Hidden when there is no history, which also keeps the previous item's aggregate
                // texts out of sight.
                holder.resumeAggregateView.setVisibility(View.GONE);
            }
        }
    }
}
