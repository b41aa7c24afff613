// Stand-in for the two web services the plug-in reads, the StopForumSpam API and the blacklist
// download. It serves as the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the plug-in's
// fixed addresses are never called: /api?ip=ADDR answers whether ADDR is a line of flagged.txt in
// the data folder; any other path serves that file of the data folder, or 404.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class Web {

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            File file = new File(data, uri.getPath());
            byte[] body = new byte[0];
            int code = 200;
            if (uri.getPath().equals("/api")) {
                boolean flagged = Files.readAllLines(new File(data, "flagged.txt").toPath()).contains(uri.getQuery().substring(3));
                body = ("<response success=\"true\">\n<type>ip</type>\n<appears>" + (flagged ? "yes" : "no") + "</appears>\n</response>\n").getBytes();
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                code = 404;
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
