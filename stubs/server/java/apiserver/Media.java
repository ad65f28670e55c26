package apiserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the API server stand-in. The media files (data: media/, made with ffmpeg): the words'
 * and sentences' audio, a lesson's audio, and every video lesson as one AES-128 HLS stream of three
 * segments (its key, as the downloader checks, begins with "KEY"), whose playlist
 * /cet/video/play.m3u8 gives for the videoId asked; and the exam pages, whose listening part
 * links the lesson audio. A lesson's playlist, key and segments are signed and need a session; a
 * paid lesson's (videoId x2y) also a user who bought it or is in a trial. The playlist's key and
 * segment addresses carry the session and the server's own signature.
 */
public class Media {

    Media(Routes routes) throws IOException {
        for (String name : new String[]{"audio/word.mp3", "audio/lesson.mp3"}) {
            routes.files(name, read("media/" + name.substring(name.indexOf('/') + 1)));
        }
        for (String name : new String[]{"seg0.ts", "seg1.ts", "seg2.ts", "video.key"}) {
            routes.files("video/" + name, read("media/" + name), query -> check(routes, query));
        }
        routes.addFile("/cet/video/play.m3u8", (exchange, query) -> {
            try {
                check(routes, query);
            } catch (ApiServer.ApiError e) {
                routes.server.refuse(exchange, e);
                return;
            }
            String base = "http://localhost:" + routes.server.port() + "/files/video/";
            Map<String, String> media = new TreeMap<>();
            media.put("app_id", query.get("app_id"));
            media.put("sid", query.get("sid"));
            media.put("videoId", query.get("videoId"));
            media.put("authenticate", routes.server.sign(media));
            String video = "?" + form(media);
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n"
                    + "#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-KEY:METHOD=AES-128,URI=\"" + base + "video.key" + video
                    + "\",IV=0x00000000000000000000000000000000\n");
            for (int i = 0; i < 3; i++) {
                playlist.append("#EXTINF:1.000000,\n").append(base).append("seg").append(i).append(".ts").append(video).append('\n');
            }
            playlist.append("#EXT-X-ENDLIST\n");
            ApiServer.send(exchange, 200, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
        });
        routes.addFile("/files/exam.html", (exchange, query) -> ApiServer.send(exchange, 200, "text/html; charset=utf-8",
                ("<html><body><h3>模拟试卷 " + query.get("id") + "</h3><a href=\"http://localhost:" + routes.server.port()
                        + "/files/audio/lesson.mp3?name=listening" + query.get("id") + "&time=00:03\">听力</a></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
    }

    /** Refuses a lesson's media without the app's signature and a session, or a paid one to a user who neither bought nor is in a trial. */
    private static void check(Routes routes, Map<String, String> query) throws ApiServer.ApiError {
        ApiServer.Request request = new ApiServer.Request();
        request.params.putAll(query);
        routes.server.checkSigned(request.params);
        Accounts.Account account = routes.accounts.session(request);
        String video = request.get("videoId");
        if (video.length() > 1 && video.charAt(1) == '2' && !routes.shop.entitled(account, video.substring(0, 1))) {
            throw new ApiServer.ApiError(Shop.NOT_BOUGHT, "未购买");
        }
    }

    private static String form(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    static byte[] read(String name) throws IOException {
        try (InputStream in = Media.class.getResourceAsStream(name)) {
            return ApiServer.readAll(in);
        }
    }
}
