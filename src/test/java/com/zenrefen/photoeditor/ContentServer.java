package com.zenrefen.photoeditor;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's content server, as this machine stands in for it: serves the files under stubs/content
 * over HTTPS on 127.0.0.1:443, URL path P being the file stubs/content/P. content-host.example
 * reaches it through surefire's hosts file and trust store settings. Started once per JVM. The
 * server keeps to the JDK's TLS; tests that reach it run with @ConscryptMode(OFF), since the JDK's
 * server and Robolectric's Conscrypt client do not complete a handshake.
 */
public final class ContentServer {

    private static HttpsServer server;

    private ContentServer() {
    }

    public static synchronized void start() throws Exception {
        // Each Robolectric sandbox has its own copy of this class: the JVM-wide property tells them apart.
        if (server != null || System.getProperty("content.server") != null) {
            // A later call, from this sandbox or another one, binds nothing, since the port can be
            // bound only once.
            return;
        }
        char[] password = "stubpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The relative path resolves against the working directory, which must be the project
        // folder.
        try (InputStream in = new FileInputStream("stubs/server.p12")) {
            keyStore.load(in, password);
        }
        // SunJSSE is named so that the JDK's TLS serves, not another installed provider.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        // Uses the default trust and randomness. No client certificate is asked for.
        ssl.init(keys.getKeyManagers(), null, null);
        // Port 443 lets https URLs without a port reach the server. A backlog of 0 takes the
        // system default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        Path root = Paths.get("stubs/content").toAbsolutePath().normalize();
        server.createContext("/", exchange -> {
            // Strips the leading "/". Normalising and then checking startsWith(root) turns any
            // ".." that leaves stubs/content into a 404.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                // The body length is known, so the response is sent with a fixed length.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // A length of -1 means no body follows.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        // One thread a connection: on the dispatcher's own thread, one client's TLS handshake blocks the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Set only after a successful start, so a failed start can be tried again.
        System.setProperty("content.server", "started");
    }
}
