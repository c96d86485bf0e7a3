/*
 * Splash screen that shows a welcome image for the install channel, can replace it with a stored
 * start-up advertisement, and then opens MainPage. onCreate picks the image from the UMENG_CHANNEL
 * meta-data. It tries the ad only when MainApplication.gApp is set, the network is connected and
 * the "statusad" preference is not 0. getAdvertisement reads the ad bitmap from app-private
 * storage and its record from AddDataDao, both keyed by the "startadver" preference, and then
 * waits 5 s instead of 1.5 s. jumpani's animation, the skip button and a tap on the ad all end in
 * redirectTo. Static helpers store and read bitmaps in internal storage, named by the last path
 * segment of a URL.
 */
package cn.lorvaria.fighters98assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.lorvaria.fighters98assist.dao.AddDataDao;
import cn.lorvaria.fighters98assist.data.AdverData;
import cn.lorvaria.fighters98assist.util.DownloadServices;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetTool;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import cn.trinea.android.common.util.PreferencesUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class StartPage extends Activity {

	private String ALBUM_PATH;
	private View view;
	private Button jump;
	/**
	 * Splash time in milliseconds, used whenever no ad is shown.
	 */
	public static final int MAX_WATTING_TIME = 1500;
	public static Intent intent;
	private RequestQueue mQueue;
	ImageLoader mImageLoader;
	private ImageView startadr;
	private AdverData addata = null;
	private Bitmap bitmapbendi;
	private KJBitmap kjb;
	/**
	 * Copy of the ad's status that decides the tap action: 1 opens an article, 2 starts a
	 * download, and any other value only moves on.
	 */
	private int status;
	private Handler messageHandler;

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StartPage"); 
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StartPage");
		MobclickAgent.onPause(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kjb = new KJBitmap();
		MobclickAgent.openActivityDurationTrack(false);
		mQueue = MainApplication.queue;
		messageHandler = new MessageHandler(Looper.getMainLooper());
		view = View.inflate(this, R.layout.start, null);
		LinearLayout wellcome = (LinearLayout) view.findViewById(R.id.app_start_view);
		setContentView(view);
		jump = (Button) wellcome.findViewById(R.id.jump);
		startadr = (ImageView) wellcome.findViewById(R.id.start_adr);
		 // Only the channel names "baidu" and "liqu" get their own images; any other value gets
		 // the default welcome image.
		 if (getMetaValue(this,"UMENG_CHANNEL").equals("baidu")){
			 startadr.setImageResource(R.drawable.welcome_baidu);
		 }else if(getMetaValue(this,"UMENG_CHANNEL").equals("liqu")){
			 startadr.setImageResource(R.drawable.welcome_liqu);
		 }else{
			 startadr.setImageResource(R.drawable.welcome);
		 }
		jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectTo();
			}
		});
		// 获取广告实体
		if (MainApplication.gApp != null) {
			if (NetTool.isConnecting(getApplicationContext())) {
				// A stored 0 turns the ad off; any other value leads to an attempt to show it.
				if (PreferencesUtils.getInt(getApplicationContext(),"statusad") == 0) {
					jumpani(MAX_WATTING_TIME);
				} else {
					getAdvertisement();
				}
			} else {
				jumpani(MAX_WATTING_TIME);
			}
		} else {
			jumpani(MAX_WATTING_TIME);
		}
		// Tells the analytics library to count app restarts within 30000 ms as the same session.
		MobclickAgent.setSessionContinueMillis(30000);
		MobclickAgent.openActivityDurationTrack(false);
	}

	private void getAdvertisement() {
		
		// Checks only whether a file with the preference's last path segment exists in the app's
		// internal file list.
		boolean isFileExist =  isFileExist(PreferencesUtils.getString(getApplicationContext(), "startadver"), getApplicationContext());
		if (isFileExist) {
			// getBitmap2 returns null when the file cannot be read or decoded; in that case the
			// channel image is set again and the short wait is used.
			bitmapbendi = getBitmap2(PreferencesUtils.getString(getApplicationContext(), "startadver"), getApplicationContext());
			if (bitmapbendi != null) {
				
				 AddDataDao dao = new AddDataDao(getApplicationContext());
				 // Ad records are looked up with the same preference string, and only the first
				 // one is used.
				 List<AdverData> data = dao.getAdverDataList(PreferencesUtils.getString(getApplicationContext(),"startadver"));
				 
				if (data != null && data.size() > 0) {
					addata = data.get(0);
					status = addata.getStatus();
					if (addata != null) {
						startadr.setImageBitmap(bitmapbendi);
					    jump.setVisibility(View.VISIBLE);
						// When an ad is shown, the skip button appears and the splash lasts 5000
						// ms instead of 1500 ms.
						jumpani(5000);
					} else {
						jumpani(MAX_WATTING_TIME);
					}
				} else {
					jumpani(MAX_WATTING_TIME);
				}
			} else {
				  if(getMetaValue(this,"UMENG_CHANNEL").equals("baidu")){
					 startadr.setImageResource(R.drawable.welcome_baidu);
				  }else if(getMetaValue(this,"UMENG_CHANNEL").equals("liqu")){
					 startadr.setImageResource(R.drawable.welcome_liqu);
				  }else{
					  startadr.setImageResource(R.drawable.welcome);
				  }
				jumpani(MAX_WATTING_TIME);
			}
		} else {
			jumpani(MAX_WATTING_TIME);
		}
		
		// Attached in every branch; if no ad record was read, status keeps its default 0, so a tap
		// only calls redirectTo.
		startadr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(StartPage.this, "fighters98assist0001");
				if (status == 1) {
					Intent intent = new Intent(StartPage.this,NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					// The article screen gets aid as a String in a Bundle.
					bundle.putString("aid", String.valueOf(addata.getAid()));
					bundle.putString("title", addata.getName());
					bundle.putString("litpic", addata.getLitpic());
				    intent.putExtras(bundle);
					startActivity(intent);
				} else if (status == 2) {
				// A download is only started when the network is connected; otherwise a toast asks
				// the user to check the network.
				if(NetTool.isConnecting(StartPage.this )){
					MobclickAgent.onEvent(StartPage.this, "fighters98assist002");
					// 启动下载服务
					Intent regIntent = new Intent(StartPage.this,DownloadServices.class);
				    regIntent.putExtra("addata",addata);
				    startService(regIntent);
				}else{
					Toast.makeText(StartPage.this, "无法下载,请检查网络是否正常!", Toast.LENGTH_LONG).show();
				}
				}
				// Runs after either action, so any tap on the image leaves the splash for
				// MainPage.
				redirectTo();
			}
		});
	}

	private void jumpani(final int time) {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				// The fade from 0.8 to 1.0 alpha lasts time milliseconds and mainly serves as the
				// timer whose end calls redirectTo.
				AlphaAnimation aa = new AlphaAnimation(0.8f, 1.0f);
				aa.setDuration(time);
				view.startAnimation(aa);
				aa.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation arg0) {
						redirectTo();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}

				});
			}
		};
		messageHandler.sendMessage(message);
	}

	public String getMetaValue(Context context, String metaKey) {
		// Returns null when context or key is null, the package lookup fails, there is no
		// meta-data, or the key is absent or not a String.
		String metaValue = null;
		if (context != null&& metaKey != null) {
			try {
				ApplicationInfo ai = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
				    if (null != ai && null != ai.metaData) {
				    	metaValue = ai.metaData.getString(metaKey);
			}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
		}
		}
		return metaValue;
		}

	private long[] getTime(String time) {
		long[] res = new long[2];
			try {
				// Parses the text before the first "." split on "-": "100-200.x" gives [100, 200],
				// "300.x" gives [300, 300], and any failure, such as no ".", leaves [0, 0].
				String[] t = time.substring(0, time.indexOf(".")).split("-");
				res[0] = Long.parseLong(t[0]);
				if (t.length >= 2)
					res[1] = Long.parseLong(t[1]);
				else
					res[1] = Long.parseLong(t[0]);
			} catch (Exception e) {
			}
		return res;
	}

	private void redirectTo() {
		Intent intent = new Intent(StartPage.this, MainPage.class);
		startActivity(intent);
		// Finishing the splash means Back from MainPage does not return to it.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the back key so the splash cannot be dismissed with it; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory level of ALBUM_PATH.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Written as a JPEG at quality 80.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	public static boolean isFileExist(String fileName, Context cxt) {
	    if (fileName != null) {
		// A name with no "/" is used whole, since lastIndexOf gives -1 and the substring starts at
		// 0; for example "a/b/c.png" is checked as "c.png".
		String bitmapName = fileName.substring(fileName.lastIndexOf("/") + 1);
		List<String> nameLst = Arrays.asList(cxt.fileList());
		if (nameLst.contains(bitmapName)) {
		    return true;
		}
	    }
	    return false;
	}
    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // The loader is created once, on first use. Its memory cache holds 20 bitmaps, and
            // every bitmap put into it is also written to internal storage by saveBitmap2.
            final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(20);
            ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
                public void putBitmap(String key, Bitmap value) {
                    mImageCache.put(key, value);
                    saveBitmap2(value, key, getApplicationContext());
                }

                public Bitmap getBitmap(String key) {
                    return mImageCache.get(key);
                }
            };
            mImageLoader = new ImageLoader(mQueue, imageCache);
        }
        return mImageLoader;
    }
    public static void saveBitmap2(Bitmap mBitmap, String imageURL, Context cxt) {
		
		String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
		FileOutputStream fos = null;
		try {
		    // MODE_PRIVATE replaces any existing file of the same name.
		    fos = cxt.openFileOutput(bitmapName, Context.MODE_PRIVATE);
		    // PNG is lossless, so the quality value 100 has no effect on the output.
		    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		    fos.flush();
		    fos.close();
		    return;
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    if (fos != null) {
			try {
			    fos.close();
			} catch (IOException e) {
			    e.printStackTrace();
			}
		    }
		}
	
	}
    public static Bitmap getBitmap2(String fileName , Context cxt) {
		
	
    	String bitmapName = fileName.substring(fileName.lastIndexOf("/") + 1);

		FileInputStream fis = null;

		try {

			fis = cxt.openFileInput(bitmapName);

			// Reads the whole file in one read, sized by available(), and returns null if the file
			// is missing or the bytes do not decode to a bitmap.
			byte[] b = new byte[fis.available()];

			fis.read(b);

			fis.close();

			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

			return bitmap;

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (fis != null) {

				try {

					fis.close();

				} catch (IOException e) {

					e.printStackTrace();

				}

			}

		}

		return null;
	
    	
    }
}
