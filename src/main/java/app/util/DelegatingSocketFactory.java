/*
 * A SocketFactory that forwards every createSocket overload to the wrapped factory and passes each
 * resulting socket through wrapSocket before returning it. Here wrapSocket returns its argument
 * unchanged, so a subclass changes the behaviour of all five overloads by overriding that single
 * hook. IOExceptions from the delegate propagate untouched.
 */
package app.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

public class DelegatingSocketFactory extends SocketFactory {
    private final SocketFactory delegate;

    /**
     * No null check is made, so a null delegate fails with NullPointerException on the first
     * createSocket call.
     */
    public DelegatingSocketFactory(final SocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Receives unconnected sockets from the no-argument overload and, per the SocketFactory
     * contract, connected ones from the host and port overloads, so an override must handle both
     * states.
     */
    @SuppressWarnings("WeakerAccess")
    protected Socket wrapSocket(final Socket socket) {
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return wrapSocket(delegate.createSocket());
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        return wrapSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost,
                               final int localPort) throws IOException {
        return wrapSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return wrapSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port,
                               final InetAddress localAddress, final int localPort) throws IOException {
        return wrapSocket(delegate.createSocket(address, port, localAddress, localPort));
    }
}
