package apiserver;

import static apiserver.ApiServer.ok;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the API server stand-in (see ApiServer).
 *
 * What can be downloaded for offline use (/cet/v2/cache/menu): per CET type a word pack, a zip of
 * words.txt (the words as JSON) and mp3/ (their audio), made here from words.json; and the free
 * video lessons by season. /cet/v2/cache/info tells when the word pack last changed.
 */
public class Caches {

    public static final long PACK_UPDATED = 1765000000000L;

    Caches(Routes routes) throws IOException {
        for (String type : new String[]{"4", "6"}) {
            routes.files("words/cet" + type + ".zip", pack(routes, type));
        }
        routes.add("/cet/v2/cache/menu", r -> {
            routes.accounts.session(r);
            String type = Study.cetType(r);
            String base = "http://localhost:" + routes.server.port();
            Map<String, Object> pack = node(type + "01", type + "00", "CET-" + type + " 词汇包", 0);
            pack.put("downloadUrl", base + "/files/words/cet" + type + ".zip");
            pack.put("size", "30KB");
            pack.put("updateDate", PACK_UPDATED);
            Map<String, Object> words = node(type + "00", "0", "词汇", 0);
            words.put("cList", list(pack));
            Map<String, Object> videos = node(type + "10", "0", "视频", 1);
            videos.put("cList", list(season(type, 11, "第一季", 1, 2), season(type, 12, "第二季", 3)));
            return ok("obj", list(words, videos));
        });
        routes.add("/cet/v2/cache/info", r -> {
            routes.accounts.session(r);
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("type", Integer.parseInt(Study.cetType(r)));
            obj.put("updatedate", PACK_UPDATED);
            return ok("obj", obj);
        });
    }

    private static Map<String, Object> season(String type, int id, String name, int... lessons) {
        Map<String, Object> season = node(type + id, type + "10", name, 1);
        List<Object> ids = new ArrayList<>();
        for (int lesson : lessons) {
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("videoId", Long.parseLong(type + "0" + lesson));
            video.put("fileSize", "20KB");
            ids.add(video);
        }
        season.put("videoIds", ids);
        return season;
    }

    private static Map<String, Object> node(String id, String pid, String name, int video) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", Long.parseLong(id));
        node.put("pid", Long.parseLong(pid));
        node.put("categoryName", name);
        node.put("video", video);
        return node;
    }

    private static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<>();
        for (Object item : items) list.add(item);
        return list;
    }

    private static byte[] pack(Routes routes, String type) throws IOException {
        byte[] audio = Media.read("media/word.mp3");
        List<JsonObject> words = new ArrayList<>();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonObject given : routes.words.of(type)) {
                JsonObject word = given.deepCopy();
                word.remove("examples");
                word.addProperty("localUrl", "mp3/" + word.get("wordId").getAsInt() + ".mp3");
                words.add(word);
                zip.putNextEntry(new ZipEntry("mp3/" + word.get("wordId").getAsInt() + ".mp3"));
                zip.write(audio);
            }
            zip.putNextEntry(new ZipEntry("words.txt"));
            zip.write(routes.server.gson.toJson(words).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
