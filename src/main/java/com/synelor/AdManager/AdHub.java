/*
 * Loads a list of ad orders and shows the one set for a given ad site. The static side keeps a map
 * from site to order, built from a file in app storage. updateOnlineAdConfig refreshes that file
 * from JSON on a background thread, reloads the map and downloads images for Quit orders into
 * external storage. Each instance is bound to one site: ShowAd picks a banner, an interstitial or
 * an HTML overlay by the order's platform, size and type. Overlay visibility is driven by messages
 * to handlerAdHome. setContext must be called before any method that reads the config file.
 */
package com.synelor.AdManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.synelor.Utility.FileObjectUtility;
import com.synelor.Utility.HttpMethod;
import com.synelor.Utility.NetTools;
import com.synelor.Utility.NetWorkCheck;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class AdHub {
	private static String TAG="AdHub";
	private static String configFileName="adconfig.dat";
	/**
	 * Shared by every static method and by the download thread. getConfigFile reads it directly,
	 * so it must already be set.
	 */
	static Context context;
	/**
	 * Starts true, so logging stays on until setDebugMode(false) is called.
	 */
	private static boolean isDebug  = true;
	/**
	 * Relative to the external storage root and written with '/' separators. getAdDir converts
	 * them to the platform separator.
	 */
	static String saveAdPath = "/examplestudio/appsdata/";
	public static void setContext(Context mContext)
	{
		context = mContext;
	}
	/**
	 * Throws instead of returning null. Inside the download thread this ends the run in its catch
	 * block, which logs it.
	 */
	public static Context getContext()
	{
		if(context==null)
			throw new RuntimeException("Context is Null!");
		
		return context;
	}
	public static void setDebugMode(boolean _isDebug)
	{
		isDebug = _isDebug;
	}
	static void LogDebug(String s)
	{
		if(isDebug)
		{
			Log.i(TAG, s);
		}
	}
	static void LogDebug(String s,Exception e)
	{
		if(isDebug)
		{
			Log.e(TAG, s,e);
		}
	}
	
	/**
	 * Joins the external storage root with saveAdPath. Image files for the Quit site are saved to
	 * and listed from here.
	 */
	private static File getAdDir()
	{
		File SDFile = Environment.getExternalStorageDirectory();
		return new File(SDFile.getAbsolutePath() + saveAdPath.replace("/", File.separator));
	}
	/**
	 * Resolves canonical paths, so a name such as "../x.png" resolves outside dir and returns
	 * false. An empty name or "." resolves to dir itself and lacks the trailing separator, so it
	 * also returns false. A null name or an IOException also yields false.
	 */
	private static boolean isInAdDir(File dir, String fileName)
	{
		if(fileName==null)
			return false;
		try
		{
			String base = dir.getCanonicalPath();
			String target = new File(dir, fileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		}
		catch(IOException e)
		{
			return false;
		}
	}
	
	public static File getConfigFile()
	{
		return context.getFileStreamPath(configFileName);
	}
	/**
	 * Returns at once and does all work on a new thread. Any exception in the fetch, parse or save
	 * is caught and only logged.
	 */
	public static void updateOnlineAdConfig()
	{
		
		new Thread(new Runnable()
		{

			@Override
			public void run() {
				try
				{
					if(NetWorkCheck.hasInternet(getContext()))
					{
						String json = HttpMethod.httpGet("https://www.examplestudio.example/api/adconfig.ashx?packagename="+context.getPackageName());
						// A null or blank response leaves the saved file and the in-memory map as
						// they were.
						if(json!=null && !json.trim().equals("") )
						{
							Gson gson = new Gson();
							TypeToken<List<AdOrder>> token = new TypeToken<List<AdOrder>>(){};
							List<AdOrder> orderList = gson.fromJson(json,token.getType());
							File f = getConfigFile();
							// The list is saved before the reload because updateConfigFromFile
							// reads the file, not this list.
							FileObjectUtility.setObjectToFile(orderList, f);
							updateConfigFromFile();
							LogDebug("get online Ad Config secc");
							if(orderList!=null)
							{

								// Only orders for the Quit site get their images downloaded. A
								// failed download is printed and the loop moves on to the next
								// item.
								for(AdOrder order:orderList)
								{
									if(order.adSite== AdSite.Quit)
									{
										if(order.appList!=null && order.appList.size()>0)
										{
											File adDir = getAdDir();
											for(AppItem ai: order.appList)
											{
												if(!isInAdDir(adDir, ai.FileName))
												{
													continue;
												}
												try {
													NetTools.downloadFile(ai.AppImageUrl, saveAdPath, ai.FileName);
												} catch (Exception e) {
													e.printStackTrace();
												}		
											}
										}
									}
								}
							}
						}
					}
				}
				catch(Exception ex)
				{

					LogDebug("get online Ad Config error",ex);

				}
			}
			
		}).start();
	}
	/**
	 * Returns copies of the Quit items whose image is already on disk, with FileName replaced by
	 * the full path, so the stored order is not changed. Returns null when there is no Quit order
	 * or its list is empty, and an empty list when no image has been downloaded yet.
	 */
	public static List<AppItem> getExtendAppList()
	{
		AdOrder order = getAdSiteOrder(AdSite.Quit);
		if(order!=null && order.appList!=null && order.appList.size()>0)
		{
			 File dir = getAdDir();
			 List<AppItem> list = new Vector<AppItem>();
			 for(AppItem ai: order.appList)
			 {
				 if(!isInAdDir(dir, ai.FileName))
				 {
					 continue;
				 }
				 File f = new File(dir+File.separator+ai.FileName);
				 if(f.exists())
				 {
					 AppItem obj = new  AppItem();
					 obj.AppImageUrl=ai.AppImageUrl;
					 obj.FileName = f.toString();
					 obj.PackageName = ai.PackageName;
					 obj.TargetUrl = ai.TargetUrl;
					 list.add(obj);
				 }
			 }
			 return list;		 
		}
		return null;
	}
	/**
	 * When the file utility returns null, the map is cleared so the next getAdSiteOrder tries the
	 * file again.
	 */
	static void updateConfigFromFile()
	{
		File configFile = AdHub.getConfigFile();
		@SuppressWarnings("unchecked")
		List<AdOrder> orderList =(List<AdOrder>) FileObjectUtility.getObjectFromFile(configFile);
		if(orderList!=null)
		{
			// built whole before it is published, as the UI thread may read it meanwhile
			HashMap<AdSite,AdOrder> map = new HashMap<AdSite,AdOrder>();
			// the first order listed for a site wins
			for(AdOrder order:orderList)
			{
				// For example, the list [Quit A, Home B, Quit C] maps Quit to A and Home to B.
				if(!map.containsKey(order.adSite))
				{
					map.put(order.adSite,order);
				}
			}
			hmAdOrder = map;
		}
		else
		{
			hmAdOrder = null;
		}
	}
	
	/**
	 * Volatile so a map published by the download thread is seen by UI-thread readers. Null means
	 * not loaded.
	 */
	private static volatile HashMap<AdSite,AdOrder> hmAdOrder=null;
	/**
	 * Loads lazily on first use. Returns null when no config could be read or no order exists for
	 * the site.
	 */
	public static AdOrder getAdSiteOrder(AdSite adSite)
	{

		if(hmAdOrder==null)
		{
			updateConfigFromFile();
		}
		
		if(hmAdOrder==null)
		{
			return null;
		}
		else
		{
			return hmAdOrder.get(adSite);
		}
		
	}
	private AdSite adSite;
	public AdHub(AdSite adSite)
	{
		this.adSite = adSite;
		retryCounts=0;
	}
	/**
	 * Per instance. Counts delayed retries from ShowAd, so at most three attempts are made, 3
	 * seconds apart.
	 */
	private int retryCounts = 0;
	/**
	 * Any platform not handled below does nothing, as do an InMob non-banner order and a Home
	 * order whose type is not Html. Because field handlers are made at construction, the instance
	 * must be built on a thread with a Looper.
	 */
	public void ShowAd(final Activity act,final LinearLayout parent)
	{
		
		
		AdOrder adOrder = getAdSiteOrder(adSite);
		if(adOrder!=null)
		{
			switch(adOrder.adPlatform)
			{
				case Admob:
				{
					if(adOrder.adSize.equals(AdSize.Banner))
					{
						// The Admob banner uses the library's BANNER constant, while the Dfp
						// branch below passes an explicit 320 by 50 size.
						AdView ad = new AdView(act, com.google.ads.AdSize.BANNER , adOrder.adId);					
						parent.addView(ad);
						AdRequest request = new AdRequest();
						ad.loadAd(request);					
					}
					else
					{
						// The ad is not shown here. AdListenerEx shows it once onReceiveAd reports
						// it loaded.
						final InterstitialAd interstitialAd = new InterstitialAd(act, adOrder.adId);
						AdRequest adRequest = new AdRequest();
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListenerEx(interstitialAd));
					}
					break;
				}
				case InMob:
				{
					if(adOrder.adSize.equals(AdSize.Banner))
					{
						IMAdView mIMAdView;
						mIMAdView = new IMAdView(act,
								15,adOrder.adId);
						
						// Converts dp to pixels with rounding. At density 2.0, 320*2+0.5 = 640.5
						// gives 640 and 50*2+0.5 = 100.5 gives 100.
						final float scale = act.getResources().getDisplayMetrics().density;
						int imadviewWidth = (int) (320 * scale + 0.5f);
						int imadviewHeight = (int) (50 * scale + 0.5f);
						
						mIMAdView.setLayoutParams(new LinearLayout.LayoutParams(
								imadviewWidth, imadviewHeight));
						parent.addView(mIMAdView);
						mIMAdView.setRefreshInterval(60);
						mIMAdView.loadNewAd();
						IMAdRequest adRequest = new IMAdRequest();
						mIMAdView.setIMAdRequest(adRequest);
					}
					break;
				}
				case Dfp:
				{
					
					if(adOrder.adSize.equals(AdSize.Banner))
					{
						AdView ad = new AdView(act, new com.google.ads.AdSize(320, 50), adOrder.adId);					
						parent.addView(ad);
						AdRequest request = new AdRequest();
						ad.loadAd(request);					
					}
					else
					{
						final InterstitialAd interstitialAd = new InterstitialAd(act, adOrder.adId);
						AdRequest adRequest = new AdRequest();
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListenerEx(interstitialAd));
					}
					break;
				}
				case Home:
				{
					if(adOrder.adType.equals(AdType.Html))
					{
						if(adOrder.adSize.equals(AdSize.Banner))
						{
							final WebView wv = new WebView(act);
							wv.getSettings().setJavaScriptEnabled(true);
							final float scale = act.getResources().getDisplayMetrics().density;
							int WebViewWidth = (int) (320 * scale + 0.5f);
							int WebViewHeight = (int) (50 * scale + 0.5f);
							wv.setLayoutParams(new LinearLayout.LayoutParams(WebViewWidth, WebViewHeight));
							parent.addView(wv);
							wv.setBackgroundColor(Color.WHITE);
							// The HTML comes straight from the order and is loaded with an empty
							// base URL.
							wv.loadDataWithBaseURL("", adOrder.adHtml,"text/html","utf8","");
						}
						else
						{
							  // The full-screen overlay is added over the activity's content, not
							  // into parent. The WebView is sized to the display's pixel width and
							  // height, with a close image pinned top right.
							  final RelativeLayout rlParent = new RelativeLayout(act);
							  FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
							  rlParent.setLayoutParams(flp);
							  

							  
							  
							  final WebView wv = new WebView(act);
							  wv.getSettings().setJavaScriptEnabled(true);
							 
							  wv.setLayoutParams(new RelativeLayout.LayoutParams(act.getResources().getDisplayMetrics().widthPixels,act.getResources().getDisplayMetrics().heightPixels));
							  rlParent.addView(wv);
							  
							  
							  ImageView iv = new ImageView(act);
							  // Looks up a drawable named ad_close by name at runtime, so the app
							  // must ship one. getIdentifier returns 0 when none is found.
							  int imgAdClose= act.getResources().getIdentifier("ad_close", "drawable", act.getPackageName());
							  iv.setImageResource(imgAdClose);
							  RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							  ivlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							  ivlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							  iv.setLayoutParams(ivlp);

							  
							  // Sends what=1, which hides the overlay with GONE. The overlay is
							  // not removed from the layout.
							  iv.setOnClickListener(new View.OnClickListener()
							  {
								  public void onClick(View v)
								  {
										Message msg = new Message();
										msg.what=1;
										msg.obj = rlParent;
										handlerAdHome.sendMessage(msg);
								  }
							  });
							  rlParent.addView(iv);
							  
							  // The client shows the overlay when the page finishes and hides it
							  // again after 5 seconds.
							  wv.setWebViewClient(new exWebViewClient(rlParent,act));
							  
							  act.addContentView(rlParent, flp);
	
	
							  wv.setBackgroundColor(Color.WHITE);
							  // Only logs the key code and returns false, so the event is not
							  // consumed.
							  wv.setOnKeyListener(new View.OnKeyListener()
							  {

									@Override
									public boolean onKey(View view, int keyCode, KeyEvent event) {
										LogDebug(""+event.getKeyCode());
										
										return false;
									};
									
							  });
	
	
							wv.loadDataWithBaseURL("", adOrder.adHtml,"text/html","utf8","");
						}
					}
					break;
				}
			}
		}
		else
		{
			// config may not be loaded yet; try again a couple of times
			if(retryCounts<2)
			{
				retryCounts++;
				// After 3000 ms, ShowAd is re-entered with the same activity and parent through
				// handlerADHub.
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						Message msg = new Message();
						ArgClass ac = new ArgClass();
						ac.act = act;
						ac.parent=parent;
						
						
						msg.obj = ac;
						handlerADHub.sendMessage(msg);
					}
				}, 3000);
			}
		}
	}
	/**
	 * Bound to the Looper of the thread that constructed this AdHub, so ShowAd reruns on that
	 * thread.
	 */
	Handler handlerADHub = new Handler()
	{    	
    	public void handleMessage(android.os.Message msg) 
    	{
    		ArgClass ac = (ArgClass)msg.obj;
    		ShowAd(ac.act, ac.parent);    		
    	};
    };
    /**
     * what 0 makes the view VISIBLE, and any other value makes it GONE.
     */
    Handler handlerAdHome = new Handler()
    {
    	public void handleMessage(android.os.Message msg) 
    	{
    		View v = (View) msg.obj;
    		if(msg.what==0)
    		{
    			v.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			v.setVisibility(View.GONE);
    		}
    	};
    };
	/**
	 * Carries both ShowAd arguments through a Message's obj field.
	 */
	public class ArgClass
	{
		public Activity act;
		public LinearLayout parent;
	}
	private class exWebViewClient extends WebViewClient
	{
	    private View parentView;
	    private Activity act;
	    public exWebViewClient(View parentView,Activity act)
	    {
	    	this.parentView = parentView;
	    	this.act = act;
	    }
	    /**
	     * Each finished page load shows the overlay and schedules its own hide after 5000 ms.
	     */
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	
	    	super.onPageFinished(view, url);
				Message msg = new Message();
				msg.what=0;
				msg.obj = parentView;
				handlerAdHome.sendMessage(msg);
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						Message msg = new Message();
						msg.obj = parentView;
						msg.what=1;
						handlerAdHome.sendMessage(msg);
					}
				}, 5000);
	    	
	    }
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	super.onPageStarted(view, url, favicon);
	    	
	    }
	    
	    /**
	     * The back key hides the overlay and returns true, so it is consumed. Other keys defer to
	     * the default handling.
	     */
	    @Override
	    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
	    	boolean result = true;
	    	LogDebug(""+event.getKeyCode());
	    	if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
	    	{
				Message msg = new Message();
				msg.what=1;
				msg.obj = parentView;
				handlerAdHome.sendMessage(msg);
	    	}
	    	else
	    	{
	    		result=super.shouldOverrideKeyEvent(view, event);
	    	}
	    	return result;
	    }
	    
	    /**
	     * Every link is handed to an outside activity through ACTION_VIEW with NEW_TASK. Returning
	     * true keeps the WebView itself from navigating. A failure such as no matching activity is
	     * logged.
	     */
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	try
	    	{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(intent);
	    	}
	    	catch(Exception ex)
	    	{
	    		LogDebug("open url error",ex);
	    	}
	    	return true;
	    }
	}
	/**
	 * Only onReceiveAd acts. The other callbacks are left empty.
	 */
	private class AdListenerEx implements AdListener
	{
		private InterstitialAd interstitialAd;
		public AdListenerEx(InterstitialAd interstitialAd)
		{
			this.interstitialAd = interstitialAd;
		}
		@Override
		public void onDismissScreen(Ad arg0) {
			
		}
		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			
		}
		@Override
		public void onLeaveApplication(Ad arg0) {
			
		}
		@Override
		public void onPresentScreen(Ad arg0) {
			
		}
		@Override
		public void onReceiveAd(Ad arg0) {
			// If the ad is not ready, another load is requested, and a successful load calls
			// onReceiveAd again.
			if(interstitialAd.isReady())
			{
				interstitialAd.show();
			}
			else
			{
				interstitialAd.loadAd(new AdRequest());
			}
		}
		
	}
}
