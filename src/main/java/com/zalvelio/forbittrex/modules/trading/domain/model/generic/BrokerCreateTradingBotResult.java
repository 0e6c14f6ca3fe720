/*
 * Aggregates a trading-bot creation run across several accounts: the list of per-account results,
 * the master configuration, an overall error and status, a stop flag and the bot items returned
 * for update. Aggregate checks such as hasAnyAccountError and hasAnyAccountSkipped scan the
 * per-account results, while findTradingBotItemById looks up returned bot items. There is no
 * constructor, so status starts null and the list of bot items starts unset until the setters run.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

import app.util.TradingConstants;

public class BrokerCreateTradingBotResult {
    ArrayList<BrokerCreateTradingBotAccountResult> accountResults = new ArrayList<>();
    BrokerTradeMasterConfig brokerTradeMasterConfig;
    GenericError genericError;
    TradingConstants.TaskState status;
    boolean stopExecution;
    /**
     * Null until setTradingBotUpdateItems is called; findTradingBotItemById treats that as no
     * items.
     */
    ArrayList<TradingBotItem> tradingBotUpdateItems;

    public ArrayList getAccountResults() {
        return accountResults;
    }

    public BrokerTradeMasterConfig getBrokerTradeMasterConfig() {
        return brokerTradeMasterConfig;
    }

    public GenericError getGenericError() {
        return genericError;
    }

    public TradingConstants.TaskState getStatus() {
        return status;
    }

    /**
     * Linear scan that returns the first item whose id matches, or null when the list is unset or
     * no item matches; duplicate ids after the first are never reached.
     */
    public TradingBotItem findTradingBotItemById(int id) {
        if(tradingBotUpdateItems != null) {
            for (TradingBotItem tradingBotUpdateItem : this.tradingBotUpdateItems) {
                if(tradingBotUpdateItem.getId() == id)
                    return tradingBotUpdateItem;
            }
        }
        return null;
    }

    /**
     * Relies on each account's hasError, which ignores skipped accounts. For example, with one
     * account FINISHED_WITH_SKIP_ERROR holding an error and one FINISHED without error, this
     * returns false while hasAnyAccountSkipped returns true.
     */
    public boolean hasAnyAccountError() {
        ArrayList<BrokerCreateTradingBotAccountResult> accResults = getAccountResults();
        // The list starts empty but setAccountResults can replace it with null, so the guard turns
        // that case into false.
        if(accResults != null) {
            for (BrokerCreateTradingBotAccountResult accResult : accResults) {
                if(accResult.hasError()) return true;
            }
        }

        return false;
    }

    public boolean hasAnyAccountSkipped() {
        ArrayList<BrokerCreateTradingBotAccountResult> accResults = getAccountResults();
        if(accResults != null) {
            for (BrokerCreateTradingBotAccountResult accResult : accResults) {
                if(accResult.isFinishedWithSkipError()) return true;
            }
        }

        return false;
    }

    /**
     * Only FINISHED and FINISHED_WITH_ERRORS count as done; a null status or any other state,
     * including ERROR, gives false.
     */
    public boolean isDone() {
        return status == TradingConstants.TaskState.FINISHED || status == TradingConstants.TaskState.FINISHED_WITH_ERRORS;
    }

    public boolean isFinishedWithErrors() {
        return status == TradingConstants.TaskState.FINISHED_WITH_ERRORS;
    }

    public boolean isStopExecution() {
        return stopExecution;
    }

    /**
     * Takes a raw ArrayList, so elements are not checked here; the typed loops in
     * hasAnyAccountError and hasAnyAccountSkipped cast each element and would throw
     * ClassCastException on anything other than BrokerCreateTradingBotAccountResult.
     */
    public void setAccountResults(ArrayList accountResults) {
        this.accountResults = accountResults;
    }

    public void setBrokerTradeMasterConfig(BrokerTradeMasterConfig brokerTradeMasterConfig) {
        this.brokerTradeMasterConfig = brokerTradeMasterConfig;
    }

    public void setGenericError(GenericError genericError) {
        this.genericError = genericError;
    }

    public void setStatus(TradingConstants.TaskState status) {
        this.status = status;
    }

    public void markFinished() {
        this.status = TradingConstants.TaskState.FINISHED;
    }

    public void markFinishedWithErrors() {
        this.status = TradingConstants.TaskState.FINISHED_WITH_ERRORS;
    }

    public void setTradingBotUpdateItems(ArrayList tradingBotUpdateItems) {
        this.tradingBotUpdateItems = tradingBotUpdateItems;
    }
}
