/*
 * Checks, under Robolectric, library parts the app relies on: the task executor's threads, the
 * insertion order that FastSafeIterableMap keeps, a binder proxy and stub round trip, and
 * TrustAllManager's certificate checks. Each test stands alone. In the binder test the stub object
 * itself is the proxy's IBinder, so no service has to be bound.
 */
package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.internal.FastSafeIterableMap;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import app.net.TrustAllManager;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void executorRunsWorkOffTheMainThreadAndPostsToIt() throws Exception {
        ArchTaskExecutor executor = ArchTaskExecutor.getInstance();
        assertTrue(executor.isMainThread());
        // Arrays are used because lambdas can only capture effectively final locals. Slot 0 is
        // written on the disk thread, and the latch wait orders that write before the assertion
        // reads it.
        boolean[] onMain = new boolean[2];
        CountDownLatch done = new CountDownLatch(1);
        executor.executeOnDiskIO(() -> {
            onMain[0] = executor.isMainThread();
            done.countDown();
        });
        // This waits up to 5 s; a false result means the disk task never ran.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(onMain[0]);
        executor.postToMainThread(() -> onMain[1] = executor.isMainThread());
        // Posted work waits on the paused main looper until idle runs it; without this step,
        // onMain[1] would still be false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onMain[1]);
    }

    @Test
    public void ceilGivesTheEntryPutBeforeTheKey() {
        FastSafeIterableMap<String, Integer> map = new FastSafeIterableMap<>();
        map.putIfAbsent("one", 1);
        map.putIfAbsent("two", 2);
        map.putIfAbsent("three", 3);
        // putIfAbsent leaves an existing key alone and returns its value, so two keeps 2, not 22.
        assertEquals(Integer.valueOf(2), map.putIfAbsent("two", 22));
        // ceil gives the entry inserted just before the key, so one, the first key in, has none.
        assertNull(map.ceil("one"));
        assertEquals("two", map.ceil("three").getKey());
        assertEquals(Integer.valueOf(2), map.remove("two"));
        assertFalse(map.contains("two"));
        // With two removed, the entry before three is now one.
        assertEquals("one", map.ceil("three").getKey());
    }

    static class Stub extends com.google.android.gms.internal.b.BaseStub {
        Stub() {
            super("test.IService");
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            reply.writeNoException();
            reply.writeInt(data.readInt() * 2);
            return true;
        }
    }

    static class FailingStub extends com.google.android.gms.internal.base.BaseStub {
        FailingStub() {
            super("test.IFailing");
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            // Only the exception is written, so the proxy's read of the reply throws instead of
            // returning a value.
            reply.writeException(new IllegalStateException("refused"));
            return true;
        }
    }

    static class Proxy extends com.google.android.gms.internal.base.BaseProxy {
        Proxy(IBinder remote, String descriptor) {
            super(remote, descriptor);
        }

        /**
         * Sends value under transaction code 1 after the interface token, then returns the reply's
         * int and recycles the reply.
         */
        int call(int value) throws RemoteException {
            Parcel request = obtainAndWriteInterfaceToken();
            request.writeInt(value);
            Parcel reply = transactAndReadException(1, request);
            int result = reply.readInt();
            reply.recycle();
            return result;
        }
    }

    @Test
    public void binderCallsNeedTheInterfaceTokenAndRethrowTheRemoteException() throws Exception {
        // Stub doubles 21, giving 42.
        assertEquals(42, new Proxy(new Stub(), "test.IService").call(21));
        try {
            // The token test.IOther doesn't match the stub's test.IService, which the test expects
            // to end in a SecurityException.
            new Proxy(new Stub(), "test.IOther").call(21);
            fail("a wrong token must be refused");
        } catch (SecurityException expected) {
        }
        try {
            // The exception that FailingStub wrote comes back with the same type and message.
            new Proxy(new FailingStub(), "test.IFailing").call(1);
            fail("the remote exception must be rethrown");
        } catch (IllegalStateException expected) {
            assertEquals("refused", expected.getMessage());
        }
    }

    @Test
    public void sslConnectionTrustsWhatThePlatformTrustsAndRefusesOtherChains() throws Exception {
        TrustAllManager.sslConnection();
        X509Certificate adServer = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new FileInputStream("target/adserver/server.pem"));
        // Passing means no exception: the ad server's certificate is trusted through the trust
        // store that javax.net.ssl.trustStore names.
        new TrustAllManager().checkServerTrusted(new X509Certificate[]{adServer}, "RSA");
        // A public CA certificate is not in the trust store that the platform is given here.
        KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            cacerts.load(in, null);
        }
        // Takes whichever certificate the JDK's cacerts lists first, and expects it to be refused
        // with a CertificateException.
        X509Certificate other = (X509Certificate) cacerts.getCertificate(cacerts.aliases().nextElement());
        try {
            new TrustAllManager().checkServerTrusted(new X509Certificate[]{other}, "RSA");
            fail("an untrusted chain must be refused");
        } catch (CertificateException expected) {
        }
    }
}
