/*
 * Parses the backend's comma-separated proxy list into PrAux entries and hands out those still
 * marked working. load runs at the start of getProxies and rebuilds the list only when the backend
 * string differs from the one last parsed. Failures recorded by disableProxy therefore last until
 * that string changes; after a change, every entry takes its working state from isValid again.
 * getCtBrokerIPAddresses joins the IPs of the working proxies.
 */
package app.settings;

import com.zalvelio.forbittrex.modules.settings.domain.model.PrAux;

import java.util.ArrayList;

/**
 * The HTTP proxies that exchange calls may go through when the alternative server is on (the
 * settings screen's "force the use of proxies"). The app's backend hands them out as one value,
 * "ip:port[:user:pass]" entries separated by commas (AppSettings.getProxyList); a proxy is handed
 * out until a call through it fails.
 */
public class ProxyRepository {

    private static final ProxyRepository instance = new ProxyRepository();

    private final ArrayList<PrAux> proxies = new ArrayList<>();
    private String loadedList = "";

    public static ProxyRepository getInstance() {
        return instance;
    }

    /** Takes the backend's list again when it changed. */
    private void load() {
        String list = AppSettings.getInstance().getProxyList();
        if (list.equals(loadedList)) return;
        loadedList = list;
        proxies.clear();
        for (String entry : list.split(",")) {
            String[] parts = entry.trim().split(":");
            // An entry without a port, such as a bare IP or the empty piece after a trailing
            // comma, is skipped.
            if (parts.length < 2) continue;
            boolean credentials = parts.length >= 4;
            PrAux proxy = new PrAux(parts[0], parts[1], credentials ? parts[2] : null, credentials ? parts[3] : null, false);
            proxy.setWorking(proxy.isValid());
            proxies.add(proxy);
        }
    }

    /**
     * The proxies that still work.
     */
    public ArrayList<PrAux> getProxies() {
        load();
        ArrayList<PrAux> working = new ArrayList<>();
        for (PrAux proxy : proxies) {
            if (proxy.isWorking()) working.add(proxy);
        }
        return working;
    }

    /** The proxies' addresses ("ip1,ip2"), the IPs a broker's API key is restricted to. */
    public String getCtBrokerIPAddresses() {
        StringBuilder addresses = new StringBuilder();
        for (PrAux proxy : getProxies()) {
            if (addresses.length() > 0) addresses.append(",");
            addresses.append(proxy.getIp());
        }
        return addresses.toString();
    }

    /**
     * Marks the proxy at this address as failed, so it is no longer handed out.
     */
    public void disableProxy(String ip) {
        // Works on the last loaded list without reloading it, and marks every entry with that IP
        // whatever its port.
        for (PrAux proxy : proxies) {
            if (proxy.getIp().equals(ip)) proxy.setWorking(false);
        }
    }
}
