/*
 * An SSLSocketFactory wrapper that builds its own SSLContext from the given key managers, with
 * default trust managers and random source. It forwards every socket creation to that context's
 * factory and limits each returned SSL socket to the caller's protocol list. Cipher-suite queries
 * pass straight to the delegate.
 */
package com.talratia.otrf.device;

import com.talratia.otrf.strings.Strings;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;
    private String[] protocols;

    @Override
    public Socket createSocket() throws IOException {
        return applyEnabledProtocols(this.delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return applyEnabledProtocols(this.delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return applyEnabledProtocols(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return applyEnabledProtocols(this.delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyEnabledProtocols(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applyEnabledProtocols(this.delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * The protocol name for SSLContext comes from Strings; an unknown name throws
     * NoSuchAlgorithmException and a failed init throws KeyManagementException, both passed to the
     * caller.
     */
    public TlsSocketFactory(KeyManager[] keyManagers, String[] allowedProtocols) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(Strings.SSL_PROTOCOL.get());
        context.init(keyManagers, null, null);
        this.delegate = context.getSocketFactory();
        // The array is stored as given, so later changes the caller makes to it affect sockets
        // created afterwards.
        this.protocols = allowedProtocols;
    }

    /**
     * Sockets that are not SSLSocket instances are returned untouched; setEnabledProtocols throws
     * IllegalArgumentException if the list is null or names an unsupported protocol.
     */
    private Socket applyEnabledProtocols(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(this.protocols);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }
}
