/*
 * An Apache SSLSocketFactory subclass whose sockets come from its own TLS SSLContext rather than
 * from the parent's; the key store goes only to the parent constructor.
 */
package com.telmeno.sitedata.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
	/**
	 * getInstance can throw NoSuchAlgorithmException, which is why the constructor declares it.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore keyStore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(keyStore);
        // Null key managers, trust managers and random source make the context use the defaults of
        // the installed providers.
        this.sslContext.init(null, null, null);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }

    /**
     * Layers TLS over an already connected socket; with autoClose set, closing the TLS socket also
     * closes the underlying one.
     */
    @Override
    public final Socket createSocket(Socket socket, String host,
            int port, boolean autoClose) throws IOException,
            UnknownHostException {
        return this.sslContext.getSocketFactory().createSocket(socket,
                host, port, autoClose);
    }

}
