package apiserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The media files (data: media/, made with ffmpeg): the words' and sentences' audio, a lesson's
 * audio, and every video lesson as one AES-128 HLS stream of three segments (its key, as the
 * downloader checks, begins with "KEY"), whose playlist
 * /cet/video/play.m3u8 gives for the videoId asked; and the exam pages, whose listening part
 * links the lesson audio.
 */
public class Media {

    Media(Routes routes) throws IOException {
        for (String name : new String[]{"audio/word.mp3", "audio/lesson.mp3", "video/seg0.ts", "video/seg1.ts",
                "video/seg2.ts", "video/video.key"}) {
            routes.files(name, read("media/" + name.substring(name.indexOf('/') + 1)));
        }
        routes.addFile("/cet/video/play.m3u8", (exchange, query) -> {
            String base = "http://localhost:" + routes.server.port() + "/files/video/";
            String video = "?videoId=" + query.get("videoId");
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

    static byte[] read(String name) throws IOException {
        try (InputStream in = Media.class.getResourceAsStream(name)) {
            return ApiServer.readAll(in);
        }
    }
}
