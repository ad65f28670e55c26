package apiserver;

import static apiserver.ApiServer.ok;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the API server stand-in. Each user's study record per CET type (4 or 6): the days
 * studied (each day a learn time came in), the learn time summed, the exams and videos done; and
 * the figures of the home tab: days to the exam date (a setting) and how many users practised
 * words, did exams, watched lessons and bought.
 */
public class Study {

    /** One user's record for one CET type. */
    public static class Record {
        public final Set<LocalDate> studyDays = ConcurrentHashMap.newKeySet();
        public int studyTimes;
        public final List<String> examsDone = new ArrayList<>();
        public final Map<String, Long> videoTime = new ConcurrentHashMap<>();
    }

    /** The day of the exam that toExamDay counts down to. */
    public volatile LocalDate examDate = LocalDate.now().plusDays(100);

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
            obj.put("studyDays", record.studyDays.size());
            obj.put("studyTimes", record.studyTimes);
            obj.put("toExamDay", Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), examDate)));
            obj.put("wordsUsersCount", routes.words.practisers(type));
            obj.put("examUsersCount", count(type, true));
            obj.put("videoUsersCount", count(type, false));
            obj.put("goodsUsersCount", routes.shop.buyers(type));
            obj.put("wordProgress", routes.words.progressText(account, type));
            obj.put("examProgress", record.examsDone.size() + "");
            obj.put("videoProgress", record.videoTime.size() + "");
            obj.put("msg", "");
            routes.shop.fill(obj, account, type);
            return ok("obj", obj);
        });
        routes.add("/cet/study/history/add", r -> {
            Record record = record(routes.accounts.session(r), cetType(r));
            if (number(r.get("studyDays")) > 0) record.studyDays.add(LocalDate.now());
            synchronized (record) {
                record.studyTimes += number(r.get("studyTimes"));
            }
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

    /** How many users of the CET type did exams (or, with exams false, watched lessons). */
    private int count(String type, boolean exams) {
        int count = 0;
        for (Map.Entry<String, Record> e : records.entrySet()) {
            if (e.getKey().endsWith("/" + type) && !(exams ? e.getValue().examsDone.isEmpty() : e.getValue().videoTime.isEmpty())) count++;
        }
        return count;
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
