package apiserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Part of the API server stand-in (see ApiServer).
 *
 * The upgrade service's side of the server: /app/upgrade tells the latest app version and where
 * its package is, /files/KooCet.apk serves that package (bytes made here).
 */
public class Upgrades {

    public static final String LATEST_VERSION = "1.1";

    Upgrades(Routes routes) {
        // The package is 96 KiB of pseudo-random bytes from a fixed seed, the same on every start,
        // so it is not a valid APK and cannot be installed. An APK is a ZIP archive, and a real
        // upgrade service serves the app's actual package.
        byte[] apk = new byte[96 * 1024];
        new Random(7).nextBytes(apk);
        routes.files("KooCet.apk", apk);
        routes.addFile("/app/upgrade", (exchange, query) -> {
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("lastVersion", LATEST_VERSION);
            obj.put("downloadPath", "http://localhost:" + routes.server.port() + "/files/KooCet.apk");
            ApiServer.send(exchange, 200, "application/json", routes.server.gson.toJson(ApiServer.ok("obj", obj))
                    .getBytes(StandardCharsets.UTF_8));
        });
    }
}
