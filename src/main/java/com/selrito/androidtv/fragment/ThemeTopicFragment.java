/*
 * Builds a TV topic page: it fetches the current topic's data on a background thread, then passes
 * the result to the main thread through a Handler. There the first three recommendations fill the
 * top slots: entry 0 feeds a looping video on a SurfaceView, and entries 1 and 2 fill two ad
 * tiles. The programs fill a horizontal flow layout, 20 tiles at first and then 11 more each time
 * the scroll view asks for more. Video playback needs an existing surface, this fragment being
 * MainActivity's current one, and the scroll position not past the content list. The player is
 * paused when the scroll view reports the video dismissed, and it is released on pause, on surface
 * destruction and on errors. Focus ids link MainActivity's tab strip, the video panel, the ad
 * tiles and the program tiles, and the last centered view is recorded so it can be refocused when
 * the fragment becomes visible.
 */
package com.selrito.androidtv.fragment;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.entity.HotspotItemData;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.FunctionItemView;
import com.selrito.androidtv.widget.HorizontalFlowLayout;
import com.selrito.androidtv.widget.PagerTabStrip;
import com.selrito.androidtv.widget.ProgramItemView;
import com.selrito.androidtv.widget.SmoothHorizontalScrollView;
import com.syvivel.arts.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 主题页内容Fragment
 */
@SuppressLint("HandlerLeak")
public class ThemeTopicFragment extends CommonFragment implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private final String TAG = "ATV_TopicMainFragment";
    /**
     * Upper bound on tiles built by initContentList; any programs beyond it are added 11 at a time
     * by loadingMoreItem.
     */
    private final int INIT_ITEM_NUM = 20;
    private View mainFragmentView = null;
    /**
     * Each tile's row comes from itemTypeRowCalculate and is passed to addItemView.
     */
    public HorizontalFlowLayout mContentListLayout = null;//实际的存放content的layout

    private SmoothHorizontalScrollView mHorizontalScrollView = null;//支持左右滑动的SmoothHorizontalScrollView 容器

    /**
     * Replaced by the list from the topic data on success; each tile's tag is its index into this
     * list.
     */
    private ArrayList<ProgramItemData> programList = new ArrayList<ProgramItemData>();//节目列表
    /**
     * At least three entries are needed to fill the top area: index 0 feeds the video panel,
     * indexes 1 and 2 feed the ad tiles.
     */
    private ArrayList<HotspotItemData> recommendList = new ArrayList<HotspotItemData>();//推荐列表
    private RelativeLayout videoLayout;//面板
    private FunctionItemView firstAdsItem;//首先显示的
    private FunctionItemView secondAdsItem;//其次显示的
    private SurfaceView themeVideoView;//视频图层
    private SurfaceHolder surfaceHolder;//视频容器
    private ImageView videoImage;//视频的图片

    private ImageView rightTip;//向右的箭头

    private MediaPlayer mediaPlayer;//视频播放器
    /**
     * Parsed from the first recommendation's getImageURL value; startVideoPlayer does nothing
     * while it is null.
     */
    private Uri videoPlayUrl;//视频内容

    private String currentTopicID;//当前话题的ID

    /**
     * Index of the next program to turn into a tile, which is also the count of tiles added so
     * far.
     */
    private int addedIndex = 0;//添加的下标

    /**
     * Set when startVideoPlayer(true) accepts a request; onPrepared starts playback only while it
     * is true, and pausing, stopping or losing the surface clears it.
     */
    private boolean videoStarted = false;//视频是否启动

    private RelativeLayout topicVideoCover;//视频封面


    /**
     * Written by SurfaceViewListener; the player is only built once the surface exists because
     * setDisplay needs the holder.
     */
    public boolean surfaceCreated;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_theme_topic_layout);
        mContentListLayout = (HorizontalFlowLayout) mainFragmentView.findViewById(R.id.topic_content_list_layout);
        videoLayout = (RelativeLayout) mainFragmentView.findViewById(R.id.new_topic_video_container);
        firstAdsItem = (FunctionItemView) mainFragmentView.findViewById(R.id.topic_ads_item1);
        secondAdsItem = (FunctionItemView) mainFragmentView.findViewById(R.id.topic_ads_item2);
        videoLayout.setOnClickListener(this);
        firstAdsItem.setOnClickListener(this);
        secondAdsItem.setOnClickListener(this);

        themeVideoView = (SurfaceView) mainFragmentView.findViewById(R.id.theme_video_view);
        surfaceHolder = themeVideoView.getHolder();
        surfaceHolder.addCallback(new SurfaceViewListener());

        videoImage = (ImageView) mainFragmentView.findViewById(R.id.theme_video_image_view);

        topicVideoCover = (RelativeLayout) mainFragmentView.findViewById(R.id.topic_video_cover);

        rightTip = (ImageView) mainFragmentView.findViewById(R.id.right_more_tip);

        // The topic ID comes from AppContext and is what the background fetch requests.
        currentTopicID = AppContext.getCategoryID();

        initProgramView();
        // Reset before the fetch so that the tiles added by initContentList are counted from zero.
        addedIndex = 0;
        // Returns at once; the lists stay empty until the handler receives the result.
        getTopicInfoByID(currentTopicID);

        // The video panel holds focus first and is the default target below the strip until focus
        // moves into the list.
        videoLayout.requestFocus();
        defautDownFocusView = videoLayout;


        mHorizontalScrollView = (SmoothHorizontalScrollView) mainFragmentView.findViewById(R.id.topic_horizontal_Scroll_View);

        // Records the last centered view as rightView, which setUserVisibleHint refocuses. With no
        // current center, the strip's down target becomes that view if its position tag is 0,
        // otherwise its up neighbour. If focus moved to the tab strip, down leads back to that
        // view.
        mHorizontalScrollView.setOnFocusCanceledListener(new SmoothHorizontalScrollView.OnFocusCanceledListener() {

            @Override
            public void onFocusCanceled(View lastCenterPostionView, View currCenterPostionView) {
                rightView = lastCenterPostionView;
                if (currCenterPostionView == null) {
                    if ((Integer) lastCenterPostionView.getTag(R.integer.tag_view_postion) == 0) {
                        MainActivity.strip.setNextFocusDownId(lastCenterPostionView.getId());
                        defautDownFocusView = lastCenterPostionView;
                    } else {
                        MainActivity.strip.setNextFocusDownId(lastCenterPostionView.getNextFocusUpId());
                        defautDownFocusView = lastCenterPostionView.focusSearch(View.FOCUS_UP);
                    }
                } else {
                    if (currCenterPostionView instanceof PagerTabStrip) {
                        MainActivity.strip.setNextFocusDownId(lastCenterPostionView.getId());
                        defautDownFocusView = lastCenterPostionView;
                    }
                }


            }

        });

        // A dismissed video is paused and keeps its player; when the panel returns,
        // startVideoPlayer is called only if playback is not already marked as started.
        mHorizontalScrollView.setOnVideoDismissListener(new SmoothHorizontalScrollView.OnVideoDismissListener() {

            @Override
            public void onVideoDismiss(boolean dismissed) {
                super.onVideoDismiss(dismissed);
                if (dismissed) {
                    pauseVideoPlayer();
                } else {
                    if (!videoStarted) {
                        startVideoPlayer(true);
                    }
                }
            }
        });

        // Further batches are built only while programs remain without a tile.
        mHorizontalScrollView.setOnLoadingMoreListener(new SmoothHorizontalScrollView.OnLoadingMoreListener() {

            @Override
            public void OnLoadingMore() {
                super.OnLoadingMore();
                if (addedIndex < programList.size()) {
                    loadingMoreItem();
                }
            }
        });


        mHorizontalScrollView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.fading_edge));
        mHorizontalScrollView.setSmoothScrollingEnabled(true);
        return mainFragmentView;
    }

    private void loadingMoreItem() {
        //每次加载的条目数
        int count = 11;
        for (int i = 0; i < count && (addedIndex < programList.size()); i++) {
            // The position is 1-based (addedIndex + 1), matching the numbering used in
            // initContentList.
            int row = itemTypeRowCalculate(addedIndex + 1, programList.get(addedIndex).getPositionType());
            ProgramItemView item = new ProgramItemView(getActivity()).bindData(programList.get(addedIndex), AppContext.roundedLoadingOption);
            addView(item, addedIndex, row);
            // The click handler reads this tag to find the program in programList.
            item.setTag(addedIndex);
            addedIndex++;
        }
    }


    /**
     * Sets explicit D-pad targets. The self-references (left of the video panel, down from each ad
     * tile, left of the first ad tile) keep focus from leaving in those directions.
     */
    private void initFocus() {

        MainActivity.strip.setNextFocusDownId(R.id.new_topic_video_container);
        videoLayout.setNextFocusUpId(MainActivity.strip.getId());
        videoLayout.setNextFocusDownId(R.id.topic_ads_item1);
        videoLayout.setNextFocusLeftId(R.id.new_topic_video_container);
        firstAdsItem.setNextFocusUpId(R.id.new_topic_video_container);
        firstAdsItem.setNextFocusDownId(R.id.topic_ads_item1);
        firstAdsItem.setNextFocusLeftId(R.id.topic_ads_item1);
        firstAdsItem.setNextFocusRightId(R.id.topic_ads_item2);
        secondAdsItem.setNextFocusUpId(R.id.new_topic_video_container);
        secondAdsItem.setNextFocusDownId(R.id.topic_ads_item2);
        secondAdsItem.setNextFocusLeftId(R.id.topic_ads_item1);

        // Guarded because child 0 exists only when at least one program tile has been added.
        if (programList.size() > 0) {
            videoLayout.setNextFocusRightId(mContentListLayout.getChildAt(0).getId());
            secondAdsItem.setNextFocusRightId(mContentListLayout.getChildAt(0).getId());
            mContentListLayout.getChildAt(0).setNextFocusLeftId(R.id.new_topic_video_container);
            mContentListLayout.getChildAt(0).setNextFocusUpId(MainActivity.strip.getId());
            mContentListLayout.setNextFocusDownId(mContentListLayout.getId());
            mContentListLayout.setNextFocusUpId(MainActivity.strip.getId());
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back points the strip's down target at the video panel again.
        MainActivity.strip.setNextFocusDownId(R.id.new_topic_video_container);
    }

    private void initProgramView() {
        mContentListLayout.setNextFocusUpId(MainActivity.strip.getId());
        // Resolves the clicked program through the tile's tag and passes its type, its ID and the
        // topic ID to MainActivity.
        mContentListLayout.OnItemClickedListener(new HorizontalFlowLayout.OnItemClickedListener() {

            @Override
            public void onItemClicked(View view) {
                ((MainActivity) getActivity()).onRecItemClick(getActivity(), ((ProgramItemView) view).getItemType(), programList
                        .get((Integer) view.getTag()).getId(), currentTopicID, null, null);
            }
        });
    }

    private void getTopicInfoByID(final String id) {
        // Created while onCreateView runs on the main thread, so handleMessage runs there and may
        // touch views.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A what of 0 means success with a TopicInfoData in obj; any other value carries
                // an error message string.
                if (msg.what == 0) {
                    TopicInfoData topicInfo = (TopicInfoData) msg.obj;
                    // The old list is emptied before the field is pointed at the new list.
                    if (null != programList && programList.size() > 0) {
                        programList.clear();
                    }
                    programList = topicInfo.getProgramList();
                    recommendList = topicInfo.getRecommendList();
                    initRecommondList();
                    initContentList();
                    currentTopicID = id;

                } else {
                    String errorMsg = (String) msg.obj;
                    CommonUtility.showAnyKeyDismissFailedDialog(getActivity(), errorMsg);
                }
            }
        };
        // Runs AppContext.getTopicInfo(id) on a new thread and reports the outcome to the handler.
        new Thread() {
            public void run() {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                TopicInfoData topicData = ac.getTopicInfo(id);
                if (topicData.getReturnCode() == 0) {
                    // A return code of 0 with both lists empty is reported as what 1 with a fixed
                    // message; a non-zero return code is passed on as what, together with the
                    // server's message.
                    if (topicData.getRecommendList().size() <= 0 && topicData.getProgramList().size() <= 0) {
                        msg.what = 1;
                        msg.obj = "返回数据错误";
                    } else {
                        msg.what = 0;
                        msg.obj = topicData;
                    }
                } else {
                    msg.what = topicData.getReturnCode();
                    msg.obj = topicData.getReturnMsg();
                }

                handler.sendMessage(msg);
            }
        }.start();
    }

    protected void initRecommondList() {
        // 顶部推荐列表需要至少三个
        if (recommendList == null || recommendList.size() < 3)
            return;

        // Ad tiles use entries 1 and 2; entry 0 belongs to the video panel.
        firstAdsItem.bindData(recommendList.get(1), AppContext.simpleOption);
        secondAdsItem.bindData(recommendList.get(2), AppContext.simpleOption);

        videoPlayUrl = Uri.parse(recommendList.get(0).getImageURL());
        // The vertical image of entry 0 is shown as a still in the video panel.
        ImageLoader.getInstance().displayImage(recommendList.get(0).getImageVertURL(), videoImage, AppContext.simpleOption);
        if (null != videoPlayUrl) {
            // If the surface does not exist yet, SurfaceViewListener.surfaceCreated starts the
            // video later.
            if (surfaceCreated) {
                startVideoPlayer(true);
            }
        }

    }

    private void initContentList() {
        int contentItemSize = programList.size();
        // Example: with 35 programs, tiles 0 to 19 are built here and addedIndex ends at 20; the
        // other 15 arrive in load-more batches of 11 and then 4.
        int unLoadedNum = INIT_ITEM_NUM;
        mContentListLayout.clearContent();
        for (int i = 0; i < contentItemSize; i++) {
            if (i >= unLoadedNum)
                break;
            int row = itemTypeRowCalculate(i + 1, programList.get(i).getPositionType());
            ProgramItemView item = new ProgramItemView(getActivity()).bindData(programList.get(i), AppContext.roundedLoadingOption);
            addView(item, i, row);
            item.setTag(i);
            // The first tile serves as both the left and the right reference view.
            if (i == 0) {
                leftView = item;
                rightView = item;
            }
            addedIndex++;
        }

        // Called after the tiles are built because initFocus reads child 0 of the layout.
        initFocus();
    }

    //根据位置和类型计算条目所在的行
    public int itemTypeRowCalculate(int position, int itemType) {
        // Type 1 is always row 0. Type 2 takes the parity of position % 11. Any other type does
        // the same, except that multiples of 11 go to row 1. Example: position 11 gives row 0 for
        // type 2 and row 1 otherwise; position 12 gives 12 % 11 = 1, so row 1; position 4 gives
        // row 0.
        int rowIndex = 0;
        switch (itemType) {
            case 1:
                rowIndex = 0;
                break;
            case 2:
                rowIndex = position % 11 % 2;
                break;
            default:
                if (position % 11 == 0) {
                    rowIndex = 1;
                } else {
                    rowIndex = position % 11 % 2;
                }
                break;
        }
        return rowIndex;
    }

    public View addView(ProgramItemView view, int index, int row) {
        // Only top-row tiles send the up key to the tab strip.
        if (row == 0) {
            view.setNextFocusUpId(MainActivity.strip.getId());
        }
        return mContentListLayout.addItemView(view, index, row);
    }

    public String getCurrentTopicID() {
        return currentTopicID;
    }

    public void setCurrentTopicID(String currentTopicID) {
        this.currentTopicID = currentTopicID;
    }

    @Override
    public void onClick(View v) {
        // The video panel and the two ad tiles map to recommendation indexes 0, 1 and 2.
        switch (v.getId()) {
            case R.id.new_topic_video_container:
                gotoRecommond(0);
                break;
            case R.id.topic_ads_item1:
                gotoRecommond(1);
                break;
            case R.id.topic_ads_item2:
                gotoRecommond(2);
                break;
        }

    }

    private void gotoRecommond(int index) {
        // Ignores indexes the list lacks; with only two entries, a click on the second ad tile
        // does nothing.
        if (recommendList == null || recommendList.size() < index + 1) {
            return;
        }
        ((MainActivity) getActivity()).onRecItemClick(getActivity(), recommendList.get(index).getHotspotType(),
                recommendList.get(index).getHotspotID(), currentTopicID, recommendList.get(index).getRecommandUrl(), recommendList.get(index).getExt2());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The cover is hidden once the video is prepared, even while playback stays held back.
        topicVideoCover.setVisibility(View.GONE);
        // A pause during the prepare leaves the start to the next startVideoPlayer(true).
        if (videoStarted) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Loops the video: the same player is reset, reattached to the holder, and prepared again,
        // and onPrepared restarts it if videoStarted is still true.
        mp.stop();
        if (videoPlayUrl != null) {
            try {
                mp.reset();
                mp.setDisplay(surfaceHolder);
                mp.setDataSource(getActivity(), videoPlayUrl);
                mp.prepareAsync();
            } catch (IOException e) {
                // When the source cannot be set, the cover returns and the field is cleared so the
                // next start builds a fresh player.
                topicVideoCover.setVisibility(View.VISIBLE);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }


    public void pauseVideoPlayer() {
        // The flag is cleared first so that a prepare still in progress does not start playback;
        // the player is kept, so a later start resumes it.
        videoStarted = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public void startVideoPlayer(boolean start) {
        if (start) {
            if (null != videoPlayUrl && !videoStarted) {
                // Starts only while the scroll position has not passed the content list's left
                // edge, so the video panel is still in view.
                if (mHorizontalScrollView.getScrollX() <= mContentListLayout.getLeft()) {
                    videoStarted = start;
                    // A new player gets its listeners, its display and its source, then prepares
                    // asynchronously; playback begins in onPrepared.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        // 重置
                        mediaPlayer.reset();
                        // 设置音频流类型
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // 设置准备监听
                        mediaPlayer.setOnPreparedListener(this);
                        // 设置完成监听
                        mediaPlayer.setOnCompletionListener(this);
                        // 设置错误监听
                        mediaPlayer.setOnErrorListener(this);

                        mediaPlayer.setDisplay(surfaceHolder);
                        try {
                            // 设置路径
                            mediaPlayer.setDataSource(getActivity(), videoPlayUrl);
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            topicVideoCover.setVisibility(View.VISIBLE);
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }else if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                }
            }

        } else {
            // The stop path releases the player entirely and shows the cover again, so the next
            // start must prepare from scratch.
            videoStarted = start;
            if (mediaPlayer != null) {
                topicVideoCover.setVisibility(View.VISIBLE);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

    }

    /**
     * Ties the player's lifetime to the drawing surface, which setDisplay requires.
     */
    private class SurfaceViewListener implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.e(TAG,"surfaceCreated");
            surfaceCreated = true;
            // Builds a player only when none exists and this fragment is MainActivity's current
            // one.
            if (null != videoPlayUrl && null == mediaPlayer) {
                if (((MainActivity) getActivity()).getCurrentFragment() instanceof ThemeTopicFragment) {
                    startVideoPlayer(true);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e(TAG,"surfaceDestroyed");
            // Once the surface is gone, the player is released because its display is no longer
            // valid.
            surfaceCreated = false;
            videoStarted = false;
            if (mediaPlayer != null) {
                topicVideoCover.setVisibility(View.VISIBLE);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Released, so the next startVideoPlayer(true) after a pause builds and prepares a new player.
        mp.reset();
        mp.release();
        mediaPlayer = null;
        topicVideoCover.setVisibility(View.VISIBLE);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onResume() {
        // Resumes only for the current fragment with a known video URL and an existing surface;
        // otherwise surfaceCreated starts playback later.
        if (((MainActivity) getActivity()).getCurrentFragment() instanceof ThemeTopicFragment) {
            if (null != videoPlayUrl && null != themeVideoView && surfaceCreated) {
                startVideoPlayer(true);
            }
        }
        // Starts the animation on the right-arrow hint; onPause clears it.
        CommonUtility.startTipAnimation(rightTip, true);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pausing the fragment releases the player rather than pausing it.
        startVideoPlayer(false);
        rightTip.clearAnimation();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refocuses the view recorded by the focus-cancel listener, or the first tile if none was
        // recorded since the list was filled.
        if (isVisibleToUser && rightView != null) {
            rightView.requestFocus();
        }
    }
}
