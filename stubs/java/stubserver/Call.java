/*
 * Stand-in server (see StubServer): one request. user() authenticates the caller as the client's session implies
 * (name + password, else id + password, else third-party binding, else E010); reward() grants coins and level
 * scores and reports them in the reply's account.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.json.RqtMsgAccount;

/**
 * Caches the caller that user() resolves for the rest of the request; content(), id() and text()
 * read the one JSON body as an object, an int or a string. Rewards add up in addCoins and
 * addLevelScores, and rewardAction keeps the latest label.
 */
public class Call {
    public final RqtMsgAccount account;
    public final JsonElement content;
    public int addCoins;
    public int addLevelScores;
    public String rewardAction;
    private User user;

    Call(RqtMsgAccount account, JsonElement content) {
        this.account = account;
        this.content = content;
        rewardAction = account.getAction();
    }

    public User user() throws Fault {
        if (user == null)
            user = login(account.getUserName(), account.getUserPsd(), account.getUserId(), account.getThirdOrigin(), account.getThirdId());
        return user;
    }

    public static User login(String name, String password, int id, String origin, String thirdId) throws Fault {
        User found = null;
        boolean third = false;
        if (!empty(name)) {
            for (User u : StubServer.users.values())
                if (name.equals(u.getName()))
                    found = u;
        } else if (!empty(password) && id > 0) {
            found = StubServer.users.get(id);
        } else if (!empty(thirdId) && origin != null && origin.matches("[123]")) {
            found = bound(origin, thirdId);
            third = true;
        } else {
            throw new Fault("E010");
        }
        if (found == null)
            throw new Fault("E014");
        if (!third && (password == null || !password.equals(found.getPassword())))
            throw new Fault("E018");
        return found;
    }

    public static String binding(User u, String origin) {
        return "1".equals(origin) ? u.getQqId() : "2".equals(origin) ? u.getWeixinId() : "3".equals(origin) ? u.getSinaId() : null;
    }

    public static User bound(String origin, String thirdId) {
        for (User u : StubServer.users.values())
            if (thirdId.equals(binding(u, origin)))
                return u;
        return null;
    }

    public static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    public <T> T content(Class<T> type) {
        return StubServer.GSON.fromJson(content, type);
    }

    public int id() {
        return content.getAsInt();
    }

    public String text() {
        return content.getAsString();
    }

    public void reward(User u, int coins, int levelScores, String label) {
        u.setScores(u.getScores() + coins);
        u.setLevel(u.getLevel() + levelScores);
        addCoins += coins;
        addLevelScores += levelScores;
        rewardAction = label;
    }
}
