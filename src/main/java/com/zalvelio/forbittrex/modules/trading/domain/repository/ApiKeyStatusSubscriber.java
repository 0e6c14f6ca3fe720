/*
 * Interprets the key listing response for ApiKeyStatusOnSubscribe and emits a (Boolean,
 * GenericError) pair to the original downstream subscriber. A 403 switches to a signed margin
 * request, whose result MarginFallbackSubscriber judges. A body listing the matching key, enabled
 * and holding "order" permission saves the key and secret and marks the repository connected.
 * Failures mark it disconnected and re-sync the credentials-valid setting before emitting false.
 * Only the body-less response path completes the downstream; every other path emits without
 * completing.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXAPIKeyStatusResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXAPIResponseBaseObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import app.settings.AppSettings;
import network.NetworkMonitor;
import app.settings.UserPrefs;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// Handles the API key listing and checks that the key has order permission.
class ApiKeyStatusSubscriber extends Subscriber<Response<ArrayList<BMXAPIKeyStatusResponse>>> {
    final ApiKeyStatusOnSubscribe owner;
    final Subscriber downstream;
    private final boolean isTestnet;
    /**
     * Holds the downstreams already restarted after a TLS failure. Weak keys let finished
     * subscribers be collected, and the synchronized wrapper lets add run from any thread. add
     * returns false for a second failure on the same downstream, which limits the restart to once.
     */
    private static final Set<Subscriber> TLS_RESTARTED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Subscriber, Boolean>()));

    ApiKeyStatusSubscriber(ApiKeyStatusOnSubscribe owner, Subscriber subscriber, boolean isTestnet) {
        this.owner = owner;
        this.downstream = subscriber;
        this.isTestnet = isTestnet;
    }

    /**
     * A TLS handshake failure clears stored credentials, refreshes the repository and restarts the
     * whole check once on the same downstream. Nothing is emitted from here in that case; a
     * repeated TLS failure on that downstream is reported like any other failure.
     */
    @Override
    public void onError(Throwable e) {
        // Starts blank, so exceptions that are neither HTTP errors nor a first TLS failure are
        // reported with this empty error; a repeated TLS failure is one of them.
        GenericError error = new GenericError();
        if (e instanceof SSLHandshakeException && TLS_RESTARTED.add(downstream)) {
            UserPrefs.getInstance(OrdersRepository.getContext(owner.repository)).clearStoredCredentials();
            OrdersRepository.triggerRefresh(owner.repository);
            owner.fetchApiKeyStatus(downstream);
            return;
        } else if (e instanceof HttpException) {
            HttpException errorBody = (HttpException) e;
            // When offline, only the connection-error text is set, and the error keeps no code.
            if (NetworkMonitor.getInstance(OrdersRepository.getContext(owner.repository)).isConnected()) {
                // Any non-200 HTTP failure also clears the trades-loaded and balances-loaded
                // flags. 429 and 503 get their own codes and texts; other codes get
                // ERROR_CODE_0000 with no message set here.
                if (errorBody.code() != 200) {
                    OrdersRepository.setTradesLoaded(owner.repository, false);
                    OrdersRepository.setBalancesLoaded(owner.repository, false);
                    if (errorBody.code() == 429) {
                        error = new GenericError("ERROR_CODE_0429");
                        error.setMessage(OrdersRepository.getContext(owner.repository).getString(com.zalvelio.forbittrex.R.string.too_many_api_requests_error_text));
                    } else if (errorBody.code() == 503) {
                        error = new GenericError("ERROR_CODE_0503");
                        error.setMessage(OrdersRepository.getContext(owner.repository).getString(com.zalvelio.forbittrex.R.string.unavailable_api_requests_error_text));
                    } else {
                        error = new GenericError("ERROR_CODE_0000");
                    }
                }
            } else {
                error.setMessage(OrdersRepository.getContext(owner.repository).getString(com.zalvelio.forbittrex.R.string.connection_error));
            }
        }

        // Every failure except a first TLS one marks the repository disconnected and the keys unsaved, then
        // emits (false, error) without completing.
        OrdersRepository.setConnected(owner.repository, false);
        AppSettings.getSettings(OrdersRepository.getContext(owner.repository)).setCredentialsValid(OrdersRepository.isCredentialsValid(owner.repository));
        AppSettings.getSettings(OrdersRepository.getContext(owner.repository)).setKeysSaved(false);
        ApiKeyStatusSubscriber.this.downstream.onNext(new Pair(false, error));
    }

    @Override
    public void onCompleted() {
        // no-op
    }

    @Override
    public void onNext(Response<ArrayList<BMXAPIKeyStatusResponse>> responseArray) {
        // A 403 sends the check to the margin endpoint instead, and this branch returns before
        // processResponse sees the 403 response.
        if (responseArray.code() == 403) {
            // Key listing is forbidden: verify the key through the margin endpoint instead
            String expires = String.valueOf((System.currentTimeMillis() / 1000) + 100);
            // The query string is part of the signed path, so the payload is GET, then the path
            // with ?currency=all, then the expiry, matching the URL built below.
            String signaturePayload = "GET" + "/api/v1/user/margin" + "?" + "currency=all" + expires;
            String signature = OrdersRepository.signHmacSha256(signaturePayload, owner.apiSecret);
            String url = (isTestnet ? "https://testnet.bitmex.com/api/v1/user/margin" : "https://www.bitmex.com/api/v1/user/margin") + "?" + "currency=all";
            int delay = OrdersRepository.getPendingCount(owner.repository) * 1000;

            Observable<Response<ArrayList<BMXAPIResponseBaseObject>>> margin = owner.repository.getApiService().getMarginStatus(expires, owner.apiKey, signature, url)
                    .delaySubscription(delay, TimeUnit.MILLISECONDS);
            if (margin != null) {
                // The fallback subscriber keeps a reference to this one so it can reach the owner
                // and the downstream.
                margin.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MarginFallbackSubscriber(ApiKeyStatusSubscriber.this));
            } else {
                OrdersRepository.setConnected(owner.repository, false);
                AppSettings.getSettings(OrdersRepository.getContext(owner.repository)).setCredentialsValid(OrdersRepository.isCredentialsValid(owner.repository));
                ApiKeyStatusSubscriber.this.downstream.onNext(new Pair(false, new GenericError()));
            }
            return;
        }
        // The repository sees every non-403 response before its body is inspected.
        OrdersRepository.processResponse(owner.repository, responseArray);
        ArrayList<BMXAPIKeyStatusResponse> response = responseArray.body();
        if (response == null) {
            GenericError error = new GenericError();
            String message = OrdersRepository.getResponseMessage(owner.repository, responseArray);
            if ((message != null) && !message.isEmpty()) {
                // The checks run in order, so a message containing "denied" only gets the
                // permission hint, even if it also contains the lockout or rate-limit text.
                if (message.toLowerCase().contains("denied")) {
                    message += ". Please check that your API Keys have Order permission (and not Order Cancel)";
                } else if (message.contains(OrdersRepository.getLockoutMessage())) {
                    // A lockout sets the rate-limited flag, while a rate-limit message instead
                    // sets the initialized flag to true.
                    OrdersRepository.setRateLimited(owner.repository, true);
                    error = new GenericError("ERROR_CODE_0503");
                    error.setMessage(OrdersRepository.getContext(owner.repository).getString(com.zalvelio.forbittrex.R.string.unavailable_api_requests_error_text));
                } else if (message.contains(OrdersRepository.getRateLimitMessage())) {
                    OrdersRepository.setInitialized(owner.repository, true);
                    error = new GenericError("ERROR_CODE_0429");
                    error.setMessage(OrdersRepository.getContext(owner.repository).getString(com.zalvelio.forbittrex.R.string.too_many_api_requests_error_text));
                } else {
                    error.setMessage("Error: " + message);
                }
            } else {
                message = "The operation could not be completed. Please try again later";
            }
            // Whatever the branch, this replaces the message with the server text (with the hint
            // when denied) or the default text, while any 0503 or 0429 code set above stays.
            error.setMessage(message);

            OrdersRepository.setConnected(owner.repository, false);
            AppSettings.getSettings(OrdersRepository.getContext(owner.repository)).setCredentialsValid(OrdersRepository.isCredentialsValid(owner.repository));
            ApiKeyStatusSubscriber.this.downstream.onNext(new Pair(false, error));
            ApiKeyStatusSubscriber.this.downstream.onCompleted();
            return;
        }
        OrdersRepository.setTradesLoaded(owner.repository, false);
        OrdersRepository.setBalancesLoaded(owner.repository, false);
        // Turns true only when a listed key equals the configured key ignoring case, is enabled,
        // has a non-null permission list and has one entry equal to "order" ignoring case.
        // Permissions of only ["orderCancel"] leave it false.
        Boolean enabled = false;
        OrdersRepository.setInitialized(owner.repository, false);
        for (BMXAPIKeyStatusResponse keyStatus : response) {
            if (owner.apiKey.equalsIgnoreCase(keyStatus.getKey()) && keyStatus.isEnabled() && (keyStatus.getPermissions() != null)) {
                for (String permission : keyStatus.getPermissions()) {
                    if (permission.equalsIgnoreCase("order"))
                        enabled = true;
                }
            }
        }
        // Only an order-enabled key is stored before broker users are loaded. keysSaved is set
        // false here, while the margin fallback sets it true.
        if (enabled) {
            AppSettings.getSettings(OrdersRepository.getContext(owner.repository)).saveApiKey(owner.apiKey);
            AppSettings.getSettings(OrdersRepository.getContext(owner.repository)).saveApiSecret(owner.apiSecret);
            AppSettings.getSettings(OrdersRepository.getContext(owner.repository)).setKeysSaved(false);
            owner.repository.loadBrokerUsers();
        }
        // Connected mirrors the outcome, and credentials-valid is copied from the repository
        // afterwards so it reflects the new state.
        OrdersRepository.setConnected(owner.repository, enabled);
        AppSettings.getSettings(OrdersRepository.getContext(owner.repository)).setCredentialsValid(OrdersRepository.isCredentialsValid(owner.repository));
        // The pair carries no error on this path, whether the key is enabled or not.
        ApiKeyStatusSubscriber.this.downstream.onNext(new Pair(enabled, null));
    }
}
