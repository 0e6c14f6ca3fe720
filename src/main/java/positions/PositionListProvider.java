/*
 * A static list, shared by all instances, that setPositions replaces wholesale and getPositionList
 * filters on each call. Both lock on the list, so a read never sees a half-replaced set.
 */
package positions;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

import java.util.ArrayList;

/**
 * The order form's list of positions: the account's open positions as PositionModeRepository last
 * loaded them, those of the form's market.
 */
public class PositionListProvider {

    private static final ArrayList<OpenPositionResponse> positions = new ArrayList<>();

    /** Keeps the positions just loaded in place of the earlier ones. */
    public static void setPositions(ArrayList<OpenPositionResponse> loaded) {
        synchronized (positions) {
            positions.clear();
            positions.addAll(loaded);
        }
    }

    /** The kept positions of the market named by either currency of the pair. */
    public ArrayList getPositionList(String symbol, String coin, String marketType) {
        ArrayList<OpenPositionResponse> list = new ArrayList<>();
        synchronized (positions) {
            for (OpenPositionResponse position : positions) {
                String market = position.getSymbol();
                // Matching is case-insensitive against either argument, so "xbtusd" matches symbol
                // "XBTUSD". Positions with a null symbol are skipped.
                if (market != null && (market.equalsIgnoreCase(coin) || market.equalsIgnoreCase(symbol))) {
                    list.add(position);
                }
            }
        }
        // Returns a fresh list, so callers can change it without touching the shared one.
        return list;
    }
}
