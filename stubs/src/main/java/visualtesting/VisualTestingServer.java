// Stand-in for the Visual Testing server: an HTTP server on 127.0.0.1 (a free port) that keeps
// what is PUT at a path in memory and serves it back on GET; 404 for a path never PUT.
package visualtesting;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VisualTestingServer {
    private final Map<String, byte[]> mImages = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    public VisualTestingServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The server's address, e.g. http://127.0.0.1:43210 */
    public String getAddress() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public byte[] get(String path) {
        return mImages.get(path);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("PUT".equals(exchange.getRequestMethod())) {
            mImages.put(path, exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(201, -1);
        } else {
            byte[] image = mImages.get(path);
            if (image == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(image);
                }
            }
        }
        exchange.close();
    }
}
