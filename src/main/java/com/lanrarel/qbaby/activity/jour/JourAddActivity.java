/*
 * Builds the screen for composing a new record: text with inline face icons, photos from the
 * gallery picker or the camera, one voice clip, a date, a tag and a visibility range. Photos live
 * in imageBeans and the clip in myRecAudioFile, and the save button derives the record type from
 * them. Saving runs through the handler: TO_ADD_JOUR fills jour on the main thread, a worker
 * thread posts it with UrlConnect.addJour and then reports done at once for text only, or returns
 * the new record id under TO_UPLOAD_FILE. The files then go through UploadUtil, whose onUploadDone
 * callback posts UPLOAD_FILE_DONE, which opens MainActivity and closes this screen.
 */
package com.lanrarel.qbaby.activity.jour;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.activity.base.picture.ImgFileListActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.ScoresResult;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.JsonUtil;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.util.DateUtil;
import com.lanrarel.qbaby.util.FaceTool;
import com.lanrarel.qbaby.util.ImageBean;
import com.lanrarel.qbaby.util.MediaUtil;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.lanrarel.qbaby.util.UploadUtil;
import com.lanrarel.qbaby.view.DatePickDialogUtil;
import com.lanrarel.qbaby.view.MyProgrssDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the upload listener so UploadUtil reports start, progress and completion back here,
 * and each callback is turned into a handler message.
 */
public class JourAddActivity extends NoMenuActivity implements UploadUtil.OnUploadProcessListener {
	
	/**
	 * Handler codes share numbers with request codes: TO_ADD_JOUR equals SELECT_PIC_BY_TACK (1)
	 * and TO_UPLOAD_FILE equals SELECT_PIC_BY_PICK (2). They are told apart only by arriving in
	 * handleMessage or in onActivityResult.
	 */
	protected static final int TO_ADD_JOUR = 1;
	protected static final int UPLOAD_FILE_DONE = 3;// 上传服务器响应回调
	private static final int UPLOAD_INIT_PROCESS = 4;// 上传初始化
	private static final int UPLOAD_IN_PROCESS = 5;// 上传中
	protected static final int ADD_JOUR_F = 6;
	private static final int SELECT_TAG = 11;
	private Button timeBtn;
	private Button rangeBtn;
	private Jour jour;
	private String curTime="";
	private EditText textET;
	/**
	 * Record type stored on jour, recomputed by the save button from the attached media; 1 means
	 * text only.
	 */
	private int fcnId=1;
	private Button tagBtn;
	private User user;
	private Tag tag;
	private ImageView insertImg;
	private Uri photoUri;
	private ArrayList<ImageBean> imageBeans;
	private LinearLayout imgListLL;
	public static final int SELECT_PIC_BY_TACK = 1;
	public static final int SELECT_PIC_BY_PICK = 2;
	/**
	 * Used both as the handler code for starting the upload and as the request code for the image
	 * picker, whose result must come back with the same value as its result code.
	 */
	public static final int TO_UPLOAD_FILE = 2;
	private MyProgrssDialog progressDialog=null;
	/**
	 * isStopRecord is true when no recording is running, isRecordExit is true once a finished clip
	 * exists, and isPlay is true while the clip plays; the record, play and close buttons read
	 * these together.
	 */
	private boolean isPlay;
	private LinearLayout recordLL;
	private boolean isStopRecord;
	private Button soundBtn;
	/**
	 * Current clip, created in myRecAudioDir when recording starts and deleted when the user
	 * chooses to record again.
	 */
	private File myRecAudioFile;
	private File myRecAudioDir;
	private ImageView clorecordBtn;
	private Button recordBtn;
	private Button playBtn;
	private Chronometer timer;
	private boolean isRecordExit;
	private MediaRecorder mMediaRecorder;
	private MediaPlayer mMediaPlayer;
	private Button faceBtn;
	private LinearLayout faceLL;
	private ImageView delfaceBtn;
	private GridView faceGV;
	private DatabaseHelper db;
	/**
	 * Last cursor from a photo path query, kept in a field so onDestroy can close it.
	 */
	private Cursor cursor=null;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jour_add);
		
		// The locally stored user supplies the id that saveJour puts on jour.
		db = new DatabaseHelper(this);
		user = db.getUser();
		jour=new Jour();
		imageBeans=new ArrayList<ImageBean>();
		Bundle bundle=getIntent().getExtras();
		// A "files" extra replaces the empty list; the unchecked cast relies on the sender having
		// stored an ArrayList of ImageBean.
		if(bundle!=null&&bundle.getSerializable("files")!=null){
			imageBeans=(ArrayList<ImageBean>)bundle.getSerializable("files");
		}
		
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		rangeBtn=(Button)this.findViewById(R.jour.range);
		rangeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showRangeDialog();
				
			}
		});
        tagBtn=(Button)this.findViewById(R.jour.tag);
        tagBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(JourAddActivity.this,TagListActivity.class);
				Bundle bundle=new Bundle();
				// backTo 0 goes to the tag list; its answer returns in onActivityResult with
				// result code SELECT_TAG.
				bundle.putInt("backTo", 0);
				intent.putExtras(bundle);
				startActivityForResult(intent, SELECT_TAG);
			}
		});
        imgListLL=(LinearLayout)this.findViewById(R.jour.pic_list);
        
        // updateLayout, called at the end of initView, clears imgListLL and rebuilds it, so this
        // first add button is replaced right away.
        insertImg = createPicAddBtn();
        insertImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPhotoDialog();
			}
		});
        imgListLL.addView(insertImg);
        if (progressDialog == null){ 
        	progressDialog = progressDialog.createProgrssDialog(this);
		}
        textET=(EditText)this.findViewById(R.jour.text);
        
        Intent intent = getIntent();
		Bundle bundlep = intent.getExtras();
		String photoPath = null;

		if (bundlep != null) {
			photoPath = bundlep.getString("photoPath");
		}

		// A single photo path from the starting intent is appended after any "files" list, so both
		// can arrive together.
		if(photoPath!=null&&!photoPath.equals("")){
			ImageBean imgb=new ImageBean();
			imgb.setPath(photoPath);
			imageBeans.add(imgb);
			updateLayout();
		}
		
		recordLL=(LinearLayout)this.findViewById(R.id.record);
		isStopRecord=true;
		soundBtn=(Button)this.findViewById(R.jour.sound);
		clorecordBtn=(ImageView)this.findViewById(R.id.record_close);
		recordBtn=(Button)this.findViewById(R.id.record_btn);
		playBtn=(Button)this.findViewById(R.id.play_btn);
		timer = (Chronometer) findViewById(R.id.chronometer);
		// One player is created here and reused for every playback; playMusic resets it each time.
		initMediaplayer();
		soundBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				recordLL.setVisibility(View.VISIBLE);
				// The empty listener makes the panel clickable, so taps on its blank area are
				// taken by the panel itself.
				recordLL.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//do nothing
					}
				});
				// The recorder panel and the face grid are exclusive; opening one hides the other
				// (see the face button too).
				faceLL.setVisibility(View.GONE);
				// The directory is resolved each time the panel opens and must be set before
				// recording starts, since createTempFile writes into it.
				myRecAudioDir=MediaUtil.getAudioPath(getFilesDir());
			}
		});
		clorecordBtn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// The panel can close only when nothing is recording or playing, so a running
				// recorder or player is never hidden.
				if(isStopRecord&&!isPlay)
					recordLL.setVisibility(View.GONE);
			}
		});
		recordBtn.setText("开始录音");
		playBtn.setText("开始播放");
		playBtn.setVisibility(View.INVISIBLE);
		isStopRecord=true;
		isRecordExit=false;
		isPlay=false;
		recordBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Three states share one button: a finished clip exists, so discard it and reset;
				// idle, so start recording; recording, so stop.
				if(isRecordExit){
					if(myRecAudioFile!=null&&myRecAudioFile.exists()){
							myRecAudioFile.delete();
					}
					playBtn.setText("开始播放");
					playBtn.setVisibility(View.INVISIBLE);
					recordBtn.setText("开始录音");
					isRecordExit=false;
					isPlay=false;
					// The chronometer goes back to zero and the duration shown on soundBtn is
					// cleared, matching the deleted clip.
					timer.setBase(SystemClock.elapsedRealtime());
					soundBtn.setText("");
				}else{
					if (isStopRecord){
						try {
							//创建录音文件
							String name=DateUtil.getCurDateTime("yyyyMMddHHmmss");
							// createTempFile puts random digits between the prefix and ".amr", so
							// two clips started in the same second still get distinct names.
							myRecAudioFile = File.createTempFile("a_"+name, ".amr", myRecAudioDir);
							
							// MediaRecorder must be set up in this order (source, format, encoder,
							// output file, prepare, start); calling these out of order throws
							// IllegalStateException.
							mMediaRecorder = new MediaRecorder();
							mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
							mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
							mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
							mMediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());
							mMediaRecorder.prepare();
							mMediaRecorder.start();
							
							timer.setBase(SystemClock.elapsedRealtime());
							 timer.start();
							
							
							
							isStopRecord=false;
							recordBtn.setText("停止录音");
						} catch (IOException e) {
							e.printStackTrace();
							if (mMediaRecorder != null) {
								mMediaRecorder.release();
								mMediaRecorder = null;
							}
							if (myRecAudioFile != null)
								myRecAudioFile.delete();
							DisplayToast("录音失败，请稍后再试~");
						}
					}else {
						// Stopping ends the chronometer, stops and releases the recorder, and
						// copies the elapsed time, for example "00:12", onto soundBtn as the clip
						// length.
						timer.stop();
						if (myRecAudioFile != null){
								mMediaRecorder.stop();
								mMediaRecorder.release();
								mMediaRecorder = null;
								isStopRecord = true;
								isRecordExit=true;
								playBtn.setVisibility(View.VISIBLE);
								recordBtn.setText("重新录音");
								soundBtn.setText(timer.getText());
						}
					}
				}
			}
		});
		playBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Toggles playback of the finished clip; nothing happens when the file is missing.
				if(isPlay){
						if (myRecAudioFile!=null&&myRecAudioFile.exists()){
							recordBtn.setEnabled(true);
							playBtn.setText("开始播放");
							stopMusic();
							isPlay=false;
						}
				}else{
					if (myRecAudioFile!=null&&myRecAudioFile.exists()){
						// Recording is disabled during playback so the clip cannot be deleted or
						// replaced while the player reads it; the completion and error listeners
						// turn it back on.
						recordBtn.setEnabled(false);
						playBtn.setText("停止播放");
						isPlay=true;
						playMusic();
					}
				}
			}
		});
		faceLL=(LinearLayout)this.findViewById(R.id.face);
		faceGV=(GridView)this.findViewById(R.id.face_grid);
		// Each map holds an "Image" drawable id, shown in grid_pic, and a "Name" used to build the
		// inline span.
		ArrayList<HashMap<String, Object>> lstImageItem = FaceTool.getFaceMap();
		SimpleAdapter saImageItems = new SimpleAdapter(this,
			    lstImageItem,// 数据来源 
			    R.layout.grid_item,
			   
			    //动态数组与ImageItem对应的子项        
			    new String[] {"Image"}, 
			    
			    new int[] {R.item.grid_pic}
			);
		faceGV.setAdapter(saImageItems);
		faceGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				
				GridView gv = (GridView) av; 
				HashMap<String, Object> item = (HashMap<String, Object>) gv.getItemAtPosition(position); 
				SpannableString ss=FaceTool.getFaceSpanStr(JourAddActivity.this, (Integer)item.get("Image"),(String) item.get("Name"));
				
				if(ss!=null){
					// A selected range is replaced by the icon: with selection 3 to 7, four
					// characters are deleted and the span is inserted at 3; with no selection it
					// is inserted at the cursor.
					int index = textET.getSelectionStart();   
			        int end = textET.getSelectionEnd();  
			        
			        textET.getText().toString();   
			        Editable ea = textET.getEditableText();  
			   
			        if (index != end)  
			            ea.delete(index, end);  
			  
			        ea.insert(index, ss); 
				}
				
				faceLL.setVisibility(View.GONE);
			}
			
		});
		faceBtn=(Button)this.findViewById(R.jour.face);
		faceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				faceLL.setVisibility(View.VISIBLE);
				recordLL.setVisibility(View.GONE);
				faceLL.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//show nothing
					}
				});
			}
		});
		delfaceBtn=(ImageView)this.findViewById(R.id.face_del);
		delfaceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				faceLL.setVisibility(View.GONE);
			}
		});
		
		timeBtn=(Button)this.findViewById(R.jour.time);
		// The date comes from the layout's button text; only when that is empty is today's date
		// shown and set as the record's create time.
		curTime=timeBtn.getText().toString();
		if(curTime==null||curTime.equals("")){
			curTime=DateUtil.getCurDate();
			timeBtn.setText(curTime);
			jour.setCreateTime(curTime);
		}
		timeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The picker writes the chosen date back onto timeBtn, and saveJour later reads it
				// from there as the record date.
				DatePickDialogUtil datePicKDialog = new DatePickDialogUtil(JourAddActivity.this,
						timeBtn.getText().toString());
				datePicKDialog.datePicKDialog(timeBtn);
			}
		});
		updateLayout();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = null;
		// "_data" is the MediaStore column holding the file path on disk.
		String[] pojo = new String[]{"_data"};
		
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_TACK:
				// photoUri is the empty MediaStore entry takePhoto created, which the camera
				// filled, so querying it gives the new photo's file path.
				cursor=managedQuery(photoUri, pojo, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
					cursor.moveToFirst();
					path = cursor.getString(columnIndex);
				}
				
				if(path!=null){
					// The extension is compared in lower case: "IMG_1.JPG" gives "jpg" and is
					// accepted, "a.webp" gives "webp" and is rejected; a path with no dot yields
					// the whole path and is rejected.
					String suffixes = (path.substring(path.lastIndexOf(".") + 1, path.length())).toLowerCase();
					if(suffixes.equals("jpg")||suffixes.equals("gif")||suffixes.equals("png")||suffixes.equals("jpeg")){
						ImageBean imgb=new ImageBean();
						imgb.setPath(path);
						imageBeans.add(imgb);
						updateLayout();
					}else{
						DisplayToast("文件格式不正确。");
					}
				}else{
					DisplayToast("文件路径不正确。");
				}
				break;
			case SELECT_PIC_BY_PICK:
				// A gallery pick returns a content uri in data, resolved to a file path the same
				// way as the camera case.
				Uri uri = data.getData();
				cursor = managedQuery(uri, pojo, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(columnIndex); // 获取照片路径
				
				
				if(path!=null){
					String suffixes = (path.substring(path.lastIndexOf(".") + 1, path.length())).toLowerCase();
					if(suffixes.equals("jpg")||suffixes.equals("gif")||suffixes.equals("png")||suffixes.equals("jpeg")){
						ImageBean imgb=new ImageBean();
						imgb.setPath(path);
						imageBeans.add(imgb);
						updateLayout();
					}else{
						DisplayToast("文件格式不正确。");
					}
				}else{
					DisplayToast("文件路径不正确。");
				}
				
				break;
			default:
				break;
			}
		} else if (requestCode == SELECT_TAG && resultCode == SELECT_TAG) {//标签选择
			
			tag = (Tag) data.getExtras().getSerializable("tag");
			if(tag!=null){
				// A tag whose fId is 2 is shown with a fixed prefix before its name; other tags
				// show the name alone.
				if(tag.getfId()==2)
					tagBtn.setText("第一次"+tag.getName());
				else
					tagBtn.setText(tag.getName());
			}
			
		}else if (requestCode ==TO_UPLOAD_FILE && resultCode == TO_UPLOAD_FILE) {//图片选择
			// Picked images are appended to what is already attached, not swapped in.
			ArrayList<ImageBean> nimageBeans=(ArrayList<ImageBean>)data.getExtras().getSerializable("files");
			if(nimageBeans!=null){
				imageBeans.addAll(nimageBeans);
				updateLayout();
			}
		}
	}

	/**
	 * Rebuilds the photo area from imageBeans in rows of four thumbnails plus one add button: 5
	 * photos give a row of four and a second row of one photo and the button.
	 */
	private void updateLayout() {
		int size = imageBeans.size();
		LinearLayout ll_horizontal = null;
		imgListLL.removeAllViews();
		for (int i = 0; i < size; i++) {
			
			// A new row starts at indexes 0, 4 and 8.
			if (i % 4 == 0) {
				ll_horizontal = new LinearLayout(this);
				ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
				imgListLL.addView(ll_horizontal);
			}
			
			ImageView img = new ImageView(this);
			setImgLayoutParams(img);
			setImageBitmap(img,imageBeans.get(i).getPath());
			img.setOnClickListener(new ShowDelDialog(i));
			ll_horizontal.addView(img);
		}
		// When the last row is exactly full (4 or 8 photos) the add button needs a row of its own;
		// at 9 photos no add button is shown, which caps the picker path at nine.
		if (size == 4||size==8) {
			ll_horizontal = new LinearLayout(this);
			ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
			imgListLL.addView(ll_horizontal);
			ll_horizontal.addView(createPicAddBtn());
		} else {
			if (size < 9 && size > 0)
				ll_horizontal.addView(createPicAddBtn());
		}
			
		// With no photos no row exists, so the add button goes straight into imgListLL.
		if (size == 0) {
			insertImg = createPicAddBtn();
			insertImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPhotoDialog();
				}
			});
			imgListLL.addView(insertImg);
		}
		// Points the shared selected list at this same list object, so later changes to imageBeans
		// show through it.
		ParameterConfig.selectedPicList = imageBeans;
	}

	/**
	 * Holds the index a thumbnail had when updateLayout built it; each rebuild makes new
	 * listeners, so indexes match imageBeans again after a removal.
	 */
	class ShowDelDialog implements android.view.View.OnClickListener {
		private int position;

		public ShowDelDialog(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			showPhotoDelDialog(position);
		}
	}

	/**
	 * Every add button opens the photo source dialog; it is sized like a thumbnail so rows line
	 * up.
	 */
	private ImageView createPicAddBtn() {
		ImageView imageView = new ImageView(this);
		setImgLayoutParams(imageView);
		imageView.setImageResource(R.drawable.btn_pic_add);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoDialog();
			}
		});
		return imageView;
	}

	/**
	 * Thumbnails are square and scaled to screen width: a 720 pixel wide screen gives 720 × 200 /
	 * 1080 = 133, and without a known resolution they are 200.
	 */
	private void setImgLayoutParams(ImageView img) {
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(0, 0);
		if (ParameterConfig.resolution != null && ParameterConfig.resolution[0] > 0) {
			lp.width = ((ParameterConfig.resolution[0] * 200) / 1080);
			
		} else {
			lp.width = 200;

		}
		lp.height = lp.width;
		lp.rightMargin = 20;
		lp.bottomMargin = 20;
		img.setLayoutParams(lp);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	/**
	 * The first decode reads only the bounds; the second decodes with subsampling factor 5, so a
	 * 4000 × 3000 photo comes out near 800 × 600 (the decoder may round the factor). Any exception
	 * leaves the view without a bitmap.
	 */
	private void setImageBitmap(ImageView img,String url){
		try{
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
			Bitmap bm = BitmapFactory.decodeFile(url, options);
			int height=(options.outHeight*200)/options.outWidth;	
			options.outWidth = 200;
			options.outHeight =height;
			options.inJustDecodeBounds = false;//设为 false
			//计算缩放比
			options.inSampleSize = 5;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bm = BitmapFactory.decodeFile(url, options);
			img.setImageBitmap(bm);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The first choice deletes the photo at position, the second only closes the dialog.
	 */
	private void showPhotoDelDialog(final int position) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_jour_photo_dialog);

		
		LinearLayout c1LL = (LinearLayout) window.findViewById(R.id.chose1);
		c1LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				try{
					// An already uploaded photo is also dropped from jour's photo list, matched by
					// its sUrl equal to the local path; only the first match is removed, and any
					// exception in this matching is ignored so the local removal still happens.
					if(imageBeans.get(position).isUploaded()){//如果图片已经上传过
						int size=jour.getPhoto().size();
						for(int i=0;i<size;i++){
							if(jour.getPhoto().get(i).getsUrl().equals(imageBeans.get(position).getPath())){
								jour.getPhoto().remove(i);
								break;
							}
						}
					}
				}catch(Exception e){};
				// Removing shifts later indexes down, which is why the layout and its listeners
				// are rebuilt at once.
				imageBeans.remove(position);
				updateLayout();
			}
		});

		LinearLayout c2LL = (LinearLayout) window.findViewById(R.id.chose2);
		c2LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	private void showPhotoDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_photo_dialog);

		LinearLayout c1LL = (LinearLayout) window.findViewById(R.id.chose1);
		c1LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The picker is told how many more it may return: with 3 attached, TotalNum is 6.
				int count=9-imageBeans.size();
				bundle.putInt("TotalNum", count);
				intent.putExtras(bundle);
				intent.setClass(JourAddActivity.this,ImgFileListActivity.class);
				startActivityForResult(intent, TO_UPLOAD_FILE);
			}
		});

		LinearLayout c2LL = (LinearLayout) window.findViewById(R.id.chose2);
		c2LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				takePhoto();
			}
		});

	}
	/**
	 * Creates an empty MediaStore image entry for the camera to write into and keeps its uri in
	 * photoUri for onActivityResult; needs mounted external storage.
	 */
	private void takePhoto() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, SELECT_PIC_BY_TACK);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}

	}

	private void openFile(File f){
		
	}
	/**
	 * Created on the main thread, so messages sent from the worker thread and upload callbacks run
	 * their UI work there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// jourId is only read for TO_UPLOAD_FILE, whose bundle carries the id returned by the
			// server.
			long jourId = 0;
			switch (msg.what) {
			case TO_ADD_JOUR:
				saveJour();
				break;
			case TO_UPLOAD_FILE://有上传文件
				progressDialog.setMessage("正在努力上传...");
				progressDialog.show();
				progressDialog.setCanceledOnTouchOutside(false);
				jourId = msg.getData().getLong("jourId");
				toUploadFile(jourId);
				break;
			case UPLOAD_FILE_DONE://上传结束
				// The record itself is saved; a failed upload is told before the timeline opens.
				if (msg.arg1 == UploadUtil.UPLOAD_FILE_NOT_EXISTS_CODE || msg.arg1 == UploadUtil.UPLOAD_SERVER_ERROR_CODE)
					DisplayToast("上传失败！T_T ");
				// Clearing the shared list empties the same list that updateLayout last stored in
				// it.
				ParameterConfig.selectedPicList.clear();
				Intent intent = new Intent();
				intent.setClass(JourAddActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case ADD_JOUR_F:
				DisplayToast("保存失败！T_T "); 
				break;
			}
			//显示经验和金币
			DisplayScoresToast(msg);
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void initTopMenu(){
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView title=(TextView) this.findViewById(R.title_main.title);
		title.setText(R.string.add_jour);
		Button lfBtn=addLeftButton("取消");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		Button rgBtn=addRightButton("保存");
		rgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 5 is photos and a recording, 2 is photos only, 3 is audio only, and 1 is
				// text only. Text is required only when there is no media.
				// A recording still running is stopped first, so the saved clip is a finished one.
				if(!isStopRecord)
					recordBtn.performClick();
				boolean hasPhotos=false;
				boolean hasAudio=false;
				if(imageBeans!=null&&imageBeans.size()>0)
					hasPhotos=true;
				if(myRecAudioFile!=null&&myRecAudioFile.exists())
					hasAudio=true;
				if(hasPhotos&&hasAudio){
					fcnId=5;
				}else if(hasPhotos&&!hasAudio){
					fcnId=2;
				}else if(hasAudio&&!hasPhotos){
					fcnId=3;
				}else{
					fcnId=1;
					if(textET.getText().toString().equals("")){
						DisplayToast("请先添加内容，才能发表~");
						return;
					}
				}
				
				// Posting TO_ADD_JOUR runs saveJour after this click handler has returned, so the
				// recording stop triggered above has already finished.
				handler.sendEmptyMessage(TO_ADD_JOUR);
			}
		});
	}

	/**
	 * Copies the form into jour and starts the network save. The visible range is read again from
	 * the range label, so the label text must match the ones set in showRangeDialog; any other
	 * text gives 0. Only the ids of the baby and user are sent.
	 */
	private void saveJour(){
		jour.setType(fcnId);
		jour.setTextDesp(textET.getText().toString());
		jour.setJourWhen(timeBtn.getText().toString());
		Baby b=new Baby();
		b.setId(ParameterConfig.relation.getBaby().getId());
		jour.setBaby(b);
		if(rangeBtn.getText().toString().equals("仅自己"))
			jour.setVisibleRange(-1);
		else if(rangeBtn.getText().toString().equals("宝爸宝妈"))
			jour.setVisibleRange(-2);
		else
			jour.setVisibleRange(0);
			
		User u=new User();
		u.setId(user.getId());
		jour.setUser(u);
		if (tag!=null)
			jour.setTag(tag);
		
		// The network call runs on its own thread; results come back only through handler
		// messages.
		Thread thread = new Thread(new AddJourHandle());
		thread.start();
	}
	
	/**
	 * A text-only record finishes in one call; any other type first gets the server's record id,
	 * which the upload then attaches the files to.
	 */
	class AddJourHandle implements Runnable {
		public void run() {
			try {
				if(fcnId==1){//如果并没有文件
					Message msg = Message.obtain();
					msg.what = UPLOAD_FILE_DONE;
					ScoresResult sr = UrlConnect.addJour(jour);
					Bundle bundle=new Bundle();
					bundle.putInt("AddCoins", sr.getAddCoins());
					bundle.putInt("AddLevelScores", sr.getAddLevelScores());
					bundle.putString("Action", "发记录");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else{
					//添加日志信息到服务器,返回日志Id
					Message msg = Message.obtain();
					msg.what = TO_UPLOAD_FILE;
					ScoresResult sr = UrlConnect.addJour(jour);
					Bundle dataBundle=new Bundle();
					dataBundle.putLong("jourId", sr.getjId());
					dataBundle.putInt("AddCoins", sr.getAddCoins());
					dataBundle.putInt("AddLevelScores", sr.getAddLevelScores());
					dataBundle.putString("Action", "发记录");
					msg.setData(dataBundle);
					handler.sendMessage(msg);
				}
				
			} catch (BaseException e) {
				Message msg = new Message();
				msg.what = ADD_JOUR_F;
				Bundle bundle = new Bundle();
				bundle.putString("Error", e.getMessage());
				bundle.putString("Code",e.getMessageCode());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

		}
	}
	@Override
	public void onUploadDone(int responseCode, String message) {
		progressDialog.dismiss();
        Message msg = Message.obtain();  
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;  
        msg.obj = message;  
        handler.sendMessage(msg);  
	}
	
	/**
	 * Sends the files with the record id, its date, the baby id and the login: the password when
	 * one is stored, otherwise the third-party origin and id.
	 */
	private void toUploadFile(long jourId) {
		String fileKey = "pic";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态
		Map<String, String> params = new HashMap<String, String>();
		params.put("jourId", jourId+"");
		params.put("when", jour.getJourWhen());
		params.put("BId", jour.getBaby().getId()+"");
		params.put("UserId", JsonUtil.getUserId()+"");
		if(JsonUtil.getUserPsd()!=null&&!JsonUtil.getUserPsd().equals("")){
			params.put("UserPsd", JsonUtil.getUserPsd()+"");
		}else{
			params.put("ThirdOrigin", JsonUtil.getThirdOrigin());
			params.put("ThirdId", JsonUtil.getThirdId());
		}
		
		// For types 3 and 5 the clip is appended as the last entry of the image list passed to the
		// upload.
		if(fcnId==3||fcnId==5){
			ArrayList<ImageBean> medias=imageBeans;
			ImageBean i=new ImageBean();
			i.setPath(myRecAudioFile.getPath());
			medias.add(i);
			uploadUtil.uploadFile(medias, fileKey, "https://www.app-server.example/mumu1/Upload", params);
		}else{
			uploadUtil.uploadFile(imageBeans, fileKey, "https://www.app-server.example/mumu1/Upload", params);
		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);

	}

	@Override
	public void initUpload(int fileSize) {

		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onDestroy() {
		if(cursor!=null&&!cursor.isClosed())
			cursor.close();
		// 离开时释放播放器和仍在录音的录音机
		if(mMediaPlayer!=null){
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
		if(mMediaRecorder!=null){
			mMediaRecorder.release();
			mMediaRecorder=null;
		}
		super.onDestroy();
	}
	
	/**
	 * Each choice sets jour's range and the label together; saveJour recomputes the range from the
	 * label text.
	 */
	private void showRangeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_range_dialog);

		LinearLayout c1LL = (LinearLayout) window.findViewById(R.id.chose1);
		c1LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				jour.setVisibleRange(0);
				rangeBtn.setText("所有人");
			}
		});

		LinearLayout c2LL = (LinearLayout) window.findViewById(R.id.chose2);
		c2LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				jour.setVisibleRange(-1);
				rangeBtn.setText("仅自己");
			}
		});
		LinearLayout c3LL = (LinearLayout) window.findViewById(R.id.chose3);
		c3LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				jour.setVisibleRange(-2);
				rangeBtn.setText("宝爸宝妈");
			}
		});

	}
	
	/**
	 * Replaces any earlier player. Both listeners return the play and record buttons to idle;
	 * onError returns false, which makes the player also call the completion listener.
	 */
	private void initMediaplayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					recordBtn.setEnabled(true);
					playBtn.setText("开始播放");
					isPlay=false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				try {
					recordBtn.setEnabled(true);
					playBtn.setText("开始播放");
					isPlay=false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	private void destoryMusic() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void pauseMusic() {
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		} else {
			mMediaPlayer.start();
		}
	}

	/**
	 * Stops only a playing player; it stays allocated, and playMusic resets it before the next
	 * use.
	 */
	private void stopMusic() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();

			}
		}
	}

	/**
	 * reset returns the player to its idle state, which setDataSource requires after an earlier
	 * play or stop; an IOException is only printed.
	 */
	private void playMusic() {
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(myRecAudioFile.getAbsolutePath());// 指定音频文件的路径

			mMediaPlayer.prepare();// 让mediaPlayer进入到准备状态
			mMediaPlayer.start();

			mMediaPlayer.setLooping(false);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
}
