/*
 * Stand-in for the crypto-derivatives exchange that the app trades on (its REST API under /api/v1
 * and /api/udf/history and its WebSocket at /realtime). A small working replacement with in-memory
 * state: instruments, an order book per instrument, public trades and candles, API keys with their
 * permissions, and one account with its orders, executions, positions and margin. It checks the
 * signature the client sends (HMAC-SHA256 of verb + path with query + expires + body), fills orders
 * against its book and pushes updates on the /realtime topics. It serves on a free local port
 * (OkHttp's MockWebServer); start() points the app at it through HttpClientFactory's setting.
 */
package exchange;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import http.HttpClientFactory;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ExchangeServer extends Dispatcher {

    /** An API key of the account. */
    public static class ApiKey {
        final String id;
        final String secret;
        final List<String> permissions;
        final String cidr;

        ApiKey(String id, String secret, List<String> permissions, String cidr) {
            this.id = id;
            this.secret = secret;
            this.permissions = permissions;
            this.cidr = cidr;
        }
    }

    static class Instrument {
        String symbol, typ, underlying, quoteCurrency, settlCurrency;
        double tickSize, lotSize, multiplier, maxLeverage, lastPrice, prevPrice24h, highPrice, lowPrice;
        boolean inverse;
        final TreeMap<Double, Double> bids = new TreeMap<>();
        final TreeMap<Double, Double> asks = new TreeMap<>();
    }

    static class Order {
        String orderID, clOrdID, symbol, side, ordType, timeInForce, execInst, ordStatus, text, timestamp, transactTime;
        double orderQty, price, stopPx, leavesQty, cumQty, avgPx, pegOffsetValue;
        String pegPriceType;
    }

    static class Position {
        String symbol, currency;
        double currentQty, avgEntryPrice, leverage = 0, realisedPnl, prevRealisedPnl, transferredMargin;
        boolean crossMargin = true;
    }

    static class Stream {
        final WebSocket socket;
        final List<String> topics;
        final boolean authed;

        Stream(WebSocket socket, List<String> topics, boolean authed) {
            this.socket = socket;
            this.topics = topics;
            this.authed = authed;
        }
    }

    private static final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Instrument> instruments = new LinkedHashMap<>();
    private final Map<String, ApiKey> keys = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<JsonObject> executions = new ArrayList<>();
    private final List<JsonObject> trades = new ArrayList<>();
    private final Map<String, Position> positions = new LinkedHashMap<>();
    /** Wallet balances in the currency's smallest unit (XBt: satoshi, USDt: millionths). */
    private final Map<String, Double> wallet = new LinkedHashMap<>();
    private final List<Stream> streams = new CopyOnWriteArrayList<>();

    public ExchangeServer() {
        addInstrument("XBTUSD", "FFWCSX", "XBT", "USD", "XBt", 0.5, 100, -100_000_000, 100, 30000, true);
        addInstrument("XBTUSDT", "FFWCSX", "XBT", "USDT", "USDt", 0.5, 1000, 1, 50, 30000, false);
        addInstrument("XBT_USDT", "IFXXXP", "XBT", "USDT", "USDt", 0.5, 1000, 1, 1, 30000, false);
        wallet.put("XBt", 100_000_000.0);
        wallet.put("USDt", 10_000_000_000.0);
        server.setDispatcher(this);
    }

    /**
     * Starts serving on a free local port and points the app's exchange hosts at it.
     */
    public static ExchangeServer start() throws java.io.IOException {
        ExchangeServer exchange = new ExchangeServer();
        exchange.server.start();
        System.setProperty(HttpClientFactory.EXCHANGE_URL, exchange.url());
        return exchange;
    }

    public void stop() throws java.io.IOException {
        System.clearProperty(HttpClientFactory.EXCHANGE_URL);
        try {
            server.shutdown();
        } catch (java.io.IOException slowQueue) {
            // The port is closed; only the wait for the server's task queue (5 s) ran out on a busy machine.
        }
    }

    public String url() {
        return server.url("/").toString();
    }

    /**
     * Creates an API key of the account with the given permissions (e.g. "order").
     */
    public void addApiKey(String id, String secret, String... permissions) {
        keys.put(id, new ApiKey(id, secret, java.util.Arrays.asList(permissions), "0.0.0.0/0"));
    }

    private void addInstrument(String symbol, String typ, String underlying, String quote, String settl,
                               double tickSize, double lotSize, double multiplier, double maxLeverage, double price, boolean inverse) {
        Instrument i = new Instrument();
        i.symbol = symbol;
        i.typ = typ;
        i.underlying = underlying;
        i.quoteCurrency = quote;
        i.settlCurrency = settl;
        i.tickSize = tickSize;
        i.lotSize = lotSize;
        i.multiplier = multiplier;
        i.maxLeverage = maxLeverage;
        i.inverse = inverse;
        // prevPrice24h stays at this opening price for good, because setPrice never changes it; on
        // the exchange it is the price 24 hours earlier.
        i.prevPrice24h = price;
        i.highPrice = price;
        i.lowPrice = price;
        instruments.put(symbol, i);
        setPrice(symbol, price);
    }

    /**
     * The market moves to price: the book is laid anew around it, resting orders that it reaches
     * are filled and the change is pushed to the streams.
     */
    public synchronized void setPrice(String symbol, double price) {
        Instrument i = instruments.get(symbol);
        i.lastPrice = price;
        i.highPrice = Math.max(i.highPrice, price);
        i.lowPrice = Math.min(i.lowPrice, price);
        i.bids.clear();
        i.asks.clear();
        for (int level = 1; level <= 10; level++) {
            i.bids.put(price - level * i.tickSize, level * i.lotSize * 10);
            i.asks.put(price + level * i.tickSize, level * i.lotSize * 10);
        }
        for (Order o : new ArrayList<>(orders)) {
            if (!o.symbol.equals(symbol) || !isOpen(o)) continue;
            boolean buy = "Buy".equals(o.side);
            boolean limitReached = o.price > 0 && (buy ? price <= o.price : price >= o.price);
            boolean stopReached = o.stopPx > 0 && (buy ? price >= o.stopPx : price <= o.stopPx);
            if (o.ordType.startsWith("Stop") || o.ordType.contains("IfTouched")) {
                if (stopReached) {
                    if (o.price > 0) {
                        o.stopPx = 0;
                        if (limitReached) fill(o, o.leavesQty, o.price, "Maker");
                    } else {
                        fill(o, o.leavesQty, price, "Taker");
                    }
                }
            } else if (limitReached) {
                fill(o, o.leavesQty, o.price, "Maker");
            }
        }
        publish("instrument", symbol, "update", gson.toJsonTree(new Object[]{instrumentRow(i)}));
        publish("orderBook10", symbol, "update", bookTen(i));
    }

    // ---------------------------------------------------------------------------------- HTTP

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String target = request.getPath();
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        Map<String, String> query = params(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
        String body = request.getBody().readUtf8();
        if (path.equals("/realtime")) return realtime(request, query);
        try {
            switch (path) {
                case "/api/v1/instrument":
                case "/api/v1/instrument/active":
                    return ok(instrumentRows(query));
                case "/api/v1/trade":
                    return ok(publicTrades(query));
                case "/api/v1/trade/bucketed":
                    return ok(buckets(query));
                case "/api/v1/orderBook/L2":
                    return ok(orderBook(query));
                case "/api/udf/history":
                    return ok(history(query));
                default:
                    break;
            }
            ApiKey key = authenticate(request, target, body);
            if (key == null) return error(401, "Signature not valid.");
            Map<String, String> in = new LinkedHashMap<>(query);
            in.putAll(params(body));
            String method = request.getMethod();
            switch (path) {
                case "/api/v1/apiKey":
                    return ok(apiKeys());
                case "/api/v1/user":
                    JsonObject user = new JsonObject();
                    user.addProperty("id", 1);
                    return ok(user);
                case "/api/v1/user/margin":
                    return ok(margins(in.getOrDefault("currency", "XBt")));
                case "/api/v1/order":
                    if (!"GET".equals(method) && !key.permissions.contains("order")) return error(403, "Access Denied");
                    if ("POST".equals(method)) return placeOrder(in);
                    if ("DELETE".equals(method)) return ok(cancelOrders(in));
                    return ok(listOrders(in));
                case "/api/v1/execution/tradeHistory":
                    return ok(listExecutions(in));
                case "/api/v1/position":
                    return ok(listPositions(in));
                case "/api/v1/position/leverage":
                    if (!key.permissions.contains("order")) return error(403, "Access Denied");
                    return ok(setLeverage(in));
                case "/api/v1/position/transferMargin":
                    if (!key.permissions.contains("order")) return error(403, "Access Denied");
                    Position moved = position(in.get("symbol"));
                    if (moved.crossMargin) throw new IllegalArgumentException("Cannot transfer margin for a cross margin position");
                    // Only the position's margin grows here, and the wallet and available margin
                    // stay as they were, while on the exchange the amount comes out of the
                    // available balance.
                    moved.transferredMargin += Long.parseLong(in.getOrDefault("amount", "0"));
                    publish("position", null, "update", gson.toJsonTree(new Object[]{positionRow(moved)}));
                    return ok(positionRow(moved));
                case "/api/v1/position/isolate":
                    if (!key.permissions.contains("order")) return error(403, "Access Denied");
                    Position p = position(in.get("symbol"));
                    p.crossMargin = !"true".equals(in.get("enabled"));
                    p.leverage = p.crossMargin ? 0 : instruments.get(p.symbol).maxLeverage;
                    return ok(positionRow(p));
                default:
                    return error(404, "Not Found");
            }
        } catch (IllegalArgumentException e) {
            return error(400, e.getMessage());
        }
    }

    /**
     * The key whose secret signs verb + path with query + expires + body, or null.
     */
    private ApiKey authenticate(RecordedRequest request, String target, String body) {
        String id = request.getHeader("api-key");
        String expires = request.getHeader("api-expires");
        String signature = request.getHeader("api-signature");
        ApiKey key = id == null ? null : keys.get(id);
        if (key == null || expires == null || signature == null) return null;
        if (Long.parseLong(expires) < System.currentTimeMillis() / 1000) return null;
        String expected = sign(key.secret, request.getMethod() + target + expires + body);
        return expected.equals(signature) ? key : null;
    }

    static String sign(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Query or form parameters; a query that is a bare JSON object gives its fields, and a
     * "filter" parameter's JSON fields are added too.
     */
    static Map<String, String> params(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return out;
        String decoded = URLDecoder.decode(text, StandardCharsets.UTF_8);
        if (decoded.startsWith("{")) {
            jsonFields(decoded, out);
            return out;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String name = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (name.equals("filter")) jsonFields(value, out);
            else out.put(name, value);
        }
        return out;
    }

    private static void jsonFields(String json, Map<String, String> out) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            out.put(e.getKey(), e.getValue().getAsString());
        }
    }

    private static MockResponse ok(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(body instanceof JsonElement ? body.toString() : gson.toJson(body));
    }

    private static MockResponse error(int code, String message) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody("{\"error\":{\"message\":" + gson.toJson(message) + ",\"name\":\"HTTPError\"}}");
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    // --------------------------------------------------------------------------- market data

    private Instrument instrument(String symbol) {
        Instrument i = instruments.get(symbol);
        if (i == null) throw new IllegalArgumentException("Unknown symbol " + symbol);
        return i;
    }

    private List<Map<String, Object>> instrumentRows(Map<String, String> query) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String symbols = query.get("symbols");
        for (Instrument i : instruments.values()) {
            if (query.containsKey("symbol") && !i.symbol.equals(query.get("symbol"))) continue;
            if (symbols != null && !symbols.contains("\"" + i.symbol + "\"")) continue;
            rows.add(instrumentRow(i));
        }
        return rows;
    }

    private Map<String, Object> instrumentRow(Instrument i) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("symbol", i.symbol);
        row.put("rootSymbol", i.underlying);
        row.put("typ", i.typ);
        row.put("underlying", i.underlying);
        row.put("quoteCurrency", i.quoteCurrency);
        row.put("settlCurrency", i.settlCurrency);
        row.put("expiry", null);
        row.put("tickSize", i.tickSize);
        row.put("lotSize", i.lotSize);
        row.put("multiplier", i.multiplier);
        row.put("maxLeverage", i.maxLeverage);
        row.put("isInverse", i.inverse);
        row.put("lastPrice", i.lastPrice);
        // Mark price is simply the last traded or set price here, while the exchange derives its
        // mark price from an index rather than from its own last trade.
        row.put("markPrice", i.lastPrice);
        row.put("indicativeSettlePrice", i.lastPrice);
        row.put("bidPrice", i.bids.isEmpty() ? 0 : i.bids.lastKey());
        row.put("askPrice", i.asks.isEmpty() ? 0 : i.asks.firstKey());
        row.put("highPrice", i.highPrice);
        row.put("lowPrice", i.lowPrice);
        row.put("prevPrice24h", i.prevPrice24h);
        double volume = 0;
        // This sums every trade since the server started, not only those of the last 24 hours as
        // the exchange's 24h figures do; homeNotional24h, foreignNotional24h and turnover below
        // carry the same total.
        for (JsonObject t : trades) if (t.get("symbol").getAsString().equals(i.symbol)) volume += t.get("size").getAsDouble();
        row.put("volume24h", volume);
        row.put("homeNotional24h", i.inverse ? volume / i.lastPrice : volume);
        row.put("foreignNotional24h", i.inverse ? volume : volume * i.lastPrice);
        row.put("turnover", volume * i.lastPrice);
        // The funding rate is fixed and the funding time is always now here, while on the exchange
        // both change with each funding interval.
        row.put("fundingRate", 0.0001);
        row.put("fundingTimestamp", now());
        row.put("timestamp", now());
        return row;
    }

    private List<JsonObject> publicTrades(Map<String, String> query) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : trades) if (t.get("symbol").getAsString().equals(query.get("symbol"))) rows.add(t);
        if ("true".equals(query.get("reverse"))) java.util.Collections.reverse(rows);
        int count = Integer.parseInt(query.getOrDefault("count", "100"));
        return rows.subList(0, Math.min(count, rows.size()));
    }

    /** OHLCV of the trades in each bin, newest first when reversed. */
    private List<Map<String, Object>> buckets(Map<String, String> query) {
        long bin = binMillis(query.getOrDefault("binSize", "1m"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (long[] range : candleRanges(query.get("symbol"), bin)) {
            double[] c = candle(query.get("symbol"), range[0], range[1]);
            Map<String, Object> row = new LinkedHashMap<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            row.put("timestamp", format.format(new Date(range[1])));
            row.put("symbol", query.get("symbol"));
            row.put("open", c[0]);
            row.put("high", c[1]);
            row.put("low", c[2]);
            row.put("close", c[3]);
            row.put("volume", c[4]);
            rows.add(row);
        }
        if ("true".equals(query.get("reverse"))) java.util.Collections.reverse(rows);
        int count = Integer.parseInt(query.getOrDefault("count", "100"));
        return rows.subList(0, Math.min(count, rows.size()));
    }

    private static long binMillis(String binSize) {
        switch (binSize) {
            case "5m": return 300_000L;
            case "1h": return 3_600_000L;
            case "1d": return 86_400_000L;
            default: return 60_000L;
        }
    }

    private List<long[]> candleRanges(String symbol, long bin) {
        List<long[]> ranges = new ArrayList<>();
        long first = Long.MAX_VALUE;
        for (JsonObject t : trades) if (t.get("symbol").getAsString().equals(symbol)) first = Math.min(first, t.get("time").getAsLong());
        if (first == Long.MAX_VALUE) return ranges;
        for (long start = first / bin * bin; start <= System.currentTimeMillis(); start += bin) ranges.add(new long[]{start, start + bin});
        return ranges;
    }

    /** open, high, low, close, volume of the trades in [from, to); a bin with none stays flat at the price before it. */
    private double[] candle(String symbol, long from, long to) {
        double open = 0, high = 0, low = 0, close = 0, volume = 0, before = instruments.get(symbol).lastPrice;
        boolean any = false;
        for (JsonObject t : trades) {
            if (!t.get("symbol").getAsString().equals(symbol)) continue;
            long time = t.get("time").getAsLong();
            double price = t.get("price").getAsDouble();
            if (time < from) { before = price; continue; }
            if (time >= to) break;
            if (!any) { open = high = low = price; any = true; }
            high = Math.max(high, price);
            low = Math.min(low, price);
            close = price;
            volume += t.get("size").getAsDouble();
        }
        return any ? new double[]{open, high, low, close, volume} : new double[]{before, before, before, before, 0};
    }

    /**
     * Candles for TradingView's UDF: resolution in minutes or "1D". With a from, every bin of the
     * window is given, those before the market's first trade flat at its price.
     */
    private Map<String, Object> history(Map<String, String> query) {
        String resolution = query.getOrDefault("resolution", "1");
        long bin = resolution.equals("1D") ? 86_400_000L : Long.parseLong(resolution) * 60_000L;
        long from = Long.parseLong(query.getOrDefault("from", "0")) * 1000;
        long to = Long.parseLong(query.getOrDefault("to", String.valueOf(System.currentTimeMillis() / 1000))) * 1000;
        List<String> t = new ArrayList<>(), o = new ArrayList<>(), h = new ArrayList<>(), l = new ArrayList<>(), c = new ArrayList<>(), v = new ArrayList<>();
        List<long[]> ranges = candleRanges(query.get("symbol"), bin);
        if (from > 0) {
            ranges = new ArrayList<>();
            for (long start = from / bin * bin; start <= to; start += bin) ranges.add(new long[]{start, start + bin});
        }
        for (long[] range : ranges) {
            if (range[0] < from || range[0] > to) continue;
            double[] k = candle(query.get("symbol"), range[0], range[1]);
            t.add(String.valueOf(range[0] / 1000));
            o.add(String.valueOf(k[0]));
            h.add(String.valueOf(k[1]));
            l.add(String.valueOf(k[2]));
            c.add(String.valueOf(k[3]));
            v.add(String.valueOf(k[4]));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("s", t.isEmpty() ? "no_data" : "ok");
        out.put("t", t);
        out.put("o", o);
        out.put("h", h);
        out.put("l", l);
        out.put("c", c);
        out.put("v", v);
        return out;
    }

    private List<Map<String, Object>> orderBook(Map<String, String> query) {
        Instrument i = instrument(query.get("symbol"));
        int depth = Integer.parseInt(query.getOrDefault("depth", "25"));
        List<Map<String, Object>> rows = new ArrayList<>();
        int n = 0;
        for (Map.Entry<Double, Double> e : i.asks.entrySet()) if (n++ < depth) rows.add(level(i, "Sell", e));
        n = 0;
        for (Map.Entry<Double, Double> e : i.bids.descendingMap().entrySet()) if (n++ < depth) rows.add(level(i, "Buy", e));
        return rows;
    }

    private static Map<String, Object> level(Instrument i, String side, Map.Entry<Double, Double> e) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("symbol", i.symbol);
        row.put("id", (long) (e.getKey() * 100));
        row.put("side", side);
        row.put("size", e.getValue());
        row.put("price", e.getKey());
        return row;
    }

    private JsonElement bookTen(Instrument i) {
        JsonObject row = new JsonObject();
        row.addProperty("symbol", i.symbol);
        List<double[]> asks = new ArrayList<>(), bids = new ArrayList<>();
        for (Map.Entry<Double, Double> e : i.asks.entrySet()) if (asks.size() < 10) asks.add(new double[]{e.getKey(), e.getValue()});
        for (Map.Entry<Double, Double> e : i.bids.descendingMap().entrySet()) if (bids.size() < 10) bids.add(new double[]{e.getKey(), e.getValue()});
        row.add("asks", gson.toJsonTree(asks));
        row.add("bids", gson.toJsonTree(bids));
        row.addProperty("timestamp", now());
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        data.add(row);
        return data;
    }

    // ------------------------------------------------------------------------------- account

    private List<Map<String, Object>> apiKeys() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (ApiKey k : keys.values()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", k.id);
            row.put("cidr", k.cidr);
            row.put("permissions", k.permissions);
            row.put("enabled", true);
            rows.add(row);
        }
        return rows;
    }

    private Object margins(String currency) {
        if (currency == null || currency.equals("all")) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String c : wallet.keySet()) rows.add(margin(c));
            return rows;
        }
        for (String c : wallet.keySet()) if (c.equalsIgnoreCase(currency)) return margin(c);
        throw new IllegalArgumentException("Unknown currency " + currency);
    }

    /** Wallet plus unrealised PnL; what open positions and orders hold is not available. */
    private Map<String, Object> margin(String currency) {
        double used = 0, pnl = 0;
        for (Position p : positions.values()) {
            if (!p.currency.equals(currency) || p.currentQty == 0) continue;
            Instrument i = instruments.get(p.symbol);
            double leverage = p.leverage > 0 ? p.leverage : i.maxLeverage;
            used += Math.abs(value(i, p.currentQty, p.avgEntryPrice)) / leverage;
            pnl += value(i, p.currentQty, i.lastPrice) - value(i, p.currentQty, p.avgEntryPrice);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("currency", currency);
        row.put("walletBalance", wallet.get(currency));
        row.put("marginBalance", wallet.get(currency) + pnl);
        row.put("initMargin", used);
        row.put("unrealisedPnl", pnl);
        row.put("availableMargin", wallet.get(currency) + pnl - used);
        return row;
    }

    /**
     * The value of qty contracts at price in the settlement currency's smallest unit: inverse
     * contracts are worth 1 USD each, linear ones a millionth of the base currency each. A closed
     * position (no contracts, no price) is worth nothing.
     */
    private static double value(Instrument i, double qty, double price) {
        if (qty == 0) return 0;
        return i.inverse ? -qty / price * 100_000_000 : qty * price;
    }

    private Position position(String symbol) {
        Instrument i = instrument(symbol);
        Position p = positions.get(symbol);
        if (p == null) {
            p = new Position();
            p.symbol = symbol;
            p.currency = i.settlCurrency;
            positions.put(symbol, p);
        }
        return p;
    }

    private Map<String, Object> positionRow(Position p) {
        Instrument i = instruments.get(p.symbol);
        double mark = value(i, p.currentQty, i.lastPrice);
        double entry = value(i, p.currentQty, p.avgEntryPrice);
        double leverage = p.leverage > 0 ? p.leverage : i.maxLeverage;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("symbol", p.symbol);
        row.put("currency", p.currency);
        row.put("underlying", i.underlying);
        row.put("quoteCurrency", i.quoteCurrency);
        row.put("currentQty", p.currentQty);
        row.put("avgEntryPrice", p.avgEntryPrice);
        row.put("markPrice", i.lastPrice);
        row.put("leverage", leverage);
        row.put("crossMargin", p.crossMargin);
        row.put("isOpen", p.currentQty != 0);
        row.put("unrealisedPnl", mark - entry);
        row.put("unrealisedRoePcnt", entry == 0 ? 0 : (mark - entry) / Math.abs(entry) * leverage);
        row.put("realisedPnl", p.realisedPnl);
        row.put("prevRealisedPnl", p.prevRealisedPnl);
        row.put("maintMargin", Math.abs(entry) / leverage);
        row.put("posMargin", Math.abs(entry) / leverage + p.transferredMargin);
        row.put("posComm", 0.00075);
        row.put("homeNotional", i.inverse ? p.currentQty / i.lastPrice : p.currentQty);
        row.put("foreignNotional", i.inverse ? -p.currentQty : -p.currentQty * i.lastPrice);
        // This is the price at which the margin put up at entry is used up, so a long at 30000
        // with leverage 10 gives 30000 × (1 − 1/10) = 27000; the exchange also allows for
        // maintenance margin, which puts its liquidation price nearer the entry.
        row.put("liquidationPrice", p.currentQty == 0 ? 0 : p.avgEntryPrice * (1 - Math.signum(p.currentQty) / leverage));
        row.put("timestamp", now());
        return row;
    }

    private List<Map<String, Object>> listPositions(Map<String, String> in) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Position p : positions.values()) {
            if (in.containsKey("symbol") && !p.symbol.equals(in.get("symbol"))) continue;
            rows.add(positionRow(p));
        }
        return rows;
    }

    /** Leverage 0 is cross margin; any other is isolated margin at that leverage. */
    private Map<String, Object> setLeverage(Map<String, String> in) {
        Position p = position(in.get("symbol"));
        double leverage = Double.parseDouble(in.getOrDefault("leverage", "0"));
        if (leverage < 0 || leverage > instruments.get(p.symbol).maxLeverage) throw new IllegalArgumentException("Invalid leverage");
        p.leverage = leverage;
        p.crossMargin = leverage == 0;
        Map<String, Object> row = positionRow(p);
        publish("position", null, "update", gson.toJsonTree(new Object[]{row}));
        return row;
    }

    // -------------------------------------------------------------------------------- orders

    private static boolean isOpen(Order o) {
        return "New".equals(o.ordStatus) || "PartiallyFilled".equals(o.ordStatus);
    }

    private MockResponse placeOrder(Map<String, String> in) {
        Instrument i = instrument(in.get("symbol"));
        Order o = new Order();
        o.orderID = UUID.randomUUID().toString();
        o.clOrdID = in.getOrDefault("clOrdID", "");
        o.symbol = i.symbol;
        o.orderQty = Math.abs(Double.parseDouble(in.getOrDefault("orderQty", "0")));
        o.side = in.getOrDefault("side", Double.parseDouble(in.getOrDefault("orderQty", "0")) < 0 ? "Sell" : "Buy");
        o.price = Double.parseDouble(in.getOrDefault("price", "0"));
        o.stopPx = Double.parseDouble(in.getOrDefault("stopPx", "0"));
        o.ordType = in.getOrDefault("ordType", o.price > 0 ? "Limit" : "Market");
        o.timeInForce = in.getOrDefault("timeInForce", "GoodTillCancel");
        o.execInst = in.getOrDefault("execInst", "");
        o.pegPriceType = in.get("pegPriceType");
        o.pegOffsetValue = Double.parseDouble(in.getOrDefault("pegOffsetValue", "0"));
        o.text = in.getOrDefault("text", "");
        o.leavesQty = o.orderQty;
        o.ordStatus = "New";
        o.timestamp = now();
        o.transactTime = o.timestamp;
        if (o.orderQty <= 0 || o.orderQty % i.lotSize != 0) return error(400, "Invalid orderQty");
        if (o.price % i.tickSize != 0 || o.stopPx % i.tickSize != 0) return error(400, "Invalid price tickSize");
        // The stop is set once, from the last price plus the offset, and never follows the market
        // afterwards, while a trailing peg on the exchange keeps moving its stop as the price
        // moves.
        if (o.pegPriceType != null && o.stopPx == 0) o.stopPx = i.lastPrice + o.pegOffsetValue;
        orders.add(o);
        publish("order", null, "insert", gson.toJsonTree(new Object[]{orderRow(o)}));
        if (o.stopPx == 0) match(i, o);
        return ok(orderRow(o));
    }

    /** Fills the order against the book as far as its limit allows. */
    private void match(Instrument i, Order o) {
        boolean buy = "Buy".equals(o.side);
        TreeMap<Double, Double> book = buy ? i.asks : i.bids;
        boolean market = o.price == 0;
        Double best = buy ? (book.isEmpty() ? null : book.firstKey()) : (book.isEmpty() ? null : book.lastKey());
        boolean crosses = best != null && (market || (buy ? best <= o.price : best >= o.price));
        if (crosses && o.execInst.contains("ParticipateDoNotInitiate")) {
            o.ordStatus = "Canceled";
            o.text = "Canceled: Order had execInst of ParticipateDoNotInitiate";
            publish("order", null, "update", gson.toJsonTree(new Object[]{orderRow(o)}));
            return;
        }
        while (o.leavesQty > 0 && !book.isEmpty()) {
            double price = buy ? book.firstKey() : book.lastKey();
            if (!market && (buy ? price > o.price : price < o.price)) break;
            double qty = Math.min(o.leavesQty, book.get(price));
            if (book.get(price) - qty <= 0) book.remove(price); else book.put(price, book.get(price) - qty);
            fill(o, qty, price, "Taker");
        }
        if (o.leavesQty > 0 && (market || !"GoodTillCancel".equals(o.timeInForce))) {
            o.ordStatus = "Canceled";
            publish("order", null, "update", gson.toJsonTree(new Object[]{orderRow(o)}));
        }
    }

    /** One execution of qty at price: the order, the position, the wallet's fee and the public tape. */
    private void fill(Order o, double qty, double price, String liquidity) {
        Instrument i = instruments.get(o.symbol);
        o.avgPx = (o.avgPx * o.cumQty + price * qty) / (o.cumQty + qty);
        o.cumQty += qty;
        o.leavesQty -= qty;
        o.ordStatus = o.leavesQty > 0 ? "PartiallyFilled" : "Filled";
        o.transactTime = now();

        Position p = position(o.symbol);
        double signed = "Buy".equals(o.side) ? qty : -qty;
        if (p.currentQty == 0 || Math.signum(p.currentQty) == Math.signum(signed)) {
            p.avgEntryPrice = (p.avgEntryPrice * Math.abs(p.currentQty) + price * qty) / (Math.abs(p.currentQty) + qty);
        } else {
            double closed = Math.min(qty, Math.abs(p.currentQty));
            double pnl = value(i, Math.signum(p.currentQty) * closed, price) - value(i, Math.signum(p.currentQty) * closed, p.avgEntryPrice);
            p.realisedPnl += pnl;
            wallet.put(p.currency, wallet.get(p.currency) + pnl);
            if (qty > Math.abs(p.currentQty)) p.avgEntryPrice = price;
            // Closed to zero (or turned): the position's lifetime ends and its realised PnL becomes the previous one.
            if (closed == Math.abs(p.currentQty)) {
                p.prevRealisedPnl = p.realisedPnl;
                p.realisedPnl = 0;
            }
        }
        p.currentQty += signed;
        if (p.currentQty == 0) p.avgEntryPrice = 0;
        double fee = Math.abs(value(i, qty, price)) * ("Taker".equals(liquidity) ? 0.00075 : -0.0001);
        wallet.put(p.currency, wallet.get(p.currency) - fee);

        JsonObject execution = gson.toJsonTree(orderRow(o)).getAsJsonObject();
        execution.addProperty("execID", UUID.randomUUID().toString());
        execution.addProperty("trdMatchID", UUID.randomUUID().toString());
        execution.addProperty("execType", "Trade");
        execution.addProperty("lastQty", qty);
        execution.addProperty("lastPx", price);
        execution.addProperty("execComm", fee);
        execution.addProperty("feeType", liquidity);
        execution.addProperty("lastLiquidityInd", "Taker".equals(liquidity) ? "RemovedLiquidity" : "AddedLiquidity");
        executions.add(execution);

        JsonObject trade = new JsonObject();
        trade.addProperty("timestamp", now());
        trade.addProperty("time", System.currentTimeMillis());
        trade.addProperty("symbol", o.symbol);
        trade.addProperty("side", o.side);
        trade.addProperty("size", qty);
        trade.addProperty("price", price);
        trades.add(trade);
        i.lastPrice = price;

        publish("execution", null, "insert", gson.toJsonTree(new Object[]{execution}));
        publish("order", null, "update", gson.toJsonTree(new Object[]{orderRow(o)}));
        // An update carries the row's keys and the fields that changed: a fill leaves the leverage as it was.
        Map<String, Object> changed = positionRow(p);
        changed.remove("leverage");
        changed.remove("crossMargin");
        publish("position", null, "update", gson.toJsonTree(new Object[]{changed}));
        publish("margin", null, "update", gson.toJsonTree(new Object[]{margin(p.currency)}));
        publish("trade", o.symbol, "insert", gson.toJsonTree(new Object[]{trade}));
    }

    private Map<String, Object> orderRow(Order o) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("orderID", o.orderID);
        row.put("clOrdID", o.clOrdID);
        row.put("symbol", o.symbol);
        row.put("side", o.side);
        row.put("orderQty", o.orderQty);
        row.put("price", o.price);
        row.put("stopPx", o.stopPx);
        row.put("pegOffsetValue", o.pegOffsetValue);
        row.put("pegPriceType", o.pegPriceType);
        row.put("currency", instruments.get(o.symbol).quoteCurrency);
        row.put("settlCurrency", instruments.get(o.symbol).settlCurrency);
        row.put("ordType", o.ordType);
        row.put("timeInForce", o.timeInForce);
        row.put("execInst", o.execInst);
        row.put("ordStatus", o.ordStatus);
        row.put("workingIndicator", isOpen(o) && o.stopPx == 0);
        row.put("leavesQty", o.leavesQty);
        row.put("cumQty", o.cumQty);
        row.put("avgPx", o.avgPx);
        row.put("text", o.text);
        row.put("transactTime", o.transactTime);
        row.put("timestamp", o.timestamp);
        return row;
    }

    private List<Map<String, Object>> cancelOrders(Map<String, String> in) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : orders) {
            // Only one orderID or one clOrdID is matched per request here, while the exchange also
            // cancels several listed IDs in one request.
            if (!o.orderID.equals(in.get("orderID")) && !(o.clOrdID.equals(in.get("clOrdID")) && !o.clOrdID.isEmpty())) continue;
            if (isOpen(o)) {
                o.ordStatus = "Canceled";
                o.transactTime = now();
                publish("order", null, "update", gson.toJsonTree(new Object[]{orderRow(o)}));
            }
            rows.add(orderRow(o));
        }
        if (rows.isEmpty()) throw new IllegalArgumentException("Not Found");
        return rows;
    }

    /** Orders matching the given fields (symbol, orderID, clOrdID, ordStatus, open), newest last unless reversed. */
    private List<Map<String, Object>> listOrders(Map<String, String> in) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : orders) {
            if (in.containsKey("symbol") && !o.symbol.equals(in.get("symbol"))) continue;
            if (in.containsKey("orderID") && !o.orderID.equals(in.get("orderID"))) continue;
            if (in.containsKey("clOrdID") && !o.clOrdID.equals(in.get("clOrdID"))) continue;
            if (in.containsKey("ordStatus") && !o.ordStatus.equals(in.get("ordStatus"))) continue;
            if ("true".equals(in.get("open")) && !isOpen(o)) continue;
            rows.add(orderRow(o));
        }
        if ("true".equals(in.get("reverse"))) java.util.Collections.reverse(rows);
        int count = Integer.parseInt(in.getOrDefault("count", "100"));
        return rows.subList(0, Math.min(count, rows.size()));
    }

    private List<JsonObject> listExecutions(Map<String, String> in) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : executions) {
            if (in.containsKey("orderID") && !e.get("orderID").getAsString().equals(in.get("orderID"))) continue;
            if (in.containsKey("symbol") && !e.get("symbol").getAsString().equals(in.get("symbol"))) continue;
            rows.add(e);
        }
        if ("true".equals(in.get("reverse"))) java.util.Collections.reverse(rows);
        return rows;
    }

    // ----------------------------------------------------------------------------- WebSocket

    private MockResponse realtime(RecordedRequest request, Map<String, String> query) {
        boolean authed = request.getHeader("api-key") != null && authenticate(request, "/realtime", "") != null;
        if (request.getHeader("api-key") != null && !authed) return error(401, "Signature not valid.");
        List<String> topics = new ArrayList<>(java.util.Arrays.asList(query.getOrDefault("subscribe", "").split(",")));
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (ExchangeServer.this) {
                    streams.add(new Stream(webSocket, topics, authed));
                    webSocket.send("{\"info\":\"Welcome to the stand-in realtime API.\"}");
                    for (String topic : topics) sendPartial(webSocket, topic, authed);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Only ping is answered; subscribe, unsubscribe and auth messages are ignored
                // here, so a stream's topics and its authentication are fixed by the URL and
                // headers, while the exchange also accepts them as messages.
                if (text.equals("ping")) webSocket.send("pong");
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                streams.removeIf(s -> s.socket == webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                streams.removeIf(s -> s.socket == webSocket);
            }
        });
    }

    /** The topic's current rows, sent as its first "partial" message. */
    private void sendPartial(WebSocket socket, String topic, boolean authed) {
        String[] parts = topic.split(":");
        String table = parts[0];
        Instrument i = parts.length > 1 ? instruments.get(parts[1]) : null;
        JsonElement data;
        switch (table) {
            case "instrument": if (i == null) return; data = gson.toJsonTree(new Object[]{instrumentRow(i)}); break;
            case "orderBook10": if (i == null) return; data = bookTen(i); break;
            case "trade": if (i == null) return; data = gson.toJsonTree(publicTrades(java.util.Collections.singletonMap("symbol", i.symbol))); break;
            case "order": if (!authed) return; data = gson.toJsonTree(listOrders(java.util.Collections.singletonMap("open", "true"))); break;
            case "position": if (!authed) return; data = gson.toJsonTree(listPositions(new LinkedHashMap<>())); break;
            case "margin": if (!authed) return; data = gson.toJsonTree(margins("all")); break;
            default: return;
        }
        // A partial here carries only table, action and data, while the exchange's partials also
        // describe the table's keys and column types.
        socket.send(message(table, "partial", data));
    }

    private static String message(String table, String action, JsonElement data) {
        JsonObject message = new JsonObject();
        message.addProperty("table", table);
        message.addProperty("action", action);
        message.add("data", data);
        return message.toString();
    }

    /** Sends to every stream subscribed to table (for a symbol's topic, table:symbol). */
    private void publish(String table, String symbol, String action, JsonElement data) {
        String topic = symbol == null ? table : table + ":" + symbol;
        boolean user = symbol == null;
        for (Stream s : streams) {
            if (!s.topics.contains(topic) || (user && !s.authed)) continue;
            s.socket.send(message(table, action, data));
        }
    }
}
