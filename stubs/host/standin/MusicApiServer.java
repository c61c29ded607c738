// Stand-in for the HTTP servers that the app names and that can't be had here: the music API of
// ApiCaller (/api/..., /account/..., /config/initMobileApp), the media files its replies link
// (media_uri), the package registration page, and the push-token server that GCMIntentService
// names by a fixed IP address (/notification/service/...). One HTTP server on a loopback port,
// reached through the JVM's HTTP proxy setting (Servers.useProxy); it dispatches on the path of
// the absolute request URI, whatever host or IP that names. Content comes from Catalog, user state
// (accounts, OTPs, packages, favourites, playlists, feedback, listens, push tokens) stays in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import standin.Catalog.Item;

public class MusicApiServer implements HttpHandler {

    private static final String[] ROOTS = {"/api/", "/account/", "/config/", "/notification/", "/media/"};
    private static final List<String> KINDS = Arrays.asList("song", "mv", "clip", "album", "topic", "singer");
    private static final String NO_USER = "Bạn cần đăng nhập để dùng chức năng này";
    private static final String NOT_FOUND = "Không tìm thấy nội dung";

    private final Catalog catalog;
    private final HttpServer server;
    private final int socketPort;
    private final SecureRandom random = new SecureRandom();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private String injectedMsisdn;
    private final Map<String, String> otps = new HashMap<String, String>(), accounts = new HashMap<String, String>();
    private final Map<String, Set<String>> packages = new HashMap<String, Set<String>>();
    /** Favourite ids by number and kind ("0912345678 song"). */
    private final Map<String, Set<Long>> favourites = new HashMap<String, Set<Long>>();
    /** Playlists as items: description holds the owner's number, songs the song ids. */
    private final Map<Long, Item> playlists = new LinkedHashMap<Long, Item>();
    private long nextPlaylistId = 1;
    private final List<String> feedback = new ArrayList<String>();
    private final Map<String, Integer> listens = new HashMap<String, Integer>();
    private final Set<String> tokens = new LinkedHashSet<String>();
    private int receivedPushes;

    private MusicApiServer(int port, int socketPort) throws IOException {
        catalog = Catalog.load();
        this.socketPort = socketPort;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "music-api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts on a free loopback port, with no socket stand-in (request 67 then fails). */
    public static MusicApiServer start() throws IOException {
        return new MusicApiServer(0, 0);
    }

    /** Starts on the given port (0: a free one); request 67 names the socket stand-in's port. */
    public static MusicApiServer start(int port, SocketStandIn socket) throws IOException {
        return new MusicApiServer(port, socket == null ? 0 : socket.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The number the mobile network injects (user/getMsisdn); null, as on Wi-Fi, by default. */
    public synchronized void setInjectedMsisdn(String msisdn) {
        injectedMsisdn = msisdn;
    }

    /** Changes a setting of the catalog (setting|key|value), such as the newest app version. */
    public void setSetting(String key, String value) {
        catalog.settings.put(key, value);
    }

    /** The OTP last made for that number and not yet used, or null. */
    public synchronized String lastOtp(String msisdn) {
        return otps.get(msisdn);
    }

    /** Listens counted for that media (kind "song", "mv" or "clip"). */
    public synchronized int listens(String kind, long id) {
        Integer n = listens.get(kind + " " + id);
        return n == null ? 0 : n;
    }

    public synchronized int receivedPushes() {
        return receivedPushes;
    }

    public synchronized List<String> tokens() {
        return new ArrayList<String>(tokens);
    }

    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    /** Every request URI seen, in order (absolute when it came through the proxy). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            requests.add(uri.toString());
            // a rewritten host may put a prefix before the known roots ("/musicv2/api/...")
            String path = uri.getPath() == null ? "/" : uri.getPath();
            int at = path.length();
            for (String root : ROOTS)
                if (path.contains(root))
                    at = Math.min(at, path.indexOf(root));
            path = path.substring(at == path.length() ? 0 : at);
            Map<String, String> q = params(uri.getRawQuery());
            for (Map.Entry<String, String> e : params(readBody(ex.getRequestBody())).entrySet())
                if (!q.containsKey(e.getKey()))
                    q.put(e.getKey(), e.getValue());
            String key = path.toLowerCase(Locale.ROOT).replaceAll("^/(api/)?|/+$", "");
            if (path.startsWith("/media/")) {
                media(ex, path.substring("/media".length()));
                return;
            }
            String reply;
            synchronized (this) {
                if (key.startsWith("notification/service/")) {
                    reply = push(key.substring("notification/service/".length()), q);
                } else if (key.equals("account/regvasgate")) {
                    reply = registrationPage(q);
                } else {
                    Object json = api(key, q, msisdn(q.get("msisdn")), num(q, "page", 1));
                    reply = json == null ? null : Json.write(json);
                }
            }
            String type = key.equals("account/regvasgate") ? "text/html" : reply != null && reply.matches("(?s)[\\[{].*") ? "application/json" : "text/plain";
            send(ex, reply == null ? 404 : 200, type + "; charset=utf-8", (reply == null ? "Not found: " + path : reply).getBytes("UTF-8"));
        } catch (IOException e) {
            // the client went away
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    /** The music API's JSON reply, or null for an unknown path. */
    private Object api(String key, Map<String, String> q, String msisdn, int page) {
        List<Item> found = new ArrayList<Item>();
        switch (key) {
            case "init2":
                return config(q.get("chk_version"));
            case "config/initmobileapp":
                return socketPort > 0 ? Json.obj("ip", "127.0.0.1", "port", socketPort) : fail(1, "Máy chủ socket không chạy");
            // lists
            case "media/gethotsongs":
            case "media/getranksong":
                return ok(catalog.json(slice(byListen("song"), 0, num(q, "limit", 10))));
            case "media/gethotmv":
            case "media/getrankmv":
                return ok(catalog.json(slice(byListen("mv"), 0, num(q, "limit", 10))));
            case "media/getrankalbum":
                return ok(catalog.json(slice(byListen("album"), 0, num(q, "limit", 10))));
            case "media/gethomeclip":
            case "media/gethomealbum":
            case "media/gethometopic":
                return ok(catalog.json(slice(newest(key.substring(13)), 0, num(q, "limit", 6))));
            case "media/getslideshow":
                List<Object> slides = new ArrayList<Object>();
                for (Item s : catalog.all("slide"))
                    slides.add(catalog.slide(s, slides.size() + 1));
                return ok(slides);
            case "media/getmusiccategories":
            case "media/getclipcategories":
                List<Object> cats = new ArrayList<Object>();
                for (Item c : catalog.all(key.contains("music") ? "musiccat" : "clipcat")) {
                    Map<String, Object> cat = Json.obj("id", c.id, "name", c.name);
                    List<Object> subs = new ArrayList<Object>();
                    for (Item sub : catalog.all("musiccat"))
                        if (sub.cat == c.id && c.kind.equals("musiccat"))
                            subs.add(Json.obj("id", sub.id, "name", sub.name));
                    if (c.kind.equals("musiccat"))
                        cat.put("cats", subs);
                    if (c.cat == 0)
                        cats.add(cat);
                }
                return ok(cats);
            // pages of 10, optionally of one category
            case "media/getsongs":
            case "media/getmvs":
            case "media/getclips":
            case "media/getalbums":
            case "media/gettopics":
                String catId = q.get("catId");
                for (Item it : newest(key.substring(9, key.length() - 1)))
                    if (catId == null || catId.isEmpty() || (it.kind.equals("clip") ? String.valueOf(it.cat).equals(catId)
                            : catId.matches("\\d+") && catalog.inCategory(it, Long.parseLong(catId))))
                        found.add(it);
                return ok(catalog.json(slice(found, (page - 1) * 10, 10)));
            // singers
            case "media/getsinger":
                for (Item s : catalog.all("singer"))
                    if (num(q, "type", 1) == 1 || Catalog.fold(s.name).startsWith(Catalog.fold(q.get("keyword"))))
                        found.add(s);
                Collections.sort(found, Comparator.comparing((Item s) -> Catalog.fold(s.name)));
                return ok(catalog.json(slice(found, num(q, "start", 0), num(q, "length", 10))));
            case "media/getsongsbysingerid":
            case "media/getalbumsbysingerid":
            case "media/getmvsbysingerid":
                if (catalog.find("singer", num(q, "id", -1)) == null)
                    return fail(1, "Không tìm thấy ca sĩ");
                String kind = key.contains("songs") ? "song" : key.contains("albums") ? "album" : "mv";
                for (Item it : byListen(kind))
                    if (catalog.bySinger(kind, num(q, "id", -1)).contains(it))
                        found.add(it);
                return ok(catalog.json(slice(found, num(q, "start", 0), num(q, "length", 10))));
            // by id
            case "media/getsongbyid":
            case "media/getmvbyidapp":
            case "media/getclipbyidapp":
                Item media = catalog.find(key.contains("song") ? "song" : key.contains("mv") ? "mv" : "clip", num(q, "id", -1));
                return media == null ? fail(1, NOT_FOUND) : ok(catalog.json(media));
            case "media/getalbumbyid":
            case "media/gettopicbyid":
                Item set = catalog.find(key.contains("album") ? "album" : "topic", num(q, "id", -1));
                if (set == null)
                    return fail(1, NOT_FOUND);
                Map<String, Object> reply = ok(catalog.json(catalog.songsOf(set)));
                reply.put(set.kind + "Info", Json.obj("id", set.id, "name", set.name, "imgUrl",
                        catalog.settings.get("media_uri") + Catalog.img(set), "description", set.description, "createdDate", set.date));
                return reply;
            case "user/getsongbyplaylist":
                Item list = playlists.get((long) num(q, "playlistId", -1));
                return list == null ? fail(1, "Không tìm thấy playlist") : ok(new ArrayList<Long>(list.songs));
            case "media/getrelatedsongs":
            case "media/getrelatedmvs":
            case "media/getrelatedclips":
                // others of the kind: sharing a singer first, then of the same category, then by listens
                final Item base = catalog.find(key.endsWith("songs") ? "song" : key.endsWith("mvs") ? "mv" : "clip", num(q, "id", -1));
                if (base == null)
                    return fail(1, NOT_FOUND);
                List<String> left = Arrays.asList(String.valueOf(q.get("remove")).split(","));
                for (Item it : byListen(base.kind))
                    if (it != base && !left.contains(String.valueOf(it.id)))
                        found.add(it);
                Collections.sort(found, Comparator.comparing((Item it) ->
                        Collections.disjoint(it.singers, base.singers) ? it.cat == base.cat ? 1 : 2 : 0));
                int limit = num(q, "limit", 10);
                return ok(catalog.json(slice(found, (page - 1) * limit, limit)));
            // search
            case "search":
            case "search/searchso":
                Map<String, Object> sections = new LinkedHashMap<String, Object>();
                for (String k : KINDS)
                    sections.put(k + "s", catalog.json(slice(matching(k, q.get("q")), 0, num(q, "limit", 10))));
                return ok(sections);
            case "search/searchv2":
                String type = String.valueOf(q.get("type"));
                type = type.equals("video") ? "mv" : type.startsWith("sing") ? "singer" : type;
                if (!Arrays.asList("song", "album", "mv", "singer").contains(type))
                    return fail(1, "Loại tìm kiếm không hợp lệ");
                List<Object> items = new ArrayList<Object>();
                for (Item it : slice(matching(type, q.get("q")), (page - 1) * num(q, "limit", 10), num(q, "limit", 10)))
                    items.add(Json.obj("type", type, "id", String.valueOf(it.id), "name", it.name,
                            "imgUrl", Catalog.img(it), "friendlyUrl", Catalog.slug(it)));
                return ok(items);
            // the user's number, OTP login, password accounts
            case "user/getmsisdn":
                return ok(injectedMsisdn);
            case "user/getotp":
                if (msisdn == null)
                    return fail(1, "Số điện thoại không hợp lệ");
                // the code goes by SMS only to the two networks the service runs on; others log in by password
                if (!msisdn.replaceFirst("^(\\+?84|0)", "").matches("(91|94|88|90|93|12\\d).*"))
                    return fail(3, "Số điện thoại không nhận được mã xác thực");
                otps.put(msisdn, String.format("%06d", random.nextInt(1000000)));
                System.out.println("[music API stand-in] OTP for " + msisdn + ": " + otps.get(msisdn));
                return ok("Mã xác thực đã được gửi tới " + msisdn, null);
            case "user/login":
                if (msisdn == null || otps.get(msisdn) == null || !otps.get(msisdn).equals(q.get("otp")))
                    return fail(2, "Mã xác thực không đúng");
                otps.remove(msisdn);
                return ok("Đăng nhập thành công", msisdn);
            case "user/customercheckexist":
                return accounts.containsKey(msisdn) ? ok("Số điện thoại đã đăng ký", null) : fail(1, "Số điện thoại chưa đăng ký");
            case "user/customerregister":
                if (msisdn == null)
                    return fail(1, "Số điện thoại không hợp lệ");
                if (q.get("password") == null || q.get("password").length() < 6)
                    return fail(2, "Mật khẩu cần ít nhất 6 ký tự");
                if (accounts.containsKey(msisdn))
                    return fail(3, "Số điện thoại đã tồn tại");
                accounts.put(msisdn, q.get("password"));
                return ok("Đăng ký thành công", null);
            case "user/customerlogin":
                if (!accounts.containsKey(msisdn))
                    return fail(1, "Số điện thoại chưa đăng ký");
                return accounts.get(msisdn).equals(q.get("password")) ? ok("Đăng nhập thành công", msisdn) : fail(2, "Sai mật khẩu");
            // packages
            case "user/checkmsisdnstatus":
                return msisdn == null ? fail(1, NO_USER) : ok(new ArrayList<String>(packagesOf(msisdn)));
            case "account/unregvasgate":
                if (msisdn == null)
                    return fail(1, NO_USER);
                return packagesOf(msisdn).remove(q.get("pkg")) ? ok("Hủy gói " + q.get("pkg") + " thành công", null)
                        : fail(2, "Bạn chưa đăng ký gói " + q.get("pkg"));
            // favourites
            case "user/getfavouritesbyuser":
                if (msisdn == null)
                    return fail(1, NO_USER);
                Map<String, Object> favs = new LinkedHashMap<String, Object>();
                for (String k : KINDS)
                    favs.put(k + "s", catalog.json(catalog.find(k, favouritesOf(msisdn, k))));
                return ok(favs);
            case "user/addtofavourite":
            case "user/removefavourite":
                String mediaType = String.valueOf(q.get("mediatype"));
                long id = num(q, "mediaid", -1);
                if (msisdn == null)
                    return fail(1, NO_USER);
                if (!KINDS.contains(mediaType) || catalog.find(mediaType, id) == null)
                    return fail(2, NOT_FOUND);
                if (key.contains("add"))
                    return favouritesOf(msisdn, mediaType).add(id) ? ok("Đã thêm vào danh sách yêu thích", null)
                            : fail(3, "Đã có trong danh sách yêu thích");
                return favouritesOf(msisdn, mediaType).remove(id) ? ok("Đã xóa khỏi danh sách yêu thích", null)
                        : fail(3, "Không có trong danh sách yêu thích");
            // playlists
            case "user/getplaylistbyuser":
                List<Object> own = new ArrayList<Object>();
                for (Item p : playlists.values())
                    if (p.description.equals(msisdn)) {
                        Item first = p.songs.isEmpty() ? null : catalog.find("song", p.songs.get(0));
                        own.add(Json.obj("id", p.id, "name", p.name, "imgUrl", Catalog.img(first == null ? p : first),
                                "listen", 0, "description", "", "createdDate", p.date, "song_number", p.songs.size(),
                                "singers", new ArrayList<Object>()));
                    }
                return own;
            case "user/createplaylist":
                if (msisdn == null)
                    return fail(1, NO_USER);
                String name = String.valueOf(q.get("name")).trim();
                if (name.isEmpty() || playlist(msisdn, name) != null)
                    return fail(2, "Tên playlist trống hoặc đã có");
                return ok("Đã tạo playlist " + name, createPlaylist(msisdn, name).id);
            case "user/updateplaylist":
                Item old = playlists.get((long) num(q, "playlistId", -1));
                String newName = String.valueOf(q.get("playlistName")).trim();
                if (old == null || newName.isEmpty())
                    return fail(1, "Không tìm thấy playlist hoặc tên trống");
                old.name = newName;
                return ok("Đã đổi tên playlist thành " + newName, null);
            case "user/deleteplaylist":
                return playlists.remove((long) num(q, "id", -1)) == null ? fail(1, "Không tìm thấy playlist") : ok("Đã xóa playlist", null);
            case "user/addmediatoplaylist":
                // by id, or by name, making the playlist when the user has none of that name
                Item song = catalog.find("song", num(q, "mediaId", -1));
                String byName = String.valueOf(q.get("playlistName")).trim();
                if (song == null)
                    return fail(2, "Không tìm thấy bài hát");
                Item target = q.containsKey("playlistId") ? playlists.get((long) num(q, "playlistId", -1))
                        : msisdn == null || byName.isEmpty() || byName.equals("null") ? null
                        : playlist(msisdn, byName) != null ? playlist(msisdn, byName) : createPlaylist(msisdn, byName);
                if (target == null)
                    return fail(1, "Không tìm thấy playlist");
                if (target.songs.contains(song.id))
                    return fail(3, "Bài hát đã có trong playlist " + target.name);
                target.songs.add(song.id);
                return ok("Đã thêm bài hát vào playlist " + target.name, null);
            case "user/deletesongfromplaylist":
                Item from = playlists.get((long) num(q, "playlistId", -1));
                return from != null && from.songs.remove(Long.valueOf(num(q, "songId", -1)))
                        ? ok("Đã xóa bài hát khỏi playlist", null) : fail(1, "Bài hát không có trong playlist");
            // feedback and listens
            case "user/addfeedback":
                String content = String.valueOf(q.get("content")).trim();
                if (q.get("content") == null || content.isEmpty())
                    return fail(1, "Nội dung góp ý không được để trống");
                feedback.add(q.get("msisdn") + ": " + content);
                return ok("Cảm ơn bạn đã góp ý!", null);
            case "tracking/listen":
            case "tracking/putlitencount":
                String listenKind = key.endsWith("listen") ? q.get("mediatype") : q.get("mediaType");
                Item heard = Arrays.asList("song", "mv", "clip").contains(listenKind)
                        ? catalog.find(listenKind, num(q, key.endsWith("listen") ? "mediaid" : "mediaId", -1)) : null;
                if (heard == null)
                    return fail(1, NOT_FOUND);
                heard.listen++;
                listens.put(listenKind + " " + heard.id, listens(listenKind, heard.id) + 1);
                return ok(Json.obj("listen", heard.listen));
            default:
                return null;
        }
    }

    private Map<String, Object> config(String appVersion) {
        Map<String, String> s = catalog.settings;
        List<Object> packs = new ArrayList<Object>();
        for (Item p : catalog.all("package"))
            packs.add(Json.obj("name", p.name, "description", p.description, "type", p.type));
        boolean current;
        try {
            current = Integer.parseInt(appVersion.replaceAll("[.,]", "")) >= Integer.parseInt(s.get("version").replace(".", ""));
        } catch (RuntimeException e) {
            current = false;
        }
        return Json.obj("code", 0, "msg", "", "media_uri", s.get("media_uri"), "sms_pattern", s.get("sms_pattern"),
                "free_limit", Integer.parseInt(s.get("free_limit")), "prirenex_androi_app", socketPort > 0 ? "1" : "0",
                "version", s.get("version"), "is_current_version", current ? "1" : "0",
                "androi_app_url", s.get("app_url"), "package", packs);
    }

    /** The page the app opens in its WebView to register a package; its link registers it. */
    private String registrationPage(Map<String, String> q) {
        String msisdn = msisdn(q.get("msisdn"));
        Item pack = null;
        for (Item p : catalog.all("package"))
            if (p.name.equalsIgnoreCase(String.valueOf(q.get("pkg"))))
                pack = p;
        String body;
        if (pack == null || msisdn == null) {
            body = pack == null ? "Gói cước không tồn tại." : "Không nhận diện được số điện thoại của bạn.";
        } else if ("1".equals(q.get("confirm"))) {
            packagesOf(msisdn).add(pack.name);
            body = "Số " + msisdn + " đã đăng ký gói " + pack.name + " thành công.</p><p><a href=\"http://wap.portal.example/\">Quay lại</a>";
        } else {
            body = pack.description + "</p><p><a href=\"/account/regVasgate?pkg=" + pack.name + "&amp;msisdn=" + msisdn
                    + "&amp;confirm=1\">Đăng ký cho số " + msisdn + "</a></p><p>Hoặc <a href=\"sms:0000\">"
                    + String.format(catalog.settings.get("sms_pattern"), pack.name) + "</a>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Đăng ký dịch vụ</title></head><body><p>"
                + body + "</p></body></html>";
    }

    /** The push-token server's reply, or null for a bad request. */
    private String push(String action, Map<String, String> q) {
        String needed = action.equals("token/get") ? "package" : action.equals("token/add") ? "token" : "id";
        if (!Arrays.asList("token/get", "token/add", "analytics/received").contains(action) || q.get(needed) == null || q.get(needed).trim().isEmpty())
            return null;
        if (action.equals("token/get"))
            return catalog.settings.get("sender_id");
        if (action.equals("token/add"))
            tokens.add(q.get("token"));
        else
            receivedPushes++;
        return Json.write(Json.obj("code", 0, "msg", ""));
    }

    /** Images (a solid PNG), songs (silent MP3 frames) and videos (MP4 boxes) of the catalog. */
    private void media(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        Item it = null;
        if (parts.length == 4 && parts[3].matches("\\d+\\.\\w+")) {
            long id = Long.parseLong(parts[3].substring(0, parts[3].indexOf('.')));
            synchronized (this) {
                it = parts[2].equals("playlist") ? playlists.get(id) : catalog.find(parts[2], id);
            }
        }
        if (it == null || !path.equals(parts[1].equals("img") ? Catalog.img(it) : Catalog.fileUrl(it))) {
            send(ex, 404, "text/plain", ("Not found: " + path).getBytes("UTF-8"));
            return;
        }
        if (parts[1].equals("img")) {
            BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((KINDS.indexOf(it.kind) * 0.13f + it.id * 0.07f) % 1f, 0.55f, 0.85f);
            for (int i = 0; i < 160 * 160; i++)
                image.setRGB(i % 160, i / 160, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
            return;
        }
        boolean song = it.kind.equals("song");
        long size = Catalog.fileSize(it), sent = 0;
        ex.getResponseHeaders().set("Content-Type", song ? "audio/mpeg" : "video/mp4");
        ex.sendResponseHeaders(200, size);
        OutputStream out = ex.getResponseBody();
        byte[] chunk = new byte[Catalog.MP3_FRAME * 64];
        for (int i = 0; song && i < chunk.length; i += Catalog.MP3_FRAME) {
            // frame header: MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono; a zero body is silence
            chunk[i] = (byte) 0xFF;
            chunk[i + 1] = (byte) 0xFB;
            chunk[i + 2] = (byte) 0x90;
            chunk[i + 3] = (byte) 0xC0;
        }
        if (!song) {
            // an "ftyp" box, then one "free" box to the stated length
            long free = size - 24;
            byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                    (byte) (free >> 24), (byte) (free >> 16), (byte) (free >> 8), (byte) free, 'f', 'r', 'e', 'e'};
            out.write(head);
            sent = head.length;
        }
        for (int n; sent < size; sent += n)
            out.write(chunk, 0, n = (int) Math.min(chunk.length, size - sent));
        out.close();
    }

    private static Map<String, Object> ok(Object data) {
        return ok("", data);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return Json.obj("code", 0, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return Json.obj("code", code, "msg", msg, "data", null);
    }

    private Item playlist(String msisdn, String name) {
        for (Item p : playlists.values())
            if (p.description.equals(msisdn) && p.name.equalsIgnoreCase(name))
                return p;
        return null;
    }

    private Item createPlaylist(String msisdn, String name) {
        Item p = new Item("playlist", nextPlaylistId++, name);
        p.description = msisdn;
        p.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        playlists.put(p.id, p);
        return p;
    }

    private Set<String> packagesOf(String msisdn) {
        if (!packages.containsKey(msisdn))
            packages.put(msisdn, new LinkedHashSet<String>());
        return packages.get(msisdn);
    }

    private Set<Long> favouritesOf(String msisdn, String kind) {
        if (!favourites.containsKey(msisdn + " " + kind))
            favourites.put(msisdn + " " + kind, new LinkedHashSet<Long>());
        return favourites.get(msisdn + " " + kind);
    }

    /** Items, most listened first, whose name or a singer's name holds the text, accents folded. */
    private List<Item> matching(String kind, String text) {
        List<Item> found = new ArrayList<Item>();
        String folded = Catalog.fold(text);
        for (Item it : byListen(kind)) {
            boolean match = Catalog.fold(it.name).contains(folded);
            for (Item s : catalog.find("singer", it.singers))
                match |= Catalog.fold(s.name).contains(folded);
            if (match && !folded.isEmpty())
                found.add(it);
        }
        return found;
    }

    private List<Item> byListen(String kind) {
        List<Item> list = new ArrayList<Item>(catalog.all(kind));
        Collections.sort(list, Comparator.comparing((Item it) -> -catalog.listenOf(it)));
        return list;
    }

    private List<Item> newest(String kind) {
        List<Item> list = new ArrayList<Item>(catalog.all(kind));
        Collections.sort(list, Comparator.comparing((Item it) -> it.date).thenComparing(it -> it.id).reversed());
        return list;
    }

    private static List<Item> slice(List<Item> items, int from, int n) {
        from = Math.max(0, Math.min(from, items.size()));
        return new ArrayList<Item>(items.subList(from, Math.max(from, Math.min(items.size(), from + n))));
    }

    private static int num(Map<String, String> q, String key, int otherwise) {
        try {
            return Integer.parseInt(q.get(key).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A phone number of 9 to 12 digits, or null (the app sends "null" when it has none). */
    private static String msisdn(String s) {
        return s != null && s.trim().matches("\\+?\\d{9,12}") ? s.trim() : null;
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
            if (pair.indexOf('=') > 0)
                map.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
                        URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            body.write(buffer, 0, n);
        return new String(body.toByteArray(), "UTF-8");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
