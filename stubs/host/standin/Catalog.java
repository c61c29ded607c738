// Catalog of the music API stand-in (MusicApiServer): loads stubs/data/catalog.txt (songs, MVs,
// clips, albums, topics, singers, categories, slides, packages, settings) and builds from it the
// JSON shapes that the app's MediaJsonParser reads. Listen counts grow as listens come in.
package standin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Catalog {

    /** One record of the data file; which fields are set depends on the kind. */
    static final class Item {
        final String kind;
        final long id;
        String name;
        List<Long> singers = new ArrayList<Long>(), songs = new ArrayList<Long>();
        long cat, album, ref;
        int seconds, listen;
        String date = "", description = "", type = "";
        final List<String> lyrics = new ArrayList<String>();

        Item(String kind, long id, String name) {
            this.kind = kind;
            this.id = id;
            this.name = name;
        }
    }

    /** Bytes of a 128 kbit/s, 44.1 kHz MPEG-1 layer III frame (1152 samples). */
    static final int MP3_FRAME = 417;

    final Map<String, String> settings = new HashMap<String, String>();
    private final Map<String, List<Item>> kinds = new HashMap<String, List<Item>>();

    static Catalog load() throws IOException {
        File file = new File(System.getProperty("standin.data", "stubs/data/catalog.txt"));
        if (!file.isFile())
            throw new FileNotFoundException(file.getAbsolutePath() + " (run in the project root or set -Dstandin.data)");
        Catalog c = new Catalog();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            if (f[0].equals("setting"))
                c.settings.put(f[1], f[2]);
            else if (f[0].equals("lyric"))
                for (int i = 2; i < f.length; i++)
                    c.find("song", Long.parseLong(f[1])).lyrics.add(f[i]);
            else
                c.all(f[0]).add(parse(f, c.all(f[0]).size() + 1));
        }
        return c;
    }

    private static Item parse(String[] f, long index) {
        String k = f[0];
        if (k.equals("package")) {
            Item p = new Item(k, index, f[1]);
            p.description = f[2];
            p.type = f[3];
            return p;
        }
        Item it = new Item(k, Long.parseLong(f[1]), f[2]);
        if (k.equals("singer")) {
            it.description = f[3];
        } else if (k.equals("album")) {
            it.singers = ids(f[3]);
            it.cat = Long.parseLong(f[4]);
            it.date = f[5];
            it.description = f[6];
        } else if (k.equals("song") || k.equals("mv") || k.equals("clip")) {
            int at = k.equals("song") ? 1 : 0;
            it.singers = ids(f[3]);
            it.cat = Long.parseLong(f[4]);
            it.album = at == 1 ? Long.parseLong(f[5]) : 0;
            it.seconds = Integer.parseInt(f[5 + at]);
            it.listen = Integer.parseInt(f[6 + at]);
        } else if (k.equals("topic")) {
            it.songs = ids(f[3]);
            it.date = f[4];
            it.description = f[5];
        } else if (k.equals("slide")) {
            it.type = it.name;
            it.ref = Long.parseLong(f[3]);
            it.description = f[4];
        } else if (k.equals("musiccat")) {
            it.cat = Long.parseLong(f[3]);
        }
        return it;
    }

    private static List<Long> ids(String list) {
        List<Long> ids = new ArrayList<Long>();
        for (String id : list.split(","))
            ids.add(Long.parseLong(id.trim()));
        return ids;
    }

    List<Item> all(String kind) {
        if (!kinds.containsKey(kind))
            kinds.put(kind, new ArrayList<Item>());
        return kinds.get(kind);
    }

    /** The item of that kind and id, or null. */
    Item find(String kind, long id) {
        for (Item it : all(kind))
            if (it.id == id)
                return it;
        return null;
    }

    /** True when the item's category is catId or a sub-category of it. */
    boolean inCategory(Item it, long catId) {
        Item cat = find("musiccat", it.cat);
        return it.cat == catId || cat != null && cat.cat == catId;
    }

    /** The songs of an album, or of a topic in the topic's order. */
    List<Item> songsOf(Item set) {
        List<Item> songs = new ArrayList<Item>();
        for (Item s : all("song"))
            if (set.kind.equals("album") && s.album == set.id)
                songs.add(s);
        for (long id : set.songs)
            if (find("song", id) != null)
                songs.add(find("song", id));
        return songs;
    }

    List<Item> bySinger(String kind, long singerId) {
        List<Item> list = new ArrayList<Item>();
        for (Item it : all(kind))
            if (it.singers.contains(singerId))
                list.add(it);
        return list;
    }

    int listenOf(Item it) {
        int sum = it.listen;
        if (it.kind.equals("album") || it.kind.equals("topic"))
            for (Item s : songsOf(it))
                sum += s.listen;
        return sum;
    }

    /** Lower case without accents, so "Đường Về" matches "duong ve". */
    static String fold(String s) {
        String d = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return d.replace('đ', 'd').replace('Đ', 'D').toLowerCase(Locale.ROOT).trim();
    }

    static String slug(Item it) {
        return fold(it.name).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "") + "-" + it.id;
    }

    static String img(Item it) {
        return "/img/" + it.kind + "/" + it.id + ".png";
    }

    static String fileUrl(Item it) {
        return it.kind.equals("song") ? "/audio/song/" + it.id + ".mp3" : "/video/" + it.kind + "/" + it.id + ".mp4";
    }

    /** Whole MP3 frames for a song; 40000 bytes a second for a video. */
    static long fileSize(Item it) {
        return it.kind.equals("song") ? (it.seconds * 44100L + 1151) / 1152 * MP3_FRAME : it.seconds * 40000L;
    }

    // JSON shapes read by MediaJsonParser

    /** A singer, an album or topic, or a song, MV or clip, as the parser reads each. */
    Map<String, Object> json(Item it) {
        if (it.kind.equals("singer"))
            return Json.obj("id", it.id, "name", it.name, "friendlyUrl", slug(it), "imgUrl", img(it),
                    "description", it.description, "interested", bySinger("song", it.id).size());
        if (it.kind.equals("album") || it.kind.equals("topic")) {
            // a topic's singers are those of its songs
            List<Item> songs = songsOf(it);
            Set<Long> singers = new LinkedHashSet<Long>(it.singers);
            for (Item s : songs)
                if (it.kind.equals("topic"))
                    singers.addAll(s.singers);
            return Json.obj("id", it.id, "name", it.name, "imgUrl", img(it), "listen", listenOf(it),
                    "description", it.description, "createdDate", it.date, "song_number", songs.size(),
                    "singers", json(find("singer", singers)));
        }
        boolean song = it.kind.equals("song");
        Map<String, Object> m = Json.obj("id", it.id, "name", it.name, "friendlyUrl", slug(it));
        m.put(song ? "imgUrl" : "mvImgUrl", img(it));
        m.put("listen", it.listen);
        StringBuilder names = new StringBuilder();
        for (Item s : find("singer", it.singers))
            names.append(names.length() > 0 ? ", " : "").append(s.name);
        if (song) {
            // HTML lyrics, and timed lyrics after four header tags
            Item album = find("album", it.album);
            StringBuilder html = new StringBuilder();
            StringBuilder lrc = new StringBuilder("[ti:" + it.name + "][ar:" + names + "][al:"
                    + (album == null ? "" : album.name) + "][by:catalog]");
            for (String line : it.lyrics) {
                int space = line.indexOf(' ');
                html.append(html.length() > 0 ? "<br/>" : "").append(line.substring(space + 1));
                lrc.append('[').append(line, 0, space).append(']').append(line.substring(space + 1));
            }
            m.put("lyrics", html.toString());
            m.put("subtitle", lrc.toString());
        }
        m.put("singers", json(find("singer", it.singers)));
        m.put("singer", names.toString());
        m.put("files", Collections.singletonList(Json.obj("fileUrl", fileUrl(it),
                "quality", song ? "128kbps" : "360p", "fileType", song ? "mp3" : "mp4",
                "duration", String.format("%02d:%02d", it.seconds / 60, it.seconds % 60), "fileSize", fileSize(it))));
        return m;
    }

    List<Object> json(List<Item> items) {
        List<Object> list = new ArrayList<Object>();
        for (Item it : items)
            list.add(json(it));
        return list;
    }

    List<Item> find(String kind, Iterable<Long> ids) {
        List<Item> list = new ArrayList<Item>();
        for (long id : ids)
            if (find(kind, id) != null)
                list.add(find(kind, id));
        return list;
    }

    Map<String, Object> slide(Item s, int order) {
        String kind = s.type.equals("Song") ? "song" : s.type.equals("Video") ? "mv" : s.type.equals("Album") ? "album" : "topic";
        Item target = find(kind, s.ref);
        return Json.obj("id", s.id, "imgUrl", img(s), "orderNum", order, "itemUrl", target == null ? "" : slug(target),
                "status", 1, "position", s.description, "itemId", s.ref, "itemType", s.type);
    }
}
