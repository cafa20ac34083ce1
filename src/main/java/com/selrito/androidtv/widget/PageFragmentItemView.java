/*
 * Shows one page tile with an image and, when a video URL is given, plays that video on a
 * SurfaceView over the image. Playback needs both the surface (surfaceCreated flag, set by
 * SurfaceViewListener) and a startRecommandPlayer(true) call; whichever comes second creates the
 * MediaPlayer. The player prepares asynchronously: onPrepared hides the image and starts it, and
 * onCompletion re-prepares the same source so it loops. Surface destruction,
 * startRecommandPlayer(false) or a failed setup release the player and show the image again, while
 * enlarge and restoreSize toggle a focus frame and a zoom.
 */
package com.selrito.androidtv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.syvivel.arts.R;

import java.io.IOException;

public class PageFragmentItemView extends CommonCustomView implements OnCompletionListener, OnPreparedListener, OnErrorListener {
	
	private String TAG = "PageFragmentItemView"; 
	private ImageView  mFocusImage,mContentImageView,mThemeIcon;
	private RelativeLayout imageLayout;
	
	/*region 放大&缩小参数*/

	/**当前控件宽*/
	private int mWidth;
	/**当前控件高*/
	private int mHeight;
	
	/*region 视频播放参数*/
	
	private Uri videoPlayUrl;	
	/**
	 * Non-null only between creation in startRecommandPlayer and a release; null means no player
	 * exists.
	 */
	private MediaPlayer mediaPlayer;
	private boolean surfaceCreated = false;
	/**
	 * Holds the last argument to startRecommandPlayer, so surfaceCreated can start a deferred
	 * playback and enlarge can skip the zoom.
	 */
	private boolean isVisible = false;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
    /*endregion*/
	
	public PageFragmentItemView(Context context,int pageWidth,int pageHeight,String url,String videoUrl,int oriented) {
		super(context);
		initView(context,pageWidth,pageHeight,url,videoUrl,oriented);
	}

	@SuppressLint("InflateParams") @Override
	public void initView(Context context,int pageWidth,int pageHeight,String url,String videoUrl,int oriented) {
		
		/*region 设置页面大小*/
		mWidth = pageWidth;
		mHeight = pageHeight;
		
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.page_fragement_item_layout, null);
		// The inflated root gets exactly the page size and is centered; updateView later edits
		// these same params.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pageWidth, pageHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		/*region 设置图标*/
		mThemeIcon = (ImageView)viewRoot.findViewById(R.id.theme_icon);
		// Only an oriented value of 5 shows the theme icon; every other value hides it.
		if(oriented==5){
			mThemeIcon.setVisibility(View.VISIBLE);
		} else {
			mThemeIcon.setVisibility(View.GONE);
		}
		
		/*region 设置焦点图片*/		
		mFocusImage = (ImageView) viewRoot.findViewById(R.id.image_view_focus);
		
		/*region 设置显示图片*/
		mContentImageView = (ImageView)viewRoot.findViewById(R.id.page_fragement_item_image_view);
		imageLayout = (RelativeLayout)viewRoot.findViewById(R.id.page_fragement_image);
		ImageLoader.getInstance().displayImage(
				url, mContentImageView, AppContext.roundedLoadingOption);

		/*region 设置播放视频*/
		if(videoUrl!=null){
			// The surface is looked up only for a video, so without one surfaceView, surfaceHolder
			// and videoPlayUrl stay null and every video path returns early.
			surfaceView = (SurfaceView)viewRoot.findViewById(R.id.page_fragement_video);
			surfaceView.setVisibility(VISIBLE);
			surfaceHolder = surfaceView.getHolder();
			SurfaceViewListener surfaceViewListener = new SurfaceViewListener();
			surfaceHolder.addCallback(surfaceViewListener);
			videoPlayUrl = Uri.parse(videoUrl);
		}
		
		/*region 设置页面属性*/
		setFocusable(true);
		setClickable(true);
		addView(viewRoot, lp);
		// Clipping is off so the 1.1x zoom can draw past this view's bounds.
		setClipChildren(false);
		setClipToPadding(false);
	}
	
	/**
	 * 更新页面的数据
	 * @param pageWidth
	 * @param pageHeight
	 * @param url
	 */
	public void updateView(int pageWidth,int pageHeight,String url){
		/*region 设置显示图片*/
		ImageLoader.getInstance().displayImage(url, mContentImageView, AppContext.roundedLoadingOption);
		// The size is changed only when it differs.
		if(mWidth!=pageWidth||mHeight!=pageHeight){

			/*region 设置控件参数*/
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
			// Assumes the parent is a FrameLayout, since the cast fails otherwise.
			lp.width = pageWidth;
			lp.height = pageHeight;
			setLayoutParams(lp);
			// Child 0 is the root added in initView, so it is resized to match.
			RelativeLayout.LayoutParams chlp = (RelativeLayout.LayoutParams)getChildAt(0).getLayoutParams();
			chlp.width = pageWidth;
			chlp.height = pageHeight;
			getChildAt(0).setLayoutParams(chlp);
			
			mWidth = pageWidth;
			mHeight = pageHeight;
		}
	}
	
	@Override
	public void restoreSize() {
		mFocusImage.setVisibility(View.GONE);
		// Clearing the fill-after animation returns the image to its normal scale.
		imageLayout.clearAnimation();
	}

	@Override
	public void enlarge() {
		mFocusImage.setVisibility(View.VISIBLE);
		// No zoom while the video is marked visible.
		if (!isVisible) {
			// Built once and reused; for a 400x300 image it grows to 440x330 around the center
			// over 100 ms.
			if (scaleBigAnimation2 == null) {
				//动画时间为100ms，缩放倍数为x,y方向1.1倍
				scaleBigAnimation2 = new ScaleAnimation(1, 1.1f, 1, 1.1f,
					Animation.RELATIVE_TO_SELF, (float) 0.5,Animation.RELATIVE_TO_SELF, (float) 0.5);

				scaleBigAnimation2.setDuration(100);
				//动画结束后保留状态
				scaleBigAnimation2.setFillAfter(true);
				scaleBigAnimation2.setRepeatCount(0);				
			}

			imageLayout.startAnimation(scaleBigAnimation2);
		}
	}
	
	/*region 视频播放相关*/
	
	/*region 监听接口*/
    @Override
    public void onCompletion(MediaPlayer mp) {
		mp.stop();
		Log.d(TAG, "onCompletion");
		if(videoPlayUrl!=null) {
			try {
				// reset returns the player to idle, which it must be in before setDataSource;
				// prepareAsync then leads to onPrepared, which starts it again, giving a loop.
				mp.reset();
				mp.setDisplay(surfaceHolder);
				mp.setDataSource(getContext(), videoPlayUrl);
				mp.prepareAsync();
			} catch (Exception e) {
				Log.d(TAG, " error" + e);					//播放异常
				// If restarting fails, the player is dropped and the image is shown again.
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
				mContentImageView.setVisibility(View.VISIBLE);				
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError");
		mp.reset(); 
		mContentImageView.setVisibility(View.VISIBLE);
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer player) {

		Log.d(TAG,"getVisibility() "+getVisibility());
		if(videoPlayUrl!=null){ 
			// Starts only when a surface was set up in initView, that is, when videoUrl was not null.
			if(surfaceView==null||surfaceHolder==null)
				return;
			// The image is hidden only once frames are about to be drawn.
			mContentImageView.setVisibility(View.GONE);
			player.start();
		}
	}
    /*endregion*/
	
	/**
	 * 暂停视频播放
	 */
	public void pauseVideoPlayer(){
		// isPlaying keeps pause from being sent to a player that is not playing.
		if(mediaPlayer!=null&&mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
	
	private class SurfaceViewListener implements SurfaceHolder.Callback{
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.e(TAG, "surfaceCreated");
			surfaceCreated = true;
			// Starts a playback requested before the surface existed; the null check keeps an
			// existing player from being replaced.
			if(videoPlayUrl!=null&&isVisible&&mediaPlayer==null){
				
				startRecommandPlayer(true);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e(TAG, "surfaceDestroyed");
			// Once the surface is gone the display is invalid, so the player is released and the
			// next surfaceCreated builds a new one.
			surfaceCreated = false;
			mContentImageView.setVisibility(View.VISIBLE);
			
			if(mediaPlayer!=null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	
	public void startRecommandPlayer(boolean isStart){
		// Stored before the early return so that a later surfaceCreated still sees the request.
		isVisible = isStart;
		
		Log.d(TAG,"startRecommandPlayer isStart = "+isStart+",videoPlayUrl is null "+(videoPlayUrl==null));
		
			
		if(videoPlayUrl==null||!surfaceCreated){							
			return;
		}
		
		
		if(isStart) {
			
			mContentImageView.setVisibility(View.GONE);
			
			// The first start builds and prepares a player; later calls only resume one left
			// paused by pauseVideoPlayer.
			if(mediaPlayer==null){
				
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setDisplay(surfaceHolder);
				try {
					mediaPlayer.setDataSource(getContext(), videoPlayUrl);
					// Preparation completes in onPrepared; until then the content image is already
					// hidden.
					mediaPlayer.prepareAsync();
					
				} catch (IOException e) {
					// On a bad source the player is released and the image shown again, so the
					// next call starts from scratch.
					Log.e(TAG, "error" + e);
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
					mContentImageView.setVisibility(View.VISIBLE);
				}
			}
			else{

				if(mediaPlayer!=null&&!mediaPlayer.isPlaying()){
					mediaPlayer.start();
				}				
			}
		}
		else{
			
			// Stopping fully releases the player rather than pausing, so a later start prepares
			// the video again.
			mContentImageView.setVisibility(View.VISIBLE);
			if(mediaPlayer!=null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
}
