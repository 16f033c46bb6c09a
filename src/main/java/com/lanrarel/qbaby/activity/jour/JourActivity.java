/*
 * Shows one record with its text, photos, video or audio, tag, comments and praises. The user can
 * comment and praise, and the creator can also edit or delete it. Loading runs as a chain:
 * GetJourRemoteTask delivers GET_JOUR, handleMessage redraws through showJour, and then a JourTask
 * with GET_CP fetches comments and praises for showCommentPraises. Adding a comment or praise
 * refetches the record, which in turn refetches the comments, so counts and lists stay in step.
 * Each GET_JOUR reply replaces the jour field with the fresh copy.
 */
package com.lanrarel.qbaby.activity.jour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.entity.CommentPraise;
import com.lanrarel.qbaby.entity.Jour;
import com.lanrarel.qbaby.entity.JourComment;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.entity.User;
import com.lanrarel.qbaby.url.BaseException;
import com.lanrarel.qbaby.url.UrlConnect;
import com.lanrarel.qbaby.url.json.RpsMsgAccount;
import com.lanrarel.qbaby.url.remote.BaseRemoteTask;
import com.lanrarel.qbaby.url.remote.GetJourRemoteTask;
import com.lanrarel.qbaby.util.DateUtil;
import com.lanrarel.qbaby.util.DimenUtil;
import com.lanrarel.qbaby.util.FaceTool;
import com.lanrarel.qbaby.util.ParameterConfig;
import com.lanrarel.qbaby.util.TagUtil;
import com.lanrarel.qbaby.view.SoundPlayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一条记录：内容、评论和赞，评论、点赞，创建者可编辑和删除
 */
public class JourActivity extends NoMenuActivity {

	/**
	 * EDIT_JOUR is a request code for the edit screen. The other codes are message what values
	 * that handleMessage switches on.
	 */
	private static final int EDIT_JOUR = 1;
	/**
	 * handleMessage treats a message with this what as the loaded record carried in the "jour"
	 * extra.
	 */
	private static final int GET_JOUR = 100;
	private static final int GET_CP = 101;
	private static final int ADD_COMMENT = 102;
	private static final int ADD_PRAISE = 103;
	private static final int DEL_JOUR = 104;
	private DatabaseHelper db;
	private User user;
	private Jour jour;
	private EditText commentET;
	private LinearLayout faceLL;
	private SoundPlayer soundPlayer;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jour_detail);
		db = new DatabaseHelper(this);
		// The local user; its id decides the 我 (me) labels and whether the edit menu appears.
		user = db.getUser();
		// Only the id of this passed-in record is used before the fresh copy arrives.
		jour = (Jour) getIntent().getSerializableExtra("jour");

		commentET = (EditText) findViewById(R.jour.text);
		faceLL = (LinearLayout) findViewById(R.id.face);
		GridView faceGV = (GridView) findViewById(R.id.face_grid);
		faceGV.setAdapter(new SimpleAdapter(this, FaceTool.getFaceMap(), R.layout.grid_item, new String[] { "Image" },
				new int[] { R.item.grid_pic }));
		faceGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				HashMap<String, Object> item = (HashMap<String, Object>) av.getItemAtPosition(position);
				SpannableString ss = FaceTool.getFaceSpanStr(JourActivity.this, (Integer) item.get("Image"),
						(String) item.get("Name"));
				if (ss != null) {
					// The chosen face replaces the selected text, or is inserted at the cursor
					// when the selection is empty.
					Editable ea = commentET.getEditableText();
					ea.replace(commentET.getSelectionStart(), commentET.getSelectionEnd(), ss);
				}
				faceLL.setVisibility(View.GONE);
			}
		});
		findViewById(R.jour.face).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				faceLL.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.face_del).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				faceLL.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Whitespace-only input is refused before any request is sent.
				if (commentET.getText().toString().trim().equals("")) {
					DisplayToast("请先写点评论~");
					return;
				}
				executeTask(new JourTask(ADD_COMMENT));
			}
		});
		findViewById(R.id.praise).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				executeTask(new JourTask(ADD_PRAISE));
			}
		});

		// Fetches the full record; its reply starts the GET_JOUR chain in handleMessage.
		executeTask(new GetJourRemoteTask(this, jour.getId()));
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case GET_JOUR:
			jour = (Jour) msg.getData().getSerializable("jour");
			showJour();
			// Comments and praises load only after the record, without a progress dialog.
			executeTaskNoProgressDialog(new JourTask(GET_CP));
			break;
		case GET_CP:
			showCommentPraises((CommentPraise) msg.obj);
			break;
		case ADD_COMMENT:
			// There is no break here, so a comment also runs the praise branch: both show the
			// reward toast and reload the record.
			commentET.setText("");
		case ADD_PRAISE:
			DisplayScoresToast(msg);
			executeTaskNoProgressDialog(new GetJourRemoteTask(this, jour.getId()));
			break;
		case DEL_JOUR:
			// After a delete, opens MainActivity and closes this screen.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * 评论、点赞、删除和读取评论点赞都没有现成的任务，按 what 区分
	 */
	class JourTask extends BaseRemoteTask {
		/**
		 * Chooses the request in execTask and is also the message what, so handleMessage gets the
		 * same code back.
		 */
		private int what;

		public JourTask(int what) {
			super(JourActivity.this);
			this.what = what;
		}

		@Override
		public Message execTask() throws BaseException {
			Message message = handler.obtainMessage(what);
			RpsMsgAccount account = null;
			// GET_CP puts the CommentPraise in message.obj. Comment and praise each return an
			// account. Any other what deletes the record; only DEL_JOUR reaches that branch here.
			if (what == GET_CP) {
				message.obj = UrlConnect.getCommentPraises(jour.getId());
			} else if (what == ADD_COMMENT) {
				JourComment c = new JourComment();
				c.setjId(jour.getId());
				c.setContent(commentET.getText().toString());
				c.setUser(new User(user.getId()));
				account = UrlConnect.addJComment(c);
			} else if (what == ADD_PRAISE) {
				account = UrlConnect.addJPraise(jour.getId());
			} else {
				UrlConnect.delJour(jour.getId());
			}
			// Only comment and praise produce an account. The Action label names which of the two
			// earned AddCoins and AddLevelScores for the score toast.
			if (account != null) {
				Bundle bundle = message.getData();
				bundle.putInt("AddCoins", account.getAddCoins());
				bundle.putInt("AddLevelScores", account.getAddLevelScores());
				bundle.putString("Action", what == ADD_COMMENT ? "评论" : "点赞");
			}
			return message;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void showJour() {
		TextView creator = (TextView) findViewById(R.jour.creator);
		// isMine needs a creator. A record with no user shows no creator name and no more button.
		boolean isMine = jour.getUser() != null && jour.getUser().getId() == user.getId();
		if (jour.getUser() != null) {
			creator.setText(isMine ? "我" : jour.getUser().getNickname());
		}
		((TextView) findViewById(R.jour.jour_when)).setText(jour.getCreateTime());
		String[] s = DateUtil.date2Str(jour.getJourWhen());
		((TextView) findViewById(R.jour.time1)).setText(s[0] + s[1]);
		((TextView) findViewById(R.jour.time2)).setText(s[2]);
		((TextView) findViewById(R.jour.time3)).setText(DateUtil.abBirth2Str(ParameterConfig.relation.getBaby()
				.getBirthday(), jour.getJourWhen()));
		((TextView) findViewById(R.jour.cmt_num)).setText("+" + jour.getCommentNum());
		((TextView) findViewById(R.jour.like_num)).setText("+" + jour.getPraiseNum());

		TextView tv1 = (TextView) findViewById(R.item.text1);
		// Cleared before faceParser fills it, since showJour runs again after each reload.
		tv1.setText("");
		faceParser(jour.getTextDesp(), tv1);

		LinearLayout picsLL = (LinearLayout) findViewById(R.id.pics);
		// Photo views are rebuilt on every reload, so the old ones are removed first.
		picsLL.removeAllViews();
		if (jour.getPhoto() != null) {
			for (int i = 0; i < jour.getPhoto().size(); i++) {
				// Copied to a final local so each click handler opens its own photo.
				final int index = i;
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						DimenUtil.dip2px(this, 200));
				lp.topMargin = DimenUtil.dip2px(this, 6);
				iv.setLayoutParams(lp);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				setImage(jour.getPhoto().get(i).getmUrl(), iv);
				iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(JourActivity.this, PhotoActivity.class);
						Bundle bundle = new Bundle();
						// The whole photo list is wrapped as the single element of a one-item list
						// under "list". PAGENUM tells PhotoActivity which photo to start on.
						ArrayList nlist = new ArrayList();
						nlist.add(jour.getPhoto());
						bundle.putParcelableArrayList("list", nlist);
						bundle.putInt("PAGENUM", index);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				picsLL.addView(iv);
			}
		}

		ImageView picType = (ImageView) findViewById(R.jour.pic_type);
		// Type 4 shows the video block, types 3 and 5 show the audio player, and any other type
		// shows neither.
		if (jour.getType() == 4) {
			picType.setImageResource(R.drawable.j_type_2);
			findViewById(R.id.video).setVisibility(View.VISIBLE);
			if (jour.getMedia_preview() != null && !jour.getMedia_preview().equals("")) {
				setVideoImage(jour.getMedia_preview(), (ImageView) findViewById(R.id.play_pic));
			}
			findViewById(R.id.play_video).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(JourActivity.this, VideoPlayerActivity.class);
					intent.putExtra("strVideoUrl", jour.getMediaUrl());
					startActivity(intent);
				}
			});
		} else if (jour.getType() == 3 || jour.getType() == 5) {
			picType.setImageResource(R.drawable.j_type_3);
			findViewById(R.id.player).setVisibility(View.VISIBLE);
			final Button playerBtn = (Button) findViewById(R.id.play_music);
			final TextView playtime = (TextView) findViewById(R.id.play_time);
			if (jour.getMedia_duration() > 0) {
				playtime.setText(DateUtil.secFormat(jour.getMedia_duration()));
			}
			final SeekBar skbProgress = (SeekBar) findViewById(R.id.skbProgress);
			playerBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A new SoundPlayer is made on every tap and stored in soundPlayer so that
					// onPause can pause it.
					soundPlayer = new SoundPlayer(skbProgress, playerBtn, playtime);
					// The stored media name is appended to a fixed audio base path.
					soundPlayer.playUrl("http://media.example:81/audios/" + jour.getMediaUrl());
					soundPlayer.play();
				}
			});
		}

		if (jour.getTag() != null && jour.getTag().getId() > 0) {
			// The tag is looked up locally by id. Tags with fId 2 get the 第一次 (first time) prefix,
			// the same rule as in the search and edit screens.
			Tag t = TagUtil.getTag(this, jour.getTag().getId());
			if (t != null) {
				findViewById(R.jour.tag_ll).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.jour.tag_name)).setText(t.getfId() == 2 ? "第一次" + t.getName() : t.getName());
			}
		}

		// Cleared on each reload so the more button is not added twice.
		rightTitle.removeAllViews();
		if (isMine) {
			Button rgBtn = addRightButtonMore();
			rgBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showMoreDialog();
				}
			});
		}
	}

	private void showCommentPraises(CommentPraise cp) {
		TextView praisesTV = (TextView) findViewById(R.id.praises);
		// The praise line is only filled and made visible when at least one praise exists.
		if (cp.getPraises() != null && cp.getPraises().size() > 0) {
			StringBuilder names = new StringBuilder("赞：");
			for (User u : cp.getPraises()) {
				names.append(u.getId() == user.getId() ? "我" : u.getNickname()).append(" ");
			}
			praisesTV.setText(names.toString().trim());
			praisesTV.setVisibility(View.VISIBLE);
		}
		LinearLayout commentsLL = (LinearLayout) findViewById(R.id.comments);
		// Comment views are rebuilt from scratch on each GET_CP reply.
		commentsLL.removeAllViews();
		if (cp.getComments() != null) {
			LayoutInflater inflater = getLayoutInflater();
			for (JourComment c : cp.getComments()) {
				View view = inflater.inflate(R.layout.jour_comment_item, null);
				// The author label is empty when there is no user, 我 for the current user, and the
				// nickname otherwise.
				String name = c.getUser() == null ? "" : c.getUser().getId() == user.getId() ? "我" : c.getUser().getNickname();
				((TextView) view.findViewById(R.jour.creator)).setText(name + "  " + c.getCreateTime());
				faceParser(c.getContent(), (TextView) view.findViewById(R.item.text1));
				commentsLL.addView(view);
			}
		}
	}

	private void showMoreDialog() {
		new AlertDialog.Builder(this).setItems(new String[] { "编辑", "删除" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// Video records go to VideoUpdateActivity and all others to
					// JourUpdateActivity. EDIT_JOUR lets onActivityResult reload the record after
					// a save.
					Intent intent = new Intent(JourActivity.this, jour.getType() == 4 ? VideoUpdateActivity.class
							: JourUpdateActivity.class);
					intent.putExtra("jour", jour);
					startActivityForResult(intent, EDIT_JOUR);
				} else {
					new AlertDialog.Builder(JourActivity.this).setMessage("确定删除这条记录吗？")
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									executeTask(new JourTask(DEL_JOUR));
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// JourUpdateActivity sets RESULT_OK only after a successful save, so a cancel leaves the
		// screen as it was.
		if (requestCode == EDIT_JOUR && resultCode == RESULT_OK) {
			executeTask(new GetJourRemoteTask(this, jour.getId()));
		}
	}

	@Override
	public void onPause() {
		// soundPlayer stays null until audio has been played at least once.
		if (soundPlayer != null) {
			soundPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv = (TextView) findViewById(R.title_main.title);
		tv.setText(R.string.jour);
		Button lfBtn = addLeftButtonArrow("返回");
		lfBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
