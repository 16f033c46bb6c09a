/*
 * Registration form. The click handler validates the name and password, copies the fields into a
 * User, shows a progress dialog and runs RegisterHandle on a new thread. That thread calls
 * UrlConnect.register. On success it opens MainActivity, posts to rigesterSHandler and finishes;
 * on a BaseException it posts the error text and code to rigesterFHandler. Both handlers were
 * created on the main thread, so they dismiss the shared dialog and show toasts there.
 */
package com.lanrarel.qbaby.activity.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.activity.jour.MainActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.util.BussinessUtil;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends NoMenuActivity {

    private EditText viewUsername;
    private EditText viewUserpwd;
    private EditText viewNickname;
    private Button btnRegist;
    /**
     * storedUser is whatever DatabaseHelper already holds, while user is the object sent to the
     * server. user is filled partly in findView and partly on each click.
     */
    private User storedUser;
    private User user;
    private DatabaseHelper db;

    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register);
        // Records a Umeng analytics event named "register" each time the screen is created.
        MobclickAgent.onEvent(this,"register");

        db = new DatabaseHelper(this);
        // Must be read before findView, which copies some of its fields into user.
        storedUser = db.getUser();
        user = new User();
        findView();

        btnRegist.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String userName = viewUsername.getText().toString();
                String password = viewUserpwd.getText().toString();
                String nickName = viewNickname.getText().toString();
                boolean isLegal = validateForm(userName,password);
                if(isLegal){
                    // The same user object is reused on every attempt, so values from an earlier
                    // click are overwritten and the fields copied in findView are kept.
                    user.setName(userName); user.setPassword(password); user.setNickname(nickName);
                    user.setArea(ParameterConfig.area);
                    // The last two arguments make the dialog indeterminate and cancelable;
                    // cancelling it does not stop the registration thread.
                    dialog = ProgressDialog.show(RegisterActivity.this, "连接中", "连接中...请稍后...", true, true);
                    Thread registerThread = new Thread(new RegisterHandle());
                    registerThread.start();
                }
            }
        });
    }

    private void findView(){
        viewUsername = (EditText)findViewById(R.rgt.username);
        viewUserpwd = (EditText)findViewById(R.rgt.pwd);
        viewNickname = (EditText) findViewById(R.rgt.nickname);
        btnRegist = (Button)findViewById(R.rgt.btn);

        // Only a stored user whose id is 0 is carried over. Its nickname prefills the form, and
        // its portrait URL (when non-empty), IsFemale value and WeixinId, QqId and SinaId go into
        // the new user unchanged.
        if(storedUser != null && storedUser.getId()==0) {
            if (storedUser.getNickname() != null)
                viewNickname.setText(storedUser.getNickname());
            if (storedUser.getPortraitUrl() != null && !storedUser.getPortraitUrl().equals(""))
                user.setPortraitUrl(storedUser.getPortraitUrl());
            user.setIsFemale(storedUser.getIsFemale());
            user.setWeixinId(storedUser.getWeixinId());
            user.setQqId(storedUser.getQqId());
            user.setSinaId(storedUser.getSinaId());
        }
    }

    @Override
    protected void initTopMenu(){
        super.initTopMenu();
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        TextView viewTitle = (TextView)this.findViewById(R.title_main.title);
        viewTitle.setText(R.string.register);

        Button lfBtn = this.addLeftButtonArrow("返回");
        lfBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void clearForm(){
        viewUsername.setText("");
        viewUserpwd.setText("");
        viewNickname.setText("");
        viewUsername.requestFocus();
    }

    /**
     * Appends the text returned by each validator. Any non-empty result is shown with its last
     * character removed (a combined text of 10 characters shows the first 9), and the method
     * returns false; only an empty result passes.
     */
    private boolean validateForm(String userName,String password){
        boolean result = false;
        StringBuilder suggest = new StringBuilder();
        suggest.append(BussinessUtil.validateUsername(userName));
        suggest.append(BussinessUtil.validatePassword(password));
        if(suggest.length() > 0){
            Toast toast = Toast.makeText(RegisterActivity.this, suggest.subSequence(0, suggest.length()-1), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0,400);
            toast.show();
        }else result = true;
        return result;
    }

    class RegisterHandle implements Runnable {
        public void run() {
            try {
                // Runs on the background thread; a BaseException skips every step below, including
                // finish().
                UrlConnect.register(RegisterActivity.this, user);
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                // The same empty bundle goes into the MainActivity intent and into the success
                // message.
                intent.putExtras(bundle);
                RegisterActivity.this.startActivity(intent);
                Message msg = new Message();
                msg.setData(bundle);
                rigesterSHandler.sendMessage(msg);
                finish();
            } catch (BaseException e) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("Error", e.getMessage());
                data.putString("Code", e.getMessageCode());
                msg.setData(data);
                rigesterFHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the dialog and views.
     */
    private Handler rigesterFHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            String Error= msg.getData().getString("Error");
            String Code = msg.getData().getString("Code");
            if(dialog != null)
                dialog.dismiss();
            // The code is compared with one fixed text. On a match a generic failure hint is shown
            // and the form is kept; otherwise the server's Error text is shown and clearForm
            // empties the fields.
            boolean isNetError = "网络不给力，请稍后再试！".equals(Code);
            if(isNetError){
                Toast toast = Toast.makeText(RegisterActivity.this, "注册失败:\n1.请检查您网络连接.\n2.请联系我们.!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0,220);
                toast.show();
            }else {
                Toast toast = Toast.makeText(RegisterActivity.this, Error, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0,220);
                toast.show();
                clearForm();
            }
        }
    };

    private Handler rigesterSHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // The null check covers a dialog field that was never assigned.
            if(dialog != null) dialog.dismiss();
            Toast toast = Toast.makeText(RegisterActivity.this, "恭喜您，注册成功！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0,220);
            toast.show();
        }
    };
}
