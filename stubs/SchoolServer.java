// Stand-in for the school server's sign-in service: a form POST to /login answers 200 when its
// username:password is one of the arguments after the port, else 401.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class SchoolServer {

    public static void main(String[] args) throws Exception {
        var address = new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0]));
        var server = HttpServer.create(address, 0);
        server.createContext("/login", exchange -> {
            var form = new HashMap<String, String>();
            for (String field : new String(exchange.getRequestBody().readAllBytes()).split("&")) {
                String[] pair = (field + "=").split("=", -1);
                form.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
            }
            var known = List.of(args).contains(form.get("username") + ":" + form.get("password"));
            exchange.sendResponseHeaders(known ? 200 : 401, -1);
            exchange.close();
        });
        server.start();
    }
}
