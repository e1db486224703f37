package backend;

import app.servers.core.AppConfig;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the app's backend: an HTTP server on the host and port of AppConfig.backendUrl
 * that answers GET /NAME with the file NAME of its data folder (config.json, servers.json), read
 * anew on every request, so a run can change them; 404 when there is no such file.
 */
public class Backend {
    public static HttpServer start(final Path dataDir) throws IOException {
        URI url = URI.create(AppConfig.backendUrl);
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", exchange -> {
            File file = dataDir.resolve(new File(exchange.getRequestURI().getPath()).getName()).toFile();
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
