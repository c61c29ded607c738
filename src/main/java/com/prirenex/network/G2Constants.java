/*
 * Protocol constants for the client networking classes. Each int is a packet type that
 * SocketHandler writes and reads as the four-byte service field after the two-byte magic, so these
 * values must match the peer's numbering and stay distinct from one another. PROTOCOL_KEY is the
 * magic that received headers are checked against. CONNECTION_MAKED is not read from the socket;
 * G2P.connect raises it locally.
 */
package com.prirenex.network;

public class G2Constants {
	
	/**
	 * Date-time pattern: four-digit year, month and day, then 24-hour time to the second.
	 */
	public static final String PROTOCOL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
    /**
     * Compared as a String against the two magic bytes of each received header; any other pair
     * makes SocketHandler.receivePacket return null, which ends the input thread.
     */
    public static final String    PROTOCOL_KEY = "CS";
   
    //define packet type
    public static final int LOGIN                           = 1;
    public static final int LOGIN_OAUTH                     = 2;
    public static final int LOGOUT                          = 3;
    public static final int DOUBLICATE_LOGIN                = 4;
    public static final int LOGIN_RESUME                    = 5;

    /**
     * Listing and search codes run 101 to 109; G2P.getAllNewest sends GET_HOTEST_ROOM_LIST.
     */
    public static final int GET_PROPOSE_PUBLISHER           = 101;
    public static final int GET_PUBLISHER_BY_CATEGORY       = 102;
    public static final int GET_TOP_PUBLISHER               = 103;
    public static final int GET_TOP_LIVE_HISTORY            = 104;
    public static final int GET_TOP_GIVE                    = 105;
    public static final int SEARCH                          = 106;
    public static final int GET_HOTEST_ROOM_LIST            = 107;
    public static final int GET_NEWEST_ROOM_LIST            = 108;
    public static final int GET_SELLING_TICKET_LIST         = 109;

    //profile related
    public static final int PROFILE_GET                     = 11;
    public static final int PROFILE_UPDATE_INFO             = 12;
    public static final int PROFILE_UPDATE_AVATAR           = 13;
    public static final int PROFILE_UDPATE_COVER            = 14;
    
    public static final int PROFILE_TOPUP                   = 15;
    public static final int PROFILE_BUY_VIP                 = 16;
    
    public static final int PROFILE_FOLLOW                  = 17;
    public static final int PROFILE_UNFOLLOW                = 18;
    
    public static final int PROFILE_REQUEST_FAN             = 19;
    public static final int PROFILE_REQUEST_FAN_ACCEPT      = 20;
    public static final int PROFILE_UNFAN_OF_STAR           = 21;
    
    public static final int PROFILE_FAN_KICK                = 22;
    public static final int PROFILE_FAN_DENY                = 23;    
    public static final int PROFILE_GET_MY_TICKET           = 24;  
    public static final int PROFILE_GET_STAR_IM_FOLLOWING   = 25;  
    public static final int PROFILE_GET_FANS                = 26;
    public static final int PROFILE_GET_STARS               = 27;
    public static final int PROFILE_GET_FAN_REQUESTS        = 28;
    public static final int PROFILE_GET_LIVE_SESSION_LIST   = 29;

    public static final int GIFT_LIST                       = 154;
    
    public static final int USER_MAIL                       = 155;
    public static final int SERVER_STATUS                   = 156;
    
    public static final int UNKNOW_PACKET                   = 151;
    /**
     * G2P.sendPong sends PONG with a null body, which goes out with length 0.
     */
    public static final int PING                            = 152;
    public static final int PONG                            = 153;
    public static final int SYSTEM_MESSAGE                  = 250;
    /**
     * This code lies far outside the numbered ranges. G2P.connect fires a bodiless packet with it
     * once the socket is open and both threads exist.
     */
    public static final int CONNECTION_MAKED                = 100001;
    
    //lobby room related
    public static final int LOBBY_ROOM_CREATE = 51;
    public static final int LOBBY_ROOM_JOIN = 54;
    public static final int LOBBY_ROOM_LEAVE = 55;
    public static final int LOBBY_ROOM_CHAT = 56;
    public static final int LOBBY_ROOM_GIFT = 57;
    public static final int LOBBY_ROOM_END = 58;
    public static final int LOOBY_ROOM_UPDATE_VIEW = 59;
    
    public static final int LOBBY_ROOM_KICK = 60;
    public static final int LOBBY_ROOM_MUTE = 61;
    
    
    /**
     * Gender values form a set separate from the service codes above.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
}
