/*
 * Stand-in server (see StubServer): the parenting content from stubs/seed.json (system news, foods, wiki articles,
 * song albums and songs, hot words, dated baby-news issues: babyNews[n] is the issue of n days before today),
 * filtered and paged, and the users' feedback. Each item's detailUrl page is written from the seed into the served
 * tree (/sys/ and /share/) at start.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;
import com.lanrarel.qbaby.entity.Article;
import com.lanrarel.qbaby.entity.BabyNews;
import com.lanrarel.qbaby.entity.BabyNewsArticel;
import com.lanrarel.qbaby.entity.BabySong;
import com.lanrarel.qbaby.entity.DatedBabyNews;
import com.lanrarel.qbaby.entity.Food;
import com.lanrarel.qbaby.entity.News;
import com.lanrarel.qbaby.entity.PagedAlbum;
import com.lanrarel.qbaby.entity.PagedArticle;
import com.lanrarel.qbaby.entity.PagedFood;
import com.lanrarel.qbaby.entity.SearchAlbumFactor;
import com.lanrarel.qbaby.entity.SearchArticleFactor;
import com.lanrarel.qbaby.entity.SearchFoodFactor;
import com.lanrarel.qbaby.entity.SearchKnowledgeFactor;
import com.lanrarel.qbaby.entity.SearchNewsFactor;
import com.lanrarel.qbaby.entity.SongAlbum;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * register loads each seed list once, so the handlers it adds share those lists for the server's
 * life. GetFoods filters by sort id when no word is sent and by title or alias otherwise;
 * GetArticles, SearchKnowledge and GetAlbums filter on their own fields, and all of them page
 * through Jours.page and Jours.slice. GetBabyNews keeps issue i, dated today minus i days, when
 * that ISO date is after fromDate and no later than toDate, so an issue dated exactly fromDate is
 * left out. GetRecommendBabyNews returns at most three items, those with the highest watch counts.
 * Feedback goes into suggestions as the user id, a colon and the text.
 */
public class Contents {
    public static final List<String> suggestions = new ArrayList<>();

    public static void register(Map<String, StubServer.Action> a) throws IOException {
        List<News> news = StubServer.seed("news", new TypeToken<List<News>>(){});
        List<Food> foods = StubServer.seed("foods", new TypeToken<List<Food>>(){});
        List<Article> articles = StubServer.seed("articles", new TypeToken<List<Article>>(){});
        List<SongAlbum> albums = StubServer.seed("albums", new TypeToken<List<SongAlbum>>(){});
        Map<Integer, List<BabySong>> songs = StubServer.seed("songs", new TypeToken<Map<Integer, List<BabySong>>>(){});
        List<Integer> recommended = StubServer.seed("recommendAlbums", new TypeToken<List<Integer>>(){});
        List<String> hotWords = StubServer.seed("hotWords", new TypeToken<List<String>>(){});
        Map<String, List<String>> wikiHotWords = StubServer.seed("wikiHotWords", new TypeToken<Map<String, List<String>>>(){});
        List<List<BabyNewsArticel>> issues = StubServer.seed("babyNews", new TypeToken<List<List<BabyNewsArticel>>>(){});

        for (Food f : foods)
            page(f.getDetailUrl(), f.getTitle(), "别名：" + f.getAlias());
        for (Article t : articles)
            page(t.getDetailUrl(), t.getTitle(), "关键词：" + t.getKeyWord());
        for (List<BabyNewsArticel> issue : issues)
            for (BabyNewsArticel t : issue)
                page(t.getDetailUrl(), t.getTitle(), "阅读 " + t.getWatchNum());

        a.put("GetNews", c -> news);
        a.put("AddSuggestion", c -> {
            suggestions.add(c.user().getId() + ": " + c.text());
            return "";
        });
        a.put("GetFoods", c -> {
            SearchFoodFactor f = c.content(SearchFoodFactor.class);
            List<Food> list = new ArrayList<>();
            for (Food food : foods)
                if (Call.empty(f.getWord()) ? String.valueOf(food.getSortId()).equals(f.getSortId())
                        : Jours.has(food.getTitle(), f.getWord()) || Jours.has(food.getAlias(), f.getWord()))
                    list.add(food);
            PagedFood paged = new PagedFood();
            paged.setPage(Jours.page(f.getPage(), list.size()));
            paged.setList(Jours.slice(list, paged.getPage()));
            return paged;
        });
        a.put("GetArticles", c -> {
            SearchArticleFactor f = c.content(SearchArticleFactor.class);
            List<Article> list = new ArrayList<>();
            for (Article t : articles)
                if (String.valueOf(t.getSortId()).equals(f.getSortId()) && String.valueOf(t.getAgeId()).equals(f.getAgeId()))
                    list.add(t);
            PagedArticle paged = new PagedArticle();
            paged.setPage(Jours.page(f.getPage(), list.size()));
            paged.setList(Jours.slice(list, paged.getPage()));
            return paged;
        });
        a.put("SearchKnowledge", c -> {
            SearchKnowledgeFactor f = c.content(SearchKnowledgeFactor.class);
            List<Article> list = new ArrayList<>();
            for (Article t : articles)
                if (Call.empty(f.getWord()) || Jours.has(t.getTitle(), f.getWord()) || Jours.has(t.getKeyWord(), f.getWord()))
                    list.add(t);
            PagedArticle paged = new PagedArticle();
            paged.setPage(Jours.page(f.getPage(), list.size()));
            paged.setList(Jours.slice(list, paged.getPage()));
            return paged;
        });
        a.put("GetAlbums", c -> {
            SearchAlbumFactor f = c.content(SearchAlbumFactor.class);
            List<SongAlbum> list = new ArrayList<>();
            for (SongAlbum album : albums)
                if (String.valueOf(album.getSortId()).equals(f.getSortId()))
                    list.add(album);
            PagedAlbum paged = new PagedAlbum();
            paged.setPage(Jours.page(f.getPage(), list.size()));
            paged.setList(Jours.slice(list, paged.getPage()));
            return paged;
        });
        a.put("GetSongList", c -> songs.getOrDefault(c.id(), new ArrayList<>()));
        a.put("GetRecommendAlbumList", c -> {
            List<SongAlbum> list = new ArrayList<>();
            for (SongAlbum album : albums)
                if (recommended.contains(album.getId()))
                    list.add(album);
            return list;
        });
        a.put("GetHotWords", c -> hotWords);
        a.put("GetWikiHotWords", c -> wikiHotWords.getOrDefault(c.text(), new ArrayList<>()));
        a.put("GetBabyNews", c -> {
            SearchNewsFactor f = c.content(SearchNewsFactor.class);
            DatedBabyNews dated = new DatedBabyNews();
            dated.setFromDate(f.getFromDate());
            dated.setToDate(f.getToDate());
            dated.setList(new ArrayList<>());
            for (int i = 0; i < issues.size(); i++) {
                String date = LocalDate.now().minusDays(i).toString();
                if ((Call.empty(f.getFromDate()) || date.compareTo(f.getFromDate()) > 0)
                        && (Call.empty(f.getToDate()) || date.compareTo(f.getToDate()) <= 0)) {
                    BabyNews issue = new BabyNews();
                    issue.setDateStr(date);
                    issue.setList(issues.get(i));
                    dated.getList().add(issue);
                }
            }
            return dated;
        });
        a.put("GetRecommendBabyNews", c -> {
            List<BabyNewsArticel> list = new ArrayList<>();
            issues.forEach(list::addAll);
            list.sort(Comparator.comparing(BabyNewsArticel::getWatchNum).reversed());
            return list.subList(0, Math.min(3, list.size()));
        });
    }

    private static void page(String detailUrl, String title, String text) throws IOException {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>\n";
        for (String folder : new String[] {"sys", "share"}) {
            Path path = StubServer.uploaded.resolve(folder).resolve(detailUrl);
            Files.createDirectories(path.getParent());
            Files.writeString(path, html, StandardCharsets.UTF_8);
        }
    }
}
