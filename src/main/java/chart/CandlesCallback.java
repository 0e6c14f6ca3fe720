/*
 * Declares the single callback through which a candle load returns its list or a GenericError.
 */
package chart;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

/**
 * Receives the candles that CandlesRepository.fetchCandles loads for a position's sparkline.
 */
public interface CandlesCallback {
    void onCandlesResult(ArrayList candles, GenericError error);
}
