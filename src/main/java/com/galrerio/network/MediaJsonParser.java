/*
 * Turns JSON text from the server into MediaObj, Album, Artist, Suggestion, Category and
 * ServicePackage objects, stores them in shared static collections (mostly on AppUtils), and
 * usually then notifies a ResultListener with the request id. The getIntOrZero, getLongOrZero and
 * getStringOrEmpty helpers turn missing keys into 0 or "". parseMediaObj, parseSinger and
 * parseAlbum build single items on top of those helpers, and the load methods reuse them. Most
 * load methods read a code and data envelope and collect items in a local list. They then clear or
 * append to a target list chosen by flags such as isPlayer or isSong and by the page string. Image
 * and file paths get AppUtils.baseUrl prepended at parse time; loadAppConfig sets that prefix and
 * fills downloadQueue, which findPackageByName and loadPackageList search, so items parsed before
 * it runs keep the earlier prefix.
 */
package com.galrerio.network;

import android.util.Log;

import com.galrerio.MyApplication;
import com.galrerio.activity.ActivityPlayerVideo;
import com.galrerio.listener.ResultListener;
import com.galrerio.object.Album;
import com.galrerio.object.Artist;
import com.galrerio.object.Category;
import com.galrerio.object.Library;
import com.galrerio.object.MediaFile;
import com.galrerio.object.MediaObj;
import com.galrerio.object.ServicePackage;
import com.galrerio.object.SearchResults;
import com.galrerio.object.Suggestion;
import com.galrerio.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and no field is declared, so callers read results from the shared
 * collections or from the objects they passed in; only the parse, get and lookup helpers return a
 * value.
 */
public class MediaJsonParser {

    /**
     * Fills obj in place, or a new MediaObj when obj is null, and always returns it. On a reused
     * bean, artists are cleared and refilled, but file sources are appended without clearing, so
     * parsing the same JSON twice into one bean lists each file twice. An error after the getters,
     * such as a missing files array, stops parsing at that point and returns the partly filled
     * bean.
     */
    public static MediaObj parseMediaObj(MediaObj obj, JSONObject json) {
        MediaObj bean;
        if (obj == null) {
            bean = new MediaObj();
        } else {
            bean = obj;
        }
        try {
            bean.mediaId = getIntOrZero("id", json);
            bean.title = getStringOrEmpty("name", json);
            bean.friendlyUrl = getStringOrEmpty("friendlyUrl", json);
            String tryImgUrl = getStringOrEmpty("imgUrl", json);
            if (tryImgUrl != null && !tryImgUrl.equals("")) {
                bean.imageUrl = AppUtils.baseUrl + tryImgUrl;
            }
            // mvImgUrl is read only when imageUrl is still null or empty after imgUrl. For
            // example, imgUrl "" with mvImgUrl "/a.jpg" gives baseUrl + "/a.jpg". On a reused bean
            // with an existing imageUrl and an empty imgUrl, the old value is kept.
            if (bean.imageUrl == null || bean.imageUrl.equals("")) {
                tryImgUrl = getStringOrEmpty("mvImgUrl", json);
            }
            // If imgUrl was non-empty, tryImgUrl still holds it here and imageUrl gets the same
            // prefixed value again; otherwise it holds mvImgUrl, or the empty imgUrl when a reused
            // bean already had an image.
            if (tryImgUrl != null && !tryImgUrl.equals("")) {
                bean.imageUrl = AppUtils.baseUrl + tryImgUrl;
            }
            bean.listenCount=getIntOrZero("listen",json);
            // Every parsed item starts as songOnline; callers that need another kind, such as
            // loadHomeMedia or parseMediaAndNotify, overwrite it afterwards.
            bean.type= MediaObj.Kind.songOnline;
            bean.lyrics=getStringOrEmpty("lyrics",json);
            bean.timedLyrics=getStringOrEmpty("subtitle",json);
            // The singers array is preferred. If it is missing or not an array, or any element is
            // not an object, the catch drops what was added and falls back to one Artist named by
            // the flat singer field, whose name is "" when that field is absent too. For example,
            // singers [{...}, 5] adds the first artist, fails on 5, then ends with the single
            // fallback artist.
            try {
                JSONArray singers = json.getJSONArray("singers");
                bean.artists.clear();
                for (int i2 = 0; i2 < singers.length(); i2++) {
                    Artist object = parseSinger(singers.getJSONObject(i2));
                    if (object != null) {
                        bean.artists.add(object);
                    }
                }
            } catch (Exception e){
                try {
                    bean.artists.clear();
                    String singer = getStringOrEmpty("singer", json);
                    Artist artist = new Artist();
                    artist.name = singer;
                    bean.artists.add(artist);
                } catch (Exception e1) {
                }
            }

            // files is required: without it the outer catch ends parsing here, leaving sources as
            // they were.
            JSONArray files = json.getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                MediaFile selected = new MediaFile();
                // The cast throws ClassCastException for a non-object element, which the outer
                // catch also absorbs, dropping that file and every later one.
                JSONObject object = (JSONObject) files.get(i);
                // fileUrl is read with getString rather than the defaulting helper, so a file
                // entry without it ends the loop; files added before it stay in sources.
                selected.url = AppUtils.baseUrl + object.getString("fileUrl");
                selected.quality = getStringOrEmpty("quality", object);
                selected.format = getStringOrEmpty("fileType", object);
                selected.duration = getStringOrEmpty("duration", object);
                selected.fileSize = getLongOrZero("fileSize", object);
                bean.sources.add(selected);
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Missing keys fall back to "" or 0. imageUrl gets the baseUrl prefix only when imgUrl is
     * non-empty, and otherwise it is left unset.
     */
    static Artist parseSinger(JSONObject object) {
        // Any unchecked exception, such as a NullPointerException from a null object reaching the
        // getters, becomes a null return; the callers in this class skip null entries.
        try {
            Artist artist = new Artist();
            artist.id = getIntOrZero("id", object);
            artist.name = getStringOrEmpty("name", object);
            artist.friendlyUrl = getStringOrEmpty("friendlyUrl", object);
            String tryImgUrl = getStringOrEmpty("imgUrl", object);
            if (tryImgUrl != null && !tryImgUrl.equals("")) {
                tryImgUrl = AppUtils.baseUrl + tryImgUrl;
                artist.imageUrl = tryImgUrl;
            }
            artist.description=getStringOrEmpty("description",object);
            artist.followerCount=getIntOrZero("interested",object);
            return artist;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only JSONException is caught, so a null json throws NullPointerException to the caller.
     * org.json coerces non-string values to text, so the number 5 reads as "5" and a JSON null
     * reads as "null", which loadSessionData checks for.
     */
    static String getStringOrEmpty(String key, JSONObject json) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Unlike the int and string getters this catches every Exception, so a null json also yields
     * 0. Numeric strings are coerced, so "2048" reads as 2048, while non-numeric text falls back
     * to 0.
     */
    static long getLongOrZero(String key, JSONObject json) {
        try {
            return json.getLong(key);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns 0 for a missing key or a value that cannot be read as a number, and numeric strings
     * such as "12" are coerced to 12. Callers cannot tell a real 0 from a missing value, which is
     * why loadSingerList treats a missing code as success.
     */
    static int getIntOrZero(String key, JSONObject json) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * Linear, case-insensitive search of AppUtils.downloadQueue, which loadAppConfig fills; the
     * first match wins and null means no package has that name. For example, "vip" matches a
     * package named "VIP", while a package left out by loadAppConfig is never found.
     */
    static ServicePackage findPackageByName(String str) {
        for (int i = 0; i < AppUtils.downloadQueue.size(); i++) {
            if (AppUtils.downloadQueue.get(i).name.equalsIgnoreCase(str)) {
                return AppUtils.downloadQueue.get(i);
            }
        }
        return null;
    }


    /**
     * Unlike parseSinger this never returns null: the Album is created before the try block, so a
     * failure returns it partly filled. imageUrl always gets the baseUrl prefix, so an album
     * without imgUrl gets baseUrl alone. songCount is kept as the raw string.
     */
    static Album parseAlbum(JSONObject object) {
        Album album = new Album();
        try {
            album.id= getIntOrZero("id",object);
            album.name=getStringOrEmpty("name",object);
            album.imageUrl = AppUtils.baseUrl +getStringOrEmpty("imgUrl",object);
            album.listenCount=getIntOrZero("listen",object);
            album.description=getStringOrEmpty("description",object);
            album.releaseDate=getStringOrEmpty("createdDate",object);
            album.songCount=getStringOrEmpty("song_number",object);
            // If singers is missing, the catch adds one Artist named by the flat singer field.
            // Unlike parseMediaObj, artists added before a failing element are kept and the
            // fallback is appended after them.
            try {
                JSONArray artists = object.getJSONArray("singers");
                if (artists != null) {
                    for (int i = 0; i < artists.length(); i++) {
                        Artist artist = parseSinger(artists.getJSONObject(i));
                        if (artist != null) {
                            album.artists.add(artist);
                        }
                    }
                }
            } catch (Exception e) {
                String singer = getStringOrEmpty("singer", object);
                Artist artist = new Artist();
                artist.name = singer;
                album.artists.add(artist);
            }
        } catch (Exception e) {
        }
        return album;
    }



    /**
     * The parsed values land in the caller's media object, with type replaced by kind. The
     * listener gets only a null payload, so the caller reads the result through its own reference.
     * A null media creates a MediaObj that nothing keeps.
     */
    public static void parseMediaAndNotify(int requestId, ResultListener listener, MediaObj media, JSONObject object, MediaObj.Kind kind) {
        parseMediaObj(media, object).type=kind;
        if (listener != null) {
            listener.onResult(requestId, null);
        }
    }

    /**
     * A nonzero code returns before anything is cleared and without notifying the listener. Each
     * track's artists are replaced by singer alone. Page null or start "0" replaces songs or
     * videos, and other pages append. If parsing stops partway, the items read so far are still stored.
     */
    public static void loadSingerMedia(ResultListener listener, int requestId, Artist singer, boolean isListened, String response, String page) {
        List<MediaObj> list = new ArrayList();
        try {
            // A response that is not valid JSON or has no data falls into the catch with an empty
            // list; unlike a nonzero code, this path still clears on the first page and notifies
            // the listener.
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (code != 0)
                return;
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaObj media = parseMediaObj(null, (JSONObject) jsonArray.get(i));
                media.artists.clear();
                media.artists.add(singer);
                // Songs keep the songOnline type from parseMediaObj, while video lists get mv.
                if (!isListened)
                    media.type = MediaObj.Kind.mv;
                list.add(media);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (page == null || page.equals("0")) {
            if (isListened)
                singer.songs.clear();
            else
                singer.videos.clear();
        }
        if (isListened)
            singer.songs.addAll(list);
        else
            singer.videos.addAll(list);
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * Rebuilds AppUtils.homeContent.suggestions from data and starts one detail request per
     * suggestion. Every field is read with the strict getters, so an entry missing any key jumps
     * to the catch. That leaves the entries already added, sends no detail requests and skips the
     * listener.
     */
    public static void loadSuggestions(ResultListener listener, int requestId, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // The clear comes after data is found, so a response without data keeps the previous
            // suggestions.
            AppUtils.homeContent.suggestions.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                Suggestion suggestion = new Suggestion();
                JSONObject object = (JSONObject) jsonArray.get(i);
                suggestion.id = object.getInt("id");
                // The prefix is added even when imgUrl is an empty string.
                suggestion.imageUrl = AppUtils.baseUrl + object.getString("imgUrl");
                suggestion.rank = object.getInt("orderNum");
                suggestion.url = object.getString("itemUrl");
                suggestion.status = object.getInt("status");
                suggestion.position = object.getString("position");
                suggestion.mediaId = object.getInt("itemId");
                suggestion.type = object.getString("itemType");
                AppUtils.homeContent.suggestions.add(suggestion);
            }
            // request the details of each item with the request type matching its kind
            for (int i = 0; i < AppUtils.homeContent.suggestions.size(); i++) {
                Suggestion suggestion = AppUtils.homeContent.suggestions.get(i);
                // Songs use request type 1, videos the MV request 9, albums 4, and everything else 13.
                if (!suggestion.isSong() && !suggestion.isVideo()) {
                    if (suggestion.isAlbum())
                        new ApiCaller(listener).loadSuggestion(4, suggestion);
                    else
                        new ApiCaller(listener).loadSuggestion(13, suggestion);
                } else if (suggestion.isVideo()) {
                    // loadMedia receives only suggestion.media, so the suggestion's itemId is
                    // copied into it first.
                    suggestion.media.mediaId = suggestion.mediaId;
                    new ApiCaller(listener).loadMedia(9, suggestion.media);
                } else {
                    new ApiCaller(listener).loadSuggestion(1, suggestion);
                }
            }
            // Reached only when every entry parsed; the detail requests above are started before
            // this call.
            if (listener != null)
                listener.onResult(requestId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AppUtils.newSongs is cleared before the response is parsed, so invalid JSON leaves it empty,
     * and each call replaces the list rather than appending. The listener is notified in every
     * case.
     */
    public static void loadRelatedSongs(ResultListener listener, int requestId, String response, String page) {
        try {
            AppUtils.newSongs.clear();
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaObj mediaObj = parseMediaObj(null, (JSONObject) jsonArray.get(i));
                mediaObj.type = MediaObj.Kind.songOnline;
                AppUtils.newSongs.add(mediaObj);
            }
        } catch (Exception e) {
        }
        if (listener != null) {
            listener.onResult(requestId, null);
        }

    }

    /**
     * isAlbum is true for albums and false in loadTopics. parseAlbum leaves it unset. The player
     * list is always replaced, while the other list appends unless page is null or "1".
     */
    public static void loadAlbumList(ResultListener listener, boolean isPlayer, int requestId, String response, String page) {
        List<Album> list = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                Album album = parseAlbum(jsonArray.getJSONObject(i));
                album.isAlbum = true;
                list.add(album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Album> results;
        if (isPlayer) {
            AppUtils.homeContent.albums.clear();
            results = AppUtils.homeContent.albums;
        } else {
            if (page == null || page.equals("1")) {
                AppUtils.albumList.clear();
            }
            results = AppUtils.albumList;
        }
        // Also reached after a parse failure, so the target is cleared (always for the player,
        // otherwise on the first page) and holds only the albums parsed before the failure.
        results.addAll(list);
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * Works like loadAlbumList but targets AppUtils.homeContent.singles for the player, which is
     * always replaced, or AppUtils.topics, which is cleared only when page is null or "1". For
     * example, page "2" appends to topics.
     */
    public static void loadTopics(ResultListener listener, boolean isPlayer, int requestId, String response, String page) {
        List<Album> list = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                Album album = parseAlbum(jsonArray.getJSONObject(i));
                album.isAlbum = false;
                list.add(album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Album> results;
        if (isPlayer) {
            AppUtils.homeContent.singles.clear();
            results = AppUtils.homeContent.singles;
        } else {
            if (page == null || page.equals("1")) {
                AppUtils.topics.clear();
            }
            results = AppUtils.topics;
        }
        results.addAll(list);
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * The target list depends on kind and the flags: mv goes to videos, offlineSongs or songList,
     * and anything else goes to clips, downloadedSongs or topSongs. Player lists are always
     * replaced, and the last two lists of each group page by page number.
     */
    public static void loadHomeMedia(ResultListener listener, boolean isPlayer, boolean isSong, int requestId, String response, MediaObj.Kind kind, String page) {
        List<MediaObj> list = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaObj media = parseMediaObj(null, (JSONObject) jsonArray.get(i));
                // Every item's type becomes kind, which also picks the target group below.
                media.type = kind;
                list.add(media);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<MediaObj> results;
        if (kind == MediaObj.Kind.mv) {
            if (isPlayer) {
                AppUtils.homeContent.videos.clear();
                results = AppUtils.homeContent.videos;
            } else if (isSong) {
                // This branch assigns a new list instead of clearing, so a reference to the old
                // offlineSongs list held elsewhere keeps its old contents; there is no paging
                // here.
                AppUtils.offlineSongs = new ArrayList<>();
                results = AppUtils.offlineSongs;
            } else {
                if (page == null || page.equals("1")) {
                    AppUtils.songList.clear();
                }
                results = AppUtils.songList;
            }
        } else {
            if (isPlayer) {
                AppUtils.homeContent.clips.clear();
                results = AppUtils.homeContent.clips;
            } else if (isSong) {
                // downloadedSongs is likewise replaced by a new list on every call, with no
                // paging.
                AppUtils.downloadedSongs = new ArrayList<>();
                results = AppUtils.downloadedSongs;
            } else {
                if (page == null || page.equals("1")) {
                    AppUtils.topSongs.clear();
                }
                results = AppUtils.topSongs;
            }
        }
        results.addAll(list);
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * data is a flat array of numeric ids. The listener fetches each placeholder track's details
     * itself. With a null album, the results go into a throwaway Album.
     */
    public static void loadAlbumTrackIds(ResultListener listener, Album album, int requestId, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            Album a = album;
            if (a == null)
                a = new Album();
            // tracks is replaced by a new list before any id is read; a non-numeric element ends
            // the loop and keeps the placeholders added so far.
            a.tracks = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // getLong coerces numeric strings, so "15" and 15 both give the id 15.
                Long id = jsonArray.getLong(i);
                MediaObj media = new MediaObj();
                media.mediaId = id;
                a.tracks.add(media);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * Replaces album.tracks with fully parsed items from data, then sets name and imageUrl from
     * albumInfo when isAlbum is true, or from topicInfo when it is false. Unlike the other
     * parsers, imageUrl is stored as given, without the baseUrl prefix. The listener is notified
     * whether or not parsing succeeds.
     */
    public static void loadAlbumOrTopic(ResultListener listener, Album album, int requestId, String response, boolean isAlbum) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            Album a = album;
            if (a == null)
                a = new Album();
            // Clears the existing list in place, so album.tracks must already be non-null;
            // otherwise the NullPointerException is caught and nothing changes. With a null album
            // the results go into a new Album that nothing keeps.
            a.tracks.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaObj media = parseMediaObj(null, (JSONObject) jsonArray.get(i));
                a.tracks.add(media);
            }
            // Read after the tracks, so a missing info object still leaves the new tracks in place
            // while name and imageUrl keep their old values; a missing name also leaves imageUrl
            // unchanged.
            JSONObject obj = jsonObject.getJSONObject(isAlbum ? "albumInfo" : "topicInfo");
            a.name = obj.getString("name");
            a.imageUrl = obj.getString("imgUrl");
            Log.e("imgUrllll", a.imageUrl);
        } catch (Exception e) {
        }
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * A nonzero code returns without a callback. The first page (start "0") assigns a new list,
     * and other pages append to the existing one.
     */
    public static void loadSingerAlbums(ResultListener listener, Artist singer, int requestId, String response, String page) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (code != 0)
                return;
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<Album> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Album album = parseAlbum(jsonArray.getJSONObject(i));
                album.isAlbum = true;
                list.add(album);
            }
            if (page == null || page.equals("0"))
                singer.albums = new ArrayList<>();
            // On later pages singer.albums must already exist; a null list throws
            // NullPointerException, which the catch absorbs, dropping that page.
            singer.albums.addAll(list);
        } catch (Exception e) {
        }
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * The code is read with getIntOrZero, so a missing code is treated as 0. A nonzero code
     * returns without notifying the listener. The list starts anew on page "0", not "1" as
     * elsewhere, or when page or singerList is null. Only JSONException is caught.
     */
    public static void loadSingerList(ResultListener listener, int requestId, String response, String page) {
        List<Artist> list = new ArrayList();
        try {
            JSONObject obj = new JSONObject(response);
            int code = getIntOrZero("code", obj);
            if(code!=0)
                return;
            JSONArray jsonArray = obj.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries for which parseSinger returns null are skipped without ending the page.
                Artist artist = parseSinger(jsonArray.getJSONObject(i));
                if (artist != null)
                    list.add(artist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // singerList starts anew only on the first page; later pages append.
        if (AppUtils.singerList == null || page == null || page.equals("0"))
            AppUtils.singerList = new ArrayList<Artist>();
        AppUtils.singerList.addAll(list);
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * Entries are appended to searchResults lists without clearing, so searchResults must
     * already exist; loadSearchResults with a nonzero requestId creates it. The type "song" or "mv"
     * gives a MediaObj, "album" gives an Album, and any other value gives an Artist. Ids arrive as
     * strings, and a non-numeric id throws NumberFormatException, which is not caught here.
     */
    public static void loadMoreSearchResults(ResultListener listener, int requestId, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // type is read strictly, so an entry without it ends the loop; entries appended
                // before it stay.
                String type = object.getString("type");
                Object item;
                List target;
                if (type.equals("song") || type.equals("mv")) {
                    MediaObj media = new MediaObj();
                    item = media;
                    media.mediaId = Long.parseLong(jsonArray.getJSONObject(i).getString("id"));
                    media.title = jsonArray.getJSONObject(i).getString("name");
                    String tryImg = jsonArray.getJSONObject(i).getString("imgUrl");
                    // Unlike parseAlbum, an empty imgUrl is stored as the empty string with no
                    // prefix.
                    if (tryImg != null && !tryImg.equals("")) {
                        tryImg = AppUtils.baseUrl + tryImg;
                    }
                    media.imageUrl = tryImg;
                    media.friendlyUrl = jsonArray.getJSONObject(i).getString("friendlyUrl");
                    media.itemType = jsonArray.getJSONObject(i).getString("type");
                    // The item type picks songs or videos.
                    target = media.itemType.equals("song") ? AppUtils.searchResults.songs : AppUtils.searchResults.videos;
                } else if (type.equals("album")) {
                    Album album = new Album();
                    item = album;
                    // Album and artist ids go through Integer.parseInt, so a numeric string beyond
                    // int range also throws NumberFormatException.
                    album.id = Integer.parseInt(jsonArray.getJSONObject(i).getString("id"));
                    album.name = jsonArray.getJSONObject(i).getString("name");
                    String tryImg = jsonArray.getJSONObject(i).getString("imgUrl");
                    if (tryImg != null && !tryImg.equals("")) {
                        tryImg = AppUtils.baseUrl + tryImg;
                    }
                    album.imageUrl = tryImg;
                    album.friendlyUrl = jsonArray.getJSONObject(i).getString("friendlyUrl");
                    target = AppUtils.searchResults.playlists;
                } else {
                    Artist artist = new Artist();
                    item = artist;
                    artist.id = Integer.parseInt(jsonArray.getJSONObject(i).getString("id"));
                    artist.name = jsonArray.getJSONObject(i).getString("name");
                    String tryImg = jsonArray.getJSONObject(i).getString("imgUrl");
                    if (tryImg != null && !tryImg.equals("")) {
                        tryImg = AppUtils.baseUrl + tryImg;
                    }
                    artist.imageUrl = tryImg;
                    artist.friendlyUrl = jsonArray.getJSONObject(i).getString("friendlyUrl");
                    target = AppUtils.searchResults.singers;
                }
                // target is a raw List, so this add accepts any of the three item types.
                target.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * Parses data into MediaObj items of the default songOnline type. For the player,
     * AppUtils.homeContent.songs is always replaced. Otherwise AppUtils.isInitialized picks
     * favoriteSongs when true and recentSongs when false, and that list is cleared only when page
     * is null or "1". For example, isPlayer false, isInitialized true and page "2" append to
     * favoriteSongs.
     */
    public static void loadMediaItems(ResultListener listener, boolean isPlayer, int requestId, String response, String page) {
        List<MediaObj> list = new ArrayList();
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.getInt("code");
            JSONArray jsonArray = obj.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaObj object = parseMediaObj(null, (JSONObject) jsonArray.get(i));
                list.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<MediaObj> results;
        if (isPlayer) {
            AppUtils.homeContent.songs.clear();
            results = AppUtils.homeContent.songs;
        } else {
            if (page == null || page.equals("1")) {
                if (AppUtils.isInitialized)
                    AppUtils.favoriteSongs.clear();
                else
                    AppUtils.recentSongs.clear();
            }
            results = AppUtils.isInitialized ? AppUtils.favoriteSongs : AppUtils.recentSongs;
        }
        results.addAll(list);
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * requestId 0 rebuilds quickSearchResults and any other value rebuilds searchResults. The new
     * object is created before parsing, so a failed parse leaves it empty or partly filled.
     * Sections are read in the order songs, mvs, albums, singers, and a missing section stops all
     * later ones.
     */
    public static void loadSearchResults(ResultListener listener, int requestId, String response) {
        try {
            if (requestId == 0)
                AppUtils.quickSearchResults = new SearchResults();
            else
                AppUtils.searchResults = new SearchResults();
            JSONObject jsonObject = new JSONObject(response);
            // data here is an object holding one array per section, not the flat array most other
            // responses use.
            JSONObject obj = jsonObject.getJSONObject("data");
            // songs
            JSONArray jsonArray = obj.getJSONArray("songs");
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaObj object = parseMediaObj(null, (JSONObject) jsonArray.getJSONObject(i));
                // Only search songs are marked offline; videos, albums and singers are not.
                object.offline=true;
                object.type=MediaObj.Kind.songOnline;
                if (object != null) {
                    if (requestId == 0)
                        AppUtils.quickSearchResults.songs.add(object);
                    else
                        AppUtils.searchResults.songs.add(object);
                }
            }
            //videos
            jsonArray = obj.getJSONArray("mvs");
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaObj media = parseMediaObj(null, (JSONObject) jsonArray.getJSONObject(i));
                media.type = MediaObj.Kind.mv;
                if (media != null) {
                    if (requestId == 0)
                        AppUtils.quickSearchResults.videos.add(media);
                    else
                        AppUtils.searchResults.videos.add(media);
                }
            }
            //albums
            jsonArray = obj.getJSONArray("albums");
            for (int i = 0; i < jsonArray.length(); i++) {
                Album album = parseAlbum(jsonArray.getJSONObject(i));
                album.isAlbum = true;
                if (album != null) {
                    if (requestId == 0)
                        AppUtils.quickSearchResults.playlists.add(album);
                    else
                        AppUtils.searchResults.playlists.add(album);
                }
            }
            //singers
            jsonArray = obj.getJSONArray("singers");
            for (int i = 0; i < jsonArray.length(); i++) {
                Artist artist = parseSinger(jsonArray.getJSONObject(i));
                if (artist != null) {
                    if (requestId == 0)
                        AppUtils.quickSearchResults.singers.add(artist);
                    else
                        AppUtils.searchResults.singers.add(artist);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * Stores data as the phone number, treating missing data (read as ""), the text "null" and the
     * empty string alike as no number. For example, {"data":null} reads as "null", so phoneNumber
     * becomes null and phoneVerified false. Invalid JSON leaves both fields unchanged, and the
     * listener is notified either way.
     */
    public static void loadSessionData(ResultListener listener, int requestId, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            String subscriberId = getStringOrEmpty("data", obj);
            AppUtils.phoneNumber = subscriberId;
            if (AppUtils.phoneNumber == null || AppUtils.phoneNumber.equals("null") || AppUtils.phoneNumber.equals(""))
                AppUtils.phoneNumber = null;
            AppUtils.phoneVerified = AppUtils.phoneNumber != null;
        } catch (Exception e) {
        }
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * Turns the data array of package names into AppUtils.searchHistory and into
     * AppUtils.searchKeywords, a duplicate-free array of the matching package types. Names are
     * looked up with findPackageByName, so loadAppConfig must have filled downloadQueue first, and
     * a name with no match adds no type. For example, names A, B, C with types x, y, x build
     * "x,y,x" and then the keywords x and y in first-seen order.
     */
    public static void loadPackageList(ResultListener listener, int requestId, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // Both outputs are reset before parsing, so invalid JSON or a missing data array
            // leaves searchHistory empty and searchKeywords null.
            AppUtils.searchHistory.clear();
            String packs = "";
            AppUtils.searchKeywords = null;
            // msisdnLoaded is set true when hasMsisdn holds, and this method does not reset it
            // when it does not.
            if (AppUtils.hasMsisdn()) {
                AppUtils.msisdnLoaded = true;
            }
            Vector<String> lstPack = new Vector<>();
            JSONArray jsonArray = obj.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++)
                lstPack.add(jsonArray.getString(i));
            packs = "";
            if (lstPack.size() > 0) {
                for (int i = 0; i < lstPack.size(); i++) {
                    ServicePackage pack = findPackageByName(lstPack.get(i));
                    if (pack != null)
                        packs = packs + (packs == "" ? pack.type : "," + pack.type);
                }
            }
            AppUtils.searchKeywords = packs.split(",");
            // LinkedHashSet drops repeated types while keeping their first-seen order.
            AppUtils.searchKeywords = new LinkedHashSet<>(Arrays.asList(AppUtils.searchKeywords)).toArray(new String[0]);
            // searchHistory gets every raw name, including names with no matching package.
            AppUtils.searchHistory.addAll(lstPack);
            Log.e("lstPack", "" + AppUtils.searchHistory.size());
        } catch (Exception e) {
        }
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * Reads app-wide settings into AppUtils fields and rebuilds downloadQueue from the package
     * array; no listener is involved. Missing keys become "" or 0, so a response without media_uri
     * sets baseUrl to "" and later parsed paths are stored without a prefix. Only JSONException is
     * caught.
     */
    public static void loadAppConfig(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            AppUtils.baseUrl = getStringOrEmpty("media_uri", obj);
            AppUtils.apiKey = getStringOrEmpty("sms_pattern", obj);
            AppUtils.maxRetryCount= getIntOrZero("free_limit",obj);
            AppUtils.imageBaseUrl=getStringOrEmpty("prirenex_androi_app",obj);
            AppUtils.latestVersion=getStringOrEmpty("version",obj);
            AppUtils.isCurrentVersion=getStringOrEmpty("is_current_version",obj);
            Log.e("currentt",AppUtils.isCurrentVersion);
            AppUtils.appUpdateUrl=getStringOrEmpty("androi_app_url",obj);
            Log.e("android_app_url",AppUtils.appUpdateUrl);
            // packages
            JSONArray jsonArray = obj.getJSONArray("package");
            AppUtils.downloadQueue.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ServicePackage pack = new ServicePackage();
                pack.name = getStringOrEmpty("name", object);
                pack.description = getStringOrEmpty("description", object);
                pack.type = getStringOrEmpty("type", object);
                // The match is exact and case-sensitive, so only a package named exactly MVIP is
                // left out and findPackageByName never returns it; a name such as mvip is kept.
                if (!pack.name.equals("MVIP"))
                    AppUtils.downloadQueue.add(pack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * chartContent.albums is always replaced, with no paging. If parsing fails, it is left empty or
     * partly filled.
     */
    public static void loadChartAlbums(ResultListener listener, int requestId, String response) {
        List<Album> list = new ArrayList();
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.getInt("code");
            JSONArray jsonArray = obj.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                Album album = parseAlbum(jsonArray.getJSONObject(i));
                album.isAlbum = true;
                list.add(album);
            }
        } catch (Exception e) {
        }
        AppUtils.chartContent.albums.clear();
        AppUtils.chartContent.albums.addAll(list);
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * Unlike the other loaders, response is a bare JSON array with no code or data envelope.
     * playlistList is replaced only after every entry parsed; any failure keeps the previous list
     * and skips the listener.
     */
    public static void loadUserPlaylists(ResultListener listener, int requestId, String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            List<Album> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Album album = parseAlbum(jsonArray.getJSONObject(i));
                album.isAlbum = true;
                list.add(album);
            }
            AppUtils.playlistList = new ArrayList<>();
            AppUtils.playlistList.addAll(list);
            if (listener != null)
                listener.onResult(requestId, null);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the server's msg as a toast, or a fixed text when code is 0. A missing code reads as 0
     * and so counts as success, which sets phoneNumber from AppUtils.shareUrlPrefix. When the try
     * block completes, the listener first receives the code and then, from the call below, a null
     * result; if parsing fails, only the null result arrives.
     */
    public static void handleLoginResult(ResultListener listener, String response, int requestId) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String message = getStringOrEmpty("msg", jsonObject);
            int code = getIntOrZero("code",jsonObject);
            if(code==0)
            {
                AppUtils.phoneNumber=AppUtils.shareUrlPrefix;
                message="Đăng nhập thành công";
            }
            AppUtils.showToast(MyApplication.getInstance(), message);
            if (listener != null) {
                listener.onResult(requestId, code);
            }
        } catch (Exception e) {
        }
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * When isSong is false the results go to chartContent.videos, and when it is true they go to
     * chartContent.songs. The chosen list is always replaced.
     */
    public static void loadChartList(
            ResultListener listener,int requestId, String response, boolean isSong, MediaObj.Kind kind) {
        List<MediaObj> list = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaObj media = parseMediaObj(null, (JSONObject) jsonArray.getJSONObject(i));
                media.type = kind;
                list.add(media);
            }
        } catch (Exception e) {
        }
        List<MediaObj> target;
        // Only isSong picks the list, while kind only sets each item's type; for example, isSong
        // true with kind mv puts mv items into chartContent.songs.
        if (!isSong) {
            AppUtils.chartContent.videos.clear();
            target = AppUtils.chartContent.videos;
        } else {
            AppUtils.chartContent.songs.clear();
            target = AppUtils.chartContent.songs;
        }
        target.addAll(list);
        if (listener != null)
            listener.onResult(requestId, null);
    }

    /**
     * Fills the caller's list with a fixed first entry whose id is empty, followed by the server
     * categories. When isSingers is true, each category's cats array is added to children as
     * two-element arrays of id and name.
     */
    public static void parseCategories(String response, List<com.galrerio.object.Category> objects, boolean isSingers) {
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.getInt("code");
            String msg = obj.getString("msg");
            JSONArray jsonArray = obj.getJSONArray("data");
            // code, msg and data are all read strictly before this clear, so a response missing
            // any of them leaves objects untouched; a later failure leaves the fixed entry and the
            // categories read so far.
            objects.clear();
            objects.add(new com.galrerio.object.Category("", "Mới và Hot"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                com.galrerio.object.Category cat = new com.galrerio.object.Category();
                cat.id = object.getString("id");
                cat.name = object.getString("name");
                if (isSingers) {
                    // A category without cats ends the loop before that category is added.
                    JSONArray subs = object.getJSONArray("cats");
                    for (int j = 0; j < subs.length(); j++) {
                        JSONObject subsub = subs.getJSONObject(j);
                        String[] entry = {subsub.getString("id"), subsub.getString("name")};
                        cat.children.add(entry);
                    }
                }
                objects.add(cat);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the shared ActivityPlayerVideo.mvList with items retyped to type, clearing it first
     * only when page is null or "1", so page "2" appends. A parse failure still clears on the
     * first page and keeps the items read before the failure, and the listener is always notified.
     */
    public static void loadVideoPlaylist(ResultListener listener, MediaObj.Kind type, int requestId, String response, String page) {
        List<MediaObj> list = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaObj media = parseMediaObj(null, (JSONObject) jsonArray.get(i));
                media.type = type;
                list.add(media);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (page == null || page.equals("1")) {
            ActivityPlayerVideo.mvList.clear();
        }
        ActivityPlayerVideo.mvList.addAll(list);
        if (listener != null)
            listener.onResult(requestId, null);
    }


    /**
     * A new Library replaces favorites on every call. Sections are read in the order songs,
     * albums, mvs, clips, topics, and a missing section stops all later ones. mvs and clips keep
     * the songOnline type set by parseMediaObj.
     */
    public static void loadFavorites(ResultListener listener, int requestId, String response) {
        try {
            AppUtils.favorites=new Library();
            JSONObject jsonObject = new JSONObject(response);
            JSONObject obj = jsonObject.getJSONObject("data");
            // songs
            JSONArray jsonArray = obj.getJSONArray("songs");
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaObj object = parseMediaObj(null, (JSONObject) jsonArray.getJSONObject(i));
                object.type=MediaObj.Kind.songOnline;
                if (object != null) {
                        AppUtils.favorites.songs.add(object);
                }
            }
            //albums
            jsonArray = obj.getJSONArray("albums");
            for (int i = 0; i < jsonArray.length(); i++) {
                Album album = parseAlbum(jsonArray.getJSONObject(i));
                album.isAlbum = true;
                if (album != null) {
                        AppUtils.favorites.albums.add(album);
                }
            }
            //videos
            jsonArray = obj.getJSONArray("mvs");
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaObj media = parseMediaObj(null, (JSONObject) jsonArray.getJSONObject(i));
                if (media != null) {
                        AppUtils.favorites.videos.add(media);
                }
            }
            // clips feed AppUtils.favorites.clips and are parsed exactly like mvs.
            jsonArray = obj.getJSONArray("clips");
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaObj media = parseMediaObj(null, (JSONObject) jsonArray.getJSONObject(i));
                if (media != null) {
                        AppUtils.favorites.clips.add(media);
                }
            }
            //featured playlists
            jsonArray = obj.getJSONArray("topics");
            for (int i = 0; i < jsonArray.length(); i++) {
                Album album = parseAlbum(jsonArray.getJSONObject(i));
                album.isAlbum = false;
                if (album != null) {
                    AppUtils.favorites.featuredAlbums.add(album);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null)
            listener.onResult(requestId, null);
    }
}
