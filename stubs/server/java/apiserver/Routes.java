package apiserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the API server stand-in (see ApiServer).
 *
 * The server's paths: API routes that answer a signed form, file routes that serve bytes. Each
 * area of the API registers its own (Accounts, ...) over the state it keeps.
 */
public class Routes {

    public interface Route {
        Object answer(ApiServer.Request request) throws ApiServer.ApiError;
    }

    public interface FileRoute {
        void serve(HttpExchange exchange, Map<String, String> query) throws IOException;
    }

    final ApiServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, FileRoute> files = new ConcurrentHashMap<>();
    public final Accounts accounts;
    public final Study study;
    public final Comments comments;
    public final Words words;
    public final Shop shop;

    Routes(ApiServer server) {
        this.server = server;
        accounts = new Accounts(this);
        study = new Study(this);
        comments = new Comments(this);
        words = new Words(this);
        shop = new Shop(this);
        new Upgrades(this);
        try {
            new Media(this);
            new Caches(this);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How often each file was served, by path and query. */
    public final Map<String, Integer> served = new ConcurrentHashMap<>();
    /** A pause before each file, as a slow line would take (0: none). */
    public volatile long fileDelayMs;

    /** Serves these bytes at /files/name. */
    public void files(String name, byte[] data) {
        files(name, data, null);
    }

    /** A check of a file's query that throws when the file is refused. */
    public interface Guard {
        void check(Map<String, String> query) throws ApiServer.ApiError;
    }

    /**
     * Serves these bytes at /files/name to the queries that the guard lets through (all, when it
     * is null); counted in served by path and videoId, or by the whole address when it has none.
     */
    public void files(String name, byte[] data, Guard guard) {
        addFile("/files/" + name, (exchange, query) -> {
            if (guard != null) {
                try {
                    guard.check(query);
                } catch (ApiServer.ApiError e) {
                    server.refuse(exchange, e);
                    return;
                }
            }
            String video = query.get("videoId");
            served.merge(video == null ? exchange.getRequestURI().toString()
                    : exchange.getRequestURI().getPath() + "?videoId=" + video, 1, Integer::sum);
            try {
                Thread.sleep(fileDelayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ApiServer.send(exchange, 200, "application/octet-stream", data);
        });
    }

    void add(String path, Route route) {
        routes.put(path, route);
    }

    void addFile(String path, FileRoute route) {
        files.put(path, route);
    }

    Route route(String path) {
        return routes.get(path);
    }

    FileRoute file(String path) {
        return files.get(path);
    }
}
