/*
 * A process-wide singleton registers one NetworkCallback for every network and tracks the ones
 * that are up in a set. This way losing one of several networks, such as Wi-Fi while mobile data
 * stays, is not reported. Listeners hear only changes that happen after they are added, and the
 * current state is not replayed, so callers use isConnected for that. The lost flag links onLost
 * to the next onAvailable and chooses onNetworkRestored over onNetworkAvailable.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's connectivity: isConnected for the checks before a request, and listeners told when
 * the network is lost and when it comes back. Created with the application context by
 * DependencyManager at start.
 */
public class NetworkMonitor {

    public interface NetworkListener {
        void onNetworkLost();

        void onNetworkRestored();

        void onNetworkAvailable();
    }

    private static NetworkMonitor instance;

    private final ConnectivityManager connectivityManager;
    /**
     * The copy-on-write list lets the callbacks iterate while listeners are added from another
     * thread.
     */
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private boolean lost = false;
    private final Set<Network> availableNetworks = new HashSet<>();

    private NetworkMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                availableNetworks.add(network);
                // The flag is read before it is reset, so only the first network after a total
                // loss reports restored. Networks coming up at start, or alongside one already up,
                // report available.
                boolean restored = lost;
                lost = false;
                for (NetworkListener listener : listeners) {
                    if (restored) listener.onNetworkRestored();
                    else listener.onNetworkAvailable();
                }
            }

            @Override
            public void onLost(Network network) {
                availableNetworks.remove(network);
                // Loss is announced only when the last tracked network goes. For example, with two
                // up, the first onLost just shrinks the set.
                if (!availableNetworks.isEmpty()) return;
                lost = true;
                for (NetworkListener listener : listeners) listener.onNetworkLost();
            }
        });
    }

    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the long-lived singleton does not hold an
            // activity.
            instance = new NetworkMonitor(context.getApplicationContext());
        }
        return instance;
    }

    /** The instance created at start. */
    public static NetworkMonitor getInstance() {
        // Null until the Context-taking getInstance has run once.
        return instance;
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as
        // disconnected.
        return info != null && info.isConnected();
    }

    public void addListener(NetworkListener listener) {
        listeners.add(listener);
    }
}
