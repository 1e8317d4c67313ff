/*
 * Stand-in for the event's backend and the other servers the app calls (stubs/backend). A small JDK
 * HTTP server on localhost that answers from the seed data in stubs/backend/data, keeps its state in
 * memory and does the real work of each call. Each area of the backend is a Module that adds its
 * routes; tests and StartApp start it in-process on PORT, the port the app's URL settings name.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {

    /** The port that the app's URL settings (res/values strings) point at. */
    public static final int PORT = 18080;
    /** The folder of the seed data files. */
    public static final File DATA = new File(System.getProperty("backend.data", "stubs/backend/data"));

    /** One area of the backend: it adds its routes and keeps its own state. */
    public interface Module {
        void install(Backend backend);
    }

    /** A request as the routes see it. */
    public static final class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            this.body = readAll(exchange.getRequestBody());
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The user and password of a Basic Authorization header, or null. */
        public String[] basicAuth() {
            String h = header("Authorization");
            if (h == null || !h.startsWith("Basic ")) {
                return null;
            }
            String plain = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = plain.indexOf(':');
            return colon < 0 ? null : new String[]{plain.substring(0, colon), plain.substring(colon + 1)};
        }

        /** The path segment after the given prefix (e.g. the version in /checkversion/3.1.3). */
        public String rest(String prefix) {
            return path.length() > prefix.length() ? path.substring(prefix.length()) : "";
        }
    }

    /** A response: status, content type and body. */
    public static final class Response {
        final int status;
        final String type;
        final byte[] body;
        /** Further response headers (e.g. Location of a redirect). */
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(Object json) {
            return json(200, json);
        }

        public static Response json(int status, Object json) {
            return new Response(status, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String type, String text) {
            return new Response(status, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A route: answers a request, or null to let the next route with the same prefix try. */
    public interface Route {
        Response answer(Request request) throws Exception;
    }

    private final HttpServer server;
    private final List<Module> modules = modules();
    private final Map<String, List<Route>> routes = new LinkedHashMap<String, List<Route>>();
    /** The Basic credentials that the app's USER / PASSWORD settings carry. */
    public final String basicUser;
    public final String basicPassword;

    private Backend(int port, String basicUser, String basicPassword) throws IOException {
        this.basicUser = basicUser;
        this.basicPassword = basicPassword;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        for (Module module : modules) {
            module.install(this);
        }
    }

    /** The backend's areas, one module each. */
    private static List<Module> modules() {
        List<Module> modules = new ArrayList<Module>();
        modules.add(new CoreModule());
        modules.add(new MocaModule());
        modules.add(new AdModule());
        modules.add(new FoodEngineModule());
        modules.add(new MapModule());
        modules.add(new BonaModule());
        modules.add(new NaoModule());
        modules.add(new VisitorModule());
        modules.add(new NetworkingModule());
        modules.add(new PagesModule());
        modules.add(new PayPalModule());
        modules.add(new ContentModule());
        modules.add(new TransportModule());
        return modules;
    }

    /** The installed module of the given type (tests use it to set the backend's state). */
    public <T extends Module> T module(Class<T> type) {
        for (Module module : modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        throw new IllegalArgumentException("no module " + type.getName());
    }

    /** Starts the backend on PORT with the app's Basic credentials. */
    public static Backend start() throws IOException {
        return start(PORT, "app", "app");
    }

    public static Backend start(int port, String basicUser, String basicPassword) throws IOException {
        Backend backend = new Backend(port, basicUser, basicPassword);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Adds a route for every path under the prefix (longest prefix wins, as HttpServer matches). */
    public void route(String prefix, Route route) {
        List<Route> list = routes.get(prefix);
        if (list == null) {
            list = new ArrayList<Route>();
            routes.put(prefix, list);
            final List<Route> chain = list;
            server.createContext(prefix, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange, chain);
                }
            });
        }
        list.add(route);
    }

    /** True when the request carries the app's Basic credentials. */
    public boolean authorized(Request request) {
        String[] auth = request.basicAuth();
        return auth != null && auth[0].equals(basicUser) && auth[1].equals(basicPassword);
    }

    private void serve(HttpExchange exchange, List<Route> chain) throws IOException {
        Response response = null;
        try {
            Request request = new Request(exchange);
            for (Route route : chain) {
                response = route.answer(request);
                if (response != null) {
                    break;
                }
            }
            if (response == null) {
                response = Response.text(404, "text/plain", "no route for " + request.path);
            }
        } catch (Exception e) {
            response = Response.text(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    /** Reads a seed data file of stubs/backend/data as text. */
    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    public static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
