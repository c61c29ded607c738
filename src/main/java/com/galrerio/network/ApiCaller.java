/*
 * Turns integer request codes and call arguments into URLs for the media API, then starts an
 * asynchronous RequestTask with the code, the stored listener and, where given, the album, media
 * or artist the request concerns. Each load method covers its own set of codes with a switch.
 * Codes 1, 4 and 13 appear in two methods and map to the same endpoints there. Apart from the
 * listener, the only shared state is static AppUtils values (phone number, app version, share
 * prefix), read when each call builds its URL. So code 64 carries a version only after code 28, or
 * other code, has set AppUtils.appVersion.
 */
package com.galrerio.network;

import android.net.Uri;
import android.util.Log;

import com.galrerio.activity.ActivityBase;
import com.galrerio.audioplayer.PlayerControls;
import com.galrerio.listener.ResultListener;
import com.galrerio.object.Album;
import com.galrerio.object.Artist;
import com.galrerio.object.MediaObj;
import com.galrerio.object.Suggestion;
import com.galrerio.util.AppUtils;

public class ApiCaller {
    /**
     * Passed to every RequestTask started here except the extra one that loadDetail starts for
     * code 4.
     */
    ResultListener listener;

    public ApiCaller(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Handles list, ranking, home and account-status codes that need no argument beyond static
     * AppUtils values. A code with no case leaves url as the empty string, and that empty string
     * is still handed to a RequestTask.
     */
    public void loadList(int type) {
        String url = "";

        switch (type) {
            case 3:
                url = "http://wap.thegioinhac.vn/api/media/getHotSongs";
                break;
            case 6:
                url = "http://wap.thegioinhac.vn/api/media/getHomeAlbum";
                break;
            case 11:
                url = "http://wap.thegioinhac.vn/api/media/getHomeClip";
                break;
            case 7:
                url = "http://wap.thegioinhac.vn/api/media/getHotMv";
                break;
            case 23:
                // String.format renders a null AppUtils.phoneNumber as the text null, and the
                // concatenation in case 27 does the same.
                url = String.format("http://wap.thegioinhac.vn/api/user/checkMsisdnStatus/?msisdn=%s", AppUtils.phoneNumber);
                break;
            case 22:
                url = "http://wap.thegioinhac.vn/api/user/getMsisdn";
                break;
            case 15:
                url = "http://wap.thegioinhac.vn/api/media/getHomeTopic";
                break;
            case 21:
                url = "http://wap.thegioinhac.vn/api/media/getClipCategories";
                break;
            case 20:
                url = "http://wap.thegioinhac.vn/api/media/getMusicCategories";
                break;
            case 16:
                url = "http://wap.thegioinhac.vn/api/media/getSlideShow";
                break;
            case 17:
                // The rank endpoints for codes 17, 18 and 19 each ask for ten entries.
                url = "http://wap.thegioinhac.vn/api/media/getRankSong?limit=10";
                break;
            case 18:
                url = "http://wap.thegioinhac.vn/api/media/getRankAlbum?limit=10";
                break;
            case 19:
                url = "http://wap.thegioinhac.vn/api/media/getRankMv?limit=10";
                break;
            case 27:
                url = "http://wap.thegioinhac.vn/api/User/getFavouritesByUser/?msisdn=" + AppUtils.phoneNumber;
                break;
            case 31:
                url = "http://wap.thegioinhac.vn/api/User/getOtp/?msisdn=" + AppUtils.shareUrlPrefix;
                break;
            case 67:
                // Code 67 is the only request in this method sent to a different host from the
                // rest.
                url = "http://api.prirenex.vn/config/initMobileApp";
                break;

            case 28:
                // Fills AppUtils.appVersion lazily, only when an activity instance exists and the
                // cached value is null or empty. Once set, later 28 and 64 calls reuse it.
                if (ActivityBase.instance != null && (AppUtils.appVersion == null || AppUtils.appVersion.length() == 0))
                    AppUtils.appVersion = PlayerControls.getVersionName(ActivityBase.instance);
                url = String.format("http://wap.thegioinhac.vn/api/init2/?chk_version=%s", AppUtils.appVersion);
                break;
            case 64:
                // Unlike 28, code 64 never fills the version, so if nothing set
                // AppUtils.appVersion first, the query carries the text null.
                url = String.format("http://wap.thegioinhac.vn/api/init2/?chk_version=%s", AppUtils.appVersion);
                break;
            case 65:
                // Codes 65 and 66 request the same MV and clip lists as codes 7 and 11, but with a
                // limit of 50.
                url = "http://wap.thegioinhac.vn/api/media/getHotMv/?limit=50";
                break;
            case 66:
                url = "http://wap.thegioinhac.vn/api/media/getHomeClip/?limit=50";
                break;

        }

        // The code goes to the task together with the listener, whose onResult takes the same int
        // type to tell requests apart.
        new RequestTask(type, listener)
                .execute(url);

    }

    /**
     * Builds per-item requests from media.mediaId, so media must be non-null for codes 1, 9, 10
     * and 56. The media object is also handed to the task.
     */
    public void loadMedia(int type, MediaObj media) {
        String url = "";

        switch (type) {
            case 1:
                url = "http://wap.thegioinhac.vn/api/media/getSongById/?id=" + media.mediaId;
                break;
            case 9:
                url = "http://wap.thegioinhac.vn/api/media/getMvByIdApp/?id=" + media.mediaId;
                break;

            case 10:
                url = "http://wap.thegioinhac.vn/api/media/getClipByIdApp/?id=" + media.mediaId;
                break;
            case 56:
                // Maps the item's kind to the tracking parameter: mv and clip keep their own
                // names, and any other kind, including null, counts as song.
                String mediaType = "song";
                if (media.type == MediaObj.Kind.mv) {
                    mediaType = "mv";
                } else if (media.type == MediaObj.Kind.clip) {
                    mediaType = "clip";
                }
                url = String.format("http://wap.thegioinhac.vn/api/tracking/listen/?msisdn=%s&mediaid=%s&mediatype=%s&source=android",
                        AppUtils.phoneNumber == null ? "" : AppUtils.phoneNumber, media.mediaId, mediaType);
                Log.d("send tracking listen ==", "" + url);
                break;
        }

        new RequestTask(type, listener, media)
                .execute(url);

    }


    /**
     * Fetches the contents of an album (4), a topic (13) or a user playlist (26), each keyed by
     * album.id, so album must be non-null for these codes.
     */
    public void loadDetail(int type, Album album) {
        String url = "";

        switch (type) {

            case 4:

                url = String.format(
                        "http://wap.thegioinhac.vn/api/media/getAlbumById/?id=%s",
                        album.id);

                // extra request whose result is discarded
                new RequestTask(type, new ResultListener() {
                    @Override
                    public void onResult(int type, Object data) {
                    }
                }, album).execute(url);

                break;

            case 13:

                url = String.format(
                        "http://wap.thegioinhac.vn/api/media/getTopicById/?id=%s",
                        album.id);
                break;
            case 26:
                url = String.format("http://wap.thegioinhac.vn/api/User/getSongByPlaylist/?playlistId=%s",
                        album.id);
                break;
        }

        // For code 4 this is a second request to the same album URL; the first one above goes to
        // an empty listener.
        new RequestTask(type, listener, album)
                .execute(url);


    }

    /**
     * Pages artist data ten items at a time. The zero-based page becomes the start offset, e.g.
     * page 3 gives start=30 and page 0 gives start=0. Code 50 searches artists by keyword and
     * ignores artist, while 51 to 53 list one artist's songs, albums or MVs and need a non-null
     * artist.
     */
    public void loadSingerSongs(int type, Artist artist, String keyword, int page) {
        String url = "";
        int pageIndex = page == 0 ? 0 : 10 * page;
        switch (type) {
            case 50:
                // An empty keyword selects type 1 and any other keyword selects type 0; a null
                // keyword throws here because equals is called on it.
                int searchType = keyword.equals("") ? 1 : 0;
                url = String.format(
                        "http://wap.thegioinhac.vn/api/media/getSinger?start=%s&length=10&type=%s&keyword=%s&status=1",
                        pageIndex, searchType, Uri.encode(keyword));
                break;
            case 52:
                url = String.format(
                        "http://wap.thegioinhac.vn/api/media/getAlbumsBySingerId?start=%s&length=10&id=%s&status=1",
                        pageIndex, artist.id);
                break;
            case 51:
                url = String.format(
                        "http://wap.thegioinhac.vn/api/media/getSongsBySingerId?start=%s&length=10&id=%s&status=1",
                        pageIndex, artist.id);
                break;
            case 53:
                url = String.format(
                        "http://wap.thegioinhac.vn/api/media/getMVsBySingerId?start=%s&length=10&id=%s&status=1",
                        pageIndex, artist.id);
                break;
        }

        // Here the artist argument comes before the listener, the reverse order of the other
        // RequestTask calls in this class.
        new RequestTask(type, artist, listener).execute(url);


    }

    /**
     * Opens a search suggestion as an album (4), topic (13) or song (1) request. url is assigned
     * only inside the cases, so a code not listed starts no request at all.
     */
    public void loadSuggestion(int type, Suggestion item) {
        String url;

        switch (type) {
            case 4:
                // The album request is keyed by item.mediaId, while the topic request below uses
                // item.id.
                url = String.format(
                        "http://wap.thegioinhac.vn/api/media/getAlbumById/?id=%s",
                        item.mediaId);

                // The task receives item.album, not the suggestion itself; the song case below
                // passes item.media instead.
                new RequestTask(type, listener, item.album).execute(url);

                break;

            case 13:

                url = String.format(
                        "http://wap.thegioinhac.vn/api/media/getTopicById/?id=%s",
                        item.id);

                new RequestTask(type, listener, item.album).execute(url);
                break;

            case 1:
                url = "http://wap.thegioinhac.vn/api/media/getSongById/?id=" + item.mediaId;

                new RequestTask(type, listener, item.media).execute(url);
                break;
        }


    }

    /**
     * pageIndex is zero-based and sent one higher, e.g. 0 becomes page=1. The meaning of query
     * depends on the code: search text for 0 and 57, an optional category id for 2, 5, 8 and 12, a
     * media id for 29 and an OTP for 32. Code 24 ignores both query and page.
     */
    public void loadPage(int type, String query, int pageIndex) {
        String url = "";

        int page = pageIndex + 1;

        switch (type) {
            // The search text is percent-encoded, the limit stays at 10, and pageIndex is not
            // used.
            case 0:
                url = String.format(
                        "http://wap.thegioinhac.vn/api/search?q=%s&limit=10",
                        Uri.encode(query));
                Log.e("uri search", url);
                break;
            case 2:
                url = String.format(
                        "http://wap.thegioinhac.vn/api/media/getSongs/?page=%s",
                        page);
                // An empty query means no category filter. query must not be null for codes 2, 5,
                // 8 and 12, because equals is called on it.
                if (!query.equals(""))
                    url += "&catId=" + query;
                break;
            case 14:
                url = String.format(
                        "http://wap.thegioinhac.vn/api/media/getTopics/?page=%s",
                        page);
                break;
            case 8:
                url = String
                        .format("http://wap.thegioinhac.vn/api/media/getMvs/?page=%s",
                                page);
                if (!query.equals(""))
                    url += "&catId=" + query;
                break;
            case 5:
                url = String.format(
                        "http://wap.thegioinhac.vn/api/media/getAlbums/?page=%s",
                        page);
                if (!query.equals(""))
                    url += "&catId=" + query;
                break;

            case 12:
                url = String.format(
                        "http://wap.thegioinhac.vn/api/media/getClips/?page=%s",
                        page);
                if (!query.equals(""))
                    url += "&catId=" + query;
                break;

            case 57:
                url = String.format(
                        "http://wap.thegioinhac.vn/api/search/searchso/?q=%s",
                        Uri.encode(query));
                Log.e("uri search detail", url);
                break;

            case 24:
                url = String.format("http://wap.thegioinhac.vn/api/User/getPlaylistByUser/?msisdn=%s",
                        AppUtils.phoneNumber);
                break;
            case 29:
                url = String.format("http://wap.thegioinhac.vn/api/tracking/putLitenCount/?mediaType=song&mediaId=%s", query);
                System.out.println("send tracking : " + url);
                break;
            case 32:
                url = String.format("http://wap.thegioinhac.vn/api/User/login/?msisdn=%s&otp=%s", AppUtils.shareUrlPrefix, query);
                break;

        }
        new RequestTask(type, listener).execute(url);


    }

    /**
     * Runs a user action. The roles of first and second vary by code: for 37, first is the
     * playlist id and second the new name; for 33, first is the playlist id and second the media
     * id.
     */
    public void loadAction(int type, String first, String second) {
        String url = "";

        // Both values are encoded up front, even for codes that use only one. Uri.encode turns a
        // name like Rock & Roll into Rock%20%26%20Roll, so it stays a single query value.
        String s1 = Uri.encode(first), s2 = Uri.encode(second);

        switch (type) {
            case 63:
                url = String.format("http://wap.thegioinhac.vn/api/User/createPlaylist?msisdn=%s&name=%s",
                        AppUtils.phoneNumber, s1);
                break;
            case 37:
                url = String.format("http://wap.thegioinhac.vn/api/User/updatePlaylist/?playlistId=%s&playlistName=%s",
                        s1, s2);
                break;
            case 36:
                url = "http://wap.thegioinhac.vn/api/User/deletePlayList?id=" + s1;
                break;
            case 33:
                url = String.format("http://wap.thegioinhac.vn/api/User/addMediaToPlaylist/?playlistId=%s&msisdn=%s&mediaId=%s&mediaType=song",
                        s1, AppUtils.phoneNumber, s2);
                break;
            // Code 35 differs from 33 only in naming the playlist by its name instead of its id.
            case 35:
                url = String.format("http://wap.thegioinhac.vn/api/User/addMediaToPlaylist/?playlistName=%s&msisdn=%s&mediaId=%s&mediaType=song",
                        s1, AppUtils.phoneNumber, s2);
                break;
            case 34:
                url = String.format("http://wap.thegioinhac.vn/api/User/deleteSongFromPlaylist/?playlistId=%s&songId=%s",
                        s1, s2);
                break;

            // For the favourite codes 39 and 38, first is the media id and second the media type,
            // and the phone number comes from AppUtils.
            case 39:
                url = String.format(
                        "http://wap.thegioinhac.vn/api/User/addToFavourite?msisdn=%s&mediaid=%s&mediatype=%s",
                        AppUtils.phoneNumber, s1, s2);
                break;
            case 38:
                url = String.format(
                        "http://wap.thegioinhac.vn/api/User/removeFavourite?msisdn=%s&mediaid=%s&mediatype=%s",
                        AppUtils.phoneNumber, s1, s2);
                break;
            case 30:
                url = String.format("http://wap.thegioinhac.vn/account/unregVasgate/?pkg=%s&msisdn=%s", s1, AppUtils.phoneNumber);
                break;

            case 62:
                // Code 62 takes the phone number from first rather than from AppUtils, with second
                // as the feedback text.
                url = String.format("http://wap.thegioinhac.vn/api/user/addFeedback/?msisdn=%s&content=%s",s1,s2);
                break;


        }
        new RequestTask(type, listener).execute(url);


    }

    /**
     * page is pageIndex plus one as text and limit is fixed at 10, e.g. pageIndex 2 gives page=3.
     * For the related lists, first is the item id and second the value sent as remove. For 59, 60
     * and 61, only first, the phone number, goes into the URL.
     */
    public void loadRelated(int type, String first, String second, int pageIndex) {
        String url = "";

        String page = (1 + pageIndex) + "";
        int limit = 10;

        switch (type) {

            case 54:

                url = String
                        .format("http://wap.thegioinhac.vn/api/media/getRelatedMVs?id=%s&remove=%s&limit=%s&page=%s",
                                first, second, limit, page);
                break;
            case 68:
                url = String
                        .format("http://wap.thegioinhac.vn/api/search/searchV2/?q=%s&type=%s&page=%s&limit=%s",
                                Uri.encode(first), second, page, limit);
                break;

            case 55:
                url = String
                        .format("http://wap.thegioinhac.vn/api/media/getRelatedClips?id=%s&remove=%s&limit=%s&page=%s",
                                first, second, limit, page);
                break;
            case 58:

                url = String
                        .format("http://wap.thegioinhac.vn/api/media/getRelatedSongs?id=%s&remove=%s&limit=%s&page=%s",
                                first, second, limit, page);
                break;

            case 59:
                url = String.format("http://wap.thegioinhac.vn/api/user/customerCheckExist/?msisdn=%s", first);
                break;
            case 61:
                url = String.format("http://wap.thegioinhac.vn/api/user/customerRegister/?msisdn=%s", first);
                break;

            case 60:
                url = String.format("http://wap.thegioinhac.vn/api/user/customerLogin/?msisdn=%s", first);
                break;

        }
        if (type != 60 && type != 61) {
            Log.d("related", url);
        }
        // RequestTask puts the second value of 60 and 61, the password, in the POST body
        new RequestTask(type, listener).execute(url, second);
    }
}
