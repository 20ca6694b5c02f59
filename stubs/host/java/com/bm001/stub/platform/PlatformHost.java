// Stand-in for the RN platform host (rn.BuildConfig.ARENA_PLATFORM_API, https://platform-api.example): an HTTPS proxy on 127.0.0.1 that answers for that host with a test certificate and hands the requests to the backend stand-in.
package com.bm001.stub.platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The app calls the fixed HTTPS host of the RN bundle map; no code points it elsewhere. The JVM
 * settings do: {@code https.proxyHost}/{@code https.proxyPort} send HTTPS traffic to this proxy
 * (plain http calls to 127.0.0.1 stay direct), and {@code javax.net.ssl.trustStore} names
 * {@code stubs/host/resources/platform/platform-api.p12}, whose certificate (CN and SAN
 * platform-api.example) this proxy presents. Each CONNECT tunnel is decrypted here and its HTTP
 * passed on unchanged to the backend stand-in, which serves /api/map and the bundle files.
 * {@link #start(String)} sets the settings for the running JVM; the trust store setting must also
 * be on the JVM command line when an HTTPS client may be made before (surefire argLine).
 */
public final class PlatformHost {

    public static final String KEY_STORE = "platform/platform-api.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final ServerSocket serverSocket;
    private final SSLContext sslContext;
    private final String backendHost;
    private final int backendPort;

    private PlatformHost(String backendUrl) throws Exception {
        URI backend = URI.create(backendUrl);
        backendHost = backend.getHost();
        backendPort = backend.getPort();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = keyStoreUrl().openStream()) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        // Under Robolectric Conscrypt is the first provider and the JDK's own TLS cannot start there.
        Provider conscrypt = Security.getProvider("Conscrypt");
        sslContext = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "platform-host-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the proxy in front of the backend stand-in at backendUrl and points the JVM's HTTPS at it. */
    public static PlatformHost start(String backendUrl) {
        try {
            PlatformHost host = new PlatformHost(backendUrl);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(host.serverSocket.getLocalPort()));
            if (System.getProperty("javax.net.ssl.trustStore") == null) {
                System.setProperty("javax.net.ssl.trustStore", new File(keyStoreUrl().toURI()).getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            }
            return host;
        } catch (Exception e) {
            throw new IllegalStateException("platform host stand-in did not start", e);
        }
    }

    public void stop() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private static URL keyStoreUrl() {
        return PlatformHost.class.getClassLoader().getResource(KEY_STORE);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                Thread t = new Thread(() -> tunnel(client), "platform-host-tunnel");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers one CONNECT, ends TLS as platform-api.example and pipes the plain HTTP to the backend. */
    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String head = readHead(in);
            OutputStream out = c.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(c, "platform-api.example", c.getPort(), true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            try (Socket backend = new Socket(backendHost, backendPort)) {
                Thread up = new Thread(() -> pipe(tls, backend), "platform-host-up");
                up.setDaemon(true);
                up.start();
                pipe(backend, tls);
                up.join(1000);
            }
        } catch (Throwable ignored) {
            // The client or the backend closed the connection.
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            head.append((char) b);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        return head.toString();
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (Exception ignored) {
            // closed
        }
    }
}
