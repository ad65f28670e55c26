package apiserver;

import static apiserver.ApiServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the API server stand-in (see ApiServer).
 *
 * Users' feedback and the staff's replies to it: a reply stays unread until the user opens the
 * feedback (comment/read); comment/check tells whether every reply has been read.
 */
public class Comments {

    /** One feedback or reply. */
    public static class Comment {
        final String id;
        final String content;
        final String time;
        final List<Comment> list = new ArrayList<>();

        Comment(String id, String content) {
            this.id = id;
            this.content = content;
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        }
    }

    private final AtomicLong ids = new AtomicLong(100);
    private final Map<Long, List<Comment>> byUser = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> unread = new ConcurrentHashMap<>();

    Comments(Routes routes) {
        routes.add("/cet/comment/add", r -> {
            Accounts.Account account = routes.accounts.session(r);
            feedback(account).add(0, new Comment(String.valueOf(ids.incrementAndGet()), r.get("content")));
            return ok();
        });
        routes.add("/cet/v2/comment/list", r -> {
            List<Comment> all = feedback(routes.accounts.session(r));
            int page = Study.number(r.opt("pageNo", "1"));
            int size = Study.number(r.opt("pageSize", "20"));
            int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
            return ok("obj", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        });
        routes.add("/cet/v2/comment/remove", r -> {
            String id = r.get("commentId");
            if (!feedback(routes.accounts.session(r)).removeIf(c -> c.id.equals(id))) {
                throw new ApiServer.ApiError(ApiServer.BAD_PARAM, "no such feedback");
            }
            return ok();
        });
        routes.add("/cet/v2/comment/read", r -> {
            unread.remove(routes.accounts.session(r).id);
            return ok();
        });
        routes.add("/cet/v2/comment/check", r -> ok("obj", !unread.containsKey(routes.accounts.session(r).id)));
    }

    private List<Comment> feedback(Accounts.Account account) {
        return byUser.computeIfAbsent(account.id, k -> new ArrayList<>());
    }

    /** The staff answer the user's newest feedback; the user has a reply to read. */
    public void reply(Accounts.Account account, String content) {
        Comment newest = feedback(account).get(0);
        newest.list.add(new Comment(String.valueOf(ids.incrementAndGet()), content));
        unread.put(account.id, true);
    }
}
