/*
 * Shows a user's profile card: onCreate reads the "userid" extra, checks the network, wires the
 * views, registers with EventBus and sends car, task-list and room-list queries through
 * RequestManager. Replies arrive asynchronously in onMessage, which switches on msg.type to fill
 * in the avatar, level bars, photos, props, follow button and live-room state. onNewIntent reuses
 * the same instance for another user by clearing per-user state and querying again. Adding a photo
 * runs from a dialog through the camera or gallery and onActivityResult to uploadPhoto, whose
 * UploadTask result comes back as an UPLOAD_PHOTO message. activityPaused is shared by the
 * lifecycle methods and onMessage so that most replies are dropped while the screen is not in
 * front, and isSelf switches the card between edit and follow behaviour.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.dynamic.DynamicTextFormatter;
import com.galmeto.meshow.dynamic.EmoticonParser;
import com.galmeto.meshow.imageviewer.PhotoViewer;
import com.galmeto.meshow.main.mynamecard.MyNameCardEdit;
import com.galmeto.meshow.main.mynamecard.PhotoScroller;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.upload.DownloadExecutor;
import com.galmeto.meshow.upload.DownloadTask;
import com.galmeto.meshow.upload.UploadManager;
import com.galmeto.meshow.upload.UploadTask;
import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.poplayout.BuyPopLayout;
import com.galmeto.meshow.room.poplayout.PopLayoutController;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.CacheParams;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NameCard extends Activity  implements MessageListener{

	final String tag = NameCard.class.getSimpleName();

	/**
	 * Request code passed to startActivityForResult by pickPhotoFromGallery and matched in
	 * onActivityResult; it must differ from the camera code.
	 */
	private final static int REQ_PHOTO_GALLERY = 3021;

	/**
	 * Request code for the camera capture; onActivityResult uploads mPhotoFile when it comes back
	 * with RESULT_OK.
	 */
	private final static int REQ_PHOTO_CAMRER = 3023;
	
	/**
	 * Shown while the profile loads and dismissed when the 10005001 reply arrives; cancelling it
	 * finishes the activity.
	 */
	private ProgressDialog loadingDialog;

	/**
	 * Reused for every upload, and also dismissed by the follow, unfollow and user-info-updated
	 * replies in onMessage.
	 */
	ProgressDialog mUploadDialog;

	/**
	 * Receives UPDATE_PHOTO 400 ms after a successful photo upload; it is not fed through
	 * onMessage.
	 */
	private Handler handler;

	private View liveRoomLayout;
	
	private PropsAdapter2 propsAdapter;

	UserProfile userInfo;

	/**
	 * Copied from userInfo when the profile loads and compared with System.currentTimeMillis, so
	 * both are treated as millisecond times; 0 means unset and onNewIntent resets both to 0.
	 */
	private long mLastSeen, mAppointTime;

	/**
	 * True between onPause/onStop and onResume/onNewIntent; while true, onMessage returns early
	 * for everything except the invalid-token reply.
	 */
	private boolean activityPaused;

	/**
	 * Taken from userInfo.getFollowCount(); 0 shows the idle live panel, 1 the single play icon
	 * and any other non-zero value the multiple-play icon.
	 */
	private int liveType;

	/**
	 * -1 when the launching intent carries no "userid" extra, which stops setup with a "no such
	 * user" dialog.
	 */
	int mUserId;

	/**
	 * Target file for the camera capture; it is written to the saved state and read back in
	 * onCreate so it survives recreation of the activity while the camera app is open.
	 */
	File mPhotoFile;

	File mCameraDir;

	private String msgToken;

	PhotoScroller mPhotoScroller;

	PopLayoutController popLayoutController;

	/**
	 * True when the shown user id equals SettingManager's profile tag; it enables the edit button,
	 * the empty photo strip and the lucky-id updates.
	 */
	boolean isSelf = false;

	private TextView headinfoText, richText;
	private ProgressBar actorProgress, richProgress, carProgress;

	private ImageView avatar;
	private TextView sexIcon, nameText, cityText;
	private TextView idText;
	private ImageView actorImageStart, actorImageEnd, richImageStart,
	richImageEnd;
	private TextView fansCount, followsCount;
	private View followBtnLayout;

	private View photoView;
	private View photoLayout;
	private View propsView;
	private GridView propsGrid;

	private ScrollView mRootView;

	private TextView mRoomPlayStart;

	/**
	 * Text colour for idText when a lucky id or room id is shown; mNormolColor below is used for
	 * the plain numeric id.
	 */
	private int mHighlightColor =Color.parseColor("#e67200");
	private int mNormolColor = Color.parseColor("#898888");

	private ImageView messagePhoto;
	private TextView dynamicDate, dynamicContent, dynamicComment;

	/**
	 * Cache settings named "picture" whose memory size comes from ApiUrls; they build the image
	 * cache that imageLoader uses.
	 */
	private CacheParams pictureLoader;

	/**
	 * Decodes images at 80 by 62 dp, converted to pixels with the screen density; used here only
	 * for the message photo.
	 */
	private ImageFetcher imageLoader;

	private EmoticonParser dynamicImageGetter;

	private View dynamicView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else so that a camera result delivered after recreation still
		// knows which file to upload.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			mPhotoFile = new File(savedInstanceState.getString("photoFile"));
		}
		// The rest of the activity calls SettingManager.getInstance(), so the app is initialised
		// here when the singleton does not exist yet.
		if (!SettingManager.hasInstance()) {
			KKLive.init(this);
		}
		setContentView(R.layout.kk_namecard);

		// Clears the global debugFlagK while this card is alive; restoreMainFlag makes onDestroy
		// set it back to true.
		if (AppPaths.debugFlagK) {
			AppPaths.debugFlagK = false;
			restoreMainFlag = true;
		}

		mUserId = this.getIntent().getIntExtra("userid", -1);
		taskMode = getIntent().getBooleanExtra("istask", false);
		// On a missing id, and on no network below, the method returns before the handler, views,
		// listeners and EventBus registration are set up, leaving those fields null.
		if (mUserId == -1) {
			ApiUrls.showMessageDialog(this, R.string.kk_no_this_user);
			return;

		}

		if (!SettingManager.getInstance().isNetworkConnected()) {
			ApiUrls.showMessageDialog(this, R.string.kk_error_no_network);
			return;
		}
		if (mUserId == SettingManager.getInstance().getProfileTag()) {
			isSelf = true;
		}

		// mkdirs does nothing if the directory already exists; the camera capture stores its file
		// here.
		mCameraDir = new File(Environment.getExternalStorageDirectory()
				+ "/DCIM/Camera");
		mCameraDir.mkdirs();

		handler = new NameCardHandler(this);

		View backLayout = (ImageView) findViewById(R.id.left_bt);
		((ImageView) backLayout).setImageResource(R.drawable.kk_name_back);

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		mUploadDialog = new ProgressDialog(this);
		mUploadDialog.setCanceledOnTouchOutside(false);

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		// Cancelling the loading dialog with back closes the whole screen instead of leaving an
		// empty card.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				finish();

			}
		});

		dynamicComment = (TextView) findViewById(R.id.dynamic_comment);
		dynamicButton = (RelativeLayout) findViewById(R.id.dynamicbut);
		dynamicButton.setOnClickListener(new DynamicClickListener(this));
		
		avatar = (ImageView) findViewById(R.id.avatar);

		headinfoText = (TextView) findViewById(R.id.actor_text);
		actorProgress = (ProgressBar) findViewById(R.id.actor_progress);
		richProgress = (ProgressBar) findViewById(R.id.rich_progress);
		carProgress = (ProgressBar) findViewById(R.id.car_progress_bar);
		
		photoLayout = findViewById(R.id.pthto_layout);
		

		propsView = findViewById(R.id.props_view);
		propsGrid = (GridView) findViewById(R.id.props_grid);

		// Filled later by the car reply (10005045) and the props reply (10005019), and updated by
		// the lucky-id replies.
		propsAdapter = new PropsAdapter2(this, mUserId);

		propsGrid.setAdapter(propsAdapter);

		// TA的座驾: the card's user's cars
		View userCars = findViewById(R.id.user_cars);
		userCars.setVisibility(View.VISIBLE);
		userCars.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(NameCard.this, UserCars.class).putExtra("userId", mUserId));
			}
		});

		richText = (TextView) findViewById(R.id.rich_text);

		sexIcon = (TextView) findViewById(R.id.sex_icon);
		cityText = (TextView) findViewById(R.id.city);

		idText = (TextView) findViewById(R.id.id);

		nameText = (TextView) findViewById(R.id.name);

		actorImageStart = (ImageView) findViewById(R.id.actor_image_start);
		richImageStart = (ImageView) findViewById(R.id.rich_image_start);
		actorImageEnd = (ImageView) findViewById(R.id.actor_image_end);
		richImageEnd = (ImageView) findViewById(R.id.rich_image_end);

		photoView = findViewById(R.id.photo_view);
		photoView.setVisibility(View.GONE);
		liveRoomLayout = findViewById(R.id.live_room_layout);
		playIcon = (ImageView) findViewById(R.id.play_icon);

		// The photo strip is looked up inside photo_view, which starts out GONE until the profile
		// shows it.
		mPhotoScroller = (PhotoScroller) photoView.findViewById(
				R.id.photo_view).findViewById(R.id.photo_list);

		mRootView = (ScrollView) findViewById(R.id.namecard_root_view);

		mRoomPlayStart = (TextView) findViewById(R.id.room_play_start);

		fansCount = (TextView) findViewById(R.id.fans_count);
		followsCount = (TextView) findViewById(R.id.follows_count);
		
		followBtnLayout = findViewById(R.id.follow_btn_layout);
		
		// Anchored to the root scroll view; showBuyPop places its pop layout through this
		// controller.
		popLayoutController = new PopLayoutController(findViewById(R.id.namecard_root_view));

		messagePhoto = (ImageView) findViewById(R.id.messagephoto);
		dynamicDate  = (TextView) findViewById(R.id.dynamic_date);
		dynamicContent  = (TextView) findViewById(R.id.dynamic_content);
		dynamicView = findViewById(R.id.dynamic_view);

		pictureLoader = new CacheParams("picture");
		pictureLoader.memCacheSize = ApiUrls.getImageCacheSize(this);

		imageLoader = new ImageFetcher(this,
				(int) (80.0f * AppPaths.screenDensity),
				(int) (62.0f * AppPaths.screenDensity));
		imageLoader.setImageCache(ImageCacheFactory.getImageCache(this, pictureLoader));

		dynamicImageGetter = new EmoticonParser(this);
		
		// The returned token is kept for the unregister call in onDestroy; registering before
		// loadUserData lets the replies to those queries reach onMessage.
		msgToken = EventBus.getInstance().register(this);
		// Load User Info
		loadingDialog.setMessage(getString(R.string.kk_loading));
		loadingDialog.show();
		loadUserData();

		// Stores this activity in a static field of ApiUrls.
		ApiUrls.appContext = this;

	}

	/**
	 * Sends three queries for the current mUserId; each answer comes back as a MessageEvent to
	 * onMessage, so nothing here waits for data. onCreate and onNewIntent both call it after
	 * setting mUserId.
	 */
	private void loadUserData() {

		RequestManager.getInstance().queryCars(mUserId);
		RequestManager.getInstance().queryTaskList(mUserId);
		RequestManager.getInstance().queryRoomList(mUserId);

	}

	/**
	 * Takes a View so it can serve as a click handler; it only forwards to enterRoom.
	 */
	public void goCharRoom(View v) {

		enterRoom();
	}

	/**
	 * Needs userInfo loaded. With reservedCounter 0 the room opens directly; if it equals this
	 * user's id the existing room activity is brought to the front; for any other value a
	 * confirmation dialog appears first, and OK records this user's id in reservedCounter before
	 * opening.
	 */
	final void enterRoom() {
		if (AppPaths.reservedCounter == 0) {
			Intent liveIntent = new Intent(this, ChatRoom.class);
			liveIntent.putExtra("roomId", userInfo.getUserId());
			startActivity(liveIntent);
		} else if (AppPaths.reservedCounter == userInfo.getUserId()) {
			// Example: reservedCounter 1234 and this card's user 1234 reorders the already-open
			// room to the front instead of starting a new one.
			Intent liveIntent = new Intent(this, ChatRoom.class);
			liveIntent.putExtra("roomId", userInfo.getUserId());
			AppPaths.reservedCounter = userInfo.getUserId();
			liveIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(liveIntent);
		} else if (AppPaths.reservedCounter != userInfo.getUserId()) {

			// Another room is recorded, so nothing opens unless the user confirms; Cancel leaves
			// reservedCounter unchanged.
			AlertDialog.Builder builder = new AlertDialog.Builder(NameCard.this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.kk_room_instance);
			builder.setPositiveButton(R.string.kk_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							Intent liveIntent = new Intent(NameCard.this,
									ChatRoom.class);
							liveIntent.putExtra("roomId", userInfo.getUserId());
							AppPaths.reservedCounter = userInfo.getUserId();
							liveIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(liveIntent);

							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.kk_cancel, null);

			AlertDialog alertDialog = builder.create();
			alertDialog.show();

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// Per-user state is cleared here because the same instance now shows a different user,
		// while taskMode keeps the value read in onCreate.
		liveType = 0;
		activityPaused = false;
		mUserId = intent.getIntExtra("userid", -1);
		if (mUserId == -1) {
			ApiUrls.showMessageDialog(this, R.string.kk_no_this_user);
			return;
		}

		if (!SettingManager.getInstance().isNetworkConnected()) {
			ApiUrls.showMessageDialog(this, R.string.kk_error_no_network);
			return;
		}

		isSelf = mUserId == SettingManager.getInstance().getProfileTag();

		loadingDialog.setMessage(getString(R.string.kk_loading));
		loadingDialog.show();

		// Scrolls back to the top and empties the photo strip and userInfo so the previous user's
		// data is not shown while the new profile loads.
		mPhotoScroller.smoothScrollTo(0, 0);
		mRootView.smoothScrollTo(0, 0);
		mAppointTime = 0l;
		mLastSeen = 0l;
		mPhotoScroller.clear();
		if (userInfo != null) {
			userInfo.reset();
		}
		userInfo = null;

		// The car spinner is shown again and hidden once the 10005045 reply arrives.
		carProgress.setVisibility(View.VISIBLE);

		loadUserData();

	}

	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();
		// mRootView is null when onCreate returned early, hence the check.
		if (mRootView != null) {
			mRootView.smoothScrollTo(0, 0);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		activityPaused = false;
		if (mPhotoScroller != null) {
			// Pairs with release() in onStop: bitmaps are freed while hidden and the visible ones
			// decoded again on return.
			mPhotoScroller.decodeVisible();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		activityPaused = true;
		if (mPhotoScroller != null) {
			mPhotoScroller.release();
		}
	}

	/**
	 * Chooses between a highlighted special id with the kk_icon_perrty drawable and the plain "ID"
	 * text in the normal colour. The own card reads the lucky id from SettingManager; another
	 * user's card uses userInfo.getRoomId(). Called after the profile loads and after the lucky-id
	 * replies, so userInfo must be set before any branch that reads it.
	 */
	private void updateIdText() {
		if (isSelf) {

			// Example: a stored lucky id of 888 shows " 888" with the icon in orange; 0 falls back
			// to the kk_id_ string followed by the user id in grey.
			if (SettingManager.getInstance().getProfileLuckyId() > 0) {
				idText.setText(" "
						+ SettingManager.getInstance().getProfileLuckyId());
				Drawable drawable = getResources().getDrawable(
						R.drawable.kk_icon_perrty);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				idText.setCompoundDrawables(drawable, null, null, null);
				idText.setTextColor(mHighlightColor);
			} else {
				idText.setCompoundDrawables(null, null, null, null);
				idText.setText(getString(R.string.kk_id_) + userInfo.getUserId());
				idText.setTextColor(mNormolColor);
			}

		} else {
			// A room id above 0 takes the place of the user id on another user's card.
			if (userInfo.getRoomId() > 0) {
				idText.setText(" " + userInfo.getRoomId());
				Drawable drawable = getResources().getDrawable(
						R.drawable.kk_icon_perrty);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				idText.setCompoundDrawables(drawable, null, null, null);
				idText.setTextColor(mHighlightColor);
			} else {
				idText.setCompoundDrawables(null, null, null, null);
				idText.setText(getString(R.string.kk_id_) + userInfo.getUserId());
				idText.setTextColor(mNormolColor);
			}

		}
	}

	public void goNameCardEdit(View v) {
		openEditCard();
	}

	final void openEditCard() {
		Intent intent = new Intent(this, MyNameCardEdit.class);
		startActivity(intent);
	}

	/**
	 * Hands the whole photo list and the tapped index to PhotoViewer so it opens on that photo.
	 */
	final void showPhotoViewer(int position) {
		ArrayList<PhotoInfo> list = userInfo.getItems();
		Intent intent = new Intent(this, PhotoViewer.class);
		intent.putExtra("photos", list);
		intent.putExtra("viewStart", position);
		startActivity(intent);
	}

	final void deletePhoto(PhotoInfo photo) {
		RequestManager.getInstance().deletePhoto(photo);
	}

	/**
	 * Builds a two-item chooser, camera then gallery, themed with Theme_Light through a
	 * ContextThemeWrapper; the chosen index is handled by NameCardDialogListener and Cancel by
	 * AddPhotoCancelListener.
	 */
	final void showAddPhotoDialog() {
		ContextThemeWrapper wrapper = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancelText = getString(R.string.kk_cancel);
		String[] items = { getString(R.string.kk_take_photo_camera),
				getString(R.string.kk_take_photo_grallery) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper,
				android.R.layout.simple_list_item_1, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
		// -1 starts with no item checked.
		builder.setSingleChoiceItems(adapter, -1, new NameCardDialogListener(this));
		builder.setNegativeButton(cancelText, new AddPhotoCancelListener(this))
				.setTitle(R.string.kk_add_photo_title);
		builder.create().show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the path is saved; onCreate rebuilds the File from it.
		if (mPhotoFile != null) {
			outState.putString("photoFile", mPhotoFile.getAbsolutePath());
		}
	}

	/**
	 * The file name holds the capture time in milliseconds, so each capture gets its own file.
	 * mPhotoFile is kept so that onActivityResult knows which file to upload.
	 */
	final void takePhotoFromCamera() {
		try {
			long now = System.currentTimeMillis();
			String fileName = "IMG_" + now + ".jpg";
			mPhotoFile = new File(mCameraDir, fileName);
			// The "output" extra names the file the camera should write; onActivityResult ignores
			// the returned data for this request and uploads mPhotoFile instead.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(mPhotoFile));
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQ_PHOTO_CAMRER);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	final void pickPhotoFromGallery() {
		// Requests any image type; onActivityResult turns the returned URI into a file path
		// through the MediaStore DATA column.
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		try {
			startActivityForResult(intent, REQ_PHOTO_GALLERY);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	final void showBuyPop() {
		// A new BuyPopLayout is built only when nothing is showing or the shown layout is a
		// different kind, so repeated calls do not stack buy pops.
		if (!popLayoutController.isShowing()
				|| !(popLayoutController.popLayout instanceof BuyPopLayout)) {
			BuyPopLayout buyPop = new BuyPopLayout(this);
			buyPop.clickListener = new LoginClickListener(this);
			popLayoutController.setPopLayout(buyPop);
			popLayoutController.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed picks fall straight through to the super call; with no network the
		// result is dropped after a toast.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case REQ_PHOTO_GALLERY:
				if (!SettingManager.getInstance().isNetworkConnected()) {
					ApiUrls.showToastResId(this, R.string.kk_error_no_network);
					break;
				}

				if (null != data && null != data.getData()) {
					String imgPath = null;
					Uri u = data.getData();
					String[] projection = { MediaStore.Images.ImageColumns.DATA };
					// Resolves the content URI to a file path; a null cursor, a missing DATA
					// column or an empty cursor leaves imgPath null and ends in the file-not-found
					// toast.
					Cursor c = managedQuery(u, projection, null, null, null);
					if (c != null) {
						int column_index = c
								.getColumnIndex(MediaStore.Images.Media.DATA);
						if (column_index >= 0) {
							if (c.moveToFirst()) {
								imgPath = c.getString(column_index);
							}
						}
					}
					if (imgPath != null) {
						File ff = new File(imgPath);
						uploadPhoto(ff, 2);
					} else {
						ApiUrls.showToastResId(this, R.string.kk_error_file_not_found);
					}
				} else {
					ApiUrls.showToastResId(this, R.string.kk_error_file_not_found);
				}
				break;

			case REQ_PHOTO_CAMRER:
				if (!SettingManager.getInstance().isNetworkConnected()) {
					ApiUrls.showToastResId(this, R.string.kk_error_no_network);
					break;
				}

				// mPhotoFile may have been restored from the saved state; uploadPhoto checks that
				// it exists.
				uploadPhoto(mPhotoFile, 2);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Needs an existing file; otherwise it only shows a toast. The task is queued with upload type
	 * 2 and its result returns as an UPLOAD_PHOTO message, which casts msg.obj back to UploadTask.
	 */
	private void uploadPhoto(File phoFile, int roomFlag) {
		if (phoFile != null && phoFile.exists()) {

			// The type 2 given here is what the UPLOAD_PHOTO handler checks before adding the
			// photo to the strip.
			final UploadTask task = new UploadTask(phoFile.getAbsolutePath(), 2);
			mUploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mUploadDialog.setCancelable(true);
			mUploadDialog
					.setMessage(getResources().getString(R.string.kk_uploading));
			// Cancelling the progress dialog removes the task from UploadManager, so a cancelled
			// upload is not left running behind the screen.
			mUploadDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							UploadManager.getInstance().cancelTask(task);

						}
					});

			// The task holds this activity as listener and the dialog for progress updates.
			task.listener = this;
			task.progressDialog = mUploadDialog;

			UploadManager.getInstance().addTask(task);
			mUploadDialog.show();

		} else {
			ApiUrls.showToastResId(this, R.string.kk_error_file_not_found);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Hands debugFlagK back to the value it had when onCreate cleared it.
		if (restoreMainFlag) {
			AppPaths.debugFlagK = true;
		}

		if (mUploadDialog != null && mUploadDialog.isShowing()) {
			mUploadDialog.dismiss();
		}

		// Unregisters with the token from onCreate so no further replies reach this destroyed
		// activity.
		EventBus.getInstance().unregister(msgToken);
		msgToken = null;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
		avatar = null;

		sexIcon = null;

		nameText = null;

		cityText = null;

		idText = null;
		actorImageStart = null;

		richImageStart = null;

		// The strip frees its resources before the reference is dropped.
		if (mPhotoScroller != null) {
			mPhotoScroller.destroy();
			mPhotoScroller = null;
		}

		mRoomPlayStart = null;

		followsCount = null;

		fansCount = null;

		if (userInfo != null) {
			userInfo.reset();
		}
		userInfo = null;
		
		if (dynamicImageGetter != null) {
			dynamicImageGetter.release();
			dynamicImageGetter = null;
		}

	}

	/**
	 * Message types compared with msg.type in onMessage; UPDATE_PHOTO is only sent to handler.
	 */
	private final static int DOWNLOAD_PHOTO = 202;

	private final static int UPDATE_PHOTO = 1;

	private final static int UPLOAD_PHOTO = 204;

	/**
	 * Replaced by the ArrayList from a successful props reply.
	 */
	private List propList = new ArrayList();

	private boolean restoreMainFlag = false;

	private ImageView playIcon;

	/**
	 * Read from the "istask" extra; the first successful follow calls queryRecord(10000003) once
	 * and then clears it.
	 */
	private boolean taskMode;

	/**
	 * Does nothing until the profile has loaded. Opens FansOrFollows with function tag 10003004
	 * and passes getWealth(), the same number shown in fansCount; FLAG_ACTIVITY_REORDER_TO_FRONT
	 * is set only while debugFlagL is false.
	 */
	public void OnViewFans(View v){


		if(userInfo != null){
			Intent intent = new Intent(this, FansOrFollows.class);

			if (!AppPaths.debugFlagL)
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// FansOrFollows receives 10003004 here and 10003003 from onMyFollowsClick.
			intent.putExtra("functionTag", 10003004);
			intent.putExtra("userid", mUserId);
			intent.putExtra("count", userInfo.getWealth());
			NameCard.this.startActivity(intent);
		}
	}

	/**
	 * Same as OnViewFans but with function tag 10003003 and getCharm(), the number shown in
	 * followsCount.
	 */
	public void  onMyFollowsClick(View v){
		if(userInfo != null){
			Intent intent = new Intent(this, FansOrFollows.class);
			if (!AppPaths.debugFlagL)
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("functionTag", 10003003);
			intent.putExtra("userid", mUserId);
			intent.putExtra("count", userInfo.getCharm());
			NameCard.this.startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		// Set before super.onPause so replies arriving from here on are dropped by onMessage.
		activityPaused = true;
		super.onPause();
		// The type 2000 event is posted only when the screen is hidden rather than closing.
		if (!isFinishing()) {
			// cancels pending requests
			MessageEvent e = new MessageEvent(2000, 0, 0, null, null,null);
			EventBus.getInstance().post(e);
		}

	}

	/**
	 * Receives every EventBus reply. The invalid-token check runs before the paused check, so that
	 * alert is shown even while the screen is paused, unless the activity is finishing; every
	 * other type is ignored while paused.
	 */
	@Override
	public final void onMessage(MessageEvent msg) {

		// invalid token
		if (msg.result == 30001005) {
			if (!isFinishing()) {
				ApiUrls.showAlertDialog(this,
						getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token),
						false);
			}
			return;
		}

		if(activityPaused){
			return;
		}

		switch (msg.type) {
		
		// Only the own card reacts. On success the cars are queried again and the changed fields
		// are copied into SettingManager: sex unless it is -1, city from getFlags() only when
		// above 0, nickname when not null and avatar URL when not empty.
		case 10005002: { // user info updated
			if (!isSelf) {
				return;
			}
			if (mUploadDialog != null) {
				mUploadDialog.dismiss();
			}
			if (msg.result == 0) {

				RequestManager.getInstance().queryCars(mUserId);

				UserProfile user = (UserProfile) msg.obj;
				if (user.getSex() != -1) {

					SettingManager.getInstance().setSex(user.getSex());
				}
				if (user.getFlags() > 0) {
					SettingManager.getInstance().setCityId(user.getFlags());
				}
				String name = user.getNickName();
				if (name != null) {
					SettingManager.getInstance().setNickName(name);
				}

				if (!TextUtils.isEmpty(user.getAvatarUrl())) {
					SettingManager.getInstance().setAvatarUrl(
							user.getAvatarUrl());
				}
			}

		}
			break;

		case 10003001: { // follow user
			if (!activityPaused) {
				if (mUploadDialog != null && mUploadDialog.isShowing()) {
					mUploadDialog.dismiss();
				}
				if (msg.result == 0) {
					ApiUrls.showToastResId(this, R.string.kk_follow_success);
					// A successful follow records the user in SettingManager, raises the stored
					// profile actor value by one and redraws the button to show the unfollow text.
					SettingManager.getInstance().setFollowCount(mUserId);
					int current = SettingManager.getInstance()
							.getProfileActorCurrent();
					current++;

					SettingManager.getInstance().setProfileActorValue(current);
					updateFollowButton();

					if (taskMode) {
						RequestManager.getInstance().queryRecord(10000003);
						taskMode = false;
					}

				} else {
					int errId = ApiUrls.getErrorStringRes(msg.result);
					ApiUrls.showToast(this, getString(errId) + ":" + msg.result);
				}

			}

		}
			break;

		case 10003002: { // unfollow user
			if (!activityPaused) {
				if (mUploadDialog != null && mUploadDialog.isShowing()) {
					mUploadDialog.dismiss();
				}

				if (msg.result == 0) {

					ApiUrls.showToastResId(this, R.string.kk_cancel_attention);

					// Mirror of the follow case: records the user through setFansTotal, lowers the
					// stored actor value by one and redraws the button.
					SettingManager.getInstance().setFansTotal(mUserId);
					int current = SettingManager.getInstance()
							.getProfileActorCurrent();
					current--;
					SettingManager.getInstance().setProfileActorValue(current);
					updateFollowButton();
				} else {
					int errId = ApiUrls.getErrorStringRes(msg.result);
					ApiUrls.showToast(this, getString(errId) + ":" + msg.result);
				
				}

			}

		}
			break;

		case 10005001: { // user info loaded

			int rc = msg.result;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (msg.result == 0) {
				// A copy of the reply object is kept, so later changes to userInfo do not touch
				// the event's object.
				userInfo = new UserProfile((UserProfile) msg.obj);

				// For the own card the basics and the photo list are also saved to SettingManager.
				if (isSelf && userInfo!=null) {

					SettingManager.getInstance().saveProfileBasics(userInfo);
					SettingManager.getInstance().setFollowList(
							userInfo.getItems());
				}
				
				if (userInfo == null) {
					ApiUrls.showMessageDialog(this, R.string.kk_no_this_user);
				}

				// The dynamic panel is shown only when newsId is above 0.
				if(userInfo.getNewsId() > 0){
					dynamicView.setVisibility(View.VISIBLE);
				}else{
					dynamicView.setVisibility(View.GONE);
				}

				// Renders the signature into dynamicContent using the emoticon parser, with 30f
				// passed as the size.
				DynamicTextFormatter formatter = new DynamicTextFormatter(this, dynamicImageGetter, 30f, userInfo);
				formatter.format(dynamicContent, userInfo.getSignature());

				if(userInfo.getLastActiveTime() > 0){
					dynamicDate.setText(ApiUrls.formatDynamicTime(this, userInfo.getLastActiveTime()));
					dynamicDate.setVisibility(View.VISIBLE);
				}else{
					dynamicDate.setVisibility(View.GONE);
				}

				// getRemark() is used as the URL of the message photo; an empty value hides the
				// image.
				if(TextUtils.isEmpty(userInfo.getRemark())){
					messagePhoto.setVisibility(View.GONE);
				}else{

					messagePhoto.setVisibility(View.VISIBLE);
					String photoUrl = userInfo.getRemark();
					imageLoader.loadImage(photoUrl, messagePhoto);
				}
				
				dynamicComment.setText(String.valueOf(userInfo.getFanLevel()));


				mAppointTime = userInfo.getExpireTime();
				mLastSeen = userInfo.getLastSeen();
				liveType = userInfo.getFollowCount();
				String url = userInfo.getAvatarUrl();

				// The default avatar follows sex: 1 selects the male image and any other value the
				// female one.
				int avatarRes = R.drawable.kk_default_avatar_big_men;

				if (userInfo.getSex() == 1) {
					avatarRes = R.drawable.kk_default_avatar_big_men;
				} else {
					avatarRes = R.drawable.kk_default_avatar_big_women;
				}

				if (url != null && !"".equals(url)) {

					if (url.startsWith("http://")) {
						if (SettingManager.getInstance().isSdcardAvailable()) {

							String path = AppPaths.avatarCacheDir
									+ url.hashCode();
							File f = new File(path);
							if (f.exists()) {
								avatar.setImageURI(Uri.parse(path));
							} else {
								DownloadTask task = new DownloadTask(url, path);

								DownloadExecutor.getInstance().addTask(task);
								avatar.setImageResource(avatarRes);
							}

						} else {

							avatar.setImageResource(avatarRes);
						}

					} else {
						avatar.setImageResource(avatarRes);
					}

				} else {
					avatar.setImageResource(avatarRes);
				}

				nameText.setText(userInfo.getNickName());

				// getCoin() is compared with the current time in seconds: a value 100 seconds
				// ahead of now gives 100 > 0, so the name turns red and the privilege icon shows;
				// a past value turns it black and hides the icon.
				if (userInfo.getCoin() - (System.currentTimeMillis() / 1000) > 0) {
					nameText.setTextColor(Color.RED);
					findViewById(R.id.privilege_icon)
							.setVisibility(View.VISIBLE);
				} else {
					nameText.setTextColor(Color.BLACK);
					findViewById(R.id.privilege_icon).setVisibility(View.GONE);
				}
				// Any sex other than 1 gets the female icon.
				int sexIconRes = R.drawable.kk_sex_icon_women;
				if (userInfo.getSex() == 1) {
					sexIconRes = R.drawable.kk_sex_icon_man;
				}
				Drawable sexDrawable = getResources().getDrawable(sexIconRes);
				sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(),
						sexDrawable.getMinimumHeight());
				sexIcon.setCompoundDrawables(sexDrawable, null, null, null);

				// City id 0 clears the city text; other ids are turned into names by ApiUrls.
				int cityid = userInfo.getFlags();
				if (cityid != 0) {
					String city = ApiUrls.getCityName(this, cityid);
					cityText.setText(city);
				} else {
					cityText.setText("");
				}

				updateIdText();

			

				// Icons for the current and the next level; -1 means no icon exists, which hides
				// the actor image with INVISIBLE (space kept) and the rich image with GONE (space
				// removed).
				int level = userInfo.getActorLevel();
				int richLevel = userInfo.getRicheLv();

				int actorIcon1 = ApiUrls.getActorLevelRes(level);

				int richeIcon1 = ApiUrls.getVipIconRes(richLevel);

				int actorIcon2 = ApiUrls.getActorLevelRes(level + 1);
				int richeIcon2 = ApiUrls.getVipIconRes(richLevel + 1);

				int level2 = userInfo.getActorLevelCurrent();

				int levelStart = userInfo.getActorLevelStart();
				int levelEnd = userInfo.getActorLevelEnd();

				// Progress is in percent using integer math. The divisor is the span divided by
				// 100, and a span below 100 leaves the bar at 0. Example: start 1000, end 3000,
				// current 1500 gives 500 / 20 = 25.
				int step = (levelEnd - levelStart) / 100;
				int progress = step != 0 ? (level2 - levelStart) / step : 0;
				actorProgress.setProgress(progress);
				// The label shows the points still needed, levelEnd minus current; with end 3000
				// and current 1500 it shows 1500.
				headinfoText.setText(getString(
						R.string.kk_name_card_actor_next, levelEnd - level2));

				level2 = userInfo.getRicheLvCurrent();

				levelStart = userInfo.getRicheLvStart();
				levelEnd = userInfo.getRicheLvEnd();

				step = (levelEnd - levelStart) / 100;
				progress = step != 0 ? (level2 - levelStart) / step : 0;
				richProgress.setProgress(progress);
				richText.setText(getString(
						R.string.kk_name_card_actor_next, levelEnd - level2));

				// The next-level icons below are turned to grayscale so they read as not yet
				// reached.
				if (actorIcon1 != -1) {
					actorImageStart.setImageResource(actorIcon1);
				} else {
					actorImageStart.setVisibility(View.INVISIBLE);

				}

				if (actorIcon2 != -1) {
					Drawable drawable = getResources().getDrawable(actorIcon2);
					ApiUrls.toGrayscale(drawable);
					actorImageEnd.setImageDrawable(drawable);
				} else {
					actorImageEnd.setVisibility(View.INVISIBLE);
				}

				if (richeIcon1 != -1) {
					richImageStart.setImageResource(richeIcon1);
				} else {
					richImageStart.setVisibility(View.GONE);

				}

				if (richeIcon2 != -1) {
					Drawable drawable = getResources().getDrawable(richeIcon2);
					ApiUrls.toGrayscale(drawable);
					richImageEnd.setImageDrawable(drawable);
				} else {
					richImageEnd.setVisibility(View.GONE);
				}

				// The HTML line break puts the label and the count on two lines.
				fansCount.setText(Html.fromHtml(getString(R.string.kk_room_rank_fans)
						+ "<br />" + userInfo.getWealth()));


				followsCount.setText(Html.fromHtml(getString(R.string.kk_attention)
						+ "<br />" + userInfo.getCharm()));

				ArrayList<PhotoInfo> list = userInfo.getItems();
				// With no photos the own card still shows the strip so photos can be added, while
				// another user's card hides the photo area with INVISIBLE.
				if (list == null || list.size() == 0) {
					if (isSelf) {

						photoLayout.setVisibility(View.VISIBLE);
						photoView.setVisibility(View.VISIBLE);
						mPhotoScroller.setPhotoList(list,
								isSelf);
					} else {
						photoLayout.setVisibility(View.INVISIBLE);
					}
				} else {
					
					photoLayout.setVisibility(View.VISIBLE);
					photoView.setVisibility(View.VISIBLE);
				}

				mPhotoScroller
						.setPhotoCilckListener(new PhotoClickListener(this));
				mPhotoScroller
						.setPhotoLongClickListener(new PhotoLongClickListener(
								this));
				// Called in every case, with the click and long-click listeners set just before,
				// so the strip shows the new user's photos or none.
				mPhotoScroller.setPhotoList(list, isSelf);

				liveRoomLayout.setBackgroundResource(R.drawable.kk_name_live_none);
				
				// Any non-zero liveType starts the frame animation set as the panel background and
				// swaps the time text for a play icon.
				if (liveType != 0) {
					liveRoomLayout.setBackgroundResource(R.anim.kk_name_live);

					AnimationDrawable frameAnimation = (AnimationDrawable) (liveRoomLayout
							.getBackground());
					frameAnimation.start();

					mRoomPlayStart.setVisibility(View.INVISIBLE);
					playIcon.setVisibility(View.VISIBLE);
					
					if(liveType == 1){
						playIcon.setImageResource(R.drawable.kk_name_card_play);
					}else{
						playIcon.setImageResource(R.drawable.kk_name_card_mutiple_play);
					}

				} else
					if (mAppointTime != 0 && mAppointTime > System.currentTimeMillis()
						&& mLastSeen != 0) {// 没开播且预约过，显示预约时间
					// Shown when an appointment time lies in the future and a last-seen time
					// exists; the time is formatted relative to now.
					mRoomPlayStart.setText(getString(R.string.kk_namecard_next_live) + "\n" + ApiUrls.formatTimeAgo(this, mAppointTime));
					mRoomPlayStart.setTextColor(Color.parseColor("#eb3974"));
					liveRoomLayout.setOnClickListener(null);
					mRoomPlayStart.setTextSize(12);

					mRoomPlayStart.setVisibility(View.VISIBLE);
					playIcon.setVisibility(View.INVISIBLE);
				} else if(mLastSeen != 0 && mLastSeen < System.currentTimeMillis()) {// 没开播，显示最后开播时间
					// Without a future appointment, a last-seen time in the past shows when the
					// user was last live.
					mRoomPlayStart.setText(getString(R.string.kk_namecard_last_live) + "\n" + ApiUrls.formatTimeAgo(this, mLastSeen));
					mRoomPlayStart.setTextColor(Color.parseColor("#eb3974"));
					mRoomPlayStart.setTextSize(12);
					liveRoomLayout.setOnClickListener(null);

					mRoomPlayStart.setVisibility(View.VISIBLE);
					playIcon.setVisibility(View.INVISIBLE);
				} else{
					mRoomPlayStart.setText(getString(R.string.kk_namecard_none_live));
					mRoomPlayStart.setTextColor(Color.parseColor("#eb3974"));
					mRoomPlayStart.setTextSize(14);
					liveRoomLayout.setBackgroundResource(R.drawable.kk_name_live_none);
					playIcon.setVisibility(View.INVISIBLE);
				}
				// Set after every branch, so the live panel is clickable in all states, including
				// the ones that cleared the listener above.
				liveRoomLayout.setOnClickListener(liveClickListener);
				// The own card turns the follow area into an edit button; for anyone else
				// updateFollowButton sets the follow or unfollow state.
				if (mUserId == SettingManager.getInstance()
						.getProfileTag()) {
					View editIcon = followBtnLayout.findViewById(R.id.attention_icon);
					((ImageView) editIcon).setImageResource(R.drawable.kk_name_edit);
					editIcon.setVisibility(View.VISIBLE);
					followBtnLayout.findViewById(R.id.attention_btn).setVisibility(View.GONE);
					followBtnLayout.setOnClickListener(new ActionClickListener(this));
				}else{
					updateFollowButton();
				}

				if (!SettingManager.getInstance().isLoggedOut()
						&& TextUtils.isEmpty(SettingManager.getInstance().getToken())) {
				}

			} else {
				// A failed load shows the mapped error text followed by the raw result code, e.g.
				// "<message>:500".
				int errId = ApiUrls.getErrorStringRes(rc);

				ApiUrls.showDialog(this, getString(errId) + ":" + rc);

			}
		}
			break;

		case DOWNLOAD_PHOTO: {

			if (msg.result == 0) {
				DownloadTask task = (DownloadTask) msg.obj;
				if (task != null && userInfo != null) {

					String avatarUrl = userInfo.getAvatarUrl();
					// The avatar is reloaded only when the finished download is the current user's
					// avatar; a download started for a previous user is ignored.
					if (avatarUrl != null && avatarUrl.equals(task.url)) {
						int avatarRes = R.drawable.kk_default_avatar_big_women;

						if (userInfo.getSex() == 1) {
							avatarRes = R.drawable.kk_default_avatar_big_men;
						}

						String path = AppPaths.avatarCacheDir + avatarUrl.hashCode();

						File f = new File(path);
						if (f.exists()) {
							avatar.setImageURI(Uri.parse(path));
						} else {
							avatar.setImageResource(avatarRes);
						}

					}

					// The same download may be a strip photo or a prop image, so the strip and the
					// props grid are told to refresh as well.
					if (mPhotoScroller != null && !activityPaused) {
						mPhotoScroller.updatePhotoByUrl(task.url);
					}
					
					if(propsView.getVisibility() ==View.VISIBLE){
						propsAdapter.notifyDataSetChanged();
					}

				}

			}

		}
			break;

		case UPLOAD_PHOTO:
			if (activityPaused) {
				if (msg.result == 0) {
					RequestManager.getInstance().queryCars(mUserId);
				}
				break;
			}
			if (mUploadDialog != null && mUploadDialog.isShowing()) {
				mUploadDialog.setProgress(0);
				mUploadDialog.dismiss();
			}

			int uploadRc = msg.result;

			// On success with type 2, a copy of the uploaded PhotoInfo is added to the strip, to
			// SettingManager's list and to userInfo's items, so all three stay in step; a missing
			// task or photo shows the upload-failed toast.
			if (uploadRc == 0) {

				UploadTask task = (UploadTask) msg.obj;
				if (task != null && task.photoInfo != null) {
					// upload type 2 is a name card photo
					if (2 == task.uploadType) {
						photoView.setVisibility(View.VISIBLE);
						PhotoInfo node = new PhotoInfo(
								(PhotoInfo) task.photoInfo);
						mPhotoScroller.addPhoto(node);
						SettingManager.getInstance().getFollowList()
								.add(node);

						userInfo.getItems().add(node);

						// The 400 ms delay gives the strip time to lay out the new photo before
						// the handler acts.
						handler.sendEmptyMessageDelayed(UPDATE_PHOTO, 400);

					}
				} else {
					ApiUrls.showToastResId(this, R.string.kk_upload_failed);
				}

			} else {
				int errId = ApiUrls.getErrorStringRes(uploadRc);
				ApiUrls.showToast(this, getString(errId) + ":" + uploadRc);
			}

			break;

		case 10004002: { // delete photo
			int rc = msg.result;
			if (rc == 0) {
				ApiUrls.showToastResId(this, R.string.kk_delete_photo_success);
				PhotoInfo node = (PhotoInfo) msg.obj;
				// Only the strip is updated here; userInfo's items still hold the removed photo
				// until the profile is loaded again.
				mPhotoScroller.removePhoto(node);
			} else {
				ApiUrls.showToast(this, getString(R.string.kk_delete_photo_failed) + ":" + rc);
			}
		}
			break;

		case 10005045: // lucky ids and cars loaded
			if (activityPaused) {
				return;
			}

			carProgress.setVisibility(View.INVISIBLE);

			if (msg.result == 0) {
				List cars = (List) msg.obj;
				// An empty car list on the own card clears any stored lucky id and redraws idText,
				// since no lucky id is left to show.
				if (cars == null || cars.size() == 0) {
					if (isSelf && SettingManager.getInstance().getProfileLuckyId() > 0) {
						SettingManager.getInstance().setLuckyId(0);
						updateIdText();
					}
				}
				if (cars != null && cars.size() > 0) {
					propsView.setVisibility(View.VISIBLE);
					propsGrid.setVisibility(View.VISIBLE);
				}

				// addItems is reached with a null or empty list as well; the props view becomes
				// visible only when cars exist.
				propsAdapter.addItems(cars);

			} else {
				ApiUrls.showToastResId(this, R.string.kk_get_luck_id_failed);
			}

			break;

		case 10005046: // lucky id used
			// Only the own card reacts: msg.arg holds the lucky id to store on success, and the
			// adapter is updated with that id and the result in both outcomes.
			if (isSelf) {
				if (msg.result == 0) {
					SettingManager.getInstance().setLuckyId(
							msg.arg);
					updateIdText();
				} else {
					ApiUrls.showToastResId(this, R.string.kk_init_failed);
				}
				propsAdapter.updateCarState(msg.arg, msg.result);
			}
			break;

		case 10005033:
			if (msg.result != 0) {
				ApiUrls.showToastResId(this, R.string.kk_init_failed);
			}
			// The adapter receives the id and result whether or not the request succeeded; only
			// failure shows a toast.
			propsAdapter.updateLuckState(msg.arg, msg.result);
			break;

		case 10005019: // props loaded
			if (activityPaused) {
				return;
			}
			if (msg.result == 0) {
				
				// Anything other than an ArrayList counts as failure and hides the props section.
				if (msg.obj == null || !(msg.obj instanceof ArrayList)) {
					ApiUrls.showToastResId(this, R.string.kk_get_prop_failed);
					propsView.setVisibility(View.GONE);
					break;

				}
				propList = (ArrayList) msg.obj;
				// An empty list hides the section and returns without touching the adapter.
				if (propList == null || propList.size() == 0) {
					propsView.setVisibility(View.GONE);
					return;
				}
					propsView.setVisibility(View.VISIBLE);
					propsGrid.setVisibility(View.VISIBLE);

				propsAdapter.setItems(propList);
				propsAdapter.notifyDataSetChanged();
			} else {
					propsView.setVisibility(View.GONE);
					ApiUrls.showToastResId(this, R.string.kk_get_prop_failed);

			}

			break;
		}

	}

	/**
	 * SettingManager.isCityMatch(mUserId) decides the state: true shows the unfollow text without
	 * an icon, false shows the follow icon and text. A new AttentionClickListener is attached on
	 * each call, and it is called after the profile loads and after each follow or unfollow reply.
	 */
	private void updateFollowButton() {
		ImageView editIcon = (ImageView) followBtnLayout.
				findViewById(R.id.attention_icon);
		TextView followText = (TextView) followBtnLayout.findViewById(R.id.attention_btn);
		
		followText.setVisibility(View.VISIBLE);
		
		if (SettingManager.getInstance().isCityMatch(mUserId)) {
			editIcon.setVisibility(View.GONE);
			followText.setText(R.string.kk_cancel_attention);
		}else{
			editIcon.setImageResource(R.drawable.kk_namecard_follow_icon);
			editIcon.setVisibility(View.VISIBLE);
			followText.setText(R.string.kk_attention);
		}
		followBtnLayout.setOnClickListener(new AttentionClickListener(this, editIcon));
	}

	/**
	 * Created with the activity and attached to the live panel once the profile has loaded.
	 */
	private View.OnClickListener liveClickListener = new NameCardClickListener(this);

	private RelativeLayout dynamicButton;
	
}
