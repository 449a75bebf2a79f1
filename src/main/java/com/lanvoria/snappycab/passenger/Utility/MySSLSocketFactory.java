/*
 * Apache SSLSocketFactory subclass that makes its sockets from its own SSLContext instead of the
 * base one. It still runs the base class's hostname verifier when it layers TLS over an existing
 * socket.
 */
package com.lanvoria.snappycab.passenger.Utility;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory{

    /**
     * The field initializer runs before either constructor body, and getInstance can throw
     * NoSuchAlgorithmException, so both constructors must declare that exception.
     */
    public SSLContext sslContext = SSLContext.getInstance("TLS");

    public MySSLSocketFactory(KeyStore truststore) throws
            NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException
    {
        super(truststore);

        // null trust managers: the platform's default certificate validation is used
        sslContext.init(null, null, new SecureRandom());
        // Also installs this context's factory as the process-wide default for every
        // HttpsURLConnection.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    public MySSLSocketFactory(SSLContext context) throws
            NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException
    {
        super((KeyStore) null);
        // Replaces the context created by the field initializer with the caller's own.
        this.sslContext = context;
    }
    @Override
    public Socket createSocket( Socket socket, String host,
                                int port, boolean autoClose ) throws IOException {

        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket( socket, host,
                port, autoClose);
        // Throws an IOException if the server certificate does not match the host, so an unmatched
        // socket is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from this object's context rather than the base class's.
        return sslContext.getSocketFactory().createSocket();
    }

}
