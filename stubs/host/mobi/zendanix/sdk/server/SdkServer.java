package mobi.zendanix.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the billing SDK's own server, on this machine's loopback. It prints each billing
 * report that it receives and answers the update check with the version code and download
 * address that it was started with.
 * Start: java stubs/host/mobi/zendanix/sdk/server/SdkServer.java PORT VERSION_CODE DOWNLOAD_URL
 */
public class SdkServer {

    /** What reached the server, in order: "report ..." with the report's form, or "update". */
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public SdkServer(int port, int versionCode, String downloadUrl) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/report", exchange -> {
            String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("SdkServer: billing report " + report);
            requests.add("report " + report);
            answer(exchange, "{\"status\":0}");
        });
        server.createContext("/update", exchange -> {
            requests.add("update");
            answer(exchange, "{\"version_code\":" + versionCode + ",\"download_url\":\"" + downloadUrl + "\"}");
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new SdkServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2]);
        System.out.println("SdkServer: listening on port " + args[0] + ", offering version " + args[1]);
    }
}
