/*
 * Shows the puzzle pictures in one of two layouts: a list with each level's score details, or a
 * horizontal gallery with buttons to save the picture or set it as wallpaper. onCreate loads the
 * image list and the saved layout mode, and switchContentView then rebuilds the whole screen for
 * that mode: it rereads the user score, wires the header, fills the list or gallery, and adds a
 * banner ad. Both adapters and the shared click listener read the same userScore and picPuzzleIds
 * fields. A finished level shows its picture, and a later level shows a placeholder. The header
 * button toggles the mode, and onPause stores it for the next visit.
 */
package zy.puzzle.jigsaw.app115.MMA;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;
import com.synelor.AdManager.AdHub;
import com.synelor.AdManager.AdOrder;
import com.synelor.AdManager.AdSite;

import java.io.IOException;
import java.util.List;

public class PicGallery extends Activity{

	/**
	 * Indexed by position, where position p is level p + 1, as ItemClickListener and
	 * findLevelScore rely on.
	 */
	private List<ImageResource> picPuzzleIds;
	/**
	 * A position counts as finished when finishLevel > position, so with finishLevel 3 positions 0
	 * to 2 show their pictures.
	 */
	private UserScore userScore;	
	/**
	 * 0 selects the list layout and 1 the gallery layout; the header button flips it, and onPause
	 * persists it.
	 */
	private int pageMode = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Window features must be requested before any content view is set, so this comes before
        // switchContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.picPuzzleIds = GameConfig.getPuzzleImageResources();
		this.pageMode = GameConfig.getPicGalleryConfig();
		
		// onResume follows and rebuilds the view again, which is what refreshes scores after
		// returning from a puzzle.
		switchContentView();
	}

	private void switchContentView() {
		
		// Reread on every rebuild so that levels finished in PuzzleActivity are unlocked when this
		// screen comes back.
		userScore = GameConfig.readUserScore();

		// Both layouts use the same header ids, the same gridview id for the list or gallery, and
		// the same lladlayer ad container.
		if(this.pageMode == 0)
		{
			setContentView(R.layout.picgallery);
			initHeader();
			initListView();	
		}else{
			setContentView(R.layout.picgalleryview);		
			initHeader();
			initGallery();	
		}
		

		//Admod
		if(GameConfig.isADShow())
		{
			LinearLayout lladlayer = (LinearLayout)findViewById(R.id.lladlayer);	
			
			//判斷廣告
			AdOrder order = AdHub.getAdSiteOrder(AdSite.Gallery);
			// With no AdHub order for the gallery site, an Admob banner is shown if enabled;
			// otherwise AdHub fills the same container itself.
			if(order == null)//用默认
			{
				//Admob
				if(GameConfig.isShowAdmob())
				{
					//Admod 广告
					AdView ad = new AdView(this, AdSize.BANNER,GameConfig.getAdmobId());
					lladlayer.addView(ad);
					AdRequest request = new AdRequest();
					ad.loadAd(request);
				}
			}else{//显示联盟广告
				AdHub adHub = new AdHub(AdSite.Gallery);
				adHub.ShowAd(this, (LinearLayout)findViewById(R.id.lladlayer));	
			}
		}
		
	}

	private void initGallery() {
	
		// In picgalleryview the gridview id is a Gallery, not the ListView of the list layout.
		Gallery gallery = (Gallery)findViewById(R.id.gridview);
		gallery.setAdapter(new picGalleryAdapter(this));

		
		//save and seting image
	    final ImageButton ibsavesd = (ImageButton)findViewById(R.id.ibsavesd);
	    // The tag holds the selected position, which the click handler reads back; it starts at 0
	    // to match the first item before any selection event.
	    ibsavesd.setTag(0);
	    ibsavesd.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Saves the tagged picture to storage; a null file name is treated as failure.
				String fn=Utility.SaveSDCard(
						picPuzzleIds.get(Integer.parseInt(v.getTag().toString())).ResId,
						PicGallery.this) ;	
				
				if (fn==null)
				{
					alert(getResources().getString(R.string.alertsavefail));
				}
				else
				{
					//通知媒体去扫描文件，便于在图片管理能看到 
					Utility.MediaFileScan(PicGallery.this, fn);
					
					// The {sdcardfn} placeholder in the message is replaced by the saved file
					// name.
					alert(getResources().getString(R.string.alertsavesecc).replace("{sdcardfn}", fn));
				}
			}
		});
	    
	    final ImageButton ibsetwallpaper = (ImageButton)findViewById(R.id.ibsetwallpaper);
	    ibsetwallpaper.setTag(0);
	    ibsetwallpaper.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				try {
					// Decodes the full-size resource for the tagged position; Context.setWallpaper
					// reports failure by throwing IOException.
					getApplicationContext().setWallpaper(
						 BitmapFactory.decodeResource(getResources(), picPuzzleIds.get(Integer.parseInt(v.getTag().toString())).ResId)
						 );
					alert(getString(R.string.alertsetwallpapersecc));
				} catch (IOException e) {
					e.printStackTrace();
					alert(getString(R.string.alertsetwallpaperfail));
				}
			}
		});
	    
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps both button tags on the centred item, so save and wallpaper act on the
				// picture shown.
				ibsavesd.setTag(position);
				ibsetwallpaper.setTag(position);
				
				// With finishLevel 3, the buttons show at positions 0 to 2 and hide at 3, which is
				// the placeholder item.
				if(userScore.finishLevel > position)
				{
					ibsavesd.setVisibility(View.VISIBLE);
					ibsetwallpaper.setVisibility(View.VISIBLE);
				}else{
					ibsavesd.setVisibility(View.GONE);
					ibsetwallpaper.setVisibility(View.GONE);
				}
			}
			
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	    
		gallery.setOnItemClickListener(new ItemClickListener());
	}

	private void initHeader() {
		ImageButton ibReturn = (ImageButton)findViewById(R.id.ibReturn);	
		ibReturn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				PicGallery.this.finish();
			}
		});
		
		ImageButton ibSwitch = (ImageButton)findViewById(R.id.ibSwitch);	
		// The icon names the mode the button switches to, so gallery mode shows the list icon.
		if(this.pageMode == 1)
		{
			ibSwitch.setImageResource(R.drawable.btn_list_mode);
		}else{
			ibSwitch.setImageResource(R.drawable.btn_gallery_mode);
		}
		
		ibSwitch.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				
				// Toggles 0 and 1; the rebuild also recreates this header, with the new icon.
				pageMode = (pageMode + 1) % 2;
				
				switchContentView();
			}
		});
		
	
	}

	private void initListView() {
		// In picgallery the gridview id is a ListView.
		ListView listView = (ListView)findViewById(R.id.gridview);
		listView.setAdapter(new picAdapter(this));
		listView.setOnItemClickListener(new ItemClickListener());
	}	
	
	
	@Override
	 public void onResume() {
	  super.onResume();

	  // Rebuilding here rereads userScore, so results from a finished puzzle appear.
	  switchContentView();
		  
	  MobclickAgent.onResume(this);   
	 }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Read back by GameConfig.getPicGalleryConfig the next time onCreate runs.
		GameConfig.savePicGalleryConfig(this.pageMode);
		 
		MobclickAgent.onPause(this);
	}	
	
	private void alert(String mess)
	{
		// A short toast, centred on screen, used for every success and failure message.
		Toast toast= Toast.makeText(this, mess, Toast.LENGTH_SHORT);   
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();   
	}	
	
	class picGalleryAdapter extends BaseAdapter {

		private Context mtx;
		private LayoutInflater mInflater;
		private int pixels;

		public picGalleryAdapter(Context mtx) {
			this.mtx = mtx;
			this.mInflater = LayoutInflater.from(mtx);
			final float scale = mtx.getResources().getDisplayMetrics().density;  
			// Converts 90 dp to pixels, rounded; at density 1.5, 90 × 1.5 + 0.5 = 135.5 becomes
			// 135.
			pixels = (int) (90 * scale + 0.5f); 		
		}
		
		public int getCount() {
			// One item more than the finished count, so the gallery shows every completed picture
			// plus the next level, which getView draws as the placeholder image; once every level
			// is finished there is no next level.
			return Math.min(userScore.finishLevel + 1, picPuzzleIds.size());
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Builds a new container on every call, ignoring convertView; the image fills the item and
		 * is scaled down whole, without cropping.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			//使用Gallery控件来显示Gird
			Gallery.LayoutParams glp = new Gallery.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			
			LinearLayout ll = new LinearLayout(this.mtx);
			ll.setLayoutParams(glp);			
			
			ImageView iv = new ImageView(this.mtx);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( 
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);  
			iv.setLayoutParams(llp); 								// 设置ImageView对象布局  
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			// Unfinished positions, which here can only be the next level, show the placeholder
			// drawable.
			if(userScore.finishLevel > position)
			{
				iv.setImageResource(picPuzzleIds.get(position).ResId);
			}else{
				iv.setImageResource(R.drawable.wh);
			}
			
			
			ll.addView(iv);
			return ll;
		}
	}	
	
	/**
	 * Caches one gallery_item row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder{
		public ImageView img;
		public TextView tvTimes;
		public TextView tvNo;
		public TextView tvMoves;
		public TextView tvScore;
		public TextView tvLevelSize;
	}	
	
	/**
	 * Lists every level, unlike the gallery; locked levels get the placeholder and dashes.
	 */
	class picAdapter extends BaseAdapter {

		private Context mtx;
		private LayoutInflater mInflater;
		private int pixels;

		public picAdapter(Context mtx) {
			this.mtx = mtx;
			this.mInflater = LayoutInflater.from(mtx);
			final float scale = mtx.getResources().getDisplayMetrics().density;  
			pixels = (int) (90 * scale + 0.5f); 
			
		}
		
		public int getCount() {
			return picPuzzleIds.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
	        // A row is inflated only when none is recycled; because rows are reused, both branches
	        // below must set every field.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.gallery_item, null);
	            holder = new ViewHolder();
	            holder.img = (ImageView) convertView.findViewById(R.id.ItemImage);
	            holder.tvLevelSize = (TextView) convertView.findViewById(R.id.tvLevelSize);
	            holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
	            holder.tvTimes = (TextView) convertView.findViewById(R.id.tvTimes);
	            holder.tvMoves = (TextView) convertView.findViewById(R.id.tvMoves);
	            holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
	            
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
			
	        // Shows the 1-based level number.
	        holder.tvNo.setText(position + 1 +"");
	        
	        if(userScore.finishLevel > position)
	        {
	        	BitmapFactory.Options o = new BitmapFactory.Options(); 
	        	// Asks the decoder to subsample by 6 in each dimension, so list thumbnails use far
	        	// less memory than full images.
	        	o.inSampleSize = 6; 
	            Bitmap bMap = BitmapFactory.decodeResource(
	            		mtx.getResources(),picPuzzleIds.get(position).ResId,o);
	            holder.img.setImageBitmap(bMap);
	            
	            // Scores are keyed by 1-based level, hence position + 1; a finished level may
	            // still have no stored score, which shows dashes.
	            LevelScore ls = userScore.findLevelScore(position + 1);
	            if(ls != null)
	            {
	            	holder.tvMoves.setText(getString(R.string.scoremove) + ":" + ls.getMoves());
	            	
	            	//Level Name|Level Size
	            	if(picPuzzleIds.get(position).ResInfo != null)
	            	{
	            		holder.tvLevelSize.setText(picPuzzleIds.get(position).ResInfo);	            		
	            	}else{
	            		holder.tvLevelSize.setText(getString(R.string.levelsize) + ":" + ls.getLevelSize() + "x" + ls.getLevelSize());
	            	}
	            	
	            	// Times are in seconds; for example, 125 gives 2 minutes and 5 seconds, shown
	            	// as 2:05.
	            	int minutes = ls.getTimes()/60;   
	            	int seconds = ls.getTimes()%60;   
	            	holder.tvTimes.setText(getString(R.string.scoretime) + ":" + String.format("%d:%02d", minutes,seconds));
	            	
	            	holder.tvScore.setText(getString(R.string.scorename) + ":" + ls.getScore());
	            }else{
	            	holder.tvMoves.setText(getString(R.string.scoremove) + ": -");
	            	holder.tvLevelSize.setText(getString(R.string.levelsize) + ": -");
	            	holder.tvTimes.setText(getString(R.string.scoretime) + ": -");
	            	holder.tvScore.setText(getString(R.string.scorename) + ": -");
	            }
	        }else{
	        	// Locked level: placeholder image and dashes, overwriting whatever a recycled row
	        	// showed.
	        	holder.img.setImageResource(R.drawable.wh);
	        	holder.tvMoves.setText(getString(R.string.scoremove) + ": -");
            	holder.tvLevelSize.setText(getString(R.string.levelsize) + ": -");
            	holder.tvTimes.setText(getString(R.string.scoretime) + ": -");
            	holder.tvScore.setText(getString(R.string.scorename) + ": -");
	        }
	        
	        return convertView;	        
		}
	}
	
	class ItemClickListener implements OnItemClickListener{

		public void onItemClick(AdapterView<?> adapView, View view, int position,
				long id) {

			// Allows positions up to finishLevel, so the next unfinished level can be played; with
			// finishLevel 3, positions 0 to 3 (levels 1 to 4) start a puzzle and position 4
			// alerts.
			if(userScore.finishLevel + 1 > position)
			{
				//启动拼图界面
				Intent itemintent=new Intent(PicGallery.this,PuzzleActivity.class);  			  
				// PuzzleActivity receives the game type and the 1-based level to load.
				itemintent.putExtra("GameType", 2);//启动游戏
				itemintent.putExtra("level", position + 1);//要显示的拼图   
				startActivity(itemintent);
			}else{
				alert(getResources().getString(R.string.alertnotselectnotfinishlevel));
			}
		}
		
	}
	
}
