/*
 * Shows and edits the profile of the user kept in the local database: nickname and city open their
 * own screens, sex is changed through a dialog and a remote task, and the portrait can be picked
 * from the gallery or taken with the camera, then uploaded. onCreate reads the stored user and
 * starts GetUInfoRemoteTask, and each successful base task and each onResume re-reads the database
 * through setView. The portrait runs onActivityResult, setImageBitmap, then the handler:
 * TO_UPDATE_INFO shows the progress dialog and starts a thread that posts TO_UPLOAD_FILE or
 * TO_UPDATE_F, and UploadUtil reports back through the listener methods.
 */
package com.lanrarel.qbaby.activity.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.JsonUtil;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.url.remote.GetUInfoRemoteTask;
import com.lanrarel.qbaby.url.remote.ModifyUSexRemoteTask;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.lanrarel.qbaby.util.UploadUtil;

import java.util.HashMap;
import java.util.Map;

//用户信息
public class UserInfoActivity extends NoMenuActivity implements UploadUtil.OnUploadProcessListener{
	/**
	 * Holds the last MediaStore query; managedQuery ties the cursor's lifecycle to this activity.
	 */
	private Cursor cursor = null;
	/**
	 * Filesystem path of the chosen image. It is set in onActivityResult and read later by
	 * UpdateUserPicHandle on a worker thread and by toUploadFile, so it must stay set until the
	 * upload starts.
	 */
	String path = null;
	/**
	 * Request codes for startActivityForResult: 1 for the camera, 2 for the gallery.
	 */
	public static final int SELECT_PIC_BY_TACK = 1;
    public static final int SELECT_PIC_BY_PICK = 2;
    /**
     * Handler message code. It shares the value 2 with SELECT_PIC_BY_PICK, but request codes and
     * handler messages travel through separate channels.
     */
    public static final int TO_UPLOAD_FILE = 2;
    /**
     * MediaStore row created before the camera is launched; the camera writes the photo there, and
     * onActivityResult queries this Uri for the file path.
     */
    private Uri photoUri;
    private ImageView userImg;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private TextView viewNickname;
    private TextView viewSex;
    private TextView viewCity;
    private RelativeLayout viewAccount;
    private User user;
    private DatabaseHelper db;
    protected static final int TO_UPDATE_INFO = 1;
    protected static final int UPLOAD_FILE_DONE = 3;
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;
    protected static final int TO_UPDATE_F = 6;
    private ProgressDialog progressDialog;
	/**
	 * A failed base task leaves the screen unchanged and shows no message.
	 */
	@Override
	public void handleMessageOfFailure(Message message) {
	}

	/**
	 * Every successful base task here, the initial profile fetch and a sex change alike, ends by
	 * redrawing from the database.
	 */
	@Override
	public void handleMessage(Message message) {
		setView();
	}
	
	/**
	 * Created while the activity is constructed on the UI thread, so it is bound to the main
	 * looper; the worker thread and the upload callbacks route all UI work through it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by UpdateUserPicHandle once a path exists; the upload itself starts from
			// here, on the main thread.
			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			// arg1 carries the response code from onUploadDone, and only
			// UploadUtil.UPLOAD_SUCCESS_CODE counts as success.
			case UPLOAD_FILE_DONE:
				progressDialog.dismiss();
				DisplayToast(msg.arg1 == UploadUtil.UPLOAD_SUCCESS_CODE ? "修改成功" : "更新用户信息失败！T_T ");
				break;
			// Sent by setImageBitmap after the preview is set. The dialog stays up until
			// UPLOAD_FILE_DONE or TO_UPDATE_F dismisses it.
			case TO_UPDATE_INFO:
				progressDialog.setMessage("正在上传...");
                progressDialog.show();
				saveUpdate();
				break;
			// Reached when no image path was available for the upload.
			case TO_UPDATE_F:
				progressDialog.dismiss();
				DisplayToast("更新用户信息失败！T_T ");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_info);
        db = new DatabaseHelper(this);
        // Read before findView because the click listeners use user; setView replaces it on every
        // redraw.
        user = db.getUser();
        findView();
        // This profile fetch runs without a progress dialog.
        executeTaskNoProgressDialog(new GetUInfoRemoteTask(this));
    }
	
	/**
	 * Redraws on every return to the screen, so it picks up whatever the database and
	 * ParameterConfig.area hold after the nickname or city screens close, without using result
	 * codes.
	 */
	public void onResume() {
		super.onResume();
		setView();
	}
	
	private void findView() {
		userImg = (ImageView)findViewById(R.user.pic);
		userImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPhotoDialog();
			}
		});
		// A single dialog is created here and reused by the handler for every upload.
		progressDialog = new ProgressDialog(this);
		iv1 = (ImageView)findViewById(R.u_2.iv1);
		iv2 = (ImageView)findViewById(R.u_2.iv2);
		iv3 = (ImageView)findViewById(R.u_2.iv3);
		iv4 = (ImageView)findViewById(R.u_2.iv4);
		
		viewNickname = (TextView)findViewById(R.user.nickname);
		// The nickname text and iv1 both open the editor with the current nickname in the
		// "nickname" extra, which UserMNicknameActivity uses as its starting text.
		viewNickname.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserInfoActivity.this, UserMNicknameActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("nickname", user.getNickname());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		iv1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserInfoActivity.this, UserMNicknameActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("nickname", user.getNickname());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		viewSex = (TextView)findViewById(R.user.sex);
		viewSex.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showSexDialog();
			}
		});
		viewCity = (TextView)findViewById(R.user.city);
		// The city text and iv4 both open CityActivity with no extras.
		viewCity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserInfoActivity.this, CityActivity.class);
				startActivity(intent);
			}
		});
		iv4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserInfoActivity.this, CityActivity.class);
				startActivity(intent);
			}
		});
		viewAccount = (RelativeLayout)findViewById(R.user.account);
		viewAccount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserInfoActivity.this, UserAccountActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The user is read again so that changes saved elsewhere appear. Any getIsFemale value other
	 * than 0 shows as female, and the city comes from the shared ParameterConfig.area, not from
	 * the user.
	 */
	private void setView(){
		user = db.getUser();
		viewNickname.setText(user.getNickname());
		if(user.getPortraitUrl() != null && !user.getPortraitUrl().equals(""))
			this.setUrlImage(user.getPortraitUrl(), userImg);
		int sexInt = user.getIsFemale();
		if(sexInt == 0){
			viewSex.setText("男");
		}else {
			viewSex.setText("女");
		}
		viewCity.setText(ParameterConfig.area.getName());
	}

	private void logout(){
		UrlConnect.logout(this);
		DisplayToast("您已退出登录");
	}
		
	/* 初始化头部 */
	protected void initTopMenu() {
		super.initTopMenu();
		this.leftTitle.removeAllViews();
		this.rightTitle.removeAllViews();
		TextView textView =(TextView)findViewById(R.title_main.title);
		textView.setText(R.string.user_info);
		Button lfBtn = addLeftButtonArrow("返回");
		// Back starts MoreActivity explicitly and then finishes, rather than only finishing.
		lfBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, MoreActivity.class);
				startActivity(intent);
				finish();
			}			
		});
	}
	
	/**
	 * The custom layout is set on the dialog's window after show(), once that window exists.
	 */
	private void showSexDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(UserInfoActivity.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_sex_dialog);
		final ImageView s1 = (ImageView)window.findViewById(R.id.s1);
		final ImageView s2 = (ImageView)window.findViewById(R.id.s2);
		this.viewSex.getText().toString();
		// Marks the stored sex: 0 selects s1, 1 selects s2, and any other value leaves both off.
		if(user.getIsFemale() == 0){
			s1.setImageResource(R.drawable.btn_radio_on);
			s2.setImageResource(R.drawable.btn_radio_off);
		}else if(user.getIsFemale() == 1){
			s2.setImageResource(R.drawable.btn_radio_on);
			s1.setImageResource(R.drawable.btn_radio_off);
		}else{
			s1.setImageResource(R.drawable.btn_radio_off);
			s2.setImageResource(R.drawable.btn_radio_off);
		}
		LinearLayout ss1 = (LinearLayout)window.findViewById(R.id.sex1);
		ss1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				// The label changes at once, before the remote task reports back; after a success,
				// setView re-reads the database.
				viewSex.setText("男");
				executeTask(new ModifyUSexRemoteTask(UserInfoActivity.this,0));
			}
		});
		LinearLayout ss2 = (LinearLayout)window.findViewById(R.id.sex2);
		ss2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				viewSex.setText("女");
				executeTask(new ModifyUSexRemoteTask(UserInfoActivity.this,1));
			}
		});
	}

	private void showPhotoDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(UserInfoActivity.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_photo_dialog);
		LinearLayout c1 = (LinearLayout)window.findViewById(R.id.chose1);
		c1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				// A gallery pick returns a content Uri in the result Intent, which
				// onActivityResult resolves to a path.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, SELECT_PIC_BY_PICK);
			}
		});
		LinearLayout c2 = (LinearLayout)window.findViewById(R.id.chose2);
		c2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				takePhoto();
			}
		});
	}	
	
	/**
	 * Requires mounted external storage. Inserting an empty ContentValues creates a new image row
	 * whose Uri goes to the camera as EXTRA_OUTPUT; the path is then read back through photoUri
	 * rather than from the result Intent.
	 */
	private void takePhoto() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            photoUri = this.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, SELECT_PIC_BY_TACK);
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == RESULT_OK){
			// Cleared first so that a failed lookup shows the path error instead of reusing the
			// previous image.
			path = null;
			if(requestCode == SELECT_PIC_BY_PICK){
			    Uri uri = data.getData();
			    String[] pojo = { MediaStore.Images.Media.DATA };
			    cursor = managedQuery(uri, pojo, null, null, null);
			    // A missing cursor or DATA column gives -1, so the path stays null.
			    int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			    if (columnIndex >= 0 && cursor.moveToFirst())
			        path = cursor.getString(columnIndex);
			}else if(requestCode == SELECT_PIC_BY_TACK){
				String[] pojo = {MediaStore.Images.Media.DATA};
				cursor = managedQuery(photoUri, pojo, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
					cursor.moveToFirst();
					path = cursor.getString(columnIndex);
				}
			}
			if (path != null) {
				// The extension is the text after the last dot, lower-cased: "/a/b/IMG.JPG" gives
				// "jpg". A name with no dot has lastIndexOf -1, so the whole path is compared and
				// rejected.
				String end=path.substring(path.lastIndexOf(".") + 1,path.length()).toLowerCase(); 
				if (end.equals("jpg")||end.equals("gif")||end.equals("png")||end.equals("jpeg")) { 
					setImageBitmap(userImg, path);
				}else{
					DisplayToast("文件格式不正确。");
				}
			} else {
				DisplayToast("文件路径不正确。");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 /**
	  * The first decode only fills outWidth and outHeight. The height keeps the aspect ratio at
	  * width 200: a 1000 by 800 image gives 800*200/1000 = 160. The second decode asks for a
	  * sample size of 5 to get a reduced bitmap for the preview, while the original file at path
	  * is what gets uploaded.
	  */
	 private void setImageBitmap(ImageView img, String url) {
		 try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(url, options);// 此时返回bm为空
	
			int displayWidth = 200;
			int displayHeight = options.outHeight * displayWidth / options.outWidth;
			
			options.outWidth = displayWidth;
			options.outHeight = displayHeight;
			
			options.inJustDecodeBounds = false;
			options.inSampleSize = 5;
			
			options.inPurgeable = true;
			options.inInputShareable = true;
			
			bitmap = BitmapFactory.decodeFile(url, options);
			img.setImageBitmap(bitmap);
			// Reached only when decoding did not throw; the catch below skips the upload and shows
			// the format error.
			handler.sendEmptyMessage(TO_UPDATE_INFO);
		} catch (Exception e) {
			e.printStackTrace();
			DisplayToast("文件格式不正确。");
		}
	}

	/**
	 * The thread only checks path and posts back to the handler; the upload call itself is made
	 * from the handler.
	 */
	private void saveUpdate(){
		Thread thread = new Thread(new UpdateUserPicHandle());
		thread.start();
	}
	
	class UpdateUserPicHandle implements Runnable{
		public void run() {
			if(path!=null && !path.equals("")){
				Message msg = Message.obtain();
				msg.what = TO_UPLOAD_FILE;
				handler.sendMessage(msg);
			}else{
				Message msg = Message.obtain();
				msg.what = TO_UPDATE_F;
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
	 * Authenticates with UserId plus either UserPsd, when a non-empty password is stored, or the
	 * ThirdOrigin and ThirdId pair, and sends usefor as "1". The image goes under the form field
	 * "pic". This activity is registered as the listener before uploadFile is called, so every
	 * callback reaches it.
	 */
	private void toUploadFile() {
		String fileKey = "pic";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this); //设置监听器监听上传状态
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", JsonUtil.getUserId()+"");
		if(JsonUtil.getUserPsd()!=null && !JsonUtil.getUserPsd().equals(""))
		    params.put("UserPsd", JsonUtil.getUserPsd()+"");
		else{
			params.put("ThirdOrigin", JsonUtil.getThirdOrigin());
			params.put("ThirdId", JsonUtil.getThirdId());
		}
	    params.put("usefor", "1");
		uploadUtil.uploadFile(path,fileKey, "https://www.app-server.example/mumu1/Upload", params);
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
}
