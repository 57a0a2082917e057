/*
 * Builds the Retrofit services used for network calls, each over an OkHttp client that trusts only
 * the certificates packaged as a raw resource and checks the host name itself. getLoadInterface
 * and getLoadInterfaceProd each build their own Retrofit and client on first use, through
 * getClient or getClientProd. Both builders share the trust manager and socket factory helpers
 * below. trustManagerForCertificates reads the certificates into an in-memory key store and turns
 * it into the single X509 trust manager, which getSSLSoketFactory then wraps in a TLS context.
 */
package com.ralvalin.umbilically.util;

import android.widget.Toast;

import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppConfig {
    /**
     * Each pair is created on first request and then reused for the life of the process; null
     * means it has not been built yet.
     */
    private static Retrofit retrofit, retrofitProd;
    private static LoadInterface loadInterface, loadInterfaceProd;
    static OkHttpClient client, clientProd;
    /**
     * Builds the client only while retrofit is null, so the certificate resource is read on the
     * first successful call and later calls return the same instance.
     */
    private static Retrofit getClient() {
        if (retrofit==null) {
            X509TrustManager trustManager;
            SSLSocketFactory sslSocketFactory;
            try {
                // The client trusts only the certificates in R.raw.test_crt. A missing or
                // unparsable raw resource fails at client creation, wrapped in a RuntimeException.
                trustManager = trustManagerForCertificates();
                sslSocketFactory = getSSLSoketFactory(trustManager);
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // NONE: URLs and bodies carry credentials and personal data, so nothing of them is logged.
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            // The trust manager passed here must be the one the socket factory was initialised
            // with, so that OkHttp checks certificate chains against the packaged certificates.
            // Connect and read timeouts are both 100 seconds.
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .hostnameVerifier(new HostnameVerifier() {
                          @Override
                          public boolean verify(String hostname, SSLSession session) {
                              // Only an exact match of this host name, with a session certificate
                              // issued for it, is accepted, so a base URL on any other host fails
                              // the handshake.
                              return hostname.equals("service.example")
                                      && OkHostnameVerifier.INSTANCE.verify(hostname, session);
                          }
                      })
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                     .readTimeout(100, TimeUnit.SECONDS)
                     .build();
            // Retrofit requires the base URL to end with a slash. The relative paths of the
            // service methods resolve against it, and responses are parsed with Gson.
            retrofit = new Retrofit.Builder()
                       .baseUrl("https://service.example/")
                       .client(client)
                       .addConverterFactory(GsonConverterFactory.create())
                       .build();

        }
        return retrofit;
    }

    /**
     * Uses the same construction as getClient but keeps the result in its own fields. The two
     * services therefore never share a client, connection pool or Retrofit instance, even though
     * they point at the same host.
     */
    private static Retrofit getClientProd() {
        if (retrofitProd==null) {
            X509TrustManager trustManager;
            SSLSocketFactory sslSocketFactory;
            try {
                trustManager = trustManagerForCertificates();
                sslSocketFactory = getSSLSoketFactory(trustManager);
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            clientProd = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return hostname.equals("service.example")
                                    && OkHostnameVerifier.INSTANCE.verify(hostname, session);
                        }
                    })
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .build();
            retrofitProd = new Retrofit.Builder()
                    .baseUrl("https://service.example/")
                    .client(clientProd)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }
        return retrofitProd;
    }


    /**
     * Wraps the given trust manager in a TLS SSLContext. Null key managers mean no client
     * certificate is offered, and a null SecureRandom lets the platform choose one. Algorithm and
     * init failures are rethrown as unchecked exceptions.
     */
    static SSLSocketFactory getSSLSoketFactory(X509TrustManager trustManager ){
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { trustManager }, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens a new stream on every call. It needs App.instance to be set, so certificates can only
     * be loaded after the application object exists.
     */
    private static InputStream trustedCertificatesInputStream() {
        return App.instance.getResources().openRawResource(R.raw.test_crt);
    }

    /**
     * Returns a trust manager that accepts only chains ending at one of the packaged certificates,
     * instead of the system roots.
     */
    public static X509TrustManager trustManagerForCertificates() throws GeneralSecurityException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // Reads every certificate in the stream, so one resource can hold several. If it holds
        // two, the loop below stores them under the aliases "0" and "1".
        Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(
                trustedCertificatesInputStream());
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        char[] password = "".toCharArray();
        KeyStore keyStore =  newEmptyKeyStore(password);
        int index = 0;
        for (Certificate certificate:certificates){
            keyStore.setCertificateEntry(Integer.toString(index++),certificate);
        }

        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(
                KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // The cast below needs exactly one X509TrustManager. Anything else fails with an
        // IllegalStateException that lists what the factory returned.
        if (trustManagers.length!=1 || !(trustManagers[0] instanceof X509TrustManager)){
            throw new IllegalStateException("Unexpected default trust managers:"
                                + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }
    
    /**
     * Loading with a null stream is how KeyStore creates an empty, writable store. Without the
     * load call, setCertificateEntry would throw KeyStoreException because the store is
     * uninitialised.
     */
    private static KeyStore newEmptyKeyStore(char[] password) throws GeneralSecurityException{
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, password);
            return  keyStore;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates the service proxy from getClient on first use and caches it, so every caller shares
     * one proxy and one client.
     */
    public static LoadInterface getLoadInterface(){
        if (loadInterface==null){
            loadInterface =getClient().create(LoadInterface.class);
        }
        return loadInterface;
    }

    public static LoadInterface getLoadInterfaceProd(){
        if (loadInterfaceProd==null) {
            loadInterfaceProd = getClientProd().create(LoadInterface.class);
        }
        return loadInterfaceProd;
    }

    /**
     * Uses the application instance as the context, so no activity is needed. Toast.show must run
     * on a thread with a Looper, normally the main thread.
     */
    public static void showToast(String message) {
        Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message, int toastLength) {
        Toast.makeText(App.instance, message, toastLength).show();
    }

}
