// Stands in for the bank's server, which cannot be had: a small working replacement that keeps its
// own state (loaded from stubs/bank/seed.txt on each start) and answers the app's requests over
// HTTPS: the request types that RequestParam builds (its Web_Request_Type values), which is what
// the app sends. Test code only; nothing in the app depends on it.
package bankstub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * HTTPS on 127.0.0.1, path /cac, GET only; the query string is the request. Every answer has
 * status 200 (MyApp.downloadUrl reads the body of any answer), one line of text, except
 * AccountStatement on channel WEB: a PDF with "Content-Feedback: OK", or on refusal a
 * "Content-Feedback: 2;message" header.
 */
public final class BankServer {

    private static final Path SEED = Path.of("stubs/bank/seed.txt");
    /** Self-signed certificate for localhost (SAN dns:localhost, ip:127.0.0.1), made once with keytool. */
    private static final Path KEYSTORE = Path.of("stubs/bank/localhost.p12");
    private static final char[] KEYSTORE_PASSWORD = "bankstub".toCharArray();
    private static final String ALIAS = "localhost";

    private final Bank bank;
    private final HttpsServer server;
    private final ExecutorService pool;
    private boolean stopped;

    private BankServer(Bank bank, HttpsServer server, ExecutorService pool) {
        this.bank = bank;
        this.server = server;
        this.pool = pool;
    }

    /** Loads the seed afresh and serves on the given port (0: a free one). */
    public static BankServer start(int port) {
        try {
            Bank bank = Seed.load(SEED);
            SSLContext tls = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore(), KEYSTORE_PASSWORD);
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "bankstub");
                t.setDaemon(true);
                return t;
            });
            BankServer stub = new BankServer(bank, server, pool);
            server.createContext("/cac", stub::serve);
            server.setExecutor(pool);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL the app appends its query string to. */
    public String url() {
        return "https://localhost:" + port() + "/cac?";
    }

    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        server.stop(0);
        pool.shutdownNow();
    }

    /** The current balance of an account (or a D-Money wallet) as "1234.50", or null if unknown. */
    public String balance(String accountNumber) {
        return bank.balance(accountNumber);
    }

    /** Socket factory trusting only the certificate in stubs/bank/localhost.p12. */
    public static SSLSocketFactory trustedSocketFactory() {
        try {
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null, null);
            trust.setCertificateEntry(ALIAS, keyStore().getCertificate(ALIAS));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, tmf.getTrustManagers(), null);
            return tls.getSocketFactory();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the stand-in alone: port 8443 or args[0]; stops on Ctrl-C. */
    public static void main(String[] args) throws InterruptedException {
        BankServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("Bank server stand-in listening on " + stub.url());
        Thread.currentThread().join();
    }

    private static KeyStore keyStore() throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        return ks;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.equals("/cac") && !path.equals("/cac/")) {
                send(ex, 404, "text/plain; charset=utf-8", "2;Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!ex.getRequestMethod().equals("GET")) {
                send(ex, 405, "text/plain; charset=utf-8", "2;Use GET".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if ("7".equals(q.get("a")) && "WEB".equals(q.get("Channel"))) {
                byte[] pdf;
                try {
                    pdf = bank.statementPdf(q);
                } catch (Bank.Refused r) {
                    String feedback = "2;" + Bank.clean(r.getMessage());
                    ex.getResponseHeaders().set("Content-Feedback", feedback);
                    send(ex, 200, "text/plain; charset=utf-8", feedback.getBytes(StandardCharsets.UTF_8));
                    log(q, feedback);
                    return;
                }
                ex.getResponseHeaders().set("Content-Feedback", "OK");
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"Acct_Statement.pdf\"");
                send(ex, 200, "application/pdf", pdf);
                log(q, "PDF " + pdf.length + " bytes");
                return;
            }
            String reply = bank.handle(q);
            send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            log(q, reply.startsWith("1") ? "1" : reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "2;Internal error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Sends the body with a Content-Length header. */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The app's keys are case-sensitive (P and p differ); the first of a repeated key counts. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.putIfAbsent(key, value);
        }
        return q;
    }

    /** One line per request, without credentials or OTPs. */
    private static void log(Map<String, String> q, String outcome) {
        System.out.println("bankstub: a=" + q.get("a") + " m=" + q.get("m") + " -> " + outcome);
    }
}
