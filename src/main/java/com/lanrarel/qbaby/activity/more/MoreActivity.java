/*
 * Account hub screen that shows the stored user's name, portrait and level, score and JourNum
 * counters, and links rows to other screens. onCreate creates the DatabaseHelper, looks up views
 * in findView, then runs checkIsLogin. checkIsLogin sets row listeners depending on whether a
 * stored user exists and whether db.isLogin() is true. For a logged-in user it also starts
 * GetUInfoRemoteTask, and handleMessage redraws the counters from the database. initTopMenu
 * supplies the login button that checkIsLogin hides.
 */
package com.lanrarel.qbaby.activity.more;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.WrapActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.remote.GetUInfoRemoteTask;
import com.lanrarel.qbaby.util.BussinessUtil;

public class MoreActivity extends WrapActivity{
    private ImageView imgPortrait;
    private RelativeLayout userTR;
    private TextView viewLever; private TextView viewUserName;
    private TextView viewLeverNum; private TextView viewScoresNum;
    private TextView viewJourNum; private RelativeLayout abTR;
    private RelativeLayout newTR;
    private RelativeLayout replyTR;
    /**
     * Assigned in initTopMenu; checkIsLogin dereferences it for a logged-in user, so initTopMenu
     * has to have run before onCreate calls checkIsLogin.
     */
    private Button rgBtn = null;
    /**
     * Created in onCreate and read by both checkIsLogin and handleMessage for the stored user and
     * the login state.
     */
    private DatabaseHelper db;

    @Override
    public void handleMessage(Message msg) {
        // The counters are taken from the user stored in the database, not from msg.
        User user = db.getUser();
        // The level text is BussinessUtil.getLevel applied to the numeric level, while the next
        // line shows the raw number. Appending "" turns each int into a string, so
        // setText(CharSequence) is called rather than the overload that treats an int as a
        // resource id.
        viewLever.setText(BussinessUtil.getLevel(user.getLevel()) + "");
        viewLeverNum.setText(user.getLevel() + "");
        viewScoresNum.setText(user.getScores() + "");
        viewJourNum.setText(user.getJourNum() + "");
    }

    @Override
    public void handleMessageOfFailure(Message message) {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_more);
        db = new DatabaseHelper(this);
        findView();
        checkIsLogin();
    }

    /**
     * Shows the sign-in prompt near the top of the screen, offset 220 px down from the top edge.
     */
    private void showSuggest(){
        Toast toast = Toast.makeText(MoreActivity.this, "请你先登录萌滴宝贝账户", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0,220);
        toast.show();
    }

    /**
     * Three outcomes. With no stored user, no row listeners are set here at all. A stored user who
     * is not logged in gets the sign-in prompt on the baby, reply and news rows. A logged-in user
     * gets real navigation on those rows plus the user-info row. The about-us and scores rows are
     * wired in findView in every case.
     */
    private void checkIsLogin(){
        final User user = db.getUser();
        if (user != null) {
            // Falls back to the account name when the nickname is null or empty.
            if (user.getNickname() != null && !user.getNickname().equals("")) {
                viewUserName.setText(user.getNickname());
            } else {
                viewUserName.setText(user.getName());
            }

            // The portrait is loaded only when a non-empty URL is stored; otherwise the layout's
            // default image stays.
            if (user.getPortraitUrl() != null && !user.getPortraitUrl().equals(""))
                setUrlImage(user.getPortraitUrl(), imgPortrait);

            if(db.isLogin()){
                // The login button added in initTopMenu is hidden for a logged-in user and stays
                // visible otherwise.
                rgBtn.setVisibility(View.GONE);
                // Runs without a progress dialog, so the lines below first show the values cached
                // in the database; handleMessage may redraw them later.
                executeTaskNoProgressDialog(new GetUInfoRemoteTask(this));
                viewLever.setText(BussinessUtil.getLevel(user.getLevel())+ "");
                viewLeverNum.setText(user.getLevel() + "");
                viewScoresNum.setText(user.getScores() + "");
                viewJourNum.setText(user.getJourNum() + "");

                userTR.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MoreActivity.this, UserInfoActivity.class);
                        MoreActivity.this.startActivity(intent);
                    }
                });

                abTR.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // For a logged-in user the add-baby row opens a two-choice dialog instead
                        // of starting an activity directly.
                        showChoseBabyDialog();
                    }
                });

                replyTR.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MoreActivity.this, ReplyActivity.class);
                        MoreActivity.this.startActivity(intent);
                    }
                });

                newTR.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MoreActivity.this, NewsActivity.class);
                        MoreActivity.this.startActivity(intent);
                    }
                });

            }else {
                /*未登录--显示点击事件*/
                abTR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Not logged in: this row and the two below show the same sign-in prompt,
                        // and the user-info row gets no listener in this branch.
                        showSuggest();
                    }
                });
                replyTR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSuggest();
                    }
                });
                newTR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSuggest();
                    }
                });
            }
        }
    }

    /**
     * Looks up the views used later by checkIsLogin and handleMessage. The about-us and scores
     * rows get their listeners here because they do not depend on login state.
     */
    private void findView(){
        imgPortrait = (ImageView)findViewById(R.user.pic);
        viewUserName = (TextView)findViewById(R.user.name);
        viewLever = (TextView)findViewById(R.user.lever);
        viewLeverNum = (TextView)findViewById(R.user.lever_num);
        viewScoresNum = (TextView)findViewById(R.user.scores_num);
        viewJourNum = (TextView)findViewById(R.user.jour_num);

        userTR = (RelativeLayout)findViewById(R.more.user_info);
        abTR = (RelativeLayout)findViewById(R.more.add_baby);

        RelativeLayout auTR = (RelativeLayout)findViewById(R.more.about_us);
        auTR.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, AboutUsActivity.class);
                MoreActivity.this.startActivity(intent);
            }
        });

        replyTR = (RelativeLayout)findViewById(R.more.reply);
        newTR = (RelativeLayout)findViewById(R.more.news);

        RelativeLayout myscoresTR = (RelativeLayout)findViewById(R.more.myscores);
        myscoresTR.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, ScoresActivity.class);
                MoreActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void initTopMenu(){
        super.initTopMenu();
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();

        TextView viewTitle = (TextView)this.findViewById(R.title_main.title);
        viewTitle.setText(R.string.more);

        // Kept in the rgBtn field so checkIsLogin can hide it for a logged-in user.
        rgBtn  = this.addRightButton("登录");
        rgBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, LoginActivity.class);
                MoreActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected int getMenuIndex() {
        return 2;
    }

    /*添加宝贝弹出框*/
    private void showChoseBabyDialog() {
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // standard AlertDialog content that show() builds.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.chose_add_baby_dialog);
        LinearLayout chose1LL = (LinearLayout) window.findViewById(R.id.chose1);
        chose1LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice dismisses the dialog before starting its activity: the first opens
                // BabyAddActivity and the second opens InventActivity.
                dialog.dismiss();
                Intent intent = new Intent(MoreActivity.this,BabyAddActivity.class);
                MoreActivity.this.startActivity(intent);
            }
        });

        LinearLayout chose2LL = (LinearLayout) window.findViewById(R.id.chose2);
        chose2LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MoreActivity.this,InventActivity.class);
                MoreActivity.this.startActivity(intent);
            }
        });
    }
}
