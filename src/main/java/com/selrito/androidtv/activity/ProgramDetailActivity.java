/*
 * Shows one program's detail page on a TV screen. It loads the program data on a background
 * thread, fills in the header, the favorite, related and order menus and the episode list, and
 * plays episodes in an embedded SurfaceView that can zoom to full screen. Playback state is shared
 * across mediaPlayer, mCurrentIndex and playerPauseType, and progressHandler ticks once a second
 * to drive the seek bar, the loading spinner, the preview limit and a one-time watch reward. Users
 * without permission may preview only the first episode, up to timeForFree milliseconds. Playback
 * needs a live surface, so the player is released in onPause and surfaceDestroyed and rebuilt in
 * surfaceCreated.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.ProgramDetailData;
import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.selrito.androidtv.entity.WatchGetPoint;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.VerticalFlowLayout;
import com.selrito.androidtv.widget.VerticalScrollView;
import com.selrito.androidtv.widget.VideoListItemView;
import com.selrito.androidtv.widget.ZoomButtonView;
import com.syvivel.arts.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handlers below are anonymous inner classes created on the main thread; the annotation
 * silences the lint warning that they hold a reference to the activity.
 */
@SuppressLint("HandlerLeak")
public class ProgramDetailActivity extends CommonActivity implements
		View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {
	private static final String TAG = "ProgramDetailActivity";
	/**
	 * Message code for progressHandler's one-second tick; it is removed and re-sent so only one
	 * tick chain runs at a time.
	 */
	private static final int SHOW_PROGRESS = 2;
	private ProgramDetailData programDetailData = null;
	private TextView programNameView;
	private ImageView popstarView = null;
	private TextView programDescView;

	private RelativeLayout playListContainer;
	/**
	 * These views are static, so they always point at the views of the most recently created
	 * instance of this activity.
	 */
	public static VerticalFlowLayout videoListView;
	/**
	 * Set through setLastFocusVideo; onKey uses it to send focus back to the list when DPAD_LEFT
	 * is pressed on the player.
	 */
	private static VideoListItemView lastFocusVideoItem = null;
	private ArrayList<ProgramVideoItemData> videoList = new ArrayList<ProgramVideoItemData>();
	private String currentProgramID;
	public static ZoomButtonView favoriteMenu;
	public static ZoomButtonView orderMenu;
	public static ZoomButtonView relatedMenu;
	private TextView watchHot;
	private boolean favorited = false;
	private int curColumnId;
	private String curColumnName;
	private TextView columnNameView;

	/**
	 * False when the player was reached by DPAD_RIGHT from the order menu; it decides whether
	 * DPAD_LEFT on the player returns to the list or to that menu.
	 */
	private boolean videoFocusFromList = true;
	private ImageView videoListFocus;
	private VerticalScrollView videoListScroller;
	private static ImageView moreIcon;

	private RelativeLayout playerContainer;
	private ImageView videoPlayerFocus;
	private RelativeLayout videoCoverContainer;
	private ImageView videoCoverImage;

	private boolean isVideoFullScreen = false;
	/**
	 * Index into both videoList and the children of videoListView; -1 means no episode has been
	 * chosen yet.
	 */
	private int mCurrentIndex = -1;
	private VideoListItemView currentPlayView = null;

	private MediaPlayer mediaPlayer;
	private SurfaceView videoView;
	private SurfaceHolder surfaceHolder;
	private ImageView fullscreenIcon;
	private TextView fullscreenTips;
	private TextView playTips;
	private ImageView playerPauseIcon;

	private SeekBar positionSeekBar;
	private TextView vedioTiemTextView;
	private TextView videoTotalTextView;
	private LinearLayout controller;
	/**
	 * Milliseconds the full-screen controller stays up. Each tick takes 1000 off it and any
	 * full-screen key resets it to 5000, so the controller stays for about five ticks.
	 */
	private int timeout = 5000;
	private ProgressBar mProgressBar = null;
	/**
	 * Flipped on every tick, so the stall check in progressHandler runs only on every other tick.
	 */
	private boolean willCheckLoading = false;
	/**
	 * Last playback position in milliseconds seen by the ticker. It feeds stall detection and play
	 * history, and is reset to 0 when an episode completes.
	 */
	private int old_duration;

	/**
	 * Length of the prepared episode in milliseconds; it is the seek bar's maximum and is saved to
	 * history on completion.
	 */
	private int videoTimeLong;
	private String videoTimeString;

	/**
	 * Compared with playback positions in milliseconds; a value of zero or less turns off the
	 * preview of the first episode.
	 */
	private int timeForFree; // 试看时长
	public static boolean hasPermission = false;
	protected static final int REQUEST_CODE_PLAY = 2000;

	private RelativeLayout qrCodeContainer;
	private ImageView qrImage;

	/**
	 * -1 means playing or idle, 0 means paused by the user, 1 means stopped at the preview limit,
	 * and 2 means the last episode has finished.
	 */
	private int playerPauseType = -1;
	/**
	 * Records whether the video was playing when the surface went away or the activity paused, so
	 * surfaceCreated knows whether to restart it.
	 */
	private boolean playingOnPause = false;
	public static final int RESULT_CODE_VIDEO_EXIT = 10005;
	public static final int RESULT_CODE_VIDEO_ERROR = 10006;
	public static final int RESULT_CODE_VIDEO_DEMO_NOPERMISSION = 10001;
	/**
	 * Position in milliseconds to seek to after the next prepare; values of 0 or less mean start
	 * from the beginning.
	 */
	private int pausePosion;

	/**
	 * Makes sure the watch reward is requested at most once per instance.
	 */
	private boolean memberScoreGot = false;
	/**
	 * Wall-clock time of the first successful prepare; the five-minute reward is measured from it.
	 */
	private long stratTime = 0;
	private WatchGetPoint watchGetPoint;
	/**
	 * Shared buffer for getShowTime, which clears it before each format.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	/**
	 * Playback gate: startVideoPlayer does nothing while this is false.
	 */
	public boolean surfaceCreated = false;

	/**
	 * The context must be a CommonActivity or the cast fails. Both ids travel as strings, and
	 * onCreate parses the column id back into a number.
	 */
	public static void actionStartForResult(Context context, int requestCode,
			Object programID, String columnId) {
		Intent intent = new Intent(context, ProgramDetailActivity.class);
		intent.putExtra("program_id", programID + "");
		intent.putExtra("column_id", columnId);
		((CommonActivity) context).startActivityForResult(intent, requestCode);
	}

	public static void actionStart(Context context, Object programID) {
		actionStart(context, programID, "");
	}

	/**
	 * Both values are stringified with + "", so a null argument arrives as the text "null".
	 */
	public static void actionStart(Context context, Object programID,
			Object columnId) {
		Intent intent = new Intent(context, ProgramDetailActivity.class);
		intent.putExtra("program_id", programID + "");
		intent.putExtra("column_id", columnId + "");
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_detail_layout);
		setBackground();
		currentProgramID = getIntent().getStringExtra("program_id");
		// The parse result may be 0; in that case the data handler later replaces it with the
		// column id from the program data.
		curColumnId = CommonUtility.toInteger(getIntent().getStringExtra(
				"column_id"));

		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		// The views must exist before the fetch, because its handler writes straight into them.
		initView();
		getCurrentProgramDetailData(true);
	}

	private void initView() {
		programNameView = (TextView) findViewById(R.id.program_name_view);
		popstarView = (ImageView) findViewById(R.id.program_pop_star_view);
		programNameView.getPaint().setFakeBoldText(true);
		programDescView = (TextView) findViewById(R.id.program_desc_view);
		favoriteMenu = (ZoomButtonView) findViewById(R.id.program_favorite_menu);
		favoriteMenu.setViewBg(R.drawable.menu_bg_favorite);
		favoriteMenu.setIcon(R.drawable.favorite_normal);
		favoriteMenu.setText(getResources().getString(
				R.string.program_detail_menu_favorite));
		favoriteMenu.setOnClickListener(this);
		favoriteMenu.setOnKeyListener(this);
		relatedMenu = (ZoomButtonView) findViewById(R.id.program_related_menu);
		relatedMenu.setViewBg(R.drawable.menu_bg_related);
		relatedMenu.setIcon(R.drawable.related_normal);
		relatedMenu.setText(getResources().getString(
				R.string.program_detail_menu_related));
		relatedMenu.setOnClickListener(this);
		relatedMenu.setOnKeyListener(this);
		orderMenu = (ZoomButtonView) findViewById(R.id.program_order_menu);
		orderMenu.setViewBg(R.drawable.menu_bg_order);
		orderMenu.setIcon(R.drawable.order_normal);
		orderMenu.setText(getResources().getString(
				R.string.program_detail_menu_order));
		orderMenu.setOnClickListener(this);
		orderMenu.setOnKeyListener(this);
		columnNameView = (TextView) findViewById(R.id.column_name);
		watchHot = (TextView) findViewById(R.id.watch_hot);
		playListContainer = (RelativeLayout) findViewById(R.id.program_play_list_container);
		videoListFocus = (ImageView) findViewById(R.id.list_item_focus_view);
		videoListView = (VerticalFlowLayout) findViewById(R.id.program_video_list);
		videoListView
				.OnItemClickedListener(new VerticalFlowLayout.onItemClickListener() {

					@Override
					public void onItemClicked(VideoListItemView view) {
						// The tag is the item's position, set in initContentList.
						int selectedIndex = (Integer) view.getTag();
						// With permission, clicking a different item saves the progress of the
						// episode being left and switches to the new one, reusing the player if
						// one exists.
						if (hasPermission) {
							playTips.setVisibility(View.GONE);
							if (selectedIndex != mCurrentIndex) {
								// A position saved for the episode being left is not carried over.
								pausePosion = -1;
								// Only positions the ticker has recorded are saved;
								// savePlayHistoryLog runs on its own thread.
								if (old_duration > 0) {
									savePlayHistoryLog(old_duration,
											mCurrentIndex);
								}
								if (mediaPlayer != null) {
									// videoPlayerLoop resets the existing player, while
									// startVideoPlayer builds a new one and only works once the
									// surface exists.
									videoPlayerLoop(true, selectedIndex);
								} else {
									startVideoPlayer(true, selectedIndex);
								}
							} else {
								// Same item clicked again: after a user pause, startVideoPlayer
								// just calls start on the existing player; in any other state the
								// episode is prepared again from the start.
								if (playerPauseType == 0) {
									playerPauseIcon.setVisibility(View.GONE);
									startVideoPlayer(true, selectedIndex);
								} else {
									videoPlayerLoop(true, selectedIndex);
								}
								playerPauseType = -1;
							}
						} else {
							// Without permission, only the first item can play, and only while a
							// preview time exists and the preview has not already hit its limit;
							// any other click opens the purchase flow.
							if (selectedIndex == 0 && timeForFree > 0
									&& playerPauseType != 1) {
								// Keeps a second click from restarting a preview that is already
								// playing.
								if (mediaPlayer == null
										|| !mediaPlayer.isPlaying()) {
									mCurrentIndex = selectedIndex;
									startVideoPlayer(true, mCurrentIndex);
								}
							} else {
								getProductPackage(
										programDetailData.getProgramID(), curColumnId + "",
										"", false);
							}
						}
					}
				});

		videoListScroller = (VerticalScrollView) findViewById(R.id.video_list_scroller);
		// The scroller needs the row height in pixels to scroll and to move the focus image one
		// row at a time.
		videoListScroller.setItem_height((int) getResources().getDimension(
				R.dimen.video_list_item_height));
		videoListScroller.setFocusImage(videoListFocus);
		moreIcon = (ImageView) findViewById(R.id.more_image_icon);
		playerContainer = (RelativeLayout) findViewById(R.id.video_player_container);
		playerContainer.setOnKeyListener(this);
		playerContainer.setOnFocusChangeListener(this);
		playerContainer.setOnClickListener(this);
		videoPlayerFocus = (ImageView) findViewById(R.id.video_player_focus);
		videoCoverContainer = (RelativeLayout) findViewById(R.id.detail_video_cover_container);
		videoCoverImage = (ImageView) findViewById(R.id.detail_video_cover_image);
		fullscreenIcon = (ImageView) findViewById(R.id.full_screen_icon);
		fullscreenTips = (TextView) findViewById(R.id.pause_tips_text);
		playTips = (TextView) findViewById(R.id.paly_tips_text);
		playerPauseIcon = (ImageView) findViewById(R.id.player_pause_icon);
		videoView = (SurfaceView) findViewById(R.id.program_detail_video_view);
		surfaceHolder = videoView.getHolder();
		// No playback can start until this callback reports surfaceCreated.
		surfaceHolder.addCallback(new SurfaceViewListener());
		vedioTiemTextView = (TextView) findViewById(R.id.textView_showTime);
		videoTotalTextView = (TextView) findViewById(R.id.textView_totalTime);
		positionSeekBar = (SeekBar) findViewById(R.id.seekbar);
		positionSeekBar.setOnKeyListener(this);
		positionSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
		controller = (LinearLayout) findViewById(R.id.controller);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		qrCodeContainer = (RelativeLayout) findViewById(R.id.qr_code_container);
		qrImage = (ImageView) findViewById(R.id.qr_image_view);
		setNavigationScheme();
	}

	private void setNavigationScheme() {
		favoriteMenu.setNextFocusRightId(R.id.program_related_menu);
		relatedMenu.setNextFocusRightId(R.id.program_order_menu);
		relatedMenu.setNextFocusLeftId(R.id.program_favorite_menu);
		orderMenu.setNextFocusLeftId(R.id.program_related_menu);
		orderMenu.setNextFocusRightId(R.id.video_player_container);
		// Pointing DPAD_DOWN at the container itself keeps focus on the player.
		playerContainer.setNextFocusDownId(R.id.video_player_container);
	}

	private class SurfaceViewListener implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.e(TAG, "surfaceCreated");
			surfaceCreated = true;
			// If the video was playing when the surface was destroyed, the player was released, so
			// startVideoPlayer builds a new one and onPrepared seeks to pausePosion.
			if (playingOnPause) {
				startVideoPlayer(true, mCurrentIndex);
				playingOnPause = false;
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e(TAG, "surfaceDestroyed");
			// Stops the one-second ticker before the player is released.
			if (progressHandler != null
					&& progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
				progressHandler.removeMessages(SHOW_PROGRESS);
			}
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					playingOnPause = true;
				} else {
					playingOnPause = false;
				}
				// Saved so that onPrepared can continue from here after the surface returns.
				pausePosion = mediaPlayer.getCurrentPosition();
			}
			// This must run before surfaceCreated is cleared, because startVideoPlayer ignores
			// every call while it is false.
			startVideoPlayer(false, mCurrentIndex);
			surfaceCreated = false;
		}

	}

	private class SeekBarChangeListener implements
			SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress is in milliseconds because onPrepared sets the maximum to the duration.
			// Only user moves seek the player, while ticker updates just refresh the time labels.
			if (progress > 0) {
				if (fromUser) {
					mediaPlayer.seekTo(progress);
				}
				vedioTiemTextView.setText(getShowTime(progress));
				videoTotalTextView.setText(videoTimeString);
			}

			// The preview limit is checked on every change, whether from the user or the ticker.
			// For example, with timeForFree at 60000, progress of 60000 on episode 0 leaves full
			// screen, pauses with type 1 and opens the purchase flow.
			if (!hasPermission && mCurrentIndex == 0
					&& progress >= timeForFree) {
				if (isVideoFullScreen) {
					zoomPlayer(false);
				}
				fullscreenIcon.setVisibility(View.GONE);
				fullscreenTips.setVisibility(View.GONE);
				playerPauseIcon.setVisibility(View.VISIBLE);
				mediaPlayer.pause();
				playerPauseType = 1;
				getProductPackage(programDetailData.getProgramID(),
						curColumnId + "", "", false);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}

	private void showProgress(boolean show) {
		// The controller appears only in full screen; any other call hides it.
		if (isVideoFullScreen && show) {
			controller.setVisibility(View.VISIBLE);
			positionSeekBar.requestFocus();
		} else {
			controller.setVisibility(View.GONE);
		}
	}

	/**
	 * 滚动箭头动画
	 * 
	 * @param moreEnable
	 */

	public static void enableMoreIconAnimation(boolean moreEnable) {
		// The visibility checks keep the animation from restarting while it is already running.
		// The set moves the arrow between -10 and +10 pixels vertically and fades it between 0.1
		// and 1.0, reversing every second forever.
		if (moreEnable && moreIcon.getVisibility() != View.VISIBLE) {
			moreIcon.setVisibility(View.VISIBLE);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, -10, Animation.ABSOLUTE, 10);
			translateAnimation.setDuration(1000);
			translateAnimation.setRepeatCount(Animation.INFINITE);
			translateAnimation.setRepeatMode(AlphaAnimation.REVERSE);

			AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setRepeatCount(Animation.INFINITE);
			alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(translateAnimation);
			animationSet.addAnimation(alphaAnimation);
			moreIcon.setAnimation(animationSet);
			animationSet.startNow();
		} else if (!moreEnable && moreIcon.getVisibility() == View.VISIBLE) {
			moreIcon.clearAnimation();
			moreIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds {"video_list": [...]} from each item's own JSON. A JSONException is printed and the
	 * object is returned as far as it was built.
	 */
	public JSONObject arrayToJson(ArrayList<ProgramVideoItemData> list) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray list_array = new JSONArray();
			for (ProgramVideoItemData v : list) {
				list_array.put(v.toJsonObject());
			}
			jsonObject.put("video_list", list_array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public void setCurrentProgramID(String currentProgramID) {
		this.currentProgramID = currentProgramID;
	}

	/**
	 * Stages 1 to 4 map to xing_2 to xing_5, and every other value, including 0 and negatives,
	 * falls back to xing_5.
	 */
	public void loadPopstarImage(int popstage) {
		int popstarImageID = R.drawable.xing_2;
		switch (popstage) {
		case 1:
			popstarImageID = R.drawable.xing_2;
			break;
		case 2:
			popstarImageID = R.drawable.xing_3;
			break;
		case 3:
			popstarImageID = R.drawable.xing_4;
			break;
		case 4:
			popstarImageID = R.drawable.xing_5;
			break;
		default:
			popstarImageID = R.drawable.xing_5;
			break;
		}
		popstarView.setImageResource(popstarImageID);
	}

	protected void initContentList() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// More than five episodes turns on the animated scroll arrow.
		if (videoList.size() > 5) {
			enableMoreIconAnimation(true);
		} else {
			moreIcon.setVisibility(View.INVISIBLE);
		}
		videoListView.clearContent();
		VideoListItemView item_temp = null;
		for (int i = 0; i < videoList.size(); i++) {
			// Only the first item is marked for preview, and only when the user has no permission.
			boolean needPreview = (i == 0 && hasPermission == false);
			VideoListItemView item = new VideoListItemView(this).bindData(
					videoList.get(i), needPreview, i, dm.density);
			item.setTag(Integer.valueOf(i));
			videoListView.addItemView(item);
			if (i == 0) {
				item_temp = item;
			}
			// Every row sends DPAD_RIGHT to the player.
			item.setNextFocusRightId(R.id.video_player_container);
		}
		// item_temp is non-null exactly when the list has at least one entry; the first row sends
		// DPAD_UP to the favorite menu.
		if (item_temp != null) {
			item_temp.setNextFocusUpId(R.id.program_favorite_menu);
			if (timeForFree > 0 && !hasPermission) {
				item_temp.showPreviewIcon(true);
			}
		}

		// Image URLs that are empty or end in "null" are treated as missing.
		if (CommonUtility.strNotNull(programDetailData.getQrcImageURL())
				&& !programDetailData.getQrcImageURL().trim().endsWith("null")) {
			qrCodeContainer.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					programDetailData.getQrcImageURL(), qrImage);
		} else {
			qrCodeContainer.setVisibility(View.GONE);
		}

		// The cover prefers the video image and falls back to the web detail image; if neither is
		// usable the cover is left as it was.
		if (CommonUtility.strNotNull(programDetailData.getImageVideo())
				&& !programDetailData.getImageVideo().trim().endsWith("null")) {
			ImageLoader.getInstance().displayImage(
					programDetailData.getImageVideo(), videoCoverImage);
		} else if (CommonUtility.strNotNull(programDetailData
				.getDetailImageWeb())
				&& !programDetailData.getDetailImageWeb().trim()
						.endsWith("null")) {
			ImageLoader.getInstance().displayImage(
					programDetailData.getDetailImageWeb(), videoCoverImage);
		}
		// Puts initial focus on the first episode.
		if (videoList.size() > 0) {
			item_temp.requestFocus();
			videoListFocus.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.program_favorite_menu:
			// Favoriting needs a login token; without one the login dialog is shown instead.
			if (AppContext.getsToken() != null) {
				favoriteMenu.setSelected(true);
				relatedMenu.setSelected(false);
				relatedMenu.clearSelection();
				orderMenu.setSelected(false);
				orderMenu.clearSelection();
				updateFavoriteStatus();
			} else {
				CommonUtility.showLoginDialog(this, this);
			}
			break;
		case R.id.program_related_menu:
			if (programDetailData != null) {
				Intent intent = new Intent(this, RelatedActivity.class);
				intent.putExtra("program_id",
						programDetailData.getProgramID());
				intent.putExtra("column_id", curColumnId);
				intent.putExtra("column_name", curColumnName);
				startActivity(intent);
			}
			break;
		case R.id.program_order_menu:
			// The order menu opens the purchase flow only when the program is not yet ordered.
			if (!programDetailData.isOrdered()) {
				getProductPackage(programDetailData.getProgramID(), curColumnId + "", "", false);
			}
			break;
		case R.id.video_player_container:
			// Clicking the player acts by pause state: 1 opens purchase, 0 resumes, 2 replays from
			// the first episode, and -1 goes full screen or starts the first episode.
			if (playerPauseType == 1) {
				getProductPackage(programDetailData.getProgramID(),
						curColumnId + "", "", false);
			} else if (playerPauseType == 0) {
				if (mediaPlayer != null) {
					mediaPlayer.start();
					videoCoverContainer.setVisibility(View.INVISIBLE);
					playerPauseIcon.setVisibility(View.GONE);
					playerPauseType = -1;
					// Restarts the tick chain one second later so progress updates resume.
					progressHandler.removeMessages(SHOW_PROGRESS);
					if (progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
						progressHandler.sendMessageDelayed(
								progressHandler.obtainMessage(SHOW_PROGRESS),
								1000);
					} else {
						progressHandler.sendEmptyMessage(SHOW_PROGRESS);
					}
				} else {
					startVideoPlayer(true, mCurrentIndex);
				}
			} else if (playerPauseType == 2) {
				playTips.setVisibility(View.GONE);
				if (mediaPlayer != null) {
					videoPlayerLoop(true, 0);
				} else {
					mCurrentIndex = 0;
					startVideoPlayer(true, mCurrentIndex);
				}
			} else {
				if (mediaPlayer != null) {
					zoomPlayer(true);
				} else {
					// With no episode chosen yet, the first episode plays if the user has
					// permission or a preview is available; otherwise the purchase flow opens.
					if (mCurrentIndex < 0) {
						if (hasPermission || timeForFree > 0) {
							mCurrentIndex = 0;
							startVideoPlayer(true, mCurrentIndex);
						} else {
							if (programDetailData != null) {
								getProductPackage(
										programDetailData.getProgramID(),
										curColumnId + "", "", false);
							}
						}
					}
				}
			}
			break;
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events in full screen are intercepted here; everything else is dispatched
		// normally.
		if (event.getAction() == KeyEvent.ACTION_DOWN && isVideoFullScreen) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				zoomPlayer(false);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				fullscreenIcon.setVisibility(View.GONE);
				fullscreenTips.setVisibility(View.GONE);
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						playerPauseType = 0;
						playerPauseIcon.setVisibility(View.VISIBLE);
					} else {
						playerPauseIcon.setVisibility(View.GONE);
						mediaPlayer.start();
						playerPauseType = -1;
					}
				} else {
					startVideoPlayer(true, mCurrentIndex >= 0 ? mCurrentIndex
							: 0);
				}
				
				return true;
			} else {
				// Any other key shows the controller and restarts its five-second countdown, and
				// the event still goes on to normal dispatch.
				controller.setVisibility(View.VISIBLE);
				positionSeekBar.requestFocus();
				timeout = 5000;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Key handling here applies only to the small player; full screen is handled in
		// dispatchKeyEvent.
		if (!isVideoFullScreen) {
			switch (v.getId()) {
			case R.id.program_favorite_menu:
			case R.id.program_related_menu:
				break;
			case R.id.program_order_menu:
				// Records how focus is leaving the order menu, so DPAD_LEFT on the player can
				// return it there.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					videoFocusFromList = false;
				} else {
					videoFocusFromList = true;
				}
				break;
			case R.id.video_player_container:
				// DPAD_LEFT on the player goes back to the last focused episode, or to the order
				// menu when the player was entered from it, and consumes the key.
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (videoFocusFromList && lastFocusVideoItem != null) {
						videoListScroller.setWithin(true);
						if (lastFocusVideoItem != null) {
							lastFocusVideoItem.requestFocus();
							videoListFocus.setVisibility(View.VISIBLE);
						}
					} else {
						orderMenu.requestFocus();
					}
					return true;
				} else {
					return false;
				}
			default:
				return false;
			}

			// Pressing down from a menu raises the list and its focus image above the other views
			// so the focused row shows.
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				videoListFocus.bringToFront();
				playListContainer.bringToFront();
			}
		}
		return false;
	}

	/**
	 * Called from outside with the episode view that last held focus; it is stored statically.
	 */
	public static void setLastFocusVideo(VideoListItemView view) {
		ProgramDetailActivity.lastFocusVideoItem = view;
	}

	/**
	 * Grants permission locally and removes the preview mark on the first row. If the player was
	 * in any paused state, it becomes a user pause on episode 0, so the next click resumes;
	 * otherwise the next click starts fresh.
	 */
	@Override
	protected void qrcPaySuccess() {
		super.qrcPaySuccess();
		hasPermission = true;
		orderMenu.setText(getResources().getString(
				R.string.program_detail_menu_ordered));
		((VideoListItemView) videoListView.getChildAt(0)).showPreviewIcon(false);
		if (playerPauseType != -1) {
			mCurrentIndex = 0;
			playerPauseType = 0;
		} else {
			mCurrentIndex = -1;
		}
	}

	@Override
	protected void onAliOrderFinish(Bundle bundle) {
		super.onAliOrderFinish(bundle);
		if (bundle != null) {
			String result = bundle.getString("response", "");
			// Reloads permission and menu state only when the response contains the fixed
			// payment-success text; the list is not rebuilt.
			if (result.contains("付款成功")) {
				getCurrentProgramDetailData(false);
			}
		}
	}

	@Override
	protected void pageRefresh() {
		super.pageRefresh();
		// Refreshes permission and menus without rebuilding the episode list.
		getCurrentProgramDetailData(false);
	}

	@Override
	public void onFocusChange(View v, boolean gainfocus) {
		if (v.getId() == R.id.video_player_container) {
			// The full-screen hint shows only while the player is not in a paused state.
			if (gainfocus) {
				videoListFocus.setVisibility(View.INVISIBLE);
				videoPlayerFocus.setVisibility(View.VISIBLE);
				if (playerPauseType == -1) {
					fullscreenIcon.setVisibility(View.VISIBLE);
					fullscreenTips.setVisibility(View.VISIBLE);
				}
			} else {
				videoPlayerFocus.setVisibility(View.GONE);
				fullscreenIcon.setVisibility(View.INVISIBLE);
				fullscreenTips.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * With reset set, it jumps to index; without it, it moves to the next episode and ignores
	 * index. It reuses or creates the player and prepares it asynchronously, and onPrepared starts
	 * it. The caller must keep the resulting index inside videoList.
	 */
	public void videoPlayerLoop(boolean reset, int index) {
		if (currentPlayView != null) {
			currentPlayView.setSelected(false);
			currentPlayView.setPlayingStatus(false);
		}
		if (reset) {
			Log.e(TAG, "循环播放" + index + "  reset");
			mCurrentIndex = index;
		} else {
			Log.e(TAG, "循环播放" + index);
			mCurrentIndex++;
		}
		currentPlayView = (VideoListItemView) videoListView
				.getChildAt(mCurrentIndex);
		currentPlayView.setSelected(true);
		currentPlayView.setPlayingStatus(true);
		try {
			// The spinner shows and the overlays hide until the ticker sees the position move.
			onLoading(false);
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
			}
			// A used player must be reset before it can take a new data source.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(videoList.get(mCurrentIndex)
					.getVideoURL());
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			// If the source can't be set, the cover is shown and the player is released, so the
			// next start builds a new one.
			Log.e(TAG, "error" + e);
			videoCoverContainer.setVisibility(View.VISIBLE);
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Does nothing until the surface exists. With play set and no player, it builds one for
	 * selectedIndex; with an existing player, it only resumes if paused and ignores the index.
	 * Without play, it releases the player.
	 */
	public void startVideoPlayer(boolean play, int selectedIndex) {
		if (surfaceCreated) {
			if (play) {
				Log.e(TAG, "开始播放");
				if (mediaPlayer == null) {
					onLoading(false);
					if (currentPlayView != null) {
						currentPlayView.setSelected(false);
						currentPlayView.setPlayingStatus(false);
					}
					currentPlayView = (VideoListItemView) videoListView
							.getChildAt(selectedIndex);
					currentPlayView.setSelected(true);
					currentPlayView.setPlayingStatus(true);
					mCurrentIndex = selectedIndex;
					mediaPlayer = new MediaPlayer();
					mediaPlayer.reset();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setOnPreparedListener(this);
					mediaPlayer.setOnCompletionListener(this);
					mediaPlayer.setOnErrorListener(this);
					mediaPlayer.setDisplay(surfaceHolder);
					try {
						mediaPlayer.setDataSource(videoList.get(selectedIndex)
								.getVideoURL());
						mediaPlayer.prepareAsync();
					} catch (IOException e) {
						Log.e(TAG, "error" + e);
						videoCoverContainer.setVisibility(View.VISIBLE);
						mediaPlayer.reset();
						mediaPlayer.release();
						mediaPlayer = null;
					}
				} else {
					if (!mediaPlayer.isPlaying()) {
						Log.e(TAG, "暂停后开始播放");
						mediaPlayer.start();
						videoCoverContainer.setVisibility(View.INVISIBLE);
						playerPauseType = -1;
						progressHandler.removeMessages(SHOW_PROGRESS);
						if (progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
							progressHandler
									.sendMessageDelayed(
											progressHandler
													.obtainMessage(SHOW_PROGRESS),
											1000);
						} else {
							progressHandler.sendEmptyMessage(SHOW_PROGRESS);
						}
					}
				}
			} else {
				if (mediaPlayer != null) {
					Log.e(TAG, "mediaplayer开始销毁");
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
					Log.e(TAG, "mediaplayer销毁成功");
				}
			}
		}
	}

	public void zoomPlayer(boolean fullscreen) {
		// The QR code is hidden in full screen and shown again when leaving it, if a usable URL
		// exists.
		if (CommonUtility.strNotNull(programDetailData.getQrcImageURL())
				&& !programDetailData.getQrcImageURL().trim().endsWith("null")) {
			qrCodeContainer.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		}
		if (fullscreen) {
			// Full screen stretches the player container to the size of the activity's root layout
			// and removes its margins.
			RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.activity_container);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerContainer
					.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			params.width = parentLayout.getWidth();
			params.height = parentLayout.getHeight();
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			playerContainer.setLayoutParams(params);
			isVideoFullScreen = true;
			fullscreenIcon.setVisibility(View.GONE);
			fullscreenTips.setVisibility(View.GONE);
			controller.setVisibility(View.VISIBLE);
			positionSeekBar.requestFocus();
		} else {
			// Leaving full screen restores the fixed margins and size of the small player and
			// returns focus to it. The pause icon shows if playback is in any paused state.
			controller.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerContainer
					.getLayoutParams();
			params.setMargins(
					0,
					getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_163),
					getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_50),
					0);
			params.width = getResources().getDimensionPixelSize(
					R.dimen.dip_720_mdpi_687);
			params.height = getResources().getDimensionPixelSize(
					R.dimen.dip_720_mdpi_386);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			playerContainer.setLayoutParams(params);
			isVideoFullScreen = false;
			if (playerPauseType == -1) {
				fullscreenIcon.setVisibility(View.VISIBLE);
				fullscreenTips.setVisibility(View.VISIBLE);
			} else {
				fullscreenIcon.setVisibility(View.GONE);
				fullscreenTips.setVisibility(View.GONE);
				playerPauseIcon.setVisibility(View.VISIBLE);
			}
			playerContainer.requestFocus();
		}
	}

	/**
	 * Converts milliseconds to h:mm:ss; for example, 3725000 becomes 3725 seconds and then
	 * 1:02:05. The builder is cleared first because the Formatter appends to it.
	 */
	private String getShowTime(int position) {
		int totalSeconds = position / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);

		return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
				.toString();
	}

	public void onLoading(boolean isLoaded) {
		// True hides the spinner and restores the overlay for the current pause state; false shows
		// the spinner and hides the cover and all icons.
		if (isLoaded) {
			mProgressBar.setVisibility(View.GONE);
			if (!isVideoFullScreen) {
				if (playerPauseType == -1) {
					fullscreenIcon.setVisibility(View.VISIBLE);
					fullscreenTips.setVisibility(View.VISIBLE);
					playerPauseIcon.setVisibility(View.GONE);
				} else {
					fullscreenIcon.setVisibility(View.GONE);
					fullscreenTips.setVisibility(View.GONE);
					videoCoverContainer.setVisibility(View.VISIBLE);
					playerPauseIcon.setVisibility(View.VISIBLE);
				}
			} else {
				fullscreenIcon.setVisibility(View.GONE);
				fullscreenTips.setVisibility(View.GONE);
			}
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			fullscreenIcon.setVisibility(View.GONE);
			fullscreenTips.setVisibility(View.GONE);
			videoCoverContainer.setVisibility(View.GONE);
			playerPauseIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Ticking stops and old_duration is cleared, so onPause won't save this episode again; the
		// full length is saved as its history instead.
		player.stop();
		if (progressHandler != null
				&& progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
			progressHandler.removeMessages(SHOW_PROGRESS);
		}
		old_duration = 0;
		savePlayHistoryLog(videoTimeLong, mCurrentIndex);
		// With more episodes left, only users with permission move on automatically; a previewing
		// user just stops.
		if (mCurrentIndex + 1 < videoList.size()) {
			if (hasPermission) {
				videoPlayerLoop(false, 0);
			}
		} else {
			// After the last episode, state 2 makes the next player click replay from the first
			// episode.
			playTips.setVisibility(View.VISIBLE);
			playerPauseType = 2;
			zoomPlayer(false);
			videoCoverContainer.setVisibility(View.VISIBLE);
			onLoading(true);
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// The start time is set only once, so the five-minute reward counts from the first episode
		// played.
		player.start();
		if (stratTime <= 0) {
			stratTime = System.currentTimeMillis();
		}
		playerPauseType = -1;
		videoCoverContainer.setVisibility(View.GONE);
		// Continues from the position saved by onPause or surfaceDestroyed, then clears it so
		// later episodes start at zero.
		if (pausePosion > 0) {
			player.seekTo(pausePosion);
			pausePosion = -1;
		}
		// Setting the seek bar's maximum to the duration makes its progress a position in
		// milliseconds.
		positionSeekBar.setMax(player.getDuration());
		videoTimeLong = player.getDuration();
		videoTimeString = getShowTime(videoTimeLong);
		vedioTiemTextView.setText("00:00:00");
		videoTotalTextView.setText(videoTimeString);
		positionSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
		// Removes any pending tick and starts a new chain right away.
		progressHandler.removeMessages(SHOW_PROGRESS);
		progressHandler.sendEmptyMessage(SHOW_PROGRESS);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError" + what);
		videoCoverContainer.setVisibility(View.VISIBLE);
		onLoading(true);
		if (isVideoFullScreen) {
			zoomPlayer(false);
			videoCoverContainer.setVisibility(View.VISIBLE);
		}
		// Returning true marks the error as handled, so the player does not go on to call
		// onCompletion.
		return true;
	}

	/**
	 * Runs once a second while a player exists. It counts down the controller, shows the spinner
	 * when the position stops moving during playback, and hides it once the position changes. It
	 * also stops at the preview limit, and otherwise schedules the next tick and checks the
	 * reward.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				if (mediaPlayer != null) {
					if (timeout <= 0) {
						showProgress(false);
					} else {
						showProgress(true);
						timeout -= 1000;
					}
					final int duration = mediaPlayer.getCurrentPosition();
					if (willCheckLoading) {
						if (old_duration == duration
								&& mediaPlayer.isPlaying()) {
							ProgramDetailActivity.this.onLoading(false);
						}
					}

					if (old_duration != duration) {
						ProgramDetailActivity.this.onLoading(true);
					}

					// The seek bar follows jumps of at most 5000 ms, or any jump in full screen.
					// For example, going from 10000 to 17000 in the small player leaves the bar
					// and old_duration unchanged.
					if (duration - old_duration <= 5000
							|| (duration - old_duration > 5000 && isVideoFullScreen)) {
						positionSeekBar.setProgress(duration);
						old_duration = duration;
					}
					willCheckLoading = !willCheckLoading;

					// Once the preview limit is reached, the chain ends and no further tick is
					// sent.
					if (!hasPermission && mCurrentIndex == 0
							&& old_duration >= timeForFree) {
						removeMessages(SHOW_PROGRESS);
						showProgress(false);
					} else {
						Message m = obtainMessage(SHOW_PROGRESS);
						sendMessageDelayed(m, 1000);
						// Five minutes (300000 ms) after the first prepare, a logged-in user
						// triggers the watch-reward request once.
						if ((System.currentTimeMillis() - stratTime) >= (1000 * 60 * 5)
								&& !memberScoreGot && stratTime > 0 && CommonUtility.checkUserIsLogin()) {
							Log.e(TAG, "积分奖励");
							getWatchPoint();
							memberScoreGot = true;
						}
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Saves the last position the ticker recorded, if there is one.
		if (old_duration > 0) {
			savePlayHistoryLog(old_duration, mCurrentIndex);
		}
		if (progressHandler != null
				&& progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
			progressHandler.removeMessages(SHOW_PROGRESS);
		}
		// Saves whether the video was playing and where, so that surfaceCreated can restart it
		// later.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				playingOnPause = true;
			} else {
				playingOnPause = false;
			}
			pausePosion = mediaPlayer.getCurrentPosition();
		}
		// Releasing the player here leaves mediaPlayer null, so a later surfaceDestroyed keeps the
		// values recorded above.
		startVideoPlayer(false, mCurrentIndex);
		orderHanlder.removeCallbacks(orderResultRunnable);
		MobclickAgent.onPageEnd(this.getClass().getName());
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(this.getClass().getName());
		super.onResume();
	}

	/**
	 * Skips times of zero or less and reports on a background thread. An index of 0 or less maps
	 * to the first video as episode 1, and any other index i to video i as episode i+1; for
	 * example, index 2 is saved as episode 3.
	 */
	private void savePlayHistoryLog(final long playTime, final int index) {
		if (playTime <= 0) {
			return;
		}
		new Thread() {
			public void run() {
				AppContext ac = AppContext.getInstance();
				ac.savePlayHistoryLog(curColumnId + "", currentProgramID,
						videoList.get(index > 0 ? index : 0).getVideoID(),
						index > 0 ? (index + 1) : 1, playTime);
			}
		}.start();
	}

	/**
	 * Fetches on a worker thread and handles the result on the thread that created the Handler. A
	 * needRefresh of true builds the whole page; false only updates permission, the favorite and
	 * order menus and the preview state.
	 */
	private void getCurrentProgramDetailData(final boolean needRefresh) {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					programDetailData = (ProgramDetailData) msg.obj;
					timeForFree = programDetailData.getTimeForFree();
					hasPermission = programDetailData.isHasPermisson();
					watchHot.setText(programDetailData.getTotalVisit()
							+ programDetailData.getTotalVisitAdd() + "");
					
					// A program with fee type 1 loses permission when the user is not logged in
					// and has not ordered it.
					if (hasPermission && programDetailData.getFeeType() == 1
							&& !CommonUtility.checkUserIsLogin() && !programDetailData.isOrdered()) {
						hasPermission = false;
					}
					
					favorited = programDetailData.isFavorite();
					if (programDetailData.isFavorite()) {
						favoriteMenu.setIcon(R.drawable.favorited_normal);
						favoriteMenu.setText(getResources().getString(
								R.string.program_detail_menu_favorited));
					}
					if (programDetailData.isOrdered()) {
						orderMenu.setText(getResources().getString(
								R.string.program_detail_menu_ordered));
					} else {
						orderMenu
								.setText(getResources()
										.getString(
												R.string.program_detail_menu_order));
					}
					if (needRefresh) {
						videoList = programDetailData.getVideoList();
						programNameView.setText(programDetailData
								.getProgramName());
						loadPopstarImage(programDetailData.getPopStar());
						programDescView.setText(programDetailData
								.getProgramDes());
						// A column id of 0 from the intent is replaced by the program's own
						// column. The value must be at least 1 here, because it indexes topicNames
						// starting from 1.
						if (curColumnId == 0) {
							curColumnId = CommonUtility
									.toInteger(programDetailData.getColumnID());
						}
						curColumnName = AppContext.topicNames[curColumnId - 1];
						columnNameView.setText(curColumnName);
						initContentList();
					} else {
						// After a purchase, the preview mark is cleared and the player state is
						// set the same way as in qrcPaySuccess.
						if (hasPermission) {
							((VideoListItemView) videoListView.getChildAt(0))
									.showPreviewIcon(false);
							if (playerPauseType != -1) {
								mCurrentIndex = 0;
								playerPauseType = 0;
							} else {
								mCurrentIndex = -1;
							}
						}
					}

				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(
							ProgramDetailActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				ProgramDetailData programDetailData = ac
						.getProgramDetailData(currentProgramID);
				msg.what = programDetailData.getReturnCode();
				if (programDetailData.getReturnCode() == 0) {
					msg.obj = programDetailData;
				} else {
					msg.obj = programDetailData.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Sends "-1" when the program is currently favorited and "0" otherwise. Only on success is the
	 * local flag flipped and the menu icon, text and dialog updated.
	 */
	private void updateFavoriteStatus() {
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					favorited = !favorited;
					programDetailData.setFavorite(favorited);
					if (programDetailData.isFavorite()) {
						favoriteMenu.setIcon(R.drawable.favorited_normal);
						favoriteMenu.setText(getResources().getString(
								R.string.program_detail_menu_favorited));
						CommonUtility
								.showAnyKeyDismissSuccessDialog(
										ProgramDetailActivity.this,
										getResources()
												.getString(
														R.string.program_favorite_added));
					} else {
						favoriteMenu.setIcon(R.drawable.favorite_normal);
						favoriteMenu.setText(getResources().getString(
								R.string.program_detail_menu_favorite));
						CommonUtility
								.showAnyKeyDismissSuccessDialog(
										ProgramDetailActivity.this,
										getResources()
												.getString(
														R.string.program_favorite_cancel));
					}
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(
							ProgramDetailActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				CommonEntity commonEntity = ac.updateFavoriteStatus(
						currentProgramID, curColumnId + "", favorited ? "-1"
								: "0");
				msg.what = commonEntity.getReturnCode();
				if (commonEntity.getReturnCode() == 0) {
					msg.obj = commonEntity;
				} else {
					msg.obj = commonEntity.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Asks for the reward points and shows the returned message in a toast; a failure code is
	 * dropped without any message.
	 */
	private void getWatchPoint() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					watchGetPoint = (WatchGetPoint) msg.obj;
					Toast.makeText(ProgramDetailActivity.this, watchGetPoint.getPointMessage(), Toast.LENGTH_LONG).show();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				WatchGetPoint watchGetPoint = ac.getWatchPoint(currentProgramID);
				msg.what = watchGetPoint.getReturnCode();
				if (watchGetPoint.getReturnCode() == 0) {
					msg.obj = watchGetPoint;
				} else {
					msg.obj = watchGetPoint.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
