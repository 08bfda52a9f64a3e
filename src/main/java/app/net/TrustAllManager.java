/*
 * Installs process-wide defaults for HttpsURLConnection: an SSL socket factory built on this trust
 * manager, and a hostname verifier wrapper. Despite the class name, each certificate check is
 * passed to the platform's default X509 trust manager. sslConnection looks that manager up once
 * and keeps it in a static field shared by all instances, so it has to run before any check reads
 * the field.
 */
package app.net;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    private static TrustManager[] trustManagers;
    private static X509TrustManager defaultTrustManager;

    public static void sslConnection() {
        // The search stops at the first X509TrustManager the factory returns.
        boolean tmFound = false;
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new TrustAllManager()};
        }
        if (defaultTrustManager == null) {
            // Certificate checks are delegated to the platform's default trust manager
            try {
                // If this lookup throws, the exception is dropped and defaultTrustManager stays
                // null, so checkServerTrusted later rejects every server chain.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null keystore makes the factory use the platform's default set of trusted
                // certificates.
                factory.init((KeyStore) null);
                TrustManager[] platformManagers = factory.getTrustManagers();
                for (int i = 0; i < platformManagers.length && !tmFound; i++) {
                    if (platformManagers[i] instanceof X509TrustManager) {
                        defaultTrustManager = (X509TrustManager) platformManagers[i];
                        tmFound = true;
                    }
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
            }
        }

        // If anything here throws, it does so before the defaults are replaced, so the previous
        // socket factory and verifier stay in place.
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            // The current default verifier is captured before it is replaced so the wrapper can
            // delegate to it; a second call to sslConnection wraps the earlier wrapper.
            final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // A hostname passes only if the session is still valid and the captured
                    // verifier also accepts it.
                    return session.isValid() && platformVerifier.verify(hostname, session);
                }
            });
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(x509Certificates, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // This check turns a missing platform manager into a certificate failure instead of a
        // NullPointerException.
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkServerTrusted(x509Certificates, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
