/*
 * Image helpers: drawable tables for topic tiles, a file cache of downloaded images, background
 * loaders and QR code generation with ZXing. Cached files live at getFilesDir() + cacheFileName,
 * under names built by remoteUrlToLocalFileName. The lookup methods and getBitmapFromRemote use
 * that same naming, so a saved download can be found again. The asynchronous loaders decode on a
 * new thread and deliver the bitmap through a Handler created on the calling thread. The static
 * flag inPayDialog controls how long the URL loader keeps retrying.
 */
package com.selrito.androidtv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.syvivel.arts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class ImageUtility {
	private static final String TAG = "ATV_ImageUtility";
	public static final String cacheFileName = "/byxyimagecache/";

	/**
	 * Sixteen entries that run parallel to topicBottomDrawables. TopicPlazaFragment indexes both
	 * tables with topic id minus 1, so valid ids are 1 to 16.
	 */
	public static final int[] topicIcons = new int[] { R.drawable.topic_icon_health, R.drawable.topic_icon_taichi, R.drawable.topic_icon_beauty, R.drawable.topic_icon_arts,
			R.drawable.topic_icon_fitness, R.drawable.topic_icon_sports, R.drawable.topic_icon_leisure, R.drawable.topic_icon_handcraft, R.drawable.topic_icon_babycaring,
			R.drawable.topic_icon_yoga, R.drawable.topic_icon_dance, R.drawable.topic_icon_home, R.drawable.topic_icon_kungfu, R.drawable.topic_icon_foods, R.drawable.topic_icon_kids,
			R.drawable.topic_icon_training };
	
	public static final int[] topicBottomDrawables = new int[] { R.drawable.topic_bg_health, R.drawable.topic_bg_taichi, R.drawable.topic_bg_beauty,
			R.drawable.topic_bg_arts, R.drawable.topic_bg_fitness, R.drawable.topic_bg_sports, R.drawable.topic_bg_leisure, R.drawable.topic_bg_handcraft, R.drawable.topic_bg_babycaring,
			R.drawable.topic_bg_yoga, R.drawable.topic_bg_dance, R.drawable.topic_bg_home, R.drawable.topic_bg_kungfu, R.drawable.topic_bg_foods, R.drawable.topic_bg_kids,
			R.drawable.topic_bg_training };
	
	/**
	 * Seventeen entries, indexes 0 to 16.
	 */
	public static final int[] topicIocnDrawables = new int[] { R.drawable.theme_icon0, R.drawable.theme_icon1, R.drawable.theme_icon2, R.drawable.theme_icon3, R.drawable.theme_icon4,R.drawable.theme_icon5, R.drawable.theme_icon6, R.drawable.theme_icon7, R.drawable.theme_icon8,
			R.drawable.theme_icon9, R.drawable.theme_icon10, R.drawable.theme_icon11, R.drawable.theme_icon12, R.drawable.theme_icon13, R.drawable.theme_icon14, R.drawable.theme_icon15, R.drawable.theme_icon16 };
	
	/**
	 * Nine entries, indexes 0 to 8.
	 */
	public static final int[] nearIocnDrawables = new int[] { R.drawable.near_1_wenhua, R.drawable.near_2_jianshen, R.drawable.near_3_xiuxian, R.drawable.near_4_yunchan,
			R.drawable.near_5_tiyu, R.drawable.near_6_meirong, R.drawable.near_7_yiyuan, R.drawable.near_8_jiaju, R.drawable.near_9_meishi };
	
	/**
	 * While true, the URL loader retries until it decodes a bitmap. When false, the loader stops
	 * retrying, and if it is already false when the loader starts, no request is made.
	 */
	public static boolean inPayDialog = false;
	
	static public String remoteUrlToLocalFileName(String imageUrl, String prefix) {

		String fName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
		if (fName.lastIndexOf('.') >= 0) {
			fName = fName.substring(0, fName.lastIndexOf('.'));
		}
		fName +=  ".PNG";
		fName = prefix + fName;
		return fName;
	}
	
	/**
	 * Returns null when the file is missing. A file that fails to decode is deleted so it is not
	 * tried again, and a successful read updates its modification time.
	 */
	static public Bitmap decodeBitmapFromLocal(Context context, String fileName){
		Bitmap imgbitmap  = null;
		String cacheFileUrl = context.getFilesDir() + cacheFileName + fileName;
		File f = new File(cacheFileUrl);
		if (f.exists()) {
			imgbitmap = BitmapFactory.decodeFile(cacheFileUrl);
			if (imgbitmap != null) {
				f.setLastModified(new Date().getTime());
			}else{
				Log.w(TAG, "decodeBitmapFromLocal Fail, "+cacheFileUrl);
				f.delete();
			}
		}
		return imgbitmap;
	}
	
	/**
	 * Blocking call; it opens a network stream on a cache miss, so it must run off the main
	 * thread. A cache hit is decoded as it is, even if the result is null. On a miss, the decoded
	 * image is saved as PNG, for which the quality argument 100 has no effect. If writing the file
	 * fails, the error is logged and the downloaded bitmap is still returned.
	 */
	static public  Bitmap getBitmapFromRemote(final Context context, String imageUrl, String prefix) {
		Bitmap imgbitmap = null;
		FileOutputStream fos = null;
		String fName = remoteUrlToLocalFileName(imageUrl, prefix);
		String cacheFileUrl = context.getFilesDir() + cacheFileName + fName;
		File f = new File(cacheFileUrl);
		
		try {
			if (f.exists()) {
				imgbitmap = BitmapFactory.decodeFile(cacheFileUrl);
				f.setLastModified(new Date().getTime());
			} else {
				URL aURL = new URL(imageUrl);
				InputStream in = aURL.openStream();
				imgbitmap = BitmapFactory.decodeStream(in);
				in.close();
				if (imgbitmap != null) {
					fos = new FileOutputStream(f);
					imgbitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				}
			}
		} catch (IOException e) {
			Log.e(TAG,e.toString());
		} finally {
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(TAG,e.toString());
				}
			}
		}
		return imgbitmap;
	}
	
	/**
	 * Receives the loaded bitmap, which may be null. The loaders here always pass null as info.
	 */
	public interface OnLoadImageListener
	   {
	        void OnLoadImage(Bitmap image, String info); 
	   }
	/**
	 * 加载网路图片
	 *************************************/
	public static void onLoadImage(final URL bitmapUrl, final OnLoadImageListener onLoadImageListener)
	{
		// Created on the calling thread, which must have a Looper. The listener runs on that
		// thread.
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				onLoadImageListener.OnLoadImage((Bitmap)msg.obj, null);
			};
		};

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				
				// Retries on IOException, and also when the stream decodes to null, until a bitmap
				// arrives or inPayDialog turns false. The listener then receives the bitmap, or
				// null.
				while(msg.obj == null && inPayDialog)
				{
					try {
						HttpURLConnection conn = (HttpURLConnection) bitmapUrl.openConnection();
						InputStream in = conn.getInputStream();
						Bitmap bit = BitmapFactory.decodeStream(in);
						msg.obj = bit;
						in.close();
						conn.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * resType 0 loads bitmapUrl as a URL, ignoring width and height. resType 1 encodes bitmapUrl
	 * as a width × height QR code. Any other value does nothing. A MalformedURLException can arise
	 * only for resType 0.
	 */
	public static void onLoadImage(String bitmapUrl, int resType, final int width,final int height,
			final OnLoadImageListener onLoadImageListener) throws MalformedURLException {

		if(resType==0){			
			onLoadImage(new URL(bitmapUrl), onLoadImageListener);
		}else if (resType==1) {
			final String content = bitmapUrl;
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					onLoadImageListener.OnLoadImage((Bitmap) msg.obj, null);
				};
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bit = null;
					try {
						// If encoding throws WriterException, no message is sent, so the listener
						// is never called.
						bit = Create2DCode(content,width, height);
						Log.e("size", bit.getByteCount() + "");
						Message msg = new Message();
						msg.obj = bit;
						handler.sendMessage(msg);
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 生成二维码
	 * 
	 * @throws WriterException
	 */
	public static Bitmap Create2DCode(String str, final int width, final int height) throws com.google.zxing.WriterException {
		// Each pixel defaults to 0, which is transparent, and only set modules become black. For
		// example, width 200 and height 200 give 40000 pixels, which take 160000 bytes in
		// ARGB_8888.
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, width, height);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y))
					pixels[y * width + x] = Color.BLACK;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
