/*
 * Tracks the progress and outcome of creating a trading bot on one account within a multi-account
 * run. A new result starts in WAITING for a given account index; the running code then moves it
 * through markExecuting, setStatus or markDiscarded and attaches a name, message, error or the
 * created TradingBotItem. The status and error together decide what hasError, isFinished and
 * isFinishedWithSkipError report to the parent BrokerCreateTradingBotResult.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import app.util.TradingConstants;

public class BrokerCreateTradingBotAccountResult {
    int accountIndex;
    String accountName;
    GenericError genericError;
    TradingConstants.TaskState status;
    String statusMessage;
    TradingConstants.BrokerAction tradeType;
    TradingBotItem tradingBotItem;

    /**
     * The index is fixed at construction and has no setter; every other field stays null until
     * set.
     */
    public BrokerCreateTradingBotAccountResult(int accountIndex) {
        this.accountIndex = accountIndex;
        this.status = TradingConstants.TaskState.WAITING;
    }

    public int getAccountIndex() {
        return accountIndex;
    }

    public String getAccountName() {
        return accountName;
    }

    public GenericError getGenericError() {
        return genericError;
    }

    public TradingConstants.TaskState getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public TradingBotItem getTradingBotItem() {
        return tradingBotItem;
    }

    /**
     * An error counts only when the status is not FINISHED_WITH_SKIP_ERROR, so a skipped account
     * can keep its GenericError for display without counting as failed. For example, error set and
     * status FINISHED gives true, while the same error with FINISHED_WITH_SKIP_ERROR gives false.
     */
    public boolean hasError() {
        return genericError != null && this.status != TradingConstants.TaskState.FINISHED_WITH_SKIP_ERROR;
    }

    /**
     * True for plain FINISHED only; a skipped account returns false here and true from
     * isFinishedWithSkipError.
     */
    public boolean isFinished() {
        return status == TradingConstants.TaskState.FINISHED;
    }

    public boolean isFinishedWithSkipError() {
        return status == TradingConstants.TaskState.FINISHED_WITH_SKIP_ERROR;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setGenericError(GenericError genericError) {
        this.genericError = genericError;
    }

    public void setStatus(TradingConstants.TaskState status) {
        this.status = status;
    }

    public void markDiscarded() {
        this.status = TradingConstants.TaskState.DISCARDED;
    }

    public void markExecuting() {
        this.status = TradingConstants.TaskState.EXECUTING;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setTradeType(TradingConstants.BrokerAction tradeType) {
        this.tradeType = tradeType;
    }

    public void setTradingBotItem(TradingBotItem tradingBotItem) {
        this.tradingBotItem = tradingBotItem;
    }
}
