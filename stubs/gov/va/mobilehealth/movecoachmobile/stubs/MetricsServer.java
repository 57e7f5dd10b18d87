// Stand-in for the usage-metrics servers that utils/LoggerService and utils/PulseTraceService post to,
// written for this project.
package gov.va.mobilehealth.movecoachmobile.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts metric POSTs on loopback, answers 200 and keeps each request's path and body.
 * Run: java -cp target/classes gov.va.mobilehealth.movecoachmobile.stubs.MetricsServer [port]
 */
public class MetricsServer {

    /** One request as received. */
    public static final class Received {
        public final String path;
        public final String body;

        Received(String path, String body) {
            this.path = path;
            this.body = body;
        }
    }

    private final List<Received> mReceived = new ArrayList<>();
    private HttpServer mServer;
    private boolean mPrint;

    /** Port 0 takes a free port. */
    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The server's root, e.g. http://127.0.0.1:8080/; any path below it is accepted. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public List<Received> getReceived() {
        synchronized (mReceived) {
            return new ArrayList<>(mReceived);
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        Received received = new Received(exchange.getRequestURI().getPath(),
                new String(body.toByteArray(), StandardCharsets.UTF_8));
        synchronized (mReceived) {
            mReceived.add(received);
        }
        if (mPrint) {
            System.out.println(exchange.getRequestMethod() + " " + received.path + " " + received.body);
        }
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        MetricsServer server = new MetricsServer();
        server.mPrint = true;
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Dmovecoach.metrics.url=" + server.getUrl() + "log/v1/events/");
        System.out.println("-Dmovecoach.pulsetrace.url=" + server.getUrl() + "pulse-trace/v1/event/YOUR_APP_ID");
    }
}
