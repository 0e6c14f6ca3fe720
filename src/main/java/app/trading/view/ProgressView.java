/*
 * Declares a small progress view contract with message, loading, progress and error display,
 * retry, close and refresh hooks, and a boolean readiness check.
 */
package app.trading.view;

public interface ProgressView {

    public void onStart();
    public void setMessage(String message);
    public void showLoading();
    public void hideLoading();
    public void showProgress();
    public void showError(String errorMessage);
    public void hideProgress();
    public void showMessage(String message);
    public boolean isReady();
    public void onRetry();
    public void onClose();
    public void onRefresh();
}
