package app.settings;

import com.zalvelio.forbittrex.modules.settings.domain.model.PrAux;

import java.util.ArrayList;

/**
 * The HTTP proxies that exchange calls may go through when the alternative server is on.
 */
public class ProxyRepository {

    private static final ProxyRepository instance = new ProxyRepository();

    private final ArrayList<PrAux> proxies = new ArrayList<>();

    public static ProxyRepository getInstance() {
        return instance;
    }

    /**
     * The proxies that still work.
     */
    public ArrayList<PrAux> getProxies() {
        ArrayList<PrAux> working = new ArrayList<>();
        for (PrAux proxy : proxies) {
            if (proxy.isWorking()) working.add(proxy);
        }
        return working;
    }

    /**
     * Marks the proxy at this address as failed, so it is no longer handed out.
     */
    public void disableProxy(String ip) {
        for (PrAux proxy : proxies) {
            if (proxy.getIp().equals(ip)) proxy.setWorking(false);
        }
    }
}
