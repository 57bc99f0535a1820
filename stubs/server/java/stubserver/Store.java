// Stand-in for the app's backend: the one in-memory store behind every endpoint, seeded from
// stubs/server/seed.json (or the file named by -Dstubserver.seed).
package stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

    public static class User {
        public String id, phone, password, name, card, zhibu, identity = "党员", img = "";
        public Forum forum;
    }

    public static class Forum {
        public String id, nick, sex = "男", qm = "", img = "img/head1.png";
        public int dj = 1;
    }

    public static class Power {
        public boolean comment = true, like = true, praise = true;
    }

    public static class Sub {
        public String id, name, img = "img/channel.png";
        public boolean is_read;
        public Power power = new Power();
    }

    public static class Channel {
        public String id, name;
        public List<Sub> sub = new ArrayList<>();
    }

    /** status: "1" draft, "2" pending review, "3" published, "4" returned. */
    public static class Article {
        public String id, sub = "", title, author, webuser = "", time, img = "", summary = "", content = "";
        public String status = "3", back_cause = "";
        public int img_type = 2, type = 1, read_num;
        public boolean touti, inform;
    }

    public static class Comment {
        public String id, article, user, content, addtime;
        public int praise;
    }

    /** One user's mark on one thing: a like, praise, up, down, favourite, view or follow. */
    public static class Mark {
        public String who, what, time;
    }

    public static class Record {
        public String id, user, article, start;
        public long startMs, endMs;
        public int minutes;
    }

    public static class ForumChannel {
        public int no;
        public String name;
    }

    /** status: 1 published, 2 pending review, 3 rejected. */
    public static class Post {
        public String id, user, content, add_time, url_info = "", url = "";
        public int list, status = 1;
        public List<String> images = new ArrayList<>();
    }

    public static class Reply {
        public String id, post, user, content, add_time;
    }

    public static class Points {
        public String user, content, add_time;
        public int jf;
    }

    public static class Chapter {
        public String id, title;
    }

    public static class Book {
        public String id, title, author, img;
        public List<Chapter> chapters = new ArrayList<>();
    }

    /** The home page's ad: shown or not, the page it opens and its picture. */
    public static class Ad {
        public boolean show;
        public String url = "", img = "";
    }

    public static class Version {
        public String version = "1.0", code = "1", url = "download/app.apk", msg = "";
    }

    /** Everything the server knows; seed.json has exactly this shape. */
    public static class Data {
        public List<User> users = new ArrayList<>();
        public List<Channel> channels = new ArrayList<>();
        public List<Article> articles = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public List<Mark> likes = new ArrayList<>(), praises = new ArrayList<>();
        public List<Record> records = new ArrayList<>();
        public List<ForumChannel> forum_channels = new ArrayList<>();
        public List<Post> posts = new ArrayList<>();
        public List<Reply> replies = new ArrayList<>();
        public List<Mark> ups = new ArrayList<>(), downs = new ArrayList<>(), favs = new ArrayList<>();
        public List<Mark> history = new ArrayList<>(), follows = new ArrayList<>();
        public List<Points> points = new ArrayList<>();
        public List<Book> books = new ArrayList<>();
        public Version version = new Version();
        public Ad activity;
        public int next_id = 9000;
        public Map<String, String> visitors = new LinkedHashMap<>();
        public Map<String, String> sms_codes = new HashMap<>();
        public Map<String, byte[]> uploads = new HashMap<>();
    }

    public final File seedFile;
    public Data d;
    private final Random random = new Random();

    public Store(File seedFile) {
        this.seedFile = seedFile;
        reload();
    }

    /** Throws the current state away and reads the seed file again. */
    public synchronized void reload() {
        try (Reader r = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(r, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed " + seedFile.getAbsolutePath(), e);
        }
    }

    /** Folder of the seed file, where the img/ folder lives. */
    public File folder() {
        return seedFile.getAbsoluteFile().getParentFile();
    }

    // ---- helpers ----

    public String newId() {
        return String.valueOf(++d.next_id);
    }

    public String newSmsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    public static long num(String id) {
        try {
            return Long.parseLong(id);
        } catch (Exception e) {
            return 0;
        }
    }

    public User user(String id) {
        if (id == null) return null;
        for (User u : d.users) if (u.id.equals(id)) return u;
        return null;
    }

    public User userByPhone(String phone) {
        if (phone == null) return null;
        for (User u : d.users) if (u.phone.equals(phone.trim())) return u;
        return null;
    }

    public User userByCard(String card) {
        if (card == null) return null;
        for (User u : d.users) if (u.card.equalsIgnoreCase(card.trim())) return u;
        return null;
    }

    /** The user who owns forum account {@code forumId}. */
    public User forumUser(String forumId) {
        if (forumId == null) return null;
        for (User u : d.users) if (u.forum != null && u.forum.id.equals(forumId)) return u;
        return null;
    }

    public Forum forum(String forumId) {
        User u = forumUser(forumId);
        return u == null ? null : u.forum;
    }

    public Sub sub(String id) {
        for (Channel c : d.channels) for (Sub s : c.sub) if (s.id.equals(id)) return s;
        return null;
    }

    public Channel channel(String id) {
        for (Channel c : d.channels) if (c.id.equals(id)) return c;
        return null;
    }

    public Article article(String id) {
        if (id == null) return null;
        for (Article a : d.articles) if (a.id.equals(id)) return a;
        return null;
    }

    public Post post(String id) {
        if (id == null) return null;
        for (Post p : d.posts) if (p.id.equals(id)) return p;
        return null;
    }

    public ForumChannel forumChannel(int no) {
        for (ForumChannel c : d.forum_channels) if (c.no == no) return c;
        return null;
    }

    public Book book(String id) {
        for (Book b : d.books) if (b.id.equals(id)) return b;
        return null;
    }

    public static boolean has(List<Mark> marks, String who, String what) {
        for (Mark m : marks) if (m.who.equals(who) && m.what.equals(what)) return true;
        return false;
    }

    /** Adds the mark unless present; true when it was added. */
    public static boolean add(List<Mark> marks, String who, String what) {
        if (has(marks, who, what)) return false;
        Mark m = new Mark();
        m.who = who;
        m.what = what;
        m.time = now();
        marks.add(m);
        return true;
    }

    /** Removes the mark; true when there was one. */
    public static boolean remove(List<Mark> marks, String who, String what) {
        return marks.removeIf(m -> m.who.equals(who) && m.what.equals(what));
    }

    public static int countWhat(List<Mark> marks, String what) {
        int n = 0;
        for (Mark m : marks) if (m.what.equals(what)) n++;
        return n;
    }

    public static int countWho(List<Mark> marks, String who) {
        int n = 0;
        for (Mark m : marks) if (m.who.equals(who)) n++;
        return n;
    }

    /** The things {@code who} marked, the latest first. */
    public static List<String> whatOf(List<Mark> marks, String who) {
        List<String> out = new ArrayList<>();
        for (int i = marks.size() - 1; i >= 0; i--) {
            Mark m = marks.get(i);
            if (m.who.equals(who) && !out.contains(m.what)) out.add(m.what);
        }
        return out;
    }

    public void addPoints(String forumId, String content, int jf) {
        Points p = new Points();
        p.user = forumId;
        p.content = content;
        p.jf = jf;
        p.add_time = now();
        d.points.add(p);
    }

    public int jf(String forumId) {
        int sum = 0;
        for (Points p : d.points) if (p.user.equals(forumId)) sum += p.jf;
        return sum;
    }

    public int replyCount(String postId) {
        int n = 0;
        for (Reply r : d.replies) if (r.post.equals(postId)) n++;
        return n;
    }

    /** Rows of page {@code page} (1-based) of {@code size} rows; empty past the end. */
    public static <T> List<T> page(List<T> all, String page, int size) {
        int p = (int) Math.max(1, num(page));
        int from = (p - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
