/*
 * Composes a video journal entry and uploads it. The screen opens with a "strVideoPath" extra,
 * shows its thumbnail and preview player, and lets the user add face emoticons to the text and set
 * the visibility range, tag and date. On save, the handler shows progress and saveJour builds the
 * Jour, which a worker thread posts with UrlConnect.addJour. The returned jourId comes back as
 * TO_UPLOAD_FILE, and toUploadFile then sends the file through UploadUtil with this activity as
 * listener. onUploadDone posts UPLOAD_FILE_DONE, and on success the screen opens MainActivity. The
 * handler is created on the activity's thread, so worker-thread results are applied on the UI
 * thread.
 */
package com.lanrarel.qbaby.activity.jour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.Baby;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.ScoresResult;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.JsonUtil;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.url.remote.GetTagRemoteTask;
import com.lanrarel.qbaby.util.DateUtil;
import com.lanrarel.qbaby.util.FaceTool;
import com.lanrarel.qbaby.util.MediaUtil;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.lanrarel.qbaby.util.TagUtil;
import com.lanrarel.qbaby.util.UploadUtil;
import com.lanrarel.qbaby.view.DatePickDialogUtil;
import com.lanrarel.qbaby.view.MyProgrssDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoAddActivity extends NoMenuActivity implements OnTouchListener,UploadUtil.OnUploadProcessListener{
	
	private EditText textET;
    /**
     * Set by saveJour and read afterwards by the worker thread and by toUploadFile, so the upload
     * always depends on a prior saveJour.
     */
    private Jour jour;
    private DatabaseHelper db;
    private User user;
    /**
     * Video file path taken from the launching intent; saving is refused while it is null or
     * empty.
     */
    private String strVideoPath;
    private static final int SELECT_TAG = 11;
    protected static final int TO_ADD_JOUR = 1;
    /**
     * Used both as the request code for the camera capture and as the handler message that starts
     * the upload; the two uses never meet because they arrive on different paths.
     */
    public static final int TO_UPLOAD_FILE = 2;
    protected static final int UPLOAD_FILE_DONE = 3;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5; 
	protected static final int ADD_JOUR_F = 6;
	private MyProgrssDialog progressDialog;
	private Button faceBtn,rangeBtn,tagBtn,timeBtn;
	private ImageView clsvideoBtn,delfaceBtn;
	private Button videoBtn;
	private GridView faceGV;
	/**
	 * Filled from the tag picker's result; stays null if the user never chooses a tag, and
	 * saveJour then leaves the Jour untagged.
	 */
	private Tag tag;
	private VideoView videoView;
	private String curTime="";
	private LinearLayout faceLL,videoLL;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jour_add_v);
		db = new DatabaseHelper(this);
	    this.user = db.getUser();
	    // When tags must be fetched first, initView is deferred to handleMessage, so none of the
	    // widgets are wired until that task succeeds.
	    if(TagUtil.isGetTag(this)){
	    	executeTaskNoProgressDialog(new GetTagRemoteTask(this));
	    }else{
	    	initView();
	    }
	}

	@Override
	public void handleMessage(Message msg) {
		initView();
	}

	@Override
	public void handleMessageOfFailure(Message msg) {
		
	}
	
	private void initView(){
		// Created once and reused for every save attempt.
		if (progressDialog == null) 
			progressDialog = MyProgrssDialog.createProgrssDialog(this);
		textET = (EditText) this.findViewById(R.jour.text);
		/*AllowRange*/
		rangeBtn = (Button) findViewById(R.jour.range);
		rangeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRangeDialog();
			}
		});
		/*Tag*/
		tagBtn = (Button) findViewById(R.jour.tag);
		tagBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoAddActivity.this, TagListActivity.class);
				Bundle bundle = new Bundle();  
				// Tells TagListActivity that the result is for the video add screen.
				bundle.putInt("backTo",1);
				intent.putExtras(bundle);
				startActivityForResult(intent, SELECT_TAG);
			}
		});
		videoLL = (LinearLayout) findViewById(R.id.video_ll);
		videoView = (VideoView) findViewById(R.id.videoView);
		/*get video*/
		final ImageView imgView = (ImageView) findViewById(R.jour.video_img);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();  
		// Without extras no thumbnail or video is set and strVideoPath stays null.
		if(bundle!=null){
			strVideoPath = bundle.getString("strVideoPath");
			Drawable drawable = new BitmapDrawable(this.getResources(),MediaUtil.createVideoThumbnail(strVideoPath));
			imgView.setBackgroundDrawable(drawable);
			videoView.setVideoURI(Uri.parse(strVideoPath));
		}
		videoBtn = (Button) findViewById(R.jour.video);
		videoBtn.setOnClickListener(myShowAlertDialog);
		// Tapping the thumbnail shows the video panel, hides the face panel and starts playback
		// with standard media controls.
		imgView.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View arg0) {
				videoLL.setVisibility(LinearLayout.VISIBLE);
				faceLL.setVisibility(LinearLayout.GONE);
				// The empty listener makes the panel clickable, so taps on it are consumed and do
				// not reach the views beneath it.
				videoLL.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
					}
				});
				videoView.setMediaController(new MediaController(VideoAddActivity.this));
				videoView.requestFocus();
				videoView.start();
			}
		});
		clsvideoBtn = (ImageView) findViewById(R.id.video_cls);
		clsvideoBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The panel can only be closed while the video is not playing.
				if(!videoView.isPlaying()){
					videoLL.setVisibility(LinearLayout.INVISIBLE);
				}
			}
		});
		faceLL = (LinearLayout) findViewById(R.id.face);
		faceGV = (GridView) findViewById(R.id.face_grid);
		ArrayList<HashMap<String,Object>> lstImageItem = FaceTool.getFaceMap();
        SimpleAdapter saImageItems = new SimpleAdapter(this,
        		lstImageItem,
        		R.layout.grid_item,
                new String[] {"Image"},
                new int[] {R.item.grid_pic});
        faceGV.setAdapter(saImageItems);
        faceGV.setOnItemClickListener(new OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View v, int position,
        		long id) {
        		GridView gridView = (GridView) parent;
        		// Each grid item is a map from FaceTool.getFaceMap with "Image" (a resource id)
        		// and "Name" keys; getFaceSpanStr turns them into a span for the text.
        		HashMap<String,Object> item = (HashMap<String,Object>) gridView.getItemAtPosition(position); 
        		SpannableString ss = FaceTool.getFaceSpanStr(VideoAddActivity.this,(Integer)item.get("Image"),(String) item.get("Name"));
    			if(ss!=null){
    				int index= textET.getSelectionStart();
        			int end=textET.getSelectionEnd();
        			textET.getText().toString();
        			Editable ea=textET.getEditableText();
        			// Replaces any selection with the face: with characters 3 to 7 selected, those
        			// 4 characters are deleted and the span is inserted at 3; with only a cursor,
        			// index equals end and it is just inserted.
        			if(index!=end){
        				ea.delete(index, end);
        			}
        			//文字表情
        			ea.insert(index, ss);
    			}
    			faceLL.setVisibility(LinearLayout.INVISIBLE);
        	}
        });
		faceBtn = (Button) findViewById(R.jour.face);
		faceBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				faceLL.setVisibility(LinearLayout.VISIBLE);
				faceLL.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
					}
				});
			}
		});
		delfaceBtn = (ImageView) findViewById(R.id.face_del);
		delfaceBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				faceLL.setVisibility(LinearLayout.GONE);
			}
		});
		/*SetAddDate*/
		timeBtn = (Button) findViewById(R.jour.time);
		// Keeps any date already on the button; only an empty label is replaced by today's date
		// from DateUtil.
		curTime = timeBtn.getText().toString();
		if(curTime==null || curTime.equals("")){
			curTime = DateUtil.getCurDate();
			timeBtn.setText(curTime);
		}
		timeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker starts from the button's current text and writes the chosen date back
				// to timeBtn, which saveJour later reads as the journal date.
				DatePickDialogUtil datePicKDialog = new DatePickDialogUtil(VideoAddActivity.this,timeBtn.getText().toString());
				datePicKDialog.datePicKDialog(timeBtn);
			}
		});
	}
	protected void initTopMenu(){
		super.initTopMenu();
		this.leftTitle.removeAllViews();
		this.rightTitle.removeAllViews();
		TextView titleTV = (TextView) findViewById(R.title_main.title);
		titleTV.setText(R.string.add_jour);
		Button lfBtn = this.addLeftButton("取消");
		lfBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				VideoAddActivity.this.finish();
			}
		});
		Button rgBtn = this.addRightButton("保存");
		rgBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Saving goes through the handler as TO_ADD_JOUR so the progress dialog is shown
				// before saveJour starts the worker thread.
				if(strVideoPath!=null && !strVideoPath.equals("")){
		        	 handler.sendEmptyMessage(TO_ADD_JOUR);
			        }else{
						DisplayToast("请先添加内容，才能发表~");
			    }
			}
		});
	}
	
	View.OnClickListener myShowAlertDialog = new View.OnClickListener() {
	    public void onClick(View v) {
	    	new AlertDialog.Builder(VideoAddActivity.this)
            .setTitle(R.string.alert_title)
            .setItems(R.array.items_v_dialog, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case 0:
                    	dialog.dismiss();
                		// Item 0 records a new clip with quality 0 (low) and a 30-second limit;
                		// the result comes back in onActivityResult under TO_UPLOAD_FILE. Item 1
                		// only closes the dialog.
                		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); 
                		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                		startActivityForResult(intent,TO_UPLOAD_FILE);
                        break;
                    case 1:
                    	dialog.dismiss();
                        break;
                    }
                }
            })
            .show();
	      }
	};
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case TO_ADD_JOUR:
				 	  progressDialog.setMessage("正在上传...");
					  progressDialog.show();
					  progressDialog.setCanceledOnTouchOutside(false);
					  saveJour();
				break;	
				
				case TO_UPLOAD_FILE:
					Bundle bundle = msg.getData();
			    	long jourId = bundle.getLong("jourId");
			    	toUploadFile(jourId);
				break;
				
				case UPLOAD_FILE_DONE:
					// arg1 carries the response code from onUploadDone; anything other than
					// UploadUtil.UPLOAD_SUCCESS_CODE keeps the user on this screen.
					if (msg.arg1 != UploadUtil.UPLOAD_SUCCESS_CODE) {
						DisplayToast("上传失败！T_T ");
						break;
					}
					DisplayToast("保存成功！");
					Intent intent = new Intent();
					intent.setClass(VideoAddActivity.this, MainActivity.class);
					startActivity(intent);
					VideoAddActivity.this.finish();
				break;
				
				// Sent by AddJourHandle when addJour throws BaseException; the dialog shown for
				// TO_ADD_JOUR is dismissed here.
				case ADD_JOUR_F:
					progressDialog.dismiss();
					DisplayToast("保存失败！T_T ");
				break;
			}
        	// Runs for every message, including the progress messages that have no case above;
        	// only the TO_UPLOAD_FILE message carries the AddCoins, AddLevelScores and Action
        	// values.
        	DisplayScoresToast(msg);
			super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}
	
	private void playVideo(){
	    if (strVideoPath != null && strVideoPath != "") {
			videoView.setVideoURI(Uri.parse(strVideoPath));
			videoView.setMediaController(new MediaController(this));
			videoView.requestFocus();
			videoView.start();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TO_UPLOAD_FILE:
				// The camera returns a content URI; its "_data" column gives the file path, which
				// is passed to a new VideoAddActivity instead of loading it into this one.
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					String strVideoPath = cursor.getString(cursor.getColumnIndex("_data"));
					Intent intent = new Intent();
					Bundle bundle = new Bundle();  
					bundle.putString("strVideoPath",strVideoPath);
				    intent.putExtras(bundle);
					intent.setClass(VideoAddActivity.this, VideoAddActivity.class);
					startActivity(intent);
				}
				// Closed whether or not a row was found.
				if (cursor != null)
					cursor.close();
				break;
			default:
				break;
			}
		}else{
			// The tag picker replies with result code SELECT_TAG rather than RESULT_OK, so its
			// result is handled in this branch.
			if(requestCode==SELECT_TAG && resultCode==SELECT_TAG){
				tag = (Tag) data.getExtras().getSerializable("tag"); 
				if(tag!=null){
					// Tags whose fId is 2 get a fixed prefix in front of their name on the button;
					// the Tag object itself is stored unchanged.
					if(tag.getfId()==2){
						tagBtn.setText("第一次"+tag.getName());
					}else{
						tagBtn.setText(tag.getName());
					}
					
				}
			}
		}
	}
	
	private void saveJour(){
		jour = new Jour();
		// Every entry built here has type 4.
		jour.setType(4);
		jour.setTextDesp(textET.getText().toString());
		jour.setJourWhen(timeBtn.getText().toString());
		Baby baby = new Baby();
		// Only the baby's id is copied from ParameterConfig.relation, which must already be set
		// when saving.
		baby.setId(ParameterConfig.relation.getBaby().getId());
		jour.setBaby(baby);
		// Matches the labels set by showRangeDialog: the "仅自己" label maps to -1, "宝爸宝妈" to -2, and
		// any other text, including "所有人" or the initial label, to 0.
		if(rangeBtn.getText().toString().equals("仅自己")){
			jour.setVisibleRange(-1);
		}else if(rangeBtn.getText().toString().equals("宝爸宝妈")){
			jour.setVisibleRange(-2);
		}else{
			jour.setVisibleRange(0);
		}
		User jourUser = new User();
		jourUser.setId(this.user.getId());
		jour.setUser(jourUser);
		if(this.tag!=null){
			jour.setTag(tag);
		}
		// The network call runs off the UI thread; its result reaches the UI only through handler
		// messages.
		Thread thread = new Thread(new AddJourHandle());
		thread.start();
	}
	
	class AddJourHandle implements Runnable{
		public void run() {
			try {
				Message msg = Message.obtain();
				// A successful add becomes a TO_UPLOAD_FILE message carrying the new jourId, which
				// the handler passes to toUploadFile.
				msg.what = TO_UPLOAD_FILE;
				ScoresResult sr = UrlConnect.addJour(jour);
				Bundle dataBundle = new Bundle();
				// The coin and level score values and the Action text travel with the same message
				// for DisplayScoresToast.
				dataBundle.putLong("jourId",sr.getjId());
				dataBundle.putInt("AddCoins",sr.getAddCoins());
				dataBundle.putInt("AddLevelScores",sr.getAddLevelScores());
				dataBundle.putString("Action","发记录");
				msg.setData(dataBundle);
				handler.sendMessage(msg);
			}catch(BaseException e){
				// Error text and code are attached, but the ADD_JOUR_F case only dismisses the
				// dialog and shows a fixed message.
				Message msg =new Message();
				msg.what = ADD_JOUR_F;
				Bundle bundle = new Bundle(); 
				bundle.putString("Error",e.getMessage());
				bundle.putString("Code",e.getMessageCode());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Ends the progress started for TO_ADD_JOUR, then sends the response code to the handler
		// as arg1 and the message text as obj.
		progressDialog.dismiss();
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}
	
	private void toUploadFile(long jourId){
		String fileKey = "pic";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		// The listener must be set before uploadFile so the init, progress and done callbacks
		// reach this activity.
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

		Map<String, String> params = new HashMap<String, String>(); 
		params.put("jourId",jourId+"");  
		// Reads the Jour built by saveJour, so the date and baby id match the entry just created.
		params.put("when",jour.getJourWhen()); 
		params.put("BId", jour.getBaby().getId()+"");
		params.put("UserId",JsonUtil.getUserId()+"");	
		// Sends the password when JsonUtil has a non-empty one; otherwise it sends the third-party
		// origin and id.
		if(JsonUtil.getUserPsd()!=null && !JsonUtil.getUserPsd().equals("")){
			params.put("UserPsd",JsonUtil.getUserPsd()+"");	
		}else{
			params.put("ThirdOrigin", JsonUtil.getThirdOrigin());	
			params.put("ThirdId", JsonUtil.getThirdId());	
		}
		// Uploads the file at strVideoPath under the form key "pic", together with the parameters
		// above.
		uploadUtil.uploadFile(strVideoPath, fileKey,"https://www.app-server.example/mumu1/Upload", params);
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
	
	private void showRangeDialog(){
    	final AlertDialog dialog = new AlertDialog.Builder(this).create();  
		// The custom layout is set after show(), once the dialog has built its window.
		dialog.show();  
		Window window = dialog.getWindow();  
		window.setContentView(R.layout.chose_range_dialog);  
		LinearLayout c1LL = (LinearLayout) window.findViewById(R.id.chose1);
		c1LL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// These three labels are the exact strings saveJour compares to decide the
				// visibility range.
				rangeBtn.setText("所有人");
			}
		});
		LinearLayout c2LL = (LinearLayout) window.findViewById(R.id.chose2);
		c2LL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				rangeBtn.setText("仅自己");
			}
		});
		LinearLayout c3LL = (LinearLayout) window.findViewById(R.id.chose3);
		c3LL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				rangeBtn.setText("宝爸宝妈");
			}
		});
    }
}
