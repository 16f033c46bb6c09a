/*
 * Shared base for the app's activities. onCreate passes each instance to
 * QBabyApplication.addActivity and starts the push agent, and onResume and onPause report to
 * MobclickAgent. Remote work is handed to a new RemoteExecution built with this activity.
 * handleMessage and handleMessageOfFailure read a Message's Bundle and show a score toast or an
 * error toast. The rest are helpers that subclasses call directly: face-code image spans in text,
 * sizing views to a drawable's intrinsic pixel size, loading images through the ImageLoader
 * singleton with relative names resolved against fixed server paths, an exit dialog, and drawing a
 * red count badge onto an icon.
 */
package com.lanrarel.qbaby.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.QBabyApplication;
import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.url.remote.RemoteExecution;
import com.lanrarel.qbaby.url.remote.RemoteTask;
import com.lanrarel.qbaby.util.DimenUtil;
import com.lanrarel.qbaby.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every instance is registered with the application object here, so a subclass that
		// overrides onCreate must call super to be included.
		QBabyApplication.getInstance().addActivity(this);
	
		// onAppStart runs on the creation of every activity that extends this class, not only the
		// first one.
		PushAgent.getInstance(this).onAppStart();
	}
	
	

	/**
	 * The default success handling only shows the score toast, so a subclass that overrides this
	 * loses that toast unless it calls super.
	 */
	public void handleMessage(Message msg){
		DisplayScoresToast(msg);
	}
	
	/**
	 * The error text is read under the key eInfo. Nothing is shown when the message or its Bundle
	 * is null.
	 */
	public void handleMessageOfFailure(Message msg){
		if (msg != null) {

			Bundle bundle = msg.getData();
			if (bundle != null) {
				String eInfo = bundle.getString("eInfo");
				DisplayToast(eInfo);
			}
		}
	}
	
	public void executeTask(RemoteTask task) {
		// Each call creates and starts a fresh RemoteExecution, so running the same task object
		// twice gives two separate executions.
		RemoteExecution exe = new RemoteExecution(this, task);
		exe.execute();
	}
	

	public void executeTaskNoProgressDialog(RemoteTask task) {
		// Same as executeTask, but passes false as the extra constructor argument.
		RemoteExecution exe = new RemoteExecution(this, task,false);
		exe.execute();
	}	

	public final QBabyApplication getQBabyApplication() {
		// The cast throws ClassCastException if the running application object is not a
		// QBabyApplication.
		return (QBabyApplication) super.getApplication();
	}

	/**
	 * 处理表情的
	 * @param message
	 * @param tv1
	 */
	public void faceParser(String message,TextView tv1){
		// Null or empty text appends nothing to the TextView.
		if(message != null && !message.equals("")){
			try {
				//对消息中的表情进行处理	;
				Pattern pt = Pattern.compile("\\[fac[0-9]{3}");
				Matcher mc = pt.matcher(message);
				
				// Spans are laid over a copy of the whole message, so the matched characters stay
				// in the text and are drawn as images.
				SpannableString ss = new SpannableString(message);
				
				while(mc.find()){
					Class<R.drawable> clz = R.drawable.class;
					// The match is turned into a drawable field name, e.g. "[fac012" becomes
					// "f012", and that field is read from R.drawable by reflection. A code with no
					// such face stays as plain text.
					String fname = mc.group().replace("[fac", "f");
					int fid;
					try {
						// R.drawable fields are static ints, so get(null) reads them without an
						// instance, and toString plus parseInt turn the value into the resource
						// id.
						fid = Integer.parseInt(clz.getDeclaredField(fname).get(null).toString());
					} catch (NoSuchFieldException e) {
						continue;
					}
					// The bitmap is decoded again for every match, including repeats of the same
					// code.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), fid);  
				    ImageSpan is  = new ImageSpan(this,bitmap);

				    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the code out
				    // of the image span.
				    ss.setSpan(is,mc.start(), mc.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				// append adds to any text already in the TextView, so a caller that wants only
				// this message must clear the TextView first.
				tv1.append(ss);
				
			} catch (Exception e) { 
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * 图片按原图尺寸显示
	 */
	protected void setImageByOriginalSize(View view,int id,ViewGroup parents){
		// Sets the drawable as the background, then sizes the view to the drawable's intrinsic
		// pixel size. For example, a 120x80 px drawable inside a LinearLayout gets
		// LinearLayout.LayoutParams(120, 80).
		Drawable drawable = this.getResources().getDrawable(id);
		view.setBackgroundDrawable(drawable);
		
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight(); // 单位是PX
	
		// The parent's type picks the LayoutParams class, and the new params replace the old ones,
		// so margins, weights or RelativeLayout rules set earlier are lost.
		if(parents instanceof RelativeLayout){
			view.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
		}else if(parents instanceof LinearLayout){
			view.setLayoutParams(new LinearLayout.LayoutParams(width,height));
		} else if(parents instanceof FrameLayout){
			view.setLayoutParams(new FrameLayout.LayoutParams(width,height));
		}else{
			view.setLayoutParams(new ViewGroup.LayoutParams(width,height));
		}
	}
	
	/**
	 * 图片按原图尺寸显示
	 */
	protected void setImageByOriginalSize(View view,Drawable drawable,ViewGroup parents){
		
		// Same as the id version but takes a caller-supplied drawable. A drawable with no
		// intrinsic size reports -1, which as a layout dimension equals MATCH_PARENT.
		view.setBackgroundDrawable(drawable);
		
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight(); // 单位是PX
	
		if(parents instanceof RelativeLayout){
			view.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
		}else if(parents instanceof LinearLayout){
			view.setLayoutParams(new LinearLayout.LayoutParams(width,height));
		} else if(parents instanceof FrameLayout){
			view.setLayoutParams(new FrameLayout.LayoutParams(width,height));
		}else{
			view.setLayoutParams(new ViewGroup.LayoutParams(width,height));
		}
	}
		/**
		 * 图片按原图高度显示
		 * @param view
		 * @param id
		 * @param parents
		 */
		protected void setImageHeightByOriginalSize(View view,int id,ViewGroup parents){
			// Only the height follows the drawable; the width is set to WRAP_CONTENT in every
			// branch.
			Drawable drawable = this.getResources().getDrawable(id);
			view.setBackgroundDrawable(drawable);
			

			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight(); // 单位是PX
		
			if(parents instanceof RelativeLayout){
				view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,height));
			}else if(parents instanceof LinearLayout){
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,height));
			} else if(parents instanceof FrameLayout){
				view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,height));
			}else{
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height));
			}
		}
	
	/**
	 * 控件恢复原图尺寸
	 */
	protected void toOriginalSize(View view){
		Drawable drawable = null;
		// For an ImageButton the background decides the size, and its foreground image is also
		// rebuilt by ImageUtil.zoomDrawable at its own intrinsic size.
		if(view instanceof ImageButton){
			drawable = ((ImageButton)view).getBackground();
			
			Drawable drawableicon = ((ImageButton)view).getDrawable();
			
			if(drawableicon != null){
				int   widthicon = drawableicon.getIntrinsicWidth();
				int   heighticon = drawableicon.getIntrinsicHeight(); // 单位是PX
				drawableicon = ImageUtil.zoomDrawable(drawableicon,widthicon,heighticon,this.getResources());
				((ImageButton)view).setImageDrawable(drawableicon);
			}
		}else if(view instanceof ImageView){
			// For an ImageView the foreground drawable is measured; any other view uses its
			// background.
			drawable = ((ImageView)view).getDrawable();
		}else{
			drawable = view.getBackground();
		}
		
		// The chosen drawable must be non-null here, or this line throws NullPointerException.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight(); // 单位是PX
		
		// The existing LayoutParams are changed in place, so the view must already have them, and
		// fields such as margins are kept, unlike in setImageByOriginalSize.
		view.getLayoutParams().width = width;
		view.getLayoutParams().height = height;
	}
	
	protected void setTextSize(TextView view,int id){
		// getDimensionPixelSize converts the dimension resource to whole pixels, and
		// COMPLEX_UNIT_PX stops setTextSize from scaling that value again as sp.
		int px = this.getResources().getDimensionPixelSize(id);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,px);
	}
	
	protected void setTextColor(TextView view,int id){
		int color = this.getResources().getColor(id);
		view.setTextColor(color);
	}
	
	protected void setPadding(View view,int left,int top,int right ,int bottom){
		// The arguments are in dp; each side is converted with DimenUtil.dip2px because
		// View.setPadding takes pixels.
		int left_px = DimenUtil.dip2px(this, left);
		int top_px = DimenUtil.dip2px(this, top);
		int right_px = DimenUtil.dip2px(this, right);
		int bottom_px = DimenUtil.dip2px(this, bottom);
		view.setPadding(left_px, top_px, right_px, bottom_px);
	}
	
	protected void showImageSize(String desc,int id){
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), id);
		float   fScale   =   this.getResources().getDisplayMetrics().density;
		// The pixel size is converted to dp by dividing by the display density and rounding half
		// up. For example, 150 px at density 1.5 gives 100 dp.
		int dpW = (int) (bitmap.getWidth()/fScale + 0.5f);
		int dpH = (int) (bitmap.getHeight()/fScale + 0.5f);
	}
	
	
	
	
	public void setUrlImage(String imageName, ImageView iv){
		if(imageName != null){
			// A name that contains "http" anywhere is used as is; any other non-null name gets the
			// images path on the app server put in front. A null name is passed to displayImage
			// unchanged.
			if(imageName.indexOf("http") < 0)	{
				imageName = "http://www.kidsapp.example:81/images/"+imageName;
			}
		}
		// The placeholder border drawable shows while loading and on failure. Images are cached in
		// memory and on disk, and RGB_565 uses two bytes per pixel with no alpha.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.border )
			.showImageOnFail(R.drawable.border )
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();	
		
		// displayImage loads in the background and fills iv when the load finishes.
		ImageLoader.getInstance().displayImage(imageName, iv, options);	
}
	
	/**
	 * 通过url加载图片
	 */
	public void setImage(String imageName, ImageView iv){
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.border )
			.showImageOnFail(R.drawable.border )
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();			
		
		if(imageName != null){
			// Here the name must start with "http" to count as a full URL, so "xhttp.png" still
			// gets the prefix. A null name loads nothing and leaves the view as it was.
			int s_pos = imageName.indexOf("http");
			if(s_pos == 0)	{
				ImageLoader.getInstance().displayImage(imageName, iv, options);	
			}else{
				ImageLoader.getInstance().displayImage("http://www.kidsapp.example:81/images/"+ imageName, iv, options);	
			}
		}
	}
	
	/**
	 * 通过url加载图片
	 */
	public void setImage(String imageName, ImageView iv, int defImg){
		// defImg is shown while loading and on failure, and the name always gets the images path
		// in front.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defImg )
				.showImageOnFail(defImg )
			 	.cacheInMemory(true)
			 	.cacheOnDisk(true)
			 	.bitmapConfig(Bitmap.Config.RGB_565)
			 	.build();			 
		ImageLoader.getInstance().displayImage("http://www.kidsapp.example:81/images/"+ imageName, iv, options);		
	}
	
	/**
	 * 通过url加载视频图片
	 */
	public void setVideoImage(String imageName, ImageView iv){
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.border )
			.showImageOnFail(R.drawable.border )
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();			
		
		// Same options as setImage, but names resolve under the videos path.
		ImageLoader.getInstance().displayImage("http://www.kidsapp.example:81/videos/"+ imageName, iv, options);		
	}
	
	/**
	 * 通过url加载系统层的图片
	 */
	public void setSysImage(String imageName, ImageView iv){
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.border)
			.showImageOnFail(R.drawable.border)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();			
		
		// Names resolve under the sys path.
		ImageLoader.getInstance().displayImage("http://www.kidsapp.example:81/sys/"+ imageName, iv, options);		
	}
	
	

	
	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Every resumed activity reports to MobclickAgent, and onPause makes the matching call, so
		// subclasses that override either method must call super.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	
    @Override  
	protected void onDestroy(){  
    	super.onDestroy();  
	}  
    
    @Override  
    protected void onRestart() {  
    		super.onRestart();  
    	}  
    @Override  
    protected void onStart() {  
    	super.onStart();  
    	} 
    @Override  
    protected void onStop() {  
    	super.onStop();  
    	} 
	
	
	
	public void DisplayToast(String str) {// 公用的提示方法
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		// The short text toast sits near the top of the screen, 400 px down.
		toast.setGravity(Gravity.TOP, 0, 400);
		toast.show();
	}
	
	/**
	 * 显示增加的经验，金币信息
	 * @param msg  联网回调的消息
	 */
	public void DisplayScoresToast(Message msg) {// 公用的提示方法
		// Missing int keys read as 0, so a Bundle without AddCoins and AddLevelScores shows
		// nothing. For example, AddCoins 5 with AddLevelScores 0 shows "+5" and "+0".
		if(msg != null && msg.getData() != null ){
			int AddCoins = msg.getData().getInt("AddCoins");
			int AddLevelScores =msg.getData().getInt("AddLevelScores");
			String Action =msg.getData().getString("Action");
			if(AddCoins > 0 || AddLevelScores > 0){
				LayoutInflater inflater = LayoutInflater.from(this);
				// The layout is inflated with no parent because it becomes the Toast's whole view.
				View layout = inflater.inflate(R.layout.toast_scores, null);
	
				TextView action = (TextView) layout
						.findViewById(R.id.action);
				action.setText(Action);
				
				TextView addcoins = (TextView) layout.findViewById(R.id.addcoins);
				addcoins.setText("+"+AddCoins);
	
				TextView addscores = (TextView) layout.findViewById(R.id.addscores);
				addscores.setText("+"+AddLevelScores);
				
				// Uses the same top gravity and 400 px offset as DisplayToast, but with a custom
				// view; this version is short and the int version below is long.
				Toast toast = new Toast(this);
				toast.setView(layout);
				toast.setGravity(Gravity.TOP, 0, 400);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
	
	
	
	/**
	 * Builds the same toast from direct values instead of a Message, and only when at least one
	 * gain is positive.
	 */
	public void DisplayScoresToast(int AddCoins,int AddLevelScores,String Action) {// 公用的提示方法
		if(AddCoins > 0 || AddLevelScores > 0){
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.toast_scores, null);

			TextView action = (TextView) layout
					.findViewById(R.id.action);
			action.setText(Action);
			
			TextView addcoins = (TextView) layout.findViewById(R.id.addcoins);
			addcoins.setText("+"+AddCoins);

			TextView addscores = (TextView) layout.findViewById(R.id.addscores);
			addscores.setText("+"+AddLevelScores);
			
			Toast toast = new Toast(this);
			toast.setView(layout);
			toast.setGravity(Gravity.TOP, 0, 400);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	
	/**
	 * 显示提示框
	 */
	public void showExitAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() comes first so the dialog's own content setup has already run, and the custom
		// layout set next replaces it. That layout must contain out_btn and cancel_btn.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.chose_exit_dialog);
		Button ok_btn = (Button)window.findViewById(R.id.out_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving goes through QBabyApplication.exit rather than finishing only this
				// activity.
				QBabyApplication.getInstance().exit();
			}
		});
		Button cancel_btn = (Button)window.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	
	/**
	 * 动态生成数字角标
	 * @param view  ImageButton或者ImageView
	 * @param num  角标数字
	 */
	protected Bitmap generatorCountIcon( View view,int num){

		// The result stays null unless the view is an ImageButton or ImageView whose rezoomed
		// image is a BitmapDrawable. The view's image is replaced by the badged copy, so calling
		// this again draws a second badge on top of the first.
		Bitmap retval = null;
		if(view instanceof ImageButton){
			Drawable drawableicon = ((ImageButton)view).getDrawable();
	
			int   widthicon = drawableicon.getIntrinsicWidth();
			int   heighticon = drawableicon.getIntrinsicHeight(); // 单位是PX
			Drawable draw = ImageUtil.zoomDrawable(drawableicon,widthicon,heighticon,this.getResources());
			
			if(draw instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable)draw;
				Bitmap icon = bd.getBitmap();
		        // A new ARGB_8888 bitmap the size of the icon receives a 1:1 copy of the icon and
		        // then the badge, so the source bitmap is never drawn into.
		        Bitmap countIcon = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		        
		        Canvas canvas = new Canvas(countIcon);
		        
		        Paint iconPaint = new Paint();
		        iconPaint.setDither(true);
		        iconPaint.setFilterBitmap(true);
		        Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		        Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		        canvas.drawBitmap(icon, src, dst, iconPaint);
		        
		        Paint countPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG
	                    | Paint.ANTI_ALIAS_FLAG);
		        countPaint.setColor(Color.RED);
		        countPaint.setTypeface(Typeface.DEFAULT_BOLD);
		        // There are three tiers by icon width in pixels: above 120 a radius 28 circle with
		        // 30 px text, above 75 radius 13 with 20 px text, otherwise radius 8 with 12 px
		        // text. Each circle touches the top and right edges; a 160 px icon gets its circle
		        // centred at (132, 28).
		        if(icon.getWidth() > 120){
		        	canvas.drawCircle(icon.getWidth()-28, 28, 28, countPaint);
			        countPaint.setColor(Color.WHITE);
			        countPaint.setTextSize(30);
			        // Counts over 99 show the first digit and two dots, so 150 becomes "1..".
			        // Two-digit counts start further left than single digits so they fit. The x
			        // value is the text's left edge and y is its baseline.
			        if(num > 99){
			        	canvas.drawText(String.valueOf(num).charAt(0)+"..", icon.getWidth() - 46, 38, countPaint);
			        }else if(num > 9){
			        	canvas.drawText(String.valueOf(num), icon.getWidth() - 46, 38, countPaint);
			        }else{
			        	canvas.drawText(String.valueOf(num), icon.getWidth()-36, 38, countPaint);
			        }
		        }else if(icon.getWidth() > 75){
		        	 canvas.drawCircle(icon.getWidth()-13, 13, 13, countPaint);
				     countPaint.setColor(Color.WHITE);
				     countPaint.setTextSize(20);
				     if(num > 99){
				        	canvas.drawText(String.valueOf(num).charAt(0)+"..", icon.getWidth() - 25, 20, countPaint);
				     }else if(num > 9){
				        	canvas.drawText(String.valueOf(num), icon.getWidth() - 25, 20, countPaint);
				     }else{
			        	canvas.drawText(String.valueOf(num), icon.getWidth()-19, 20, countPaint);
			         }
		        }else{
		        	 canvas.drawCircle(icon.getWidth()-8, 8, 8, countPaint);
				     countPaint.setColor(Color.WHITE);
				     countPaint.setTextSize(12);
				     if(num > 99){
			        	canvas.drawText(String.valueOf(num).charAt(0)+"..", icon.getWidth() - 15, 12, countPaint);
				     }else if(num > 9){
				        	canvas.drawText(String.valueOf(num), icon.getWidth() - 15, 12, countPaint);
				     }else{
				         canvas.drawText(String.valueOf(num), icon.getWidth()-12, 12, countPaint);
				     }
		        }
		        
		        ((ImageButton)view).setImageBitmap(countIcon);
		        retval = countIcon;
			}
		}else if(view instanceof ImageView){
			// The ImageView branch repeats the same drawing, so any change to the badge must be
			// made in both branches.
			Drawable drawableicon = ((ImageView)view).getDrawable();
			int   widthicon = drawableicon.getIntrinsicWidth();
			int   heighticon = drawableicon.getIntrinsicHeight(); // 单位是PX
			Drawable draw = ImageUtil.zoomDrawable(drawableicon,widthicon,heighticon,this.getResources());

			if(draw instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable)draw;
				Bitmap icon = bd.getBitmap();

		        Bitmap countIcon = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		        
		        Canvas canvas = new Canvas(countIcon);
		        
		        Paint iconPaint = new Paint();
		        iconPaint.setDither(true);
		        iconPaint.setFilterBitmap(true);
		        Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		        Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		        canvas.drawBitmap(icon, src, dst, iconPaint);
		        
		        Paint countPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG
		                | Paint.ANTI_ALIAS_FLAG);
		        countPaint.setColor(Color.RED);
		        countPaint.setTypeface(Typeface.DEFAULT_BOLD);
		        if(icon.getWidth() > 120){
		        	canvas.drawCircle(icon.getWidth()-28, 28, 28, countPaint);
			        countPaint.setColor(Color.WHITE);
			        countPaint.setTextSize(30);
			        if(num > 99){
			        	canvas.drawText(String.valueOf(num).charAt(0)+"..", icon.getWidth() - 46, 38, countPaint);
			        }else if(num > 9){
			        	canvas.drawText(String.valueOf(num), icon.getWidth() - 46, 38, countPaint);
			        }else{
			        	canvas.drawText(String.valueOf(num), icon.getWidth()-36, 38, countPaint);
			        }
		        }else if(icon.getWidth() > 75){
		        	 canvas.drawCircle(icon.getWidth()-13, 13, 13, countPaint);
				     countPaint.setColor(Color.WHITE);
				     countPaint.setTextSize(20);
				     if(num > 99){
				        	canvas.drawText(String.valueOf(num).charAt(0)+"..", icon.getWidth() - 25, 20, countPaint);
				     }else if(num > 9){
				        	canvas.drawText(String.valueOf(num), icon.getWidth() - 25, 20, countPaint);
				     }else{
			        	canvas.drawText(String.valueOf(num), icon.getWidth()-19, 20, countPaint);
			         }
		        }else{
		        	 canvas.drawCircle(icon.getWidth()-8, 8, 8, countPaint);
				     countPaint.setColor(Color.WHITE);
				     countPaint.setTextSize(12);
				     if(num > 99){
			        	canvas.drawText(String.valueOf(num).charAt(0)+"..", icon.getWidth() - 15, 12, countPaint);
				     }else if(num > 9){
				        	canvas.drawText(String.valueOf(num), icon.getWidth() - 15, 12, countPaint);
				     }else{
				         canvas.drawText(String.valueOf(num), icon.getWidth()-12, 12, countPaint);
				     }
		        }
		        
		        ((ImageView)view).setImageBitmap(countIcon);
		        retval = countIcon;
			}
		}
		
		// Callers get the badged bitmap, or null when no badge was drawn.
		return retval;
	}
}
