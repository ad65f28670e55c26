/*
 * Loads words.json once in the constructor into a map from CET type to word objects, then
 * registers the word routes. These routes read and update a per-user Progress kept under
 * "id/type", and a set of collected word ids kept per user id. A word's CET type is its id divided
 * by 1000, so id 4123 belongs to type "4". Lookups by id scan every list and throw NO_SUCH_WORD
 * when nothing matches. Marking a word learned moves it from learning to known; once known reaches
 * the size of that type's list, a round from roundStart to today is recorded. The page and list
 * routes filter through select, which keeps only high-frequency words for kind "2" and only the
 * caller's collected words for kind "3".
 */
package apiserver;

import static apiserver.ApiServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the API server stand-in (see ApiServer).
 *
 * The words of each CET type (data: words.json) and each user's progress in them: words being
 * learnt (by the day they were read), words known, words collected, and the finished rounds.
 * wordsType / queryType "2" means the high-frequency words, "3" (word lists) the collected ones,
 * anything else all words. Word ids are four digits, so a list of them may come joined with
 * commas or with nothing between them.
 */
public class Words {

    public static final int NO_SUCH_WORD = 9810;

    /** One user's progress in one CET type. */
    public static class Progress {
        public final Set<Integer> known = new LinkedHashSet<>();
        public final Map<Integer, String> learning = new LinkedHashMap<>();
        public final List<String[]> rounds = new ArrayList<>();
        String roundStart;
    }

    private final Routes routes;
    private final Map<String, List<JsonObject>> words = new LinkedHashMap<>();
    private final Map<String, Progress> progress = new ConcurrentHashMap<>();
    private final Map<Long, Set<Integer>> collected = new ConcurrentHashMap<>();

    Words(Routes routes) {
        this.routes = routes;
        JsonObject dictionary = JsonParser.parseReader(new InputStreamReader(
                Words.class.getResourceAsStream("words.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> type : dictionary.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement word : type.getValue().getAsJsonArray()) list.add(word.getAsJsonObject());
            words.put(type.getKey(), list);
        }
        routes.add("/cet/v2/words/getPageWordsv2", r -> {
            Progress p = progress(r);
            List<Map<String, Object>> page = new ArrayList<>();
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject word : select(Study.cetType(r), r.opt("wordsType", "1"), r)) {
                if (!p.known.contains(id(word))) open.add(word);
            }
            int size = Study.number(r.get("onePageSize"));
            for (JsonObject word : open.subList(0, Math.min(size, open.size()))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", id(word));
                page.add(row);
            }
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("isLast", open.size() <= size ? 1 : 0);
            obj.put("cdata", page);
            return ok("obj", obj);
        });
        routes.add("/cet/words/getWordsInfov102", r -> ok("obj", info(r, word(Study.number(r.get("wordId"))))));
        routes.add("/cet/collect/doCollectv102", r -> {
            Set<Integer> mine = collected(routes.accounts.session(r));
            int id = id(word(Study.number(r.get("refId"))));
            String status = r.opt("status", "");
            if ("1".equals(status) || (!"0".equals(status) && !mine.contains(id))) mine.add(id);
            else mine.remove(id);
            return ok();
        });
        routes.add("/cet/words/addv102", r -> {
            Accounts.Account account = routes.accounts.session(r);
            for (Integer id : ids(r.opt("readWordIds", ""))) {
                Progress p = progress(account, typeOf(word(id)));
                if (!p.known.contains(id)) p.learning.put(id, today());
                if (p.roundStart == null) p.roundStart = today();
            }
            for (Integer id : ids(r.opt("learnedWordIds", ""))) {
                String type = typeOf(word(id));
                Progress p = progress(account, type);
                p.learning.remove(id);
                p.known.add(id);
                if (p.roundStart == null) p.roundStart = today();
                if (p.known.size() == words.get(type).size()) {
                    p.rounds.add(new String[]{p.roundStart, today()});
                }
            }
            return ok();
        });
        routes.add("/cet/words/wordsIndex", r -> {
            Progress p = progress(r);
            String type = Study.cetType(r);
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("allNum", words.get(type).size());
            obj.put("allReadNum", p.known.size());
            int high = 0, highRead = 0;
            for (JsonObject word : words.get(type)) {
                if (word.get("highStatus").getAsInt() == 1) {
                    high++;
                    if (p.known.contains(id(word))) highRead++;
                }
            }
            obj.put("highNum", high);
            obj.put("highReadNum", highRead);
            return ok("obj", obj);
        });
        routes.add("/cet/words/getListWords", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject word : select(Study.cetType(r), r.get("queryType"), r)) list.add(row(word, "words"));
            return ok("obj", list);
        });
        routes.add("/cet/words/userWordsList", r -> {
            Progress p = progress(r);
            boolean known = "2".equals(r.get("status"));
            List<Integer> ids = new ArrayList<>(known ? p.known : p.learning.keySet());
            int size = Study.number(r.get("onePageSize"));
            int page = Study.number(r.get("currentPage"));
            List<Integer> shown = ids.subList(Math.min(ids.size(), (page - 1) * size), Math.min(ids.size(), page * size));
            List<Object> data = new ArrayList<>();
            if (known) {
                for (Integer id : shown) data.add(row(word(id), "wordName"));
            } else {
                Map<String, List<Object>> byDay = new TreeMap<>();
                for (Integer id : shown) byDay.computeIfAbsent(p.learning.get(id), k -> new ArrayList<>()).add(row(word(id), "wordName"));
                for (Map.Entry<String, List<Object>> day : byDay.entrySet()) {
                    Map<String, Object> group = new LinkedHashMap<>();
                    group.put("rememberTime", day.getKey());
                    group.put("userWordsDatas", day.getValue());
                    data.add(group);
                }
            }
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("currentPage", page);
            obj.put("totalResults", ids.size());
            obj.put("data", data);
            return ok("obj", obj);
        });
        routes.add("/cet/words/getUserWordsBackTimes", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] round : progress(r).rounds) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("startTime", round[0]);
                row.put("endTime", round[1]);
                list.add(row);
            }
            return ok("obj", list);
        });
    }

    /** The words of a CET type, as words.json gives them. */
    public List<JsonObject> of(String type) {
        return words.get(type);
    }

    /** "known/all" for the study record. */
    public String progressText(Accounts.Account account, String type) {
        return progress(account, type).known.size() + "/" + words.get(type).size();
    }

    /** How many users practised words of the CET type (marked any as learning or known). */
    int practisers(String type) {
        int count = 0;
        for (Map.Entry<String, Progress> e : progress.entrySet()) {
            if (e.getKey().endsWith("/" + type) && !(e.getValue().known.isEmpty() && e.getValue().learning.isEmpty())) count++;
        }
        return count;
    }

    public Progress progress(Accounts.Account account, String type) {
        return progress.computeIfAbsent(account.id + "/" + type, k -> new Progress());
    }

    private Progress progress(ApiServer.Request r) throws ApiServer.ApiError {
        return progress(routes.accounts.session(r), Study.cetType(r));
    }

    public Set<Integer> collected(Accounts.Account account) {
        return collected.computeIfAbsent(account.id, k -> new LinkedHashSet<>());
    }

    private List<JsonObject> select(String type, String kind, ApiServer.Request r) throws ApiServer.ApiError {
        List<JsonObject> list = new ArrayList<>();
        Set<Integer> mine = "3".equals(kind) ? collected(routes.accounts.session(r)) : null;
        for (JsonObject word : words.get(type)) {
            if ("2".equals(kind) && word.get("highStatus").getAsInt() != 1) continue;
            if (mine != null && !mine.contains(id(word))) continue;
            list.add(word);
        }
        return list;
    }

    private Map<String, Object> info(ApiServer.Request r, JsonObject word) throws ApiServer.ApiError {
        String base = "http://localhost:" + routes.server.port();
        Map<String, Object> obj = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> field : word.entrySet()) {
            if (!field.getKey().equals("examples")) obj.put(field.getKey(), field.getValue());
        }
        obj.put("wordType", r.opt("wordType", "1"));
        obj.put("audioUrl", base + "/files/audio/word.mp3?word=" + id(word));
        obj.put("isCollected", collected(routes.accounts.session(r)).contains(id(word)) ? 1 : 0);
        List<Map<String, Object>> examples = new ArrayList<>();
        JsonArray given = word.getAsJsonArray("examples");
        for (int i = 0; i < given.size(); i++) {
            JsonObject example = given.get(i).getAsJsonObject();
            Map<String, Object> vo = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> field : example.entrySet()) vo.put(field.getKey(), field.getValue());
            vo.put("audioUrl", base + "/files/audio/word.mp3?sentence=" + id(word) + "-" + i);
            if (example.has("exam")) vo.put("jxyUrl", base + "/files/exam.html?id=" + example.get("exam").getAsInt());
            examples.add(vo);
        }
        obj.put("wordsItemVos", examples);
        return obj;
    }

    private static Map<String, Object> row(JsonObject word, String nameField) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("wordId", id(word));
        row.put(nameField, word.get("words").getAsString());
        return row;
    }

    private JsonObject word(int id) throws ApiServer.ApiError {
        for (List<JsonObject> list : words.values()) {
            for (JsonObject word : list) if (id(word) == id) return word;
        }
        throw new ApiServer.ApiError(NO_SUCH_WORD, "no such word: " + id);
    }

    private String typeOf(JsonObject word) {
        return String.valueOf(id(word) / 1000);
    }

    private static int id(JsonObject word) {
        return word.get("wordId").getAsInt();
    }

    /** Four-digit ids, however they are joined. */
    private static List<Integer> ids(String joined) {
        List<Integer> ids = new ArrayList<>();
        Matcher digits = Pattern.compile("\\d{4}").matcher(joined);
        while (digits.find()) ids.add(Integer.parseInt(digits.group()));
        return ids;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
