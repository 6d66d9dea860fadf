// Stand-in for the wallpaper server that the app's wallpaper tabs load from: a small JDK HTTP
// server on this machine, serving the image files of a folder with one subfolder a tab.
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * GET /list/{tab}: the URLs of the files in folder/{tab}, one a line, sorted (none for a tab
 * without a folder). GET /img/{tab}/{name}: that file.
 */
public class WallpaperServer {
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/list/", exchange -> {
            String tab = new File(exchange.getRequestURI().getPath()).getName();
            String[] names = new File(folder, tab).list();
            StringBuilder body = new StringBuilder();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    body.append("http://").append(exchange.getRequestHeaders().getFirst("Host"))
                            .append("/img/").append(tab).append('/').append(name).append('\n');
                }
            }
            send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/img/", exchange -> {
            File image = new File(exchange.getRequestURI().getPath()).getAbsoluteFile();
            File file = new File(new File(folder, image.getParentFile().getName()), image.getName());
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Arguments: the port and the folder of tabs.
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("wallpaper server on http://localhost:" + server.getAddress().getPort());
    }
}
