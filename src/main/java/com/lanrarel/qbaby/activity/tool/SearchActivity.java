/*
 * Shows a keyword search box and up to twelve hot words fetched from a remote service. Each word
 * opens SearchResultActivity, passing the word under the key word. onCreate binds the views in
 * findView and starts GetHotwordsRemoteTask. handleMessage reveals the hot-word section only when
 * the reply holds at least one word. handleMessageOfFailure does nothing, so after a failed fetch
 * the section stays as the layout sets it.
 */
package com.lanrarel.qbaby.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.url.remote.GetHotwordsRemoteTask;

import java.util.ArrayList;

public class SearchActivity extends NoMenuActivity {

    private EditText et;
    private Button btn;
    private LinearLayout ll2;
    private TextView tv2;    
    
    /**
     * Holds the hot words from the latest reply and is replaced on every handleMessage.
     */
    private ArrayList<String> list;
    private TextView[] words;
    /**
     * Holds the last typed query, which the search button writes.
     */
    private String word;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tool_search);

        findView();
        executeTaskNoProgressDialog(new GetHotwordsRemoteTask(
        		SearchActivity.this));    		
	}

	@Override
	public void handleMessage(Message message) {
		Bundle dataBundle = message.getData();
		list = dataBundle.getStringArrayList("list");
		
		if (list != null && list.size() > 0) {
			// The hot-word title and its container become visible only when at least one word has
			// arrived.
			tv2.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.VISIBLE);
			
			// The text views are looked up again on each reply. Slots beyond the number of words
			// keep their layout text and get no listener.
			words = new TextView[12];
			words[0] = (TextView) findViewById(R.id.word1);
			words[1] = (TextView) findViewById(R.id.word2);
			words[2] = (TextView) findViewById(R.id.word3);
			words[3] = (TextView) findViewById(R.id.word4);
			words[4] = (TextView) findViewById(R.id.word5);
			words[5] = (TextView) findViewById(R.id.word6);
			words[6] = (TextView) findViewById(R.id.word7);
			words[7] = (TextView) findViewById(R.id.word8);
			words[8] = (TextView) findViewById(R.id.word9);
			words[9] = (TextView) findViewById(R.id.word10);
			words[10] = (TextView) findViewById(R.id.word11);
			words[11] = (TextView) findViewById(R.id.word12);
			
			// only as many hot words as there are slots in the layout
			int size = Math.min(list.size(), words.length);
			for(int i=0;i<size;i++){
				// The word is copied into a final local so that each listener keeps its own word.
				// With five words, for example, slots 0 to 4 each send a different word.
				final String wordIn = list.get(i);
				words[i].setText(wordIn);
				words[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("word", wordIn);
						intent.putExtras(bundle);
						startActivity(intent);
			        }				
			    });							
			}
		}
	}

	@Override
	public void handleMessageOfFailure(Message message) {

	}

	private void findView(){
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		tv2 = (TextView) findViewById(R.id.tv2);
		    			
		et = (EditText) findViewById(R.search.key_word);
		btn = (Button) findViewById(R.search.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				word = et.getText().toString();
				// Empty input shows a toast and does not search. The typed text is sent under the
				// same word key that the hot words use.
				if(word != null && !word.equals("")){
					Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("word", word);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else{
					DisplayToast("请填写搜索的内容~");
				}
	        }				
	    });		
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		
		((TextView) findViewById(R.title_main.title)).setText(R.string.search);
		
		// Back starts ToolActivity and finishes this screen.
		Button lBtn = addLeftButtonArrow("返回");
		lBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchActivity.this,ToolActivity.class);
				startActivity(intent);
				finish();
	        }				
	    });				
		
	}
	
}
