/*
 * Binds a BrokerTradeResult to a broker result panel. It inflates a panel and adds it to the
 * container only when no view is passed, so callers keep the returned view and pass it back. The
 * result picks one of three states, and the progress bar and primary button show only while it is
 * running. setCount moves that bar, and hideView takes the panel out of the layout.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;

/**
 * The panel that follows a trade copied to the broker's accounts: its state, a progress bar
 * (0..10000) while it runs, and two actions (pause, refresh).
 */
public class OrderListPaging {

    public interface Callback {
        void onPrimaryAction();

        void onSecondaryAction();
    }

    /** Shows the result in view, or in a new panel added to container; returns the panel. */
    public static ViewGroup showBrokerResult(BrokerTradeResult result, ViewGroup container, ViewGroup view, Context context, Callback callback) {
        if (view == null) {
            view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.broker_trade_result_view, container, false);
            container.addView(view);
        }
        TextView status = view.findViewById(R.id.brokerResultStatus);
        TextView message = view.findViewById(R.id.brokerResultMessage);
        if (result.isError()) {
            status.setText(R.string.broker_result_error);
            message.setText(ErrorMapper.INSTANCE.toMessage(result.getGenericError()));
        } else if (result.isDone()) {
            // Error is checked first, so a result that is both error and done shows as error. A
            // done result with any failed account shows the errors status, and the message counts
            // all account results, so 3 results format broker_result_accounts with 3.
            status.setText(result.hasAnyAccountError() ? R.string.broker_result_errors : R.string.broker_result_done);
            message.setText(context.getString(R.string.broker_result_accounts, result.getAccountResults().size()));
        } else {
            status.setText(R.string.broker_result_running);
            message.setText("");
        }
        boolean running = !result.isError() && !result.isDone();
        view.findViewById(R.id.brokerResultProgress).setVisibility(running ? View.VISIBLE : View.GONE);
        View primary = view.findViewById(R.id.brokerResultPrimaryButton);
        primary.setVisibility(running ? View.VISIBLE : View.GONE);
        // Listeners are set on every call, replacing the earlier ones, so the latest callback is
        // the one that runs.
        primary.setOnClickListener(v -> callback.onPrimaryAction());
        view.findViewById(R.id.brokerResultSecondaryButton).setOnClickListener(v -> callback.onSecondaryAction());
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * count is set as given, without scaling or clamping here.
     */
    public static void setCount(View view, int count) {
        ((ProgressBar) view.findViewById(R.id.brokerResultProgress)).setProgress(count);
    }
}
