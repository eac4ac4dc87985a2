// Stand-in for the stream site (video.vixtream.net), which can't be reached from here. For GET /tv/v/<channel> it
// answers that channel's player page, whose player names the channel's HLS playlist in a quoted link; any other
// path answers 404. It listens on this machine; the hosts file beside it points the site's name here.
package streamsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StreamSite {
    private final HttpServer server;

    public StreamSite(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StreamSite::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String channel = path.startsWith("/tv/v/") ? path.substring("/tv/v/".length()) : "";
        int status = 200;
        String page;
        if (exchange.getRequestMethod().equals("GET") && channel.matches("[A-Za-z0-9_-]+")) {
            String playlist = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/hls/" + channel + "/index.m3u8";
            page = "<html>\n<head><title>" + channel + " live</title></head>\n<body>\n"
                    + "<video id=\"player\" controls autoplay>\n"
                    + "  <source src=\"" + playlist + "\" type=\"application/x-mpegURL\">\n"
                    + "</video>\n</body>\n</html>\n";
        } else {
            status = 404;
            page = "not found\n";
        }
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/html" : "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
