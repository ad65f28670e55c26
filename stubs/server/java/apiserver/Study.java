package apiserver;

import static apiserver.ApiServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each user's study record per CET type (4 or 6): days and times studied, learn time, the
 * exams and videos done.
 */
public class Study {

    /** One user's record for one CET type. */
    public static class Record {
        public int studyDays;
        public int studyTimes;
        public final List<String> examsDone = new ArrayList<>();
        public final Map<String, Long> videoTime = new ConcurrentHashMap<>();
    }

    private final Routes routes;
    private final Map<String, Record> records = new ConcurrentHashMap<>();

    Study(Routes routes) {
        this.routes = routes;
        routes.add("/cet/study/history", r -> {
            Accounts.Account account = routes.accounts.session(r);
            String type = cetType(r);
            Record record = record(account, type);
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("type", Integer.parseInt(type));
            obj.put("studyDays", record.studyDays);
            obj.put("studyTimes", record.studyTimes);
            obj.put("wordProgress", routes.words.progressText(account, type));
            obj.put("examProgress", record.examsDone.size() + "");
            obj.put("videoProgress", record.videoTime.size() + "");
            obj.put("msg", "");
            routes.shop.fill(obj, account, type);
            return ok("obj", obj);
        });
        routes.add("/cet/study/history/add", r -> {
            Record record = record(routes.accounts.session(r), cetType(r));
            record.studyDays = number(r.get("studyDays"));
            record.studyTimes = number(r.get("studyTimes"));
            return ok();
        });
        routes.add("/cet/exam/add", r -> {
            record(routes.accounts.session(r), cetType(r)).examsDone.add(r.get("productId") + "/" + r.get("examId"));
            return ok();
        });
        routes.add("/cet/video/add", r -> {
            Record record = record(routes.accounts.session(r), cetType(r));
            record.videoTime.merge(r.get("videoId"), (long) number(r.get("viewVideoTime")), Long::sum);
            return ok();
        });
    }

    public Record record(Accounts.Account account, String type) {
        return records.computeIfAbsent(account.id + "/" + type, k -> new Record());
    }

    static String cetType(ApiServer.Request r) throws ApiServer.ApiError {
        String type = r.get("type");
        if (!"4".equals(type) && !"6".equals(type)) throw new ApiServer.ApiError(ApiServer.BAD_PARAM, "type must be 4 or 6");
        return type;
    }

    static int number(String value) throws ApiServer.ApiError {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError(ApiServer.BAD_PARAM, "not a number: " + value);
        }
    }
}
