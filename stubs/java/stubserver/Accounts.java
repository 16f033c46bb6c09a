/* Stand-in server (see StubServer): start-up info, ads, configs, tags, users, logins, third-party bindings, profile. */
package stubserver;

import com.lanrarel.qbaby.entity.Info;
import com.lanrarel.qbaby.entity.InfoLogin;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.entity.ThirdParty;
import com.lanrarel.qbaby.entity.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds one handler per action name to the map it is given; each handler reads the request through
 * Call and changes the users kept in StubServer. Third-party origins are the strings "1", "2" and
 * "3", and setBinding writes their ids and names to the qq, weixin or sina fields. A third-party
 * login whose id is bound to no user answers for a guest with id 0 that is never stored and
 * carries the sent profile. Only users with a positive id get the daily login reward, which
 * rewarded allows once per calendar day.
 */
public class Accounts {
    private static final Map<Integer, LocalDate> rewarded = new HashMap<>();

    public static void register(Map<String, StubServer.Action> a) {
        a.put("GetAds", c -> StubServer.ads);
        a.put("GetConfigs", c -> StubServer.configs);
        a.put("GetTags", c -> tags(signedIn(c)));
        a.put("GetInfo", c -> {
            Info info = new Info();
            info.setArea(StubServer.area(c.id()));
            info.setAds(StubServer.ads);
            info.setConfigs(StubServer.configs);
            return info;
        });
        a.put("LoginGetInfo", c -> login(c, c.user(), c.id()));
        a.put("LoginFromQq", c -> third(c, "1"));
        a.put("LoginFromWeinxin", c -> third(c, "2"));
        a.put("LoginFromSina", c -> third(c, "3"));
        a.put("Register", Accounts::signUp);
        a.put("GetUInfo", c -> StubServer.copy(c.user()));
        a.put("UpdateUInfo", Accounts::update);
        a.put("ModifyUNickname", c -> nickname(c.user(), c.text()));
        a.put("ModifyUSex", c -> {
            c.user().setIsFemale(c.id());
            return "";
        });
        a.put("ModifyUCity", c -> {
            c.user().setArea(StubServer.area(c.id()));
            return c.user().getArea();
        });
        String[] platforms = {"Qq", "Weixin", "Sina"};
        for (int i = 0; i < 3; i++) {
            String origin = String.valueOf(i + 1);
            a.put("Bind" + platforms[i], c -> bind(c, origin));
            a.put("Unbind" + platforms[i], c -> unbind(c.user(), origin));
        }
    }

    public static List<Tag> tags(User u) {
        List<Tag> list = new ArrayList<>();
        for (Tag t : StubServer.tags)
            if (t.getUserId() == 0 || u != null && t.getUserId() == u.getId())
                list.add(t);
        return list;
    }

    private static User signedIn(Call c) {
        try {
            return c.user();
        } catch (Fault f) {
            return null;
        }
    }

    private static InfoLogin login(Call c, User u, int areaId) {
        LocalDate today = LocalDate.now();
        if (u.getId() > 0 && !today.equals(rewarded.put(u.getId(), today)))
            c.reward(u, 5, 5, "每天登录");
        Relationship r = StubServer.relation(u.getId(), u.getDefaultBabyId());
        InfoLogin info = new InfoLogin();
        info.setUser(StubServer.copy(u));
        info.setAds(StubServer.ads);
        info.setConfigs(StubServer.configs);
        info.setTags(tags(u));
        info.setDefaultBaby(r == null ? null : Babies.view(r));
        info.setArea(StubServer.area(u.getArea() != null ? u.getArea().getId() : areaId));
        return info;
    }

    private static InfoLogin third(Call c, String origin) throws Fault {
        User sent = c.content(User.class);
        String id = Call.binding(sent, origin);
        if (Call.empty(id))
            throw new Fault("E014");
        User known = Call.bound(origin, id);
        if (known != null)
            return login(c, known, 0);
        User guest = new User(0);
        guest.setNickname(sent.getNickname());
        guest.setPortraitUrl(sent.getPortraitUrl());
        guest.setIsFemale(sent.getIsFemale());
        guest.setArea(sent.getArea());
        String name = "1".equals(origin) ? sent.getQqName() : "2".equals(origin) ? sent.getWeixinName() : sent.getSinaName();
        setBinding(guest, origin, id, Call.empty(name) ? sent.getNickname() : name);
        return login(c, guest, 0);
    }

    private static User signUp(Call c) throws Fault {
        User sent = c.content(User.class);
        for (User u : StubServer.users.values()) {
            if (u.getName() != null && u.getName().equals(sent.getName()))
                throw new Fault("E012");
            if (!Call.empty(sent.getNickname()) && sent.getNickname().equals(u.getNickname()))
                throw new Fault("E019");
        }
        for (String origin : new String[] {"1", "2", "3"})
            if (!Call.empty(Call.binding(sent, origin)) && Call.bound(origin, Call.binding(sent, origin)) != null)
                throw new Fault("E027");
        User u = new User(StubServer.users.size() + 1);
        u.setName(sent.getName());
        u.setPassword(sent.getPassword());
        u.setNickname(sent.getNickname());
        u.setPortraitUrl(sent.getPortraitUrl());
        u.setIsFemale(sent.getIsFemale());
        u.setArea(StubServer.area(sent.getArea() == null ? 0 : sent.getArea().getId()));
        for (String origin : new String[] {"1", "2", "3"})
            if (!Call.empty(Call.binding(sent, origin)))
                setBinding(u, origin, Call.binding(sent, origin), sent.getNickname());
        StubServer.users.put(u.getId(), u);
        return StubServer.copy(u);
    }

    private static User update(Call c) throws Fault {
        User sent = c.content(User.class);
        User u = c.user();
        if (sent.getNickname() != null)
            nickname(u, sent.getNickname());
        if (sent.getPortraitUrl() != null)
            u.setPortraitUrl(sent.getPortraitUrl());
        if (sent.getArea() != null)
            u.setArea(StubServer.area(sent.getArea().getId()));
        u.setIsFemale(sent.getIsFemale());
        return StubServer.copy(u);
    }

    private static String nickname(User u, String nickname) throws Fault {
        for (User other : StubServer.users.values())
            if (other != u && nickname.equals(other.getNickname()))
                throw new Fault("E019");
        u.setNickname(nickname);
        return "";
    }

    private static String bind(Call c, String origin) throws Fault {
        ThirdParty third = c.content(ThirdParty.class);
        User u = c.user();
        if (!Call.empty(Call.binding(u, origin)))
            throw new Fault("E026");
        if (Call.empty(third.getId()))
            throw new Fault("E014");
        if (Call.bound(origin, third.getId()) != null)
            throw new Fault("E027");
        setBinding(u, origin, third.getId(), third.getName());
        return "";
    }

    private static String unbind(User u, String origin) throws Fault {
        boolean other = !Call.empty(u.getPassword());
        for (String o : new String[] {"1", "2", "3"})
            other |= !o.equals(origin) && !Call.empty(Call.binding(u, o));
        if (!other)
            throw new Fault("E028");
        setBinding(u, origin, null, null);
        return "";
    }

    private static void setBinding(User u, String origin, String id, String name) {
        if ("1".equals(origin)) {
            u.setQqId(id);
            u.setQqName(name);
        } else if ("2".equals(origin)) {
            u.setWeixinId(id);
            u.setWeixinName(name);
        } else {
            u.setSinaId(id);
            u.setSinaName(name);
        }
    }
}
