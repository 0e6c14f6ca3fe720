/*
 * Judges an API key from the signed margin response that ApiKeyStatusSubscriber requests after a
 * 403, and emits a (Boolean, GenericError) pair to that parent's downstream. Any non-null body
 * counts as success: the key and secret are saved, keysSaved is set true, broker users are loaded
 * and the repository is marked connected. A missing body or an exception marks it disconnected and
 * emits false, and only the missing-body case also completes the downstream. A TLS handshake
 * failure restarts the whole check through the parent's owner.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXAPIResponseBaseObject;

import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import app.settings.AppSettings;
import network.NetworkMonitor;
import app.settings.UserPrefs;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

// Accepts the API key when the margin endpoint answers with a body.
class MarginFallbackSubscriber extends Subscriber<Response<ArrayList<BMXAPIResponseBaseObject>>> {
    /**
     * Gives access to the owner's repository, key and secret, and to the downstream that receives
     * the result.
     */
    private final ApiKeyStatusSubscriber parent;

    MarginFallbackSubscriber(ApiKeyStatusSubscriber parent) {
        this.parent = parent;
    }

    @Override
    public void onError(Throwable e) {
        // Exceptions that are neither TLS nor HTTP failures are reported with this blank error.
        GenericError error = new GenericError();
        // Each TLS handshake failure here clears stored credentials, refreshes the repository and
        // reruns fetchApiKeyStatus on the same downstream, emitting nothing itself.
        if (e instanceof SSLHandshakeException) {
            UserPrefs.getInstance(OrdersRepository.getContext(parent.owner.repository)).clearStoredCredentials();
            OrdersRepository.triggerRefresh(parent.owner.repository);
            parent.owner.fetchApiKeyStatus(parent.downstream);
            return;
        } else if (e instanceof HttpException) {
            HttpException errorBody = (HttpException) e;
            // When offline, the blank error only receives the connection-error text. Online
            // non-200 failures also clear the loaded flags and get a code chosen by status.
            if (NetworkMonitor.getInstance(OrdersRepository.getContext(parent.owner.repository)).isConnected()) {
                if (errorBody.code() != 200) {
                    OrdersRepository.setTradesLoaded(parent.owner.repository, false);
                    OrdersRepository.setBalancesLoaded(parent.owner.repository, false);
                    if (errorBody.code() == 429) {
                        error = new GenericError("ERROR_CODE_0429");
                        error.setMessage(OrdersRepository.getContext(parent.owner.repository).getString(com.zalvelio.forbittrex.R.string.too_many_api_requests_error_text));
                    } else if (errorBody.code() == 503) {
                        error = new GenericError("ERROR_CODE_0503");
                        error.setMessage(OrdersRepository.getContext(parent.owner.repository).getString(com.zalvelio.forbittrex.R.string.unavailable_api_requests_error_text));
                    } else {
                        error = new GenericError("ERROR_CODE_0000");
                    }
                }
            } else {
                error.setMessage(OrdersRepository.getContext(parent.owner.repository).getString(com.zalvelio.forbittrex.R.string.connection_error));
            }
        }

        // Every reported failure clears connected, re-syncs credentials-valid and sets keysSaved
        // false, then emits without completing.
        OrdersRepository.setConnected(parent.owner.repository, false);
        AppSettings.getSettings(OrdersRepository.getContext(parent.owner.repository)).setCredentialsValid(OrdersRepository.isCredentialsValid(parent.owner.repository));
        AppSettings.getSettings(OrdersRepository.getContext(parent.owner.repository)).setKeysSaved(false);
        MarginFallbackSubscriber.this.parent.downstream.onNext(new Pair(false, error));
    }

    @Override
    public void onCompleted() {
        // no-op
    }

    @Override
    public void onNext(Response<ArrayList<BMXAPIResponseBaseObject>> responseArray) {
        // The repository processes the response before its body is checked.
        OrdersRepository.processResponse(parent.owner.repository, responseArray);
        ArrayList<BMXAPIResponseBaseObject> response = responseArray.body();
        if (response == null) {
            GenericError error = new GenericError();
            String message = OrdersRepository.getResponseMessage(parent.owner.repository, responseArray);
            if ((message != null) && !message.isEmpty()) {
                // Branch order matters: a "denied" message only gets the order-permission hint,
                // and only that check ignores case.
                if (message.toLowerCase().contains("denied")) {
                    message += ". Please check that your API Keys have Order permission (and not Order Cancel)";
                } else if (message.contains(OrdersRepository.getLockoutMessage())) {
                    OrdersRepository.setRateLimited(parent.owner.repository, true);
                    error = new GenericError("ERROR_CODE_0503");
                    error.setMessage(OrdersRepository.getContext(parent.owner.repository).getString(com.zalvelio.forbittrex.R.string.unavailable_api_requests_error_text));
                } else if (message.contains(OrdersRepository.getRateLimitMessage())) {
                    OrdersRepository.setInitialized(parent.owner.repository, true);
                    error = new GenericError("ERROR_CODE_0429");
                    error.setMessage(OrdersRepository.getContext(parent.owner.repository).getString(com.zalvelio.forbittrex.R.string.too_many_api_requests_error_text));
                } else {
                    error.setMessage("Error: " + message);
                }
            } else {
                message = "The operation could not be completed. Please try again later";
            }
            // This replaces any text set above, so the final message is the server text (with the
            // hint when denied) or the default text, while a 0503 or 0429 code stays.
            error.setMessage(message);

            OrdersRepository.setConnected(parent.owner.repository, false);
            AppSettings.getSettings(OrdersRepository.getContext(parent.owner.repository)).setCredentialsValid(OrdersRepository.isCredentialsValid(parent.owner.repository));
            AppSettings.getSettings(OrdersRepository.getContext(parent.owner.repository)).setKeysSaved(false);
            parent.downstream.onNext(new Pair(false, error));
            parent.downstream.onCompleted();
            return;
        }
        OrdersRepository.setTradesLoaded(parent.owner.repository, false);
        OrdersRepository.setBalancesLoaded(parent.owner.repository, false);
        // Any non-null body, even an empty list, means success, because no key or permission check
        // is done here.
        Boolean enabled = true;
        OrdersRepository.setInitialized(parent.owner.repository, false);
        AppSettings.getSettings(OrdersRepository.getContext(parent.owner.repository)).saveApiKey(parent.owner.apiKey);
        AppSettings.getSettings(OrdersRepository.getContext(parent.owner.repository)).saveApiSecret(parent.owner.apiSecret);
        // keysSaved becomes true here, while the key-listing success path sets it false.
        AppSettings.getSettings(OrdersRepository.getContext(parent.owner.repository)).setKeysSaved(true);
        parent.owner.repository.loadBrokerUsers();
        // Credentials-valid is re-synced after connected is set, so the setting matches the new
        // state.
        OrdersRepository.setConnected(parent.owner.repository, enabled);
        AppSettings.getSettings(OrdersRepository.getContext(parent.owner.repository)).setCredentialsValid(OrdersRepository.isCredentialsValid(parent.owner.repository));
        MarginFallbackSubscriber.this.parent.downstream.onNext(new Pair(enabled, null));
    }
}
