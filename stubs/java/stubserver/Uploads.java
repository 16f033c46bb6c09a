/*
 * Stand-in server (see StubServer): POST /mumu1/Upload on ports 80 and 443, multipart/form-data as util/UploadUtil
 * sends it. The caller signs in with UserId + UserPsd, or ThirdOrigin + ThirdId. usefor=1 makes the image the user's
 * portrait; jourId puts images on that record as photos (taken on "when") and an audio or video file as its media;
 * BId alone makes the image that baby's portrait. Files land in the served tree under /images/, /audios/, /videos/.
 */
package stubserver;

import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.Photo;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.json.RpsMsg;
import com.lanrarel.qbaby.url.json.RpsMsgAccount;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Uploads {
    private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("; filename=\"([^\"]*)\"");
    private static final int[] AMR_FRAME = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    public static void handle(HttpExchange ex) throws IOException {
        RpsMsg reply = new RpsMsg();
        reply.setAccount(new RpsMsgAccount());
        reply.getAccount().setResult("S000");
        try {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String raw = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
            Map<String, String> fields = new HashMap<>();
            List<SimpleEntry<String, byte[]>> files = new ArrayList<>();
            for (String part : raw.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0)
                    continue;
                String headers = new String(part.substring(0, head).getBytes(ISO_8859_1), UTF_8);
                String data = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                Matcher name = NAME.matcher(headers), file = FILE.matcher(headers);
                if (file.find())
                    files.add(new SimpleEntry<>(file.group(1), data.getBytes(ISO_8859_1)));
                else if (name.find())
                    fields.put(name.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
            }
            synchronized (StubServer.class) {
                store(fields, files);
            }
        } catch (Fault f) {
            reply.getAccount().setResult(f.code);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.getAccount().setResult("E999");
        }
        StubServer.send(ex, 200, StubServer.GSON.toJson(reply).getBytes(UTF_8));
    }

    private static void store(Map<String, String> fields, List<SimpleEntry<String, byte[]>> files) throws Fault {
        User u = Call.login(null, fields.get("UserPsd"), Integer.parseInt(fields.getOrDefault("UserId", "0")),
                fields.get("ThirdOrigin"), fields.get("ThirdId"));
        if ("1".equals(fields.get("usefor"))) {
            u.setPortraitUrl(save("images", files.get(0)));
        } else if (fields.containsKey("jourId")) {
            Jour j = Jours.own(u, Long.parseLong(fields.get("jourId")));
            for (SimpleEntry<String, byte[]> f : files) {
                String ext = f.getKey().substring(f.getKey().lastIndexOf('.') + 1).toLowerCase();
                if (ext.matches("amr|mp3|wav|aac|m4a")) {
                    j.setMediaUrl(save("audios", f));
                    j.setMedia_duration(seconds(f.getValue()));
                } else if (ext.matches("mp4|3gp")) {
                    j.setMediaUrl(save("videos", f));
                } else {
                    Photo p = new Photo();
                    p.setmUrl(save("images", f));
                    p.setsUrl(p.getmUrl());
                    p.setPhotoWhen(Call.empty(fields.get("when")) ? j.getJourWhen() : fields.get("when"));
                    j.getPhoto().add(p);
                }
            }
        } else {
            Relationship r = StubServer.relation(u.getId(), Integer.parseInt(fields.getOrDefault("BId", "0")));
            if (r == null || r.getIsCreater() != 1)
                throw new Fault("E023");
            r.getBaby().setPortraitUrl(save("images", files.get(0)));
        }
    }

    private static String save(String folder, SimpleEntry<String, byte[]> file) {
        String name = Long.toString(System.nanoTime(), 36) + file.getKey().replaceAll("^.*?(\\.[^.]*)?$", "$1");
        try {
            Path dir = Files.createDirectories(StubServer.uploaded.resolve(folder));
            Files.write(dir.resolve(name), file.getValue());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return name;
    }

    /** Length of an AMR-NB clip: 20 ms a frame, the frame size given by the mode in each frame's first byte. */
    private static int seconds(byte[] amr) {
        if (!new String(amr, 0, Math.min(6, amr.length), ISO_8859_1).equals("#!AMR\n"))
            return 0;
        int frames = 0;
        for (int i = 6; i < amr.length; i += AMR_FRAME[(amr[i] >> 3) & 15])
            frames++;
        return frames / 50;
    }
}
