/*
 * Stand-in server (see StubServer): records (jours) of a baby with their tags, photos and media, searches over them,
 * photo months and days, comments and praises. Who sees a record follows its visibleRange: 0 every member of the
 * baby's family, -1 the author only, -2 the parents (isParent 1) and the author.
 */
package stubserver;

import com.lanrarel.qbaby.entity.CommentPraise;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.JourComment;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.PagedObject;
import com.lanrarel.qbaby.entity.Photo;
import com.lanrarel.qbaby.entity.PhotoTime;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.SearchFactor;
import com.lanrarel.qbaby.entity.SearchFactorList;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.entity.User;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps records in jours by id, numbered from 1 through lastId, with comments and praising user
 * ids stored per record id and removed along with the record. Every read goes through seen or
 * visible, which apply sees; baby-wide lists are sorted by descending jourWhen, then descending
 * id, and photo lists by descending photoWhen. Adding a record raises the author's jourNum and the
 * baby's recordNum and rewards 2 coins and 2 level scores. Deleting is open to the author or the
 * baby's creator and lowers both counts. A comment or a first praise rewards 1 and 1, and a
 * repeated praise gives E025. Tags are matched by id when that is positive, and otherwise by name
 * among the caller's own tags; a new name creates a tag with the highest id plus one.
 */
public class Jours {
    public static final Map<Long, Jour> jours = new LinkedHashMap<>();
    private static final Map<Long, List<JourComment>> comments = new HashMap<>();
    private static final Map<Long, Set<Integer>> praises = new HashMap<>();
    private static long lastId;

    public static void register(Map<String, StubServer.Action> a) {
        StubServer.upload = Uploads::handle;
        a.put("AddTag", c -> tag(c.user(), c.content(Tag.class)).getId());
        a.put("AddJour", Jours::add);
        a.put("UpdateJour", c -> {
            Jour sent = c.content(Jour.class);
            Jour j = own(c.user(), sent.getId());
            j.setType(sent.getType());
            j.setTextDesp(sent.getTextDesp());
            j.setJourWhen(sent.getJourWhen());
            j.setVisibleRange(sent.getVisibleRange());
            j.setTag(tag(c.user(), sent.getTag()));
            if (sent.getPhoto() != null)
                j.getPhoto().removeIf(p -> sent.getPhoto().stream().noneMatch(k -> p.getmUrl().equals(k.getmUrl())));
            return "";
        });
        a.put("DelJour", c -> {
            Jour j = seen(c.user(), c.content.getAsLong());
            Relationship r = StubServer.relation(c.user().getId(), j.getBaby().getId());
            if (j.getUser().getId() != c.user().getId() && (r == null || r.getIsCreater() != 1))
                throw new Fault("E024");
            jours.remove(j.getId());
            comments.remove(j.getId());
            praises.remove(j.getId());
            User author = StubServer.users.get(j.getUser().getId());
            author.setJourNum(author.getJourNum() - 1);
            j.getBaby().setRecordNum(j.getBaby().getRecordNum() - 1);
            return "";
        });
        a.put("GetJour", c -> view(seen(c.user(), c.content.getAsLong())));
        a.put("SeachJours", c -> {
            SearchFactor f = c.content(SearchFactor.class);
            List<Jour> list = new ArrayList<>();
            for (Jour j : visible(c, f.getBabyId()))
                if (when(j.getJourWhen(), f) && (f.getTagId() == 0 || j.getTag() != null && j.getTag().getId() == f.getTagId())
                        && (Call.empty(f.getWord()) || words(j).contains(f.getWord()) || has(j.getTextDesp(), f.getWord())))
                    list.add(view(j));
            PagedObject paged = new PagedObject();
            paged.setPage(page(f.getPage(), list.size()));
            paged.setList(slice(list, paged.getPage()));
            return paged;
        });
        a.put("GetJourSearchFactor", c -> {
            Set<String> words = new LinkedHashSet<>();
            for (Jour j : visible(c, c.content(SearchFactor.class).getBabyId()))
                words.addAll(words(j));
            SearchFactorList factors = new SearchFactorList();
            factors.setWords(new ArrayList<>(words));
            return factors;
        });
        a.put("GetJourTags", c -> {
            Map<Integer, Tag> tags = new LinkedHashMap<>();
            for (Jour j : visible(c, c.content(SearchFactor.class).getBabyId()))
                if (j.getTag() != null)
                    tags.put(j.getTag().getId(), j.getTag());
            SearchFactorList factors = new SearchFactorList();
            factors.setTags(new ArrayList<>(tags.values()));
            return factors;
        });
        a.put("SeachPics", c -> {
            SearchFactor f = c.content(SearchFactor.class);
            List<Photo> list = new ArrayList<>();
            for (Photo p : photos(c, f))
                if (when(p.getPhotoWhen(), f))
                    list.add(p);
            return list;
        });
        a.put("GetPicMonths", c -> times(photos(c, c.content(SearchFactor.class)), 0, null));
        a.put("GetPicDays", c -> {
            SearchFactor f = c.content(SearchFactor.class);
            return times(photos(c, f), 1, f.getTime());
        });
        a.put("AddJComment", c -> {
            JourComment sent = c.content(JourComment.class);
            Jour j = seen(c.user(), sent.getjId());
            JourComment comment = new JourComment();
            comment.setjId(j.getId());
            comment.setContent(sent.getContent());
            comment.setUser(card(c.user()));
            comment.setCreateTime(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            comments.computeIfAbsent(j.getId(), k -> new ArrayList<>()).add(comment);
            j.setCommentNum(j.getCommentNum() + 1);
            c.reward(c.user(), 1, 1, "评论");
            return "";
        });
        a.put("AddJPraise", c -> {
            Jour j = seen(c.user(), c.content.getAsLong());
            if (!praises.computeIfAbsent(j.getId(), k -> new LinkedHashSet<>()).add(c.user().getId()))
                throw new Fault("E025");
            j.setPraiseNum(j.getPraiseNum() + 1);
            c.reward(c.user(), 1, 1, "点赞");
            return "";
        });
        a.put("GetCommentPraises", c -> {
            Jour j = seen(c.user(), c.content.getAsLong());
            CommentPraise cp = new CommentPraise();
            cp.setComments(comments.getOrDefault(j.getId(), new ArrayList<>()));
            cp.setPraises(new ArrayList<>());
            for (int id : praises.getOrDefault(j.getId(), new LinkedHashSet<>()))
                cp.getPraises().add(card(StubServer.users.get(id)));
            return cp;
        });
    }

    private static long add(Call c) throws Fault {
        Jour sent = c.content(Jour.class);
        User u = c.user();
        Relationship r = StubServer.member(c, sent.getBaby().getId());
        Jour j = new Jour();
        j.setId(++lastId);
        j.setType(sent.getType());
        j.setTextDesp(sent.getTextDesp());
        j.setJourWhen(sent.getJourWhen());
        j.setCreateTime(Call.empty(sent.getCreateTime()) ? LocalDate.now().toString() : sent.getCreateTime());
        j.setVisibleRange(sent.getVisibleRange());
        j.setTag(tag(u, sent.getTag()));
        j.setPhoto(new ArrayList<>());
        j.setUser(new User(u.getId()));
        j.setBaby(r.getBaby());
        jours.put(j.getId(), j);
        u.setJourNum(u.getJourNum() + 1);
        r.getBaby().setRecordNum(r.getBaby().getRecordNum() + 1);
        c.reward(u, 2, 2, "发记录");
        return j.getId();
    }

    private static Tag tag(User u, Tag sent) {
        if (sent == null)
            return null;
        for (Tag t : StubServer.tags)
            if (sent.getId() > 0 ? t.getId() == sent.getId() : t.getUserId() == u.getId() && t.getName().equals(sent.getName()))
                return t;
        if (sent.getId() > 0 || Call.empty(sent.getName()))
            return null;
        Tag t = new Tag();
        t.setId(StubServer.tags.stream().mapToInt(Tag::getId).max().orElse(0) + 1);
        t.setName(sent.getName());
        t.setUserId(u.getId());
        StubServer.tags.add(t);
        return t;
    }

    static boolean sees(User u, Jour j) {
        Relationship r = StubServer.relation(u.getId(), j.getBaby().getId());
        return j.getUser().getId() == u.getId()
                || r != null && (j.getVisibleRange() == 0 || j.getVisibleRange() == -2 && r.getIsParent() == 1);
    }

    private static Jour seen(User u, long id) throws Fault {
        Jour j = jours.get(id);
        if (j == null || !sees(u, j))
            throw new Fault("E024");
        return j;
    }

    static Jour own(User u, long id) throws Fault {
        Jour j = jours.get(id);
        if (j == null || j.getUser().getId() != u.getId())
            throw new Fault("E024");
        return j;
    }

    private static List<Jour> visible(Call c, int babyId) throws Fault {
        StubServer.member(c, babyId);
        List<Jour> list = new ArrayList<>();
        for (Jour j : jours.values())
            if (j.getBaby().getId() == babyId && sees(c.user(), j))
                list.add(j);
        list.sort(Comparator.comparing((Jour j) -> String.valueOf(j.getJourWhen())).thenComparing(Jour::getId).reversed());
        return list;
    }

    private static List<Photo> photos(Call c, SearchFactor f) throws Fault {
        List<Photo> list = new ArrayList<>();
        for (Jour j : visible(c, f.getBabyId()))
            list.addAll(j.getPhoto());
        list.sort(Comparator.comparing((Photo p) -> String.valueOf(p.getPhotoWhen())).reversed());
        return list;
    }

    private static List<PhotoTime> times(List<Photo> photos, int type, PhotoTime in) {
        Map<String, PhotoTime> times = new LinkedHashMap<>();
        for (Photo p : photos) {
            if (p.getPhotoWhen() == null || !p.getPhotoWhen().matches("\\d{4}-\\d{2}-\\d{2}"))
                continue;
            LocalDate d = LocalDate.parse(p.getPhotoWhen());
            if (in != null && (d.getYear() != in.getYear() || d.getMonthValue() != in.getMonth()))
                continue;
            PhotoTime t = new PhotoTime();
            t.setType(type);
            t.setYear(d.getYear());
            t.setMonth(d.getMonthValue());
            t.setDay(type == 1 ? d.getDayOfMonth() : 0);
            times.putIfAbsent(t.getYear() + "-" + t.getMonth() + "-" + t.getDay(), t);
        }
        return new ArrayList<>(times.values());
    }

    private static boolean when(String date, SearchFactor f) {
        String d = date == null ? "" : date;
        PhotoTime t = f.getTime();
        if (t != null && !d.startsWith(t.getType() == 2 ? String.format("%04d-", t.getYear())
                : t.getType() == 1 ? String.format("%04d-%02d-%02d", t.getYear(), t.getMonth(), t.getDay())
                : String.format("%04d-%02d-", t.getYear(), t.getMonth())))
            return false;
        return (Call.empty(f.getFromDateStr()) || d.compareTo(f.getFromDateStr()) >= 0)
                && (Call.empty(f.getToDateStr()) || d.compareTo(f.getToDateStr()) <= 0);
    }

    private static Set<String> words(Jour j) {
        Set<String> words = new LinkedHashSet<>();
        User author = StubServer.users.get(j.getUser().getId());
        if (author != null && author.getNickname() != null)
            words.add(author.getNickname());
        if (j.getTag() != null)
            words.add(j.getTag().getName());
        return words;
    }

    static boolean has(String text, String word) {
        return text != null && word != null && text.contains(word);
    }

    static User card(User u) {
        User card = new User(u.getId());
        card.setNickname(u.getNickname());
        card.setPortraitUrl(u.getPortraitUrl());
        return card;
    }

    private static Jour view(Jour j) {
        Jour v = StubServer.copy(j);
        v.setUser(card(StubServer.users.get(j.getUser().getId())));
        return v;
    }

    /**
     * With a requested page size of 20 and 45 items, (45 + 19) / 20 gives 3 pages, and slice
     * returns items 40 to 44 for page 3 and an empty list for page 5.
     */
    static Page page(Page asked, int total) {
        Page p = new Page();
        if (asked != null) {
            p.setPageNum(Math.max(1, asked.getPageNum()));
            p.setPageSize(asked.getPageSize() < 1 ? p.getPageSize() : asked.getPageSize());
        }
        p.setTotalCount(total);
        p.setTotalPageCount((total + p.getPageSize() - 1) / p.getPageSize());
        return p;
    }

    static <T> List<T> slice(List<T> all, Page p) {
        int from = Math.min(all.size(), (p.getPageNum() - 1) * p.getPageSize());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + p.getPageSize())));
    }
}
