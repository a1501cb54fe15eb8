/*
 * Stand-in for the app's list server (ads.example), which can't be had here: a small HTTP server
 * on this machine that serves the files under stubs/listserver/files. In text files, {base} is
 * replaced by the server's own address, so icon links point back at it. Run by the tests; by hand:
 * java stubs/listserver/java/listserver/ListServer.java [port]
 */
package listserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ListServer implements AutoCloseable {
    private final HttpServer server;
    private final Path root;

    public ListServer(Path root, int port) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = this.root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body;
            int status = 200;
            if (!file.startsWith(this.root) || !Files.isRegularFile(file)) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else if (file.toString().endsWith(".txt")) {
                body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                        .replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(file);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address the app's URL settings are pointed at, such as http://127.0.0.1:8080 */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Path files = Paths.get("stubs/listserver/files");
        ListServer server = new ListServer(files, args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving " + files + " at " + server.base() + "/lists/all_apps.txt");
    }
}
