/* Stand-in server (see StubServer): babies, the family around each (relationships) and invitation codes. */
package stubserver;

import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Page;
import com.lanrarel.qbaby.entity.PagedObject;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.SearchFactor;
import com.lanrarel.qbaby.entity.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Adds the baby actions to the given map. Most reads and edits of a baby first check membership
 * through StubServer.member, and the four that edit the baby's own fields also require the caller
 * to be its creator (isCreater 1), else E023. Joining takes three calls. GetInvitation returns the
 * baby's unexpired code or draws a new six-digit one valid for seven days. addBabyFriend turns a
 * valid code into an entry in invited, and SetRelationship then creates the caller's missing
 * relationship only for that invited baby. NeedInviting answers 2 when the caller is a mother and
 * the family has no father, 1 when the caller is not a mother and the family has no mother, and 0
 * otherwise.
 */
public class Babies {
    private static final Map<String, Integer> codes = new HashMap<>();
    private static final Map<String, LocalDate> expiry = new HashMap<>();
    private static final Map<Integer, Integer> invited = new HashMap<>();
    private static final Random random = new Random();

    public static void register(Map<String, StubServer.Action> a) {
        a.put("AddBaby", Babies::add);
        a.put("UpdateBaby", c -> {
            Baby sent = c.content(Baby.class);
            Baby b = created(c, sent.getId());
            b.setNickname(sent.getNickname());
            b.setBirthday(sent.getBirthday());
            b.setIsFemale(sent.getIsFemale());
            if (sent.getPortraitUrl() != null)
                b.setPortraitUrl(sent.getPortraitUrl());
            return "";
        });
        a.put("ModifyBNickname", c -> {
            Baby sent = c.content(Baby.class);
            created(c, sent.getId()).setNickname(sent.getNickname());
            return "";
        });
        a.put("ModifyBSex", c -> {
            Baby sent = c.content(Baby.class);
            created(c, sent.getId()).setIsFemale(sent.getIsFemale());
            return "";
        });
        a.put("ModifyBBirthday", c -> {
            Baby sent = c.content(Baby.class);
            created(c, sent.getId()).setBirthday(sent.getBirthday());
            return "";
        });
        a.put("ModifyBRelation", c -> {
            Relationship sent = c.content(Relationship.class);
            role(StubServer.member(c, sent.getBaby().getId()), sent);
            return "";
        });
        a.put("GetBaby", c -> view(StubServer.member(c, c.id())));
        a.put("GetBabies", c -> family(c.user().getId(), 0));
        a.put("GetBabyFriends", c -> {
            StubServer.member(c, c.id());
            return family(0, c.id());
        });
        a.put("SetDefaultBaby", Babies::setDefault);
        a.put("NeedInviting", Babies::needInviting);
        a.put("GetInvitation", Babies::invitation);
        a.put("addBabyFriend", c -> {
            String code = c.text().trim();
            if (!codes.containsKey(code) || expiry.get(code).isBefore(LocalDate.now()))
                throw new Fault("E015");
            invited.put(c.user().getId(), codes.get(code));
            return StubServer.babies.get(codes.get(code));
        });
        a.put("SetRelationship", Babies::relate);
    }

    public static Relationship view(Relationship r) {
        User u = r.getUser();
        User card = new User(u.getId());
        card.setNickname(u.getNickname());
        card.setPortraitUrl(u.getPortraitUrl());
        card.setIsFemale(u.getIsFemale());
        Relationship v = new Relationship();
        v.setBaby(r.getBaby());
        v.setUser(card);
        v.setIsCreater(r.getIsCreater());
        role(v, r);
        return v;
    }

    private static List<Relationship> family(int userId, int babyId) {
        List<Relationship> list = new ArrayList<>();
        for (Relationship r : StubServer.relations)
            if (r.getUser().getId() == userId || r.getBaby().getId() == babyId)
                list.add(view(r));
        return list;
    }

    private static void role(Relationship to, Relationship from) {
        to.setRoleType(from.getRoleType() == null ? "其他" : from.getRoleType());
        to.setRoleName(from.getRoleName());
        to.setIsFamily(from.getIsFamily());
        to.setIsParent(from.getIsParent());
    }

    private static Baby created(Call c, int babyId) throws Fault {
        Relationship r = StubServer.member(c, babyId);
        if (r.getIsCreater() != 1)
            throw new Fault("E023");
        return r.getBaby();
    }

    private static Relationship add(Call c) throws Fault {
        Relationship sent = c.content(Relationship.class);
        User u = c.user();
        Baby b = new Baby();
        b.setId(StubServer.babies.size() + 1);
        b.setNickname(sent.getBaby().getNickname());
        b.setBirthday(sent.getBaby().getBirthday());
        b.setIsFemale(sent.getBaby().getIsFemale());
        b.setPortraitUrl(sent.getBaby().getPortraitUrl());
        StubServer.babies.put(b.getId(), b);
        Relationship r = new Relationship();
        r.setBaby(b);
        r.setUser(u);
        r.setIsCreater(1);
        role(r, sent);
        StubServer.relations.add(r);
        u.setDefaultBabyId(b.getId());
        return view(r);
    }

    private static Object setDefault(Call c) throws Fault {
        SearchFactor factor = c.content(SearchFactor.class);
        StubServer.member(c, factor.getBabyId());
        c.user().setDefaultBabyId(factor.getBabyId());
        StubServer.Action jours = StubServer.ACTIONS.get("SeachJours");
        if (jours != null)
            return jours.run(c);
        PagedObject empty = new PagedObject();
        empty.setList(new ArrayList<>());
        empty.setPage(new Page());
        return empty;
    }

    private static int needInviting(Call c) throws Fault {
        int babyId = c.id();
        Relationship mine = StubServer.member(c, babyId);
        boolean mother = false, father = false;
        for (Relationship r : StubServer.relations)
            if (r.getBaby().getId() == babyId) {
                mother |= "妈妈".equals(r.getRoleType());
                father |= "爸爸".equals(r.getRoleType());
            }
        if ("妈妈".equals(mine.getRoleType()))
            return father ? 0 : 2;
        return mother ? 0 : 1;
    }

    private static String invitation(Call c) throws Fault {
        int babyId = c.id();
        StubServer.member(c, babyId);
        for (Map.Entry<String, Integer> e : codes.entrySet())
            if (e.getValue() == babyId && !expiry.get(e.getKey()).isBefore(LocalDate.now()))
                return e.getKey();
        String code;
        do
            code = String.format("%06d", random.nextInt(1000000));
        while (codes.containsKey(code));
        codes.put(code, babyId);
        expiry.put(code, LocalDate.now().plusDays(7));
        return code;
    }

    private static String relate(Call c) throws Fault {
        Relationship sent = c.content(Relationship.class);
        User u = c.user();
        int babyId = sent.getBaby().getId();
        Relationship r = StubServer.relation(u.getId(), babyId);
        if (r == null) {
            if (!Integer.valueOf(babyId).equals(invited.get(u.getId())))
                throw new Fault("E023");
            r = new Relationship();
            r.setBaby(StubServer.babies.get(babyId));
            r.setUser(u);
            StubServer.relations.add(r);
        }
        role(r, sent);
        u.setDefaultBabyId(babyId);
        return "";
    }
}
