/*
 * Screen showing one record and its comments, opened with a UserProfile under the "userinfo"
 * extra. onCreate registers with EventBus, wires the input field, emoticon panel and buttons to
 * their listener classes, and sends the first comment request. Replies reach onMessage, which
 * hands successes to MessageHandler for list changes and shows a toast for failures. After a
 * successful comment post, MessageHandler clears the list and input and sends the first request
 * again. onDestroy unregisters from the bus and releases the comment adapter.
 */
package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.room.EmoSelectCallback;
import com.galmeto.meshow.room.RoomEmoView;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

public class MessageDetailed extends Activity implements MessageListener {
	private ImageView leftButton;
	private TextView titleText;
	private Button rightButton;
	/**
	 * Package-visible so EmoSelectListener and MessageHandler can read and edit it.
	 */
	EditText inputText;
	private ImageView expressionButton;
	Button publishButton;
	private ListView commentList;
	
	UserProfile userInfo;
	/**
	 * Created during construction and bound to the creating thread's looper. List changes go
	 * through it rather than being made inside onMessage.
	 */
	private Handler handler = new MessageHandler(this);
	/**
	 * Key returned by EventBus.register; onDestroy needs it to unregister.
	 */
	private String requestTag;
	CommentAdapter commentAdapter;
	private DisplayMetrics displayMetrics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_message_detailed);
	
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The extra must hold a UserProfile; it is used below with no null check.
		userInfo = (UserProfile) getIntent().getSerializableExtra("userinfo");
		requestTag = EventBus.getInstance().register(this);
		leftButton = (ImageView) findViewById(R.id.left_bt);
		titleText = (TextView) findViewById(R.id.kk_title_text);
		rightButton = (Button) findViewById(R.id.right_bt);
		inputText = (EditText) findViewById(R.id.inputText);
		expressionButton = (ImageView)findViewById(R.id.expression);
		publishButton = (Button) findViewById(R.id.publication);
		commentList = (ListView) findViewById(R.id.commentlist);
		emoView = (RoomEmoView)findViewById(R.id.roomemo);
		// EmoSelectListener reads emoParser, so it is set before the panel's listener is attached.
		emoParser = new EmoticonParser(this);
		emoView.setEmoClickListener(emoClickListener);
		
		rightButton.setVisibility(View.INVISIBLE);
		titleText.setText(userInfo.getNickName() + getResources().getString(R.string.kk_dynamic_card));
		leftButton.setImageResource(R.drawable.kk_name_back);
		leftButton.setOnClickListener(new BackClickListener(this));
		publishButton.setOnClickListener(new PublishClickListener(this));
		expressionButton.setOnClickListener(new ExpressionClickListener(this));
		inputText.setOnTouchListener(new InputTouchListener(this));
		commentList.setOnTouchListener(new ListTouchListener(this));
		commentAdapter = new CommentAdapter(this, userInfo, inputText, publishButton);
		commentList.setAdapter(commentAdapter);
		// Asks for the first comment page. The list is filled only when onMessage posts
		// UPDATE_COMMENTS to the handler.
		RequestManager.getInstance().sendGiftAction(userInfo.getNewsId(), 0, "20");
	}

	// 跳转到登录页并关闭当前页面
	static void startLogin(MessageDetailed activity) {
		Intent intent;
		try {
			// The login class is looked up by name at runtime. If it cannot be loaded, the error
			// is printed and the current page stays open.
			intent = new Intent(activity, Class.forName("com.galmeto.meshow.account.UserLogin"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the registration made in onCreate, using the stored key.
		if(requestTag != null){
			EventBus.getInstance().unregister(requestTag);
		}
		requestTag = null;
		if(commentAdapter != null){
			commentAdapter.release();
			commentAdapter = null;
		}
	}

	@Override
	public final void onMessage(MessageEvent event) {
		// Events are matched by their numeric type codes; only the two below are handled and the
		// rest are ignored.
		switch(event.type){
		case 10006007:
			if(event.result == 0){
				Message msg = handler.obtainMessage();
				msg.what = MessageHandler.UPDATE_COMMENTS;
				msg.obj = event.obj;
				// event.arg travels in arg1, where MessageHandler uses it as the adapter's max
				// page.
				msg.arg1 = event.arg;
				handler.sendMessage(msg);
			}else{
				// Result 103 gets its own toast, and every other nonzero result gets the generic
				// list-failure toast.
				if(event.result == 103){
					Toast.makeText(this, R.string.kk_dynamic_parse_filed, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, R.string.kk_dynamic_getlist_filed, Toast.LENGTH_SHORT).show();	
				}
			}
			break;
		case 10006005:
			if(event.result == 0){
				Toast.makeText(this, R.string.kk_dynamic_comment_sucess, Toast.LENGTH_SHORT).show();
				// The keyboard is hidden before the list refresh is queued.
				ApiUrls.hideKeyboard(this, inputText);
				Message msg = handler.obtainMessage();
				msg.what = MessageHandler.SEND_COMMENT_SUCESS;
				msg.obj = event.obj;
				handler.sendMessage(msg);
			}else{
				Toast.makeText(this, R.string.kk_dynamic_comment_filed, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}	
	}
	
	RoomEmoView emoView;
	EmoticonParser emoParser;
	/**
	 * Built with the field initializers, so it exists before onCreate hands it to emoView.
	 */
	private EmoSelectCallback emoClickListener = new EmoSelectListener(this);
	static boolean debugMode=false;

	static {
		MessageDetailed.class.getSimpleName();
	}

}
