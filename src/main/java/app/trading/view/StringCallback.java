/*
 * Single-method callback that delivers one String result, so it can be implemented with a lambda.
 */
package app.trading.view;

public interface StringCallback {
    public void onResult(String result);
}
