/*
 * Aggregates one trade run across several accounts: the per-account results, the master
 * configuration, an overall error, an overall status and a stop flag. hasAnyAccountError scans the
 * account results, while isError, isDone and the mark methods work on the overall status alone.
 * Status starts null because there is no constructor, so neither isError nor isDone is true until
 * it is set.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

import app.util.TradingConstants;

public class BrokerTradeResult {
    ArrayList<BrokerTradeAccountResult> accountResults = new ArrayList<>();
    BrokerTradeMasterConfig brokerTradeMasterConfig;
    GenericError genericError;
    TradingConstants.TaskState status;
    boolean stopExecution;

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
     * Returns true as soon as one account has a non-null error; an empty list or a list replaced
     * with null gives false.
     */
    public boolean hasAnyAccountError() {
        ArrayList<BrokerTradeAccountResult> asResults = getAccountResults();
        if(asResults != null) {
            for (BrokerTradeAccountResult accResult : asResults) {
                if(accResult.hasError()) return true;
            }
        }

        return false;
    }

    /**
     * ERROR is a separate state from FINISHED_WITH_ERRORS, and isDone returns false for it, so
     * callers must check both to know the run stopped.
     */
    public boolean isError() {
        return status == TradingConstants.TaskState.ERROR;
    }

    public boolean isDone() {
        return status == TradingConstants.TaskState.FINISHED || status == TradingConstants.TaskState.FINISHED_WITH_ERRORS;
    }

    public boolean isStopExecution() {
        return stopExecution;
    }

    /**
     * Takes a raw ArrayList, so the typed loop in hasAnyAccountError casts each element and would
     * throw ClassCastException on any element that is not a BrokerTradeAccountResult.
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
}
