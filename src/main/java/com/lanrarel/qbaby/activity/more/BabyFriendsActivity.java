/*
 * Shows a baby's family and friends. onCreate reads the local user and the shared
 * ParameterConfig.relation, then starts GetFriendsRemoteTask, whose result reaches handleMessage
 * as a list of Relationship objects. setView sends each relationship by its role type either into
 * one of six fixed family slots (mother, father and four grandparents), hiding that slot's cover
 * image, or into addFriendView, which places other friends alternately in a left and a right
 * column. When the relation marks the user as creator, the invite buttons and the covers of
 * still-empty slots open InventCodeActivity and close this screen. A failed or empty result shows
 * a toast and finishes the activity.
 */
package com.lanrarel.qbaby.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.Relationship;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.remote.GetFriendsRemoteTask;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BabyFriendsActivity extends NoMenuActivity {
	// 家庭成员头像
	private ImageView babyIv,faIv,moIv;
	/**
	 * Grandparent portraits, indexed 0 to 3 in the order 爷爷, 奶奶, 外公, 外婆 as setView fills them;
	 * familyTvs holds the matching name labels at the same indexes.
	 */
	private ImageView[] familyIvs = new ImageView[4];
	private TextView[] familyTvs = new TextView[4];
	// 封面容器
	private ImageView[] coverIvs = new ImageView[6];
	/**
	 * Add button that is made visible only for the creator; like the title bar button, it opens
	 * the invite-code screen.
	 */
	private ImageView ivBtn;
	// 朋友列表
	private LinearLayout leftLL,rightLL,leftF1LL,rightF1LL;
	private Button rtBtn;
	private User user;//本人
	private DatabaseHelper db;
	//当前用户身份是否是创建者
	private boolean isCreator = false;
	/**
	 * Replaced by the server result in handleMessage and read once by setView.
	 */
	private List<Relationship> fList = new ArrayList<Relationship>();
	private int size = 0;//朋友人数
	/**
	 * Number of friends already placed by addFriendView; it decides whether the next friend goes
	 * into a fixed slot or into the left or right column.
	 */
	private int friendsize = 0;//除去家庭成员朋友人数
	//是否已存在角色
	private boolean[] isIn = new boolean[6];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.baby_friends);
		db= new DatabaseHelper(this);
		user = db.getUser();
		findView();
		// Creator status comes from the relation cached in ParameterConfig, not from the friends
		// result, so it is known before the task starts.
		if(ParameterConfig.relation!=null&&ParameterConfig.relation.getIsCreater()==1)
			isCreator = true;
		if(isCreator){//创建者才可以邀请加入
			MobclickAgent.onEvent(this, "babyfriend");
			rtBtn = addRightButtonArrow("邀请");
			rtBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BabyFriendsActivity.this, InventCodeActivity.class);
					BabyFriendsActivity.this.startActivity(intent);
					// The activity closes after starting the invite screen, so returning does not
					// come back to this list.
					BabyFriendsActivity.this.finish();
				}});
			ivBtn.setVisibility(View.VISIBLE);
			ivBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BabyFriendsActivity.this, InventCodeActivity.class);
					BabyFriendsActivity.this.startActivity(intent);
					BabyFriendsActivity.this.finish();
				}});
		}
		// The result arrives in handleMessage or handleMessageOfFailure; no progress dialog is
		// shown while it loads.
		executeTaskNoProgressDialog(new GetFriendsRemoteTask(this));
	}
	public void findView(){
		babyIv = (ImageView)findViewById(R.id.b_pic);
		faIv = (ImageView)findViewById(R.id.fa_pic);
		moIv = (ImageView)findViewById(R.id.mo_pic);
		
		familyIvs[0]=(ImageView)findViewById(R.id.f01_pic);
		familyIvs[1]=(ImageView)findViewById(R.id.f02_pic);
		familyIvs[2]=(ImageView)findViewById(R.id.f03_pic);
		familyIvs[3]=(ImageView)findViewById(R.id.f04_pic);
		familyTvs[0]=(TextView)findViewById(R.id.f01_tv);
		familyTvs[1]=(TextView)findViewById(R.id.f02_tv);
		familyTvs[2]=(TextView)findViewById(R.id.f03_tv);
		familyTvs[3]=(TextView)findViewById(R.id.f04_tv);
		
		coverIvs[0] = (ImageView)findViewById(R.id.mo_pic_cover);
		coverIvs[1] = (ImageView)findViewById(R.id.fa_pic_cover);
		coverIvs[2] = (ImageView)findViewById(R.id.f01_pic_cover);
		coverIvs[3] = (ImageView)findViewById(R.id.f02_pic_cover);
		coverIvs[4] = (ImageView)findViewById(R.id.f03_pic_cover);
		coverIvs[5] = (ImageView)findViewById(R.id.f04_pic_cover);
		
		ivBtn = (ImageView)findViewById(R.id.f_add_btn);
		leftLL = (LinearLayout)findViewById(R.id.left_f_ll);
		rightLL = (LinearLayout)findViewById(R.id.right_f_ll);
		leftF1LL = (LinearLayout)findViewById(R.id.f1_ll);
		rightF1LL = (LinearLayout)findViewById(R.id.f2_ll);
		// The baby portrait is loaded from the cached relation only when its URL is non-empty;
		// otherwise the layout's own image stays.
		if(ParameterConfig.relation!=null&&ParameterConfig.relation.getBaby()!=null&&ParameterConfig.relation.getBaby().getPortraitUrl()!=null
				&&!ParameterConfig.relation.getBaby().getPortraitUrl().equals(""))
			setImage(ParameterConfig.relation.getBaby().getPortraitUrl(),babyIv);
	}
	
	private void setView(){
		size = fList.size();
		int i;
		// Role types are matched by exact string, and any role that is not one of the six falls
		// through to addFriendView. For example, a list of 妈妈, 爷爷 and two other roles fills slots
		// 0 and 2 and puts the other two into the left and right fixed friend slots.
		for(i=0;i<size;i++){
			Relationship r = fList.get(i);
			User member = r.getUser();
			if(r.getRoleType().equals("妈妈")){
				if(member.getPortraitUrl()!=null&&!member.getPortraitUrl().equals(""))
					setImage(member.getPortraitUrl(),moIv);
				isIn[0]=true;
				coverIvs[0].setVisibility(View.GONE);
			} else if(r.getRoleType().equals("爸爸")){
				if(member.getPortraitUrl()!=null&&!member.getPortraitUrl().equals(""))
					setImage(member.getPortraitUrl(),faIv);
				isIn[1]=true;
				coverIvs[1].setVisibility(View.GONE);
			} else if(r.getRoleType().equals("爷爷")){
				if(member.getPortraitUrl()!=null&&!member.getPortraitUrl().equals(""))
					setImage(member.getPortraitUrl(),familyIvs[0]);
				isIn[2]=true;
				coverIvs[2].setVisibility(View.GONE);
				// Only the grandparent labels are rewritten to mark the current user, matched by
				// user id; the mother and father slots get no label change here.
				if(member.getId()==user.getId())
					familyTvs[0].setText("我(爷爷)");
			} else if(r.getRoleType().equals("奶奶")){
				if(member.getPortraitUrl()!=null&&!member.getPortraitUrl().equals(""))
					setImage(member.getPortraitUrl(),familyIvs[1]);
				isIn[3]=true;
				coverIvs[3].setVisibility(View.GONE);
				if(member.getId()==user.getId())
					familyTvs[1].setText("我(奶奶)");
			} else if(r.getRoleType().equals("外公")){
				if(member.getPortraitUrl()!=null&&!member.getPortraitUrl().equals(""))
					setImage(member.getPortraitUrl(),familyIvs[2]);
				isIn[4]=true;
				coverIvs[4].setVisibility(View.GONE);
				if(member.getId()==user.getId())
					familyTvs[2].setText("我(外公)");
			} else if(r.getRoleType().equals("外婆")){
				if(member.getPortraitUrl()!=null&&!member.getPortraitUrl().equals(""))
					setImage(member.getPortraitUrl(),familyIvs[3]);
				isIn[5]=true;
				coverIvs[5].setVisibility(View.GONE);
				if(member.getId()==user.getId())
					familyTvs[3].setText("我(外婆)");
			} else	//其他朋友
				addFriendView(member);
		}
		// Runs after every relationship has been placed, so isIn is complete. A non-creator gets
		// no listeners at all, and covers of filled slots are hidden and never receive one.
		for(i=0;i<6;i++){
			if(!isIn[i]&&isCreator){	//空角色覆盖点击事件可邀请新角色，若已有不可邀请
				String name="";
				if(i==0)
					name="邀请妈妈加入";
				else if(i==1)
					name="邀请爸爸加入";
				else if(i==2)
					name="邀请爷爷加入";
				else if(i==3)
					name="邀请奶奶加入";
				else if(i==4)
					name="邀请外公加入";
				else if(i==5)
					name="邀请外婆加入";
				// The prompt text for the role is passed on to InventCodeActivity as the "info"
				// extra.
				coverIvs[i].setOnClickListener(new InviteClick(name));
			}
		}
		
	}
	/**
	 * Click handler for the cover of an empty role slot; it carries the invite prompt for that
	 * role.
	 */
	class InviteClick implements OnClickListener{
		String info;
		public InviteClick(String info){
			this.info = info;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(BabyFriendsActivity.this, InventCodeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("info", info);
			intent.putExtras(bundle);
			BabyFriendsActivity.this.startActivity(intent);
			// Closes this screen after the invite screen has been started.
			BabyFriendsActivity.this.finish();
		}
	}
	/**
	 * The first two friends go into the fixed layouts leftF1LL and rightF1LL. From the third on, a
	 * new item is inflated and appended to leftLL when friendsize is even and to rightLL when it
	 * is odd: friendsize 2 goes left, 3 right, 4 left.
	 */
	private void addFriendView(User member){
		if(friendsize==0){
			leftF1LL.setVisibility(View.VISIBLE);
			ImageView iv1 = (ImageView)leftF1LL.findViewById(R.id.f1_pic);
			TextView tv1 =(TextView)leftF1LL.findViewById(R.id.f1_iv);
			if(member.getPortraitUrl()!=null&&!member.getPortraitUrl().equals(""))
				setImage(member.getPortraitUrl(),iv1);
			// The current user is shown as 我(nickname), matched by user id; other friends show
			// only their nickname.
			if(member.getId()==user.getId())
				tv1.setText("我("+member.getNickname()+")");
			else
				tv1.setText(member.getNickname());
		} else if(friendsize==1){
			rightF1LL.setVisibility(View.VISIBLE);
			ImageView iv1 = (ImageView)rightF1LL.findViewById(R.id.f2_pic);
			TextView tv1 =(TextView)rightF1LL.findViewById(R.id.f2_iv);
			if(member.getPortraitUrl()!=null&&!member.getPortraitUrl().equals(""))
				setImage(member.getPortraitUrl(),iv1);
			if(member.getId()==user.getId())
				tv1.setText("我("+member.getNickname()+")");
			else
				tv1.setText(member.getNickname());
		} else {
			int isLeft = friendsize%2;//0为左1为右
			if(isLeft==0){
				LinearLayout friend_LL = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.baby_friend_item_left,null);
				ImageView iv1 = (ImageView)friend_LL.findViewById(R.id.o_pic);
				TextView tv1 =(TextView)friend_LL.findViewById(R.id.o_iv);
				if(member.getPortraitUrl()!=null&&!member.getPortraitUrl().equals(""))
					setImage(member.getPortraitUrl(),iv1);
				if(member.getId()==user.getId())
					tv1.setText("我("+member.getNickname()+")");
				else
					tv1.setText(member.getNickname());
				leftLL.addView(friend_LL);
			} else{
				LinearLayout friend_LL = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.baby_friend_item_right,null);
				ImageView iv1 = (ImageView)friend_LL.findViewById(R.id.o_pic);
				TextView tv1 =(TextView)friend_LL.findViewById(R.id.o_iv);
				if(member.getPortraitUrl()!=null&&!member.getPortraitUrl().equals(""))	
					setImage(member.getPortraitUrl(),iv1);
				if(member.getId()==user.getId())
					tv1.setText("我("+member.getNickname()+")");
				else
					tv1.setText(member.getNickname());
				rightLL.addView(friend_LL);
			}		
		}
		// Incremented on every call, so placement depends only on the order of non-family entries
		// in fList.
		friendsize++;
	}
	@Override
	public void handleMessage(Message msg) {
		// The task puts the relationship list as the first element of the parcelable array list
		// stored under "list".
		Bundle bundle = msg.getData();
		if(bundle!=null){
			ArrayList nlist = bundle.getParcelableArrayList("list");
			if(nlist!=null)
				fList = (List<Relationship>) nlist.get(0);
		}
		// An empty or missing list shows a toast and closes the screen instead of drawing
		// anything.
		if(fList!=null&&fList.size()!=0)
			setView();
		else{
			DisplayToast("数据未获取！") ;
			finish();
		}
	}

	@Override
	public void handleMessageOfFailure(Message msg) {
		Bundle dataBundle = msg.getData();
		// The reason text comes from the "eInfo" string of the failure message.
		DisplayToast("数据未获取！ 原因：" + dataBundle.getString("eInfo"));
		finish();
	}
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Both title areas are emptied before this screen's back button is added.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvMiddle = (TextView) this.findViewById(R.title_main.title);
		tvMiddle.setText(R.string.baby_friends);
		
		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			    finish();
			}});
	}
}
