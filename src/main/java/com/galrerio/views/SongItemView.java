/*
 * Renders one list row for a song, video, playlist or singer, with the ItemMode chosen at bind
 * time deciding which data fields, texts, images and options apply. A constructor inflates the
 * layout and wires the click targets; then one of the bind methods stores the data and mode and
 * calls buildOptions and refreshViews in turn. refreshViews reads the shared PlayerState playlist
 * and current index to mark the row whose track is playing. onClick handles taps on the row body,
 * the right-hand area and the video icon; the right-hand area opens a popup whose OptionsAdapter
 * runs an action chosen by option index and mode.
 */
package com.galrerio.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galrerio.activity.ActivityBase;
import com.galrerio.activity.ActivityMain;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.fragment.BaseFragment;
import com.galrerio.fragment.PlaylistDetailFragment;
import com.galrerio.listener.ResultListener;
import com.galrerio.listener.StatusListener;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Album;
import com.galrerio.object.Artist;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AppUtils;
import com.galrerio.util.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plus.app.tgn.R;

/**
 * Rows are bound again when reused, so every bind method must set itemMode along with the data
 * that mode reads: mediaObj, playlistObj or singerObj.
 */
public class SongItemView extends RelativeLayout implements OnClickListener {

	public ImageView albumImage;
	public ImageView playingAnimImage;
	public ImageView expandButton;
	public ImageView videoIcon;
	public ImageView headphoneIcon;
	public TextView titleView;
	public TextView artistView;
	public TextView playCountView;
	/**
	 * Context passed to initViews; the rest of the class calls getContext() instead.
	 */
	Context context;

	ViewGroup rootView;
	MediaObj mediaObj;
	ArrayList<MediaObj> mediaList;
	ArrayList<Artist> singerList;
	/**
	 * Index of this row in mediaList, singerList or playlistObj.tracks, depending on which bind
	 * method ran.
	 */
	int position;
	Artist singerObj;
	Album playlistObj;

	/**
	 * Each label's index is the option id that OptionsAdapter's click listener switches on, so
	 * reordering a label changes the action it triggers.
	 */
	public List<String> optionLabels;
	/**
	 * When false, refreshViews shows the album image only on the row whose track is playing.
	 */
	boolean alwaysShowImg = false;
	ResultListener actionTarget;
	StatusListener playlistListener;
	/**
	 * Told the id of each clicked view before this class does its own click handling.
	 */
	ActionListener actionListener;
	PopupWindow optionsPopup;
	public ItemMode itemMode;
	boolean useVideoLayout = false;
	private ViewGroup rightLayout;
	/**
	 * Controls the option labels, the text in refreshViews, the image source and what a tap on the
	 * row body does.
	 */
	public enum ItemMode {
		SONG_ONLINE, SONG_OFFLINE, PLAYLIST_OFFLINE, PlAYLIST_USER, SONG_IN_PLAYLIST_USER, SONG_IN_FAVOURITES, PLAYLIST_ONLINE, VIDEO, SINGER
	}

	/**
	 * Passed to playlistListener as the second argument when a PLAYLIST_OFFLINE option is chosen;
	 * only bindPlaylistWithIndex sets it.
	 */
	private int itemIndex;

	TextView totalTimeView;

	/**
	 * The argument is a view id such as R.id.table or R.id.ll_right, not an option index.
	 */
	public interface ActionListener {
		void onItemAction(int actionType);
	}

	public SongItemView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * useVideoLayout has to be set before initViews, because inflation reads it to choose the
	 * video layout or the song layout.
	 */
	public SongItemView(Context context, boolean useVideoLayout) {
		super(context);
		this.useVideoLayout = useVideoLayout;
		initViews(context);
	}

	/**
	 * actionTarget must be a BaseFragment, since it is cast to one to get the context. It is also
	 * passed to ApiCaller when a favourite is removed.
	 */
	public SongItemView(ResultListener actionTarget) {
		super(((BaseFragment) actionTarget).getContext());
		this.actionTarget = actionTarget;
		initViews(((BaseFragment) actionTarget).getContext());
	}

	/**
	 * For example, SONG_ONLINE index 3 is the add-to-playlist action. A mode not handled here
	 * leaves the previous labels in place. An empty list makes showOptionsPopup return without
	 * showing anything.
	 */
	void buildOptions() {

		if (itemMode == ItemMode.SONG_ONLINE) {
			String[] options = {"Yêu thích", "Chia sẻ", "Tải về", "Thêm vào Playlist"};
			optionLabels = new ArrayList<String>(Arrays.asList(options));
		} else if (itemMode == ItemMode.SONG_OFFLINE) {
			String[] options = { "Play" };
			optionLabels = new ArrayList<String>(Arrays.asList(options));
		} else if (itemMode == ItemMode.PlAYLIST_USER) {
			String[] options = { "Xóa Playlist", "Đổi tên Playlist" };
			optionLabels = new ArrayList<String>(Arrays.asList(options));
		} else if (itemMode == ItemMode.SONG_IN_PLAYLIST_USER) {
			String[] options = { "Xóa khỏi Playlist", "Chia sẻ", "Tải về" };
			optionLabels = new ArrayList<String>(Arrays.asList(options));
		} else if (itemMode == ItemMode.SONG_IN_FAVOURITES) {
			String[] options = { "Xóa khỏi Favourites", "Chia sẻ", "Tải về" };
			optionLabels = new ArrayList<String>(Arrays.asList(options));
		} else if (itemMode == ItemMode.PLAYLIST_OFFLINE) {
			String[] options = { "Play", "Thêm bài hát", "Xóa" };
			optionLabels = new ArrayList<String>(Arrays.asList(options));
		} else if (itemMode == ItemMode.PLAYLIST_ONLINE) {
			optionLabels = new ArrayList<String>();
			return;
		} else if (itemMode == ItemMode.VIDEO) {
			optionLabels = new ArrayList<String>();
			return;
		} else if (itemMode == ItemMode.SINGER) {
			optionLabels = new ArrayList<String>();
			return;
		}
	}

	/**
	 * Converts the two dimension resource ids to pixels and sets horizontal padding only; top and
	 * bottom padding become 0.
	 */
	public void setPaddingFromDimens(int leftDimen, int rightDimen) {
		rootView.setPadding((int) getResources().getDimension(leftDimen), 0, (int) getResources().getDimension(rightDimen), 0);
	}

	/**
	 * If position is past the end of the list, mediaObj keeps whatever the recycled view held
	 * before.
	 */
	public void bindMedia(int position, ActionListener actionListener, ArrayList<MediaObj> mediaList, ItemMode itemMode) {//for item in list
		this.position = position;
		this.mediaList = mediaList;
		this.actionListener = actionListener;
		this.itemMode = itemMode;
		if (position < mediaList.size())
			mediaObj = mediaList.get(position);
		// Offline songs never show a play count or the headphone icon; the video icon is shown
		// only for items that have a video source.
		if (mediaObj.type != MediaObj.Kind.songOffline) {
			if (mediaObj.hasVideoSource()) {
				videoIcon.setVisibility(VISIBLE);
				if (mediaList != null)
					videoIcon.setOnClickListener(this);
			}
			// VIDEO mode hides the right-hand area, so video rows cannot open the options popup.
			if (itemMode != ItemMode.VIDEO) {
				playCountView.setVisibility(View.VISIBLE);
				headphoneIcon.setVisibility(View.VISIBLE);
			}else{
				rightLayout.setVisibility(View.GONE);
				playCountView.setVisibility(View.GONE);
				headphoneIcon.setVisibility(View.GONE);
			}
		}else{
			playCountView.setVisibility(View.GONE);
			headphoneIcon.setVisibility(View.GONE);
		}
		
		// Only the video layout provides tvTotalTime. It must be looked up before refreshViews,
		// which writes the duration into it in VIDEO mode.
		if (itemMode == ItemMode.VIDEO) {
			totalTimeView = ((TextView) rootView.findViewById(R.id.tvTotalTime));
		}
		
		
		buildOptions();
		refreshViews();
	}

	/**
	 * Singer rows hide the play count and the right-hand area, so they have no options; a tap on
	 * the row opens the singer detail.
	 */
	public void bindSinger(int position, ArrayList<Artist> singerList, ItemMode itemMode) {
		this.position = position;
		this.singerList = singerList;
		this.itemMode = itemMode;
		singerObj = singerList.get(position);
		this.playCountView.setVisibility(View.GONE);
		this.headphoneIcon.setVisibility(View.GONE);
		rightLayout.setVisibility(View.GONE);
		buildOptions();
		refreshViews();
	}

	/**
	 * Because inflate attaches to this view, rootView refers to this SongItemView itself.
	 */
	void initViews(Context context) {
		this.context = context;
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(useVideoLayout?R.layout.view_item_video:R.layout.view_item_songoffline, this, true);

		albumImage = ((ImageView) rootView.findViewById(R.id.img));
		playingAnimImage = ((ImageView) rootView.findViewById(R.id.imgAnimPlaying));
		expandButton = (ImageView) rootView.findViewById(R.id.imgBtnExpandable);
		videoIcon = (ImageView) rootView.findViewById(R.id.imgTv );
		headphoneIcon = (ImageView) rootView.findViewById(R.id.imgHeadphone );
		titleView = ((TextView) rootView.findViewById(R.id.tvTitle));
		artistView = ((TextView) rootView.findViewById(R.id.tvArtist));
		playCountView = ((TextView) rootView.findViewById(R.id.tvNumPlayed));
		rightLayout = (ViewGroup) rootView.findViewById(R.id.ll_right);

		// Both targets send taps to onClick. The video icon stays hidden until bindMedia finds a
		// video source.
		rightLayout.setOnClickListener(this);
		videoIcon.setVisibility(View.GONE);
		rootView.findViewById(R.id.table).setOnClickListener(this);
	}

	/**
	 * itemIndex is stored first so that it is in place before bindPlaylist triggers any option
	 * handling.
	 */
	public void bindPlaylistWithIndex(StatusListener listener, Album playlist, int position, int index, ItemMode itemMode) {
		this.itemIndex = index;
		bindPlaylist(listener, playlist, position, itemMode);

	}

	/**
	 * Here position indexes into the playlist's tracks. In SONG_IN_PLAYLIST_USER mode mediaList
	 * becomes those tracks, so a tap plays the playlist starting from this song.
	 */
	public void bindPlaylist(StatusListener listener, Album playlist, int position, ItemMode itemMode) {

		this.position = position;
		this.playlistListener = listener;
		this.itemMode = itemMode;
		this.playlistObj = playlist;
		Log.e("ViewSong init", "" + playlist);
		if (itemMode == ItemMode.SONG_IN_PLAYLIST_USER && playlistObj.tracks != null)
			this.mediaList = playlistObj.tracks;
		// mediaObj changes only when position is inside the track list.
		if (playlistObj.tracks.size() > position)
			mediaObj = playlistObj.tracks.get(position);
		this.playCountView.setVisibility(View.GONE);
		this.headphoneIcon.setVisibility(View.GONE);
		buildOptions();
		refreshViews();
	}

	/**
	 * Picks the title, count and subtitle according to the mode, then sets the image and the
	 * playing indicator.
	 */
	@SuppressLint("ResourceType")
	void refreshViews() {
		String title = "";
		String count = "";
		String subTitle = "";
		if (itemMode == ItemMode.SONG_IN_PLAYLIST_USER || itemMode == ItemMode.SONG_OFFLINE || itemMode == ItemMode.SONG_ONLINE || itemMode == ItemMode.SONG_IN_FAVOURITES || itemMode == ItemMode.VIDEO) {
			if (mediaObj != null) {
				title = mediaObj.title;
				count = "" + mediaObj.listenCount;
				subTitle = mediaObj.type == MediaObj.Kind.songOffline ? mediaObj.offlineArtist : mediaObj.getArtistsText();
				if(itemMode == ItemMode.VIDEO){
					totalTimeView.setText(mediaObj.getDuration());
				}
			}
		} else if (itemMode == ItemMode.PlAYLIST_USER || itemMode == ItemMode.PLAYLIST_OFFLINE || itemMode == ItemMode.PLAYLIST_ONLINE) {
			if (playlistObj != null) {
				title = playlistObj.name;
				count = playlistObj.listenCount + "";
				if (itemMode == ItemMode.PLAYLIST_ONLINE) {
					// For example, an online playlist with songCount 12 shows "12 bài"; an offline
					// playlist counts its tracks list instead.
					subTitle = playlistObj.songCount + " bài";
				} else if (itemMode == ItemMode.PLAYLIST_OFFLINE) {
					subTitle = playlistObj.tracks.size() + " bài ";
				} else {
					subTitle = playlistObj.getArtistNames();
				}

			}
		} else if (itemMode == ItemMode.SINGER) {
			if (singerObj != null) {
				title = singerObj.name;
			}
		}

		titleView.setText(title);
		playCountView.setText(count);

		// The subtitle computed for user playlists is never shown, because this branch hides the
		// artist line.
		if(itemMode == ItemMode.PlAYLIST_USER){
			playCountView.setVisibility(View.GONE);
			artistView.setVisibility(View.GONE);
		}else{
			artistView.setVisibility(View.VISIBLE);
			artistView.setText(subTitle);
		}
		

		// Returns null for offline and user modes, which sends them to the drawable or colour
		// fallbacks below.
		String imgUrlShowing = getImgUrlShowing();

		if (alwaysShowImg) {
			albumImage.setVisibility(View.VISIBLE);
			if (imgUrlShowing != null && !(imgUrlShowing.equals(""))) {
				Picasso.with(getContext()).load(imgUrlShowing).into(albumImage);
			} else {
				if(itemMode == ItemMode.VIDEO){
					albumImage.setImageResource(R.color.bg_blue_tranparent);
				}else{
					albumImage.setImageResource(R.drawable.icon);
				}
			}
		}

		// the player may have no current track, or this item no bound song
		try {
			// Rows match the playing track by mediaId. PLAYLIST_OFFLINE rows never get the
			// indicator.
			if (PlayerState.playlist.get(PlayerState.currentIndex).mediaId == mediaObj.mediaId && itemMode != ItemMode.PLAYLIST_OFFLINE) {
				ImageView img = (ImageView) rootView.findViewById(R.id.imgAnimPlaying);
				img.setVisibility(View.VISIBLE);
				img.setImageResource(R.anim.view_icon_songplay);
				AnimationDrawable frameAnimation = (AnimationDrawable) img.getDrawable();
				frameAnimation.start();
				if (!alwaysShowImg) {
					albumImage.setVisibility(VISIBLE);
					if (imgUrlShowing != null && !(imgUrlShowing.equals(""))) {
						Picasso.with(getContext()).load(imgUrlShowing).into(albumImage);
					} else {
						
						if(itemMode == ItemMode.VIDEO){
							albumImage.setImageResource(R.color.bg_blue_tranparent);
							// Returns early so a video row without an image keeps the colour
							// placeholder and never reads a thumbnail.
							return;
						}
						
						// Offline songs have no image URL, so the row shows the thumbnail bitmap
						// held on the media item, or the app icon when there is none.
						Bitmap bitmap = mediaObj.thumbnail;
						if (bitmap == null)
							albumImage.setImageResource(R.drawable.icon);
						else
							albumImage.setImageBitmap(bitmap);

					}
				}
			} else {
				// INVISIBLE keeps the indicator's space in the layout. The image is removed only
				// when alwaysShowImg is false.
				rootView.findViewById(R.id.imgAnimPlaying).setVisibility(View.INVISIBLE);
				if (!alwaysShowImg)
					albumImage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * A new ListView and PopupWindow are built on every call. The popup is anchored below
	 * expandButton even though the tap comes from the right-hand area.
	 */
	void showOptionsPopup() {
		if (optionLabels == null || optionLabels.size() == 0)
			return;
		ListView optionsView = new ListView(getContext());
		optionsView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		optionsView.setBackgroundResource(android.R.drawable.alert_light_frame);
		optionsView.setAdapter(new OptionsAdapter());
		// The width comes from the dp_200 dimension and the height wraps the option rows.
		optionsPopup = new PopupWindow(optionsView, (int) getResources().getDimension(R.dimen.dp_200), RelativeLayout.LayoutParams.WRAP_CONTENT);

		optionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					optionsPopup.dismiss();
			}
		});
		// Being focusable and touchable outside with a background lets a tap outside the popup
		// close it.
		optionsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		optionsPopup.setOutsideTouchable(true);
		optionsPopup.setFocusable(true);

		optionsPopup.showAsDropDown(expandButton);
	}

	/**
	 * Returns null for every mode not listed, and refreshViews treats null the same as an empty
	 * URL.
	 */
	String getImgUrlShowing() {
		if (itemMode == ItemMode.VIDEO || itemMode == ItemMode.SONG_ONLINE) {
			return mediaObj.getImageUrl();
		} else if (itemMode == ItemMode.PLAYLIST_ONLINE) {
			return playlistObj.getCoverUrl();
		} else if (itemMode == ItemMode.SINGER)
			return singerObj.imageUrl;
		return null;
	}

	/**
	 * Each row carries its option index in the view tag, so getItem and getItemId are not used to
	 * identify rows.
	 */
	class OptionsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (optionLabels == null) return 0;
			else
				return optionLabels.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = new TextView(getContext());
			}
			TextView textView = (TextView) view;
			textView.setText(optionLabels.get(position));
			// The padding values are raw pixels and do not scale with screen density.
			view.setPadding(20, 25, 20, 25);
			textView.setTextColor(getResources().getColor(R.color.black));
			view.setTag(Integer.valueOf(position));
			view.setOnClickListener(clickListener);
			return view;
		}

		private OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads back the index stored in the tag by getView, for example 2 for the third
				// label.
				int optionId = Integer.parseInt(v.getTag() + "");
				if (optionsPopup != null) {
					optionsPopup.dismiss();
				}
				// An offline playlist passes every option to playlistListener. For example, the
				// third label gives onOptionSelected(2, itemIndex).
				if (itemMode == ItemMode.PLAYLIST_OFFLINE) {
					if (playlistListener != null)
						playlistListener.onOptionSelected(optionId, itemIndex);
					return;
				}
				switch (optionId) {
					case 0:
						switch (itemMode) {
							case SONG_ONLINE:
								// Account actions run only after AppUtils.msisdnLoaded is set;
								// otherwise the user sees the login-required toast.
								if (AppUtils.msisdnLoaded)
									new ApiCaller((ResultListener) getContext()).loadAction(39, mediaObj.mediaId + "", "song");
								else
									AppUtils.showToast(getContext(), AppUtils.loginRequiredMessage);
								break;
							case SONG_OFFLINE:
								// For offline songs option 0 is play: the list plays starting from
								// this song's index in mediaList.
								ActivityMain.playSongs(mediaList, AppUtils.indexOfMedia(mediaList, mediaObj), getContext(), true, false);

								break;
							case PlAYLIST_USER://xoa
								new ApiCaller((ResultListener) getContext()).loadAction(36, playlistObj.id + "", "");
								break;
							case SONG_IN_PLAYLIST_USER://xoa
	
								// Removal is refused when the track at this position in the open
								// playlist detail is the one playing now.
								if (PlayerState.playlist.size() > 0) {
									MediaObj currentMedia = PlayerState.playlist.get(PlayerState.currentIndex);
									if (currentMedia != null && PlaylistDetailFragment.instance.playlist.tracks.get(position).mediaId == currentMedia.mediaId) {
										((ActivityBase) getContext()).showToast("Không thể xóa bài hát đang phát.");
										return;
									}
								}
	
								// The track is removed from the shared playlist detail and the
								// list is refreshed before the server request. That request uses
								// ApiCaller(null), so nothing receives its result, and the success
								// toast appears without waiting for it.
								PlaylistDetailFragment.instance.playlist.tracks.remove(position);
								PlaylistDetailFragment.instance.onRefreshData();
	
								new ApiCaller(null).loadAction(34, playlistObj.id + "", mediaObj.mediaId + "");
								((ActivityBase) getContext()).showToast("Xóa bài hát thành công .");
	
								return;
							case PLAYLIST_OFFLINE:
								return;
							case SONG_IN_FAVOURITES:
								// Unlike the playlist case, this check compares the song bound to
								// this row with the playing track.
								MediaObj currentMedia = null;
								if (PlayerState.playlist.size() > 0) {
									currentMedia = PlayerState.playlist.get(PlayerState.currentIndex);
								}
								if (currentMedia != null && mediaObj.mediaId == currentMedia.mediaId) {
									((ActivityBase) getContext()).showToast("Không thể xóa bài hát đang phát.");
									return;
								}
	
								new ApiCaller(actionTarget).loadAction(38, mediaObj.mediaId + "", "song");
	
								return;
	
							default:
								break;
						}
						break;
					// Option 1 shares the song in the song modes; for user playlists it opens the
					// rename dialog.
					case 1://chia se
						switch (itemMode) {
							case SONG_ONLINE:
							case SONG_IN_FAVOURITES:
							case SONG_IN_PLAYLIST_USER:
								AppUtils.shareOnFacebook(mediaObj, getContext());
								break;
							case SONG_OFFLINE:
								break;
							case PlAYLIST_USER://cap nhat ten playlist
								DialogUtils.showPlaylistNameDialog(getContext(), 1, "Cập nhật Playlist", playlistObj, mediaObj);
	
								break;
							case PLAYLIST_OFFLINE:
								break;
							default:
								break;
						}
						break;
					// Option 2 downloads the song. For favourites and user-playlist songs, a user
					// who is not logged in gets no toast.
					case 2://dowload
						switch (itemMode) {
							case SONG_ONLINE:
								if (AppUtils.msisdnLoaded) {
									AppUtils.downloadSong(mediaObj, getContext());
									AppUtils.showToast(getContext(), "Đang tải bài hát");
								} else
									AppUtils.showToast(getContext(), AppUtils.loginRequiredMessage);
								break;
							case SONG_IN_FAVOURITES:
							case SONG_IN_PLAYLIST_USER:
								if (AppUtils.msisdnLoaded) {
									AppUtils.downloadSong(mediaObj, getContext());
									AppUtils.showToast(getContext(), "Đang tải bài hát");
								}
								break;
							case SONG_OFFLINE:
								break;
							case PlAYLIST_USER:
								break;
							case PLAYLIST_OFFLINE:
								break;
							default:
								break;
						}
						break;
					// Option 3 exists only in SONG_ONLINE's label list.
					case 3:
						switch (itemMode) {
							case SONG_ONLINE:
								if (AppUtils.msisdnLoaded)
									AppUtils.showAddToPlaylistDialog(getContext(), mediaObj);
								else AppUtils.showToast(getContext(), AppUtils.loginRequiredMessage);
								break;
							case SONG_OFFLINE:
								break;
							case PlAYLIST_USER:
								break;
							case SONG_IN_PLAYLIST_USER:
								break;
							case PLAYLIST_OFFLINE:
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			}

		};
	}

	/**
	 * actionListener is notified first, and the built-in handling below still runs afterwards.
	 */
	public void onClick(View v) {
		if (actionListener != null) {
			actionListener.onItemAction(v.getId());
		}

		switch (v.getId()) {

		case R.id.imgTv:

			// Starts video playback at this row's position in mediaList.
			ActivityMain.playVideo(position, mediaList, getContext(), false);
			break;
		case R.id.ll_right:
			showOptionsPopup();
			break;
		case R.id.table:
			
			switch (itemMode) {
			case SINGER:
				ActivityMain.openSingerDetail(singerObj, getContext());
				break;
			case VIDEO:
				ActivityMain.playVideo(position, mediaList, getContext(), false);
				break;
			case SONG_ONLINE:
			case SONG_OFFLINE:
			case SONG_IN_FAVOURITES:		
			case SONG_IN_PLAYLIST_USER:
				// Playback starts at the index of mediaObj in mediaList, found by
				// AppUtils.indexOfMedia, rather than at position.
				ActivityMain.playSongs(mediaList, AppUtils.indexOfMedia(mediaList, mediaObj), getContext(), true, false);
				break;
			case PLAYLIST_OFFLINE:
				// An offline playlist always plays from its first track; an empty playlist shows a
				// toast instead.
				if (playlistObj.tracks.size() > 0)
					ActivityMain.playSongs(playlistObj.tracks, 0, getContext(), true, false);
				else
					AppUtils.showToast(getContext(), "Không có bài hát nào trong Playlist .");

				break;
			case PlAYLIST_USER:
			case PLAYLIST_ONLINE:

				// User and online playlists open a detail fragment built with the same playlist
				// object and mode.
				ActivityMain.showFragment(new PlaylistDetailFragment(getContext(), ActivityMain.fragmentManager, playlistObj, itemMode), true);

				break;
			default:
				break;
			}

			break;
		default:
			break;
		}

	}

	/**
	 * refreshViews reads this flag only while binding, so the change takes effect at the next
	 * bind.
	 */
	public void setAlwaysShowImg(boolean alwaysShowImg) {
		this.alwaysShowImg = alwaysShowImg;
	}

}
