// Stand-in for the HTML content server that utils/SyncHtmlFiles reads, written for this project.
package gov.va.mobilehealth.movecoachmobile.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves, over HTTPS on loopback, indicator.html (its line "mcm_content_update yyyy_MM_dd" names
 * the date of the latest content) and the pages it is given, with their Last-Modified dates; any
 * other name is 404. Only a request's last path segment counts. The certificate is a fresh
 * self-signed one for 127.0.0.1 (made with the JDK's keytool); a client trusts it through
 * getSslContext().
 * Run: java -cp target/classes gov.va.mobilehealth.movecoachmobile.stubs.ContentServer
 * [port] [yyyy_MM_dd] [page.html...]  (each page is served with its file's modification time).
 */
public class ContentServer {

    /** The value of @string/htmlCMSUpdateKeyWord. */
    public static final String KEYWORD = "mcm_content_update";
    private static final char[] PASSWORD = "content".toCharArray();

    private final String mUpdateDate;
    private final Map<String, byte[]> mPages = new HashMap<>();
    private final Map<String, Date> mDates = new HashMap<>();
    private final List<String> mRequests = new ArrayList<>();
    private HttpsServer mServer;
    private SSLContext mSslContext;

    /** updateDate, as yyyy_MM_dd, goes on indicator.html's keyword line. */
    public ContentServer(String updateDate) {
        mUpdateDate = updateDate;
    }

    public synchronized void putPage(String name, String html, Date lastModified) {
        mPages.put(name, html.getBytes(StandardCharsets.UTF_8));
        mDates.put(name, lastModified);
    }

    /** Port 0 takes a free port. */
    public void start(int port) throws IOException, GeneralSecurityException, InterruptedException {
        mSslContext = createSslContext();
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(mSslContext));
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * The base address, e.g. https://127.0.0.1:8443/htmlfiles/android/. It has a path, as the
     * app's does: the app asks for base + "/indicator.html", and a path that starts with "//"
     * would read as a host name.
     */
    public String getUrl() {
        return "https://127.0.0.1:" + mServer.getAddress().getPort() + "/htmlfiles/android/";
    }

    /** Trusts the server's certificate (and holds its key). */
    public SSLContext getSslContext() {
        return mSslContext;
    }

    /** The requests so far, as "METHOD name". */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = null;
        synchronized (this) {
            mRequests.add(exchange.getRequestMethod() + " " + name);
            if (name.equals("indicator.html")) {
                body = ("<html><body>\n" + KEYWORD + " " + mUpdateDate + "\n</body></html>\n")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (mPages.containsKey(name)) {
                body = mPages.get(name);
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                exchange.getResponseHeaders().set("Last-Modified", format.format(mDates.get(name)));
            }
        }
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, head || body == null ? -1 : body.length);
        if (body != null && !head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static SSLContext createSslContext() throws IOException, GeneralSecurityException, InterruptedException {
        File dir = Files.createTempDirectory("content-server").toFile();
        File store = new File(dir, "server.p12");
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                    "-storepass", new String(PASSWORD), "-alias", "server", "-keyalg", "EC",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2")
                    .redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: "
                        + new String(Files.readAllBytes(new File(dir, "keytool.log").toPath())));
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } finally {
            new File(dir, "keytool.log").delete();
            store.delete();
            dir.delete();
        }
    }

    public static void main(String[] args) throws Exception {
        ContentServer server = new ContentServer(args.length > 1 ? args[1] : "2030_01_01");
        for (int i = 2; i < args.length; i++) {
            File page = new File(args[i]);
            server.putPage(page.getName(), new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8),
                    new Date(page.lastModified()));
        }
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Dmovecoach.content.url=" + server.getUrl());
    }
}
