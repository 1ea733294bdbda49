// Stand-in for the game's order server (a game's server that can't be had here): gives each valid
// order request a new order id. Start it with `java -cp target/classes gameserver.OrderServer [port]`.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class OrderServer {

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/developer_config.properties")) {
            settings.load(in);
        }
        URI url = URI.create(settings.getProperty("ORDER_URL"));
        start(args.length > 0 ? Integer.parseInt(args[0]) : url.getPort(), url.getPath());
    }

    /** Serves POST requests on the path at 127.0.0.1:port until stopped. */
    public static HttpServer start(int port, String path) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new LinkedHashMap<String, String>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                int status = 400;
                String reply;
                if (!"POST".equals(exchange.getRequestMethod())) {
                    status = 405;
                    reply = "POST only";
                } else if (form.getOrDefault("productId", "").isEmpty()) {
                    reply = "empty productId";
                } else if (!form.getOrDefault("price", "").matches("0*[1-9][0-9]*")) {
                    reply = "price is not a positive whole number";
                } else {
                    status = 200;
                    reply = "order-" + UUID.randomUUID();
                    System.out.println("OrderServer: " + reply + " " + form);
                }
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
