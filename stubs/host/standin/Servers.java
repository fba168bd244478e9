// Host side of the stand-ins (not part of the app): small in-process HTTP(S) servers on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts and stops the servers. A server that a former Robolectric sandbox left running on the same
 * port is stopped first: its stop action is kept in the JVM-wide system properties.
 */
final class Servers {

    private Servers() {
    }

    static HttpServer http(int port, HttpHandler handler) throws IOException {
        stopPrevious(port);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        return started(port, server, handler);
    }

    /**
     * The JDK's server refuses a request path that starts with "//" (the wallet calls send one, as a web server
     * takes), so TLS on the port is taken by a front that hands each request to the server behind it with the
     * leading slashes as one, one request per connection.
     */
    static HttpServer https(int port, HttpHandler handler) throws Exception {
        stopPrevious(port);
        final InetAddress local = InetAddress.getByName("127.0.0.1");
        final HttpServer server = HttpServer.create(new InetSocketAddress(local, 0), 50);
        started(port, server, handler);
        final ServerSocket front = sslContext().getServerSocketFactory().createServerSocket(port, 50, local);
        final int behind = server.getAddress().getPort();
        Thread accept = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    final Socket client = front.accept();
                    Thread pass = new Thread(() -> pass(client, local, behind), "standin-" + port);
                    pass.setDaemon(true);
                    pass.start();
                } catch (IOException closed) {
                    // stopped
                }
            }
        }, "standin-" + port);
        accept.setDaemon(true);
        accept.start();
        System.getProperties().put("standin.server." + port, (Runnable) () -> {
            server.stop(0);
            try {
                front.close();
            } catch (IOException ignored) {
                // already closed
            }
        });
        return server;
    }

    private static void pass(Socket client, InetAddress local, int behind) {
        try (Socket c = client; Socket b = new Socket(local, behind)) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int n; !head.toString("ISO-8859-1").endsWith("\r\n\r\n"); ) {
                if ((n = in.read()) < 0) {
                    return;
                }
                head.write(n);
            }
            StringBuilder out = new StringBuilder();
            for (String line : head.toString("ISO-8859-1").split("\r\n")) {
                if (out.length() == 0) {
                    // Leading slashes in the request line become one, so "GET //a/b HTTP/1.1"
                    // reaches the handler as "GET /a/b HTTP/1.1", and the handler never sees the
                    // doubled slashes the client sent.
                    line = line.replaceFirst("^(\\S+ )/+", "$1/");
                } else if (line.toLowerCase(java.util.Locale.ROOT).startsWith("connection:")) {
                    continue;
                }
                out.append(line).append("\r\n");
            }
            out.append("Connection: close\r\n\r\n");
            b.getOutputStream().write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            Thread body = new Thread(() -> {
                try {
                    copy(in, b.getOutputStream());
                } catch (IOException ended) {
                    // the answer is complete
                }
            });
            body.setDaemon(true);
            body.start();
            copy(b.getInputStream(), c.getOutputStream());
        } catch (IOException ended) {
            // the client went away
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private static HttpServer started(int port, final HttpServer server, HttpHandler handler) {
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        Runnable stop = () -> server.stop(0);
        System.getProperties().put("standin.server." + port, stop);
        return server;
    }

    private static void stopPrevious(int port) {
        Object previous = System.getProperties().remove("standin.server." + port);
        if (previous instanceof Runnable) {
            ((Runnable) previous).run();
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore", "target/standin/server.p12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(path))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        // Conscrypt, as the phone's side uses: a JDK TLS server and the Conscrypt client stall in the handshake
        SSLContext context = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Query string and url-encoded form body parameters together. */
    static Map<String, String> params(HttpExchange exchange, byte[] body) {
        Map<String, String> params = new LinkedHashMap<>();
        addParams(params, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addParams(params, new String(body, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void addParams(Map<String, String> params, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            } catch (IllegalArgumentException | IOException e) {
                params.put(pair, "");
            }
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "";
        }
        int colon = host.indexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }
}
