/*
 * Builds the app's side menu from view_menu_left: a menu tab with navigation rows, a settings tab,
 * a login/register button, and a sleep timer set with two scroll pickers for hours and minutes.
 * The constructor inflates and wires everything through initViews, which also publishes the
 * instance in the static current field. Picker changes store hours and minutes and call
 * updateTimerText, which restarts the sleep timer in SongService when that service is running. The
 * toggle button shows or hides the timer section, and cancels the service timer when switched off.
 * Info and feedback taps go to the listener passed to the constructor, while the navigation rows
 * end up with this view as their listener.
 */
package com.galrerio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrerio.MyApplication;
import com.galrerio.audioplayer.SongService;
import com.galrerio.util.AppUtils;
import com.galrerio.util.MediaUtils;

import plus.app.tgn.R;

public class LeftMenuView extends RelativeLayout implements View.OnClickListener {
    /**
     * Set to the most recently built menu at the end of initViews; it stays null until the first
     * menu is constructed.
     */
    public static LeftMenuView current;
    /**
     * Chosen sleep-timer minutes, written by the minute picker callback before updateTimerText
     * reads it; starts at 0, like hours.
     */
    int minutes;
    private TextView loginText;
    public TextView usernameText, timeCountText, infoText, feedbackText;
    public ImageView timerToggle;
    ImageView settingButton, menuButton, loginButton;
    ViewGroup timeCountGroup, settingLayout;
    ViewScrollValue hourScroll, minuteScroll;
    ViewGroup loginGroup;
    public View offlineSongsItem, offlineAudioItem, offlineVideoItem, offlinePlaylistItem,
            offlineDownloadItem, onlineFavoriteItem, onlinePlaylistItem, onlineHistoryItem, offlineDownloadAltItem;
    ScrollView menuScroll;
    int hours;
    /**
     * Receives clicks from the info and feedback texts; it is also set on the navigation rows but
     * replaced there by setupMenuItem.
     */
    View.OnClickListener externalClickListener;

    /**
     * Stores the listener before initViews runs, because initViews hands it to child views;
     * reversing the order would give them a null listener.
     */
    public LeftMenuView(Context context, View.OnClickListener listener) {
        super(context);
        externalClickListener = listener;
        initViews();
    }

    // Restarts the sleep timer in the running service and shows the chosen hh:mm.
    private void updateTimerText() {
        // The timer is restarted only when SongService is running; otherwise just the label
        // changes. Each tick overwrites the label with the remaining time as formatted by
        // MediaUtils.
        if (MediaUtils.isServiceRunning(SongService.class.getName(), MyApplication.getInstance())) {
            SongService.instance.startSleepTimer(new TimerTickListener() {
                @Override
                public void onTick(long millis) {
                    timeCountText.setText("Nhạc sẽ tự động tắt sau " + MediaUtils.formatDuration(millis));
                }
            }, hours, minutes);
        }
        // Pads single digits with a leading zero: hours 1 and minutes 5 give 01:05p, while 12 and
        // 30 give 12:30p.
        String hoursStr, minuteStr;
        if (hours < 10) hoursStr = "0" + hours;
        else hoursStr = hours + "";
        if (minutes < 10) minuteStr = "0" + minutes;
        else minuteStr = minutes + "";
        timeCountText.setText("Nhạc sẽ tự động tắt sau " + hoursStr + ":" + minuteStr + "p");
    }

    /**
     * A verified phone, or an unverified number that isVinaOrMobile accepts, shows the register
     * prompt only while AppUtils.searchHistory is empty and hides the group otherwise. No stored
     * number shows the login prompt, and any other number hides the group. Only the two prompt
     * branches fall through to make the group visible again.
     */
    public void refreshLoginState() {
        // Returns without change while loginButton is null.
        if (loginButton == null) return;
        if (AppUtils.phoneVerified) {
            if (AppUtils.searchHistory.size() == 0) {
                loginButton.setImageResource(R.drawable.ic_menu_regis);
                loginText.setText("Đăng ký");
            } else {
                loginGroup.setVisibility(GONE);
                return;
            }
        } else {
            if (!AppUtils.hasMsisdn()) {
                loginButton.setImageResource(R.drawable.ic_menu_login);
                loginText.setText("Đăng nhập");
            } else if (AppUtils.isVinaOrMobile(getContext(), AppUtils.phoneNumber)) {
                if (AppUtils.searchHistory.size() == 0) {
                    loginButton.setImageResource(R.drawable.ic_menu_regis);
                    loginText.setText("Đăng ký");
                } else {
                    loginGroup.setVisibility(GONE);
                    return;
                }
            } else {
                loginGroup.setVisibility(GONE);
                return;
            }
        }
        loginGroup.setVisibility(VISIBLE);
    }

    /**
     * Switches between the menu scroll and the settings layout and swaps the two button icons to
     * match; ids other than the two tab buttons do nothing.
     */
    void showMenuTab(int id) {
        switch (id) {
            case R.id.imgBtnMenu:
                settingLayout.setVisibility(GONE);
                menuScroll.setVisibility(VISIBLE);
                menuButton.setImageResource(R.drawable.ic_menu1);
                settingButton.setImageResource(R.drawable.ic_menu_setting);
                break;
            case R.id.imgBtnSetting:
                settingLayout.setVisibility(VISIBLE);
                menuScroll.setVisibility(GONE);
                menuButton.setImageResource(R.drawable.ic_menu);
                settingButton.setImageResource(R.drawable.ic_menu_setting1);
                break;
        }
    }

    /**
     * Fills a row's icon and title from its id. Setting this view as click listener replaces the
     * external listener initViews set just before, so these rows' clicks reach onClick, whose
     * default case returns. An unknown id returns before any title is set, leaving the row's text
     * as inflated.
     */
    void setupMenuItem(View item) {
        // The row's icon and text children are looked up with ids from com.facebook.R, not the
        // app's own R.
        ImageView icon = item.findViewById(com.facebook.R.id.icon);
        TextView text = item.findViewById(com.facebook.R.id.text);
        item.setOnClickListener(this);
        int id = item.getId();
        String titleString;
        switch (id) {
            case R.id.offline_1:
                icon.setImageResource(R.drawable.ic_menu_song_device);
                titleString = "Nhạc trong máy";
                break;
            case R.id.offline_2:
                icon.setImageResource(R.drawable.ic_music_note);
                titleString = "Bài hát";
                break;
            case R.id.offline_3:
                icon.setImageResource(R.drawable.ic_menu_video);
                titleString = "Video";
                break;
            case R.id.offline_4:
                icon.setImageResource(R.drawable.ic_menu_playlist);
                titleString = "Playlist";
                break;
            case R.id.offline_5:
                icon.setImageResource(R.drawable.ic_menu_download);
                titleString = "Đang tải";
                break;
            case R.id.online_1:
                icon.setImageResource(R.drawable.ic_favorite);
                titleString = "Yêu thích";
                break;
            case R.id.online_2:
                icon.setImageResource(R.drawable.ic_menu_playlist1);
                titleString = "Playlist";
                break;
            case R.id.online_3:
                icon.setImageResource(R.drawable.ic_menu_history);
                titleString = "Lịch sử";
                break;
            default:
                return;
        }
        text.setText(titleString);
    }

    /**
     * The argument is only tested for null: any non-null value shows the masked number from
     * AppUtils, not the text passed in. Nothing happens while usernameText is unbound.
     */
    public void setUsername(String username) {
        if (usernameText != null) {
            if (username == null) username = "Không nhận diện được số điện thoại";
            else username = "Xin chào : " + AppUtils.getMaskedPhoneNumber();
            usernameText.setText(username);
        }
    }

    void initViews() {
        // inflate with attachToRoot true returns the parent passed in, so root is this view and
        // root.findViewById behaves the same as findViewById below.
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_menu_left, this, true);
        settingLayout = (LinearLayout) root.findViewById(R.id.ll_setting);
        settingLayout.setOnClickListener(this);
        loginGroup = root.findViewById(R.id.vgBtnLogin);
        loginText = root.findViewById(R.id.tvBtnLogin);
        loginButton = root.findViewById(R.id.imgBtnLogin);
        menuScroll = root.findViewById(R.id.sv_menu);
        timerToggle = root.findViewById(R.id.imgTurnOnOffTimer);
        timerToggle.setOnClickListener(this);
        timeCountGroup = root.findViewById(R.id.ll_timecount);
        menuButton = root.findViewById(R.id.imgBtnMenu);
        settingButton = root.findViewById(R.id.imgBtnSetting);
        menuButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        usernameText = findViewById(R.id.tvUsername);
        timeCountText = findViewById(R.id.tvTimeCount);
        hourScroll = root.findViewById(R.id.scrollValue1);
        // Each picker change stores its value and at once calls updateTimerText, so moving either
        // picker restarts the countdown with the new hours and minutes.
        hourScroll.setCallBackOnValueChange(new ViewScrollValue.ValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                hours = value;
                updateTimerText();
            }
        });
        minuteScroll = root.findViewById(R.id.scrollValue2);
        minuteScroll.setCallBackOnValueChange(new ViewScrollValue.ValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                minutes = value;
                updateTimerText();
            }
        });
        infoText = findViewById(R.id.tvInfo);
        infoText.setOnClickListener(externalClickListener);
        feedbackText = findViewById(R.id.tvFeedback);
        feedbackText.setOnClickListener(externalClickListener);
        offlineSongsItem = root.findViewById(R.id.offline_1);
        offlineAudioItem = root.findViewById(R.id.offline_2);
        offlineVideoItem = root.findViewById(R.id.offline_3);
        offlinePlaylistItem = root.findViewById(R.id.offline_4);
        offlineDownloadItem = root.findViewById(R.id.offline_5);
        onlineFavoriteItem = root.findViewById(R.id.online_1);
        onlinePlaylistItem = root.findViewById(R.id.online_2);
        onlineHistoryItem = root.findViewById(R.id.online_3);
        // Looks up the same id as offlineDownloadItem, so both fields refer to the same view and
        // it is wired and set up twice.
        offlineDownloadAltItem = root.findViewById(R.id.offline_5);
        offlineSongsItem.setOnClickListener(externalClickListener);
        offlineAudioItem.setOnClickListener(externalClickListener);
        offlineVideoItem.setOnClickListener(externalClickListener);
        offlinePlaylistItem.setOnClickListener(externalClickListener);
        offlineDownloadItem.setOnClickListener(externalClickListener);
        onlineFavoriteItem.setOnClickListener(externalClickListener);
        onlinePlaylistItem.setOnClickListener(externalClickListener);
        onlineHistoryItem.setOnClickListener(externalClickListener);
        offlineDownloadAltItem.setOnClickListener(externalClickListener);
        // Runs after the external listeners above, so its setOnClickListener(this) is the listener
        // that stays on each row.
        setupMenuItem(offlineSongsItem);
        setupMenuItem(offlineAudioItem);
        setupMenuItem(offlineVideoItem);
        setupMenuItem(offlinePlaylistItem);
        setupMenuItem(offlineDownloadItem);
        setupMenuItem(onlineFavoriteItem);
        setupMenuItem(onlinePlaylistItem);
        setupMenuItem(onlineHistoryItem);
        setupMenuItem(offlineDownloadAltItem);
        current = this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgBtnMenu:
            case R.id.imgBtnSetting:
                showMenuTab(v.getId());
                return;
            case R.id.imgTurnOnOffTimer:
                // The tag holds the toggle state. With no tag, getTag() + "" is "null", so the
                // first tap takes the off branch; only a tag of "off", as set by the previous tap,
                // turns the timer section on.
                if ("off".equals(v.getTag() + "")) {
                    v.setTag("on");
                    timerToggle.setImageResource(R.drawable.ic_turnon);
                    timeCountGroup.setVisibility(VISIBLE);
                } else {
                    v.setTag("off");
                    timerToggle.setImageResource(R.drawable.ic_turnoff);
                    // Cancels only when SongService is running; the pickers are then reset through
                    // resetValue, the section is hidden and the label goes back to its text
                    // without a time.
                    if (MediaUtils.isServiceRunning(SongService.class.getName(), MyApplication.getInstance())) {
                        SongService.instance.cancelSleepTimer();
                    }
                    hourScroll.resetValue();
                    minuteScroll.resetValue();
                    timeCountGroup.setVisibility(GONE);
                    timeCountText.setText("Nhạc sẽ tự động tắt sau");
                }
                return;
            default:
                return;
        }
    }

    /**
     * Receives the remaining sleep-timer time in milliseconds; updateTimerText uses it to refresh
     * the label.
     */
    public interface TimerTickListener {
        void onTick(long millis);
    }
}
