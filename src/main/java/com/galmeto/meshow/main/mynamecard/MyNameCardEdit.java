/*
 * Builds a vertical screen of tappable rows in code (back, avatar, nickname, sex icon, city),
 * seeded from SettingManager, and sends each edit as a profile update through RequestManager.
 * newUpdate gives a neutral profile (sex and flags -1) that every sender here fills with only the
 * changed field; the city travels in flags as the chosen RankEntry's rank. An avatar change runs
 * in two stages: the camera or gallery file is queued on UploadManager behind a progress dialog,
 * and the upload's 204 event then sends the new avatar URL. The activity listens on EventBus from
 * onCreate to onDestroy, and a failed 10005002 answer shows the error and resets the rows to
 * SettingManager's values.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.RankEntry;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.upload.UploadManager;
import com.galmeto.meshow.upload.UploadTask;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Edits the signed-in user's card: avatar (camera or gallery, uploaded then set), nickname
 * (checked by NickNameDialogListener), sex and city (CitySetter). Each change is sent to the
 * server at once (op 10005002) and shown here.
 */
public class MyNameCardEdit extends Activity implements MessageListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult picks its branch by them.
	 */
	private static final int REQ_CITY = 1;
	private static final int REQ_PHOTO_GALLERY = 3021;
	private static final int REQ_PHOTO_CAMERA = 3023;

	/** A nickname holding any character outside letters, digits, CJK, '.', '_' and '-' is refused. */
	final Pattern nickNamePattern = Pattern.compile("[^\\.a-zA-Z0-9\\u4e00-\\u9fa5\\uf900-\\ufa2d_-]");
	/**
	 * Holds the sex picked in the sex dialog, apart from SettingManager's saved value; it starts
	 * from the saved sex and updateSex sends it.
	 */
	NameCardEditHandler nameCardHandler;
	TextView nameView;
	ImageView sexIcon;
	private TextView cityView;
	private ProgressDialog progressDialog;
	/**
	 * Target file of the camera capture; it is saved in onSaveInstanceState because the camera
	 * result may arrive in a recreated instance.
	 */
	private File photoFile;
	/**
	 * Key returned by EventBus.register, needed to unregister in onDestroy.
	 */
	private String listenerKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target saved in onSaveInstanceState, so a camera result delivered
		// after recreation still finds the file.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
		SettingManager settings = SettingManager.getInstance();
		nameCardHandler = new NameCardEditHandler(settings.getSex());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView back = new ImageView(this);
		back.setImageResource(R.drawable.kk_title_back);
		back.setOnClickListener(new BackClickListener(this));
		root.addView(back);
		TextView avatarRow = new TextView(this);
		avatarRow.setText(R.string.kk_add_photo_title);
		avatarRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoSourceDialog();
			}
		});
		root.addView(avatarRow);
		nameView = new TextView(this);
		nameView.setText(settings.getNickName());
		nameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNickNameDialog();
			}
		});
		root.addView(nameView);
		sexIcon = new ImageView(this);
		// Sex 1 shows the man icon; any other value shows the women icon.
		sexIcon.setImageResource(settings.getSex() == 1 ? R.drawable.kk_sex_icon_man : R.drawable.kk_sex_icon_women);
		sexIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});
		root.addView(sexIcon);
		cityView = new TextView(this);
		cityView.setText(ApiUrls.getCityName(this, settings.getCityIdValue()));
		// The hint shows when getCityName yields empty text.
		cityView.setHint(R.string.kk_city_set);
		cityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MyNameCardEdit.this, CitySetter.class), REQ_CITY);
			}
		});
		root.addView(cityView);
		setContentView(root);
		// One dialog for the activity's lifetime; uploadAvatar restyles it for each upload.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		// Registered after all views exist, since onMessage writes to nameView, sexIcon and
		// cityView.
		listenerKey = EventBus.getInstance().register(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a pending camera target is saved; without one the bundle gets no "photoFile" key
		// and onCreate skips the restore.
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events reaching the destroyed activity; a still-showing dialog is
		// dismissed so its window is not leaked.
		EventBus.getInstance().unregister(listenerKey);
		listenerKey = null;
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** A profile update that changes nothing yet: sex and city -1, no name or avatar. */
	static UserProfile newUpdate() {
		// -1 marks sex and flags as unchanged; the caller sets just the field it changes, e.g. a
		// city change sets flags to the city's rank and leaves sex at -1.
		UserProfile profile = new UserProfile();
		profile.setSex(-1);
		profile.setFlags(-1);
		return profile;
	}

	final void showNickNameDialog() {
		EditText input = new EditText(this);
		input.setHint(R.string.kk_edit_name_hint);
		// The field starts with the name currently shown, so OK without edits passes that same
		// text.
		input.setText(nameView.getText());
		// OK hands the EditText to NickNameDialogListener; cancel only closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.kk_edit_name).setView(input)
				.setPositiveButton(R.string.kk_ok, new NickNameDialogListener(this, input))
				.setNegativeButton(R.string.kk_cancel, null).show();
	}

	final void showSexDialog() {
		LinearLayout icons = new LinearLayout(this);
		ImageView male = new ImageView(this);
		ImageView female = new ImageView(this);
		// The icons mirror the pending choice in nameCardHandler, not the saved sex, so reopening
		// the dialog shows the last pick.
		boolean man = nameCardHandler.getSex() == 1;
		male.setImageResource(man ? R.drawable.kk_sex_press : R.drawable.kk_sex_normol);
		female.setImageResource(man ? R.drawable.kk_sex_normol : R.drawable.kk_sex_press);
		male.setOnClickListener(new MaleSexClickListener(this, male, female));
		female.setOnClickListener(new FemaleSexClickListener(this, male, female));
		icons.addView(male);
		icons.addView(female);
		// Cancel's listener gets the saved sex from SettingManager, while OK goes to
		// SexChangeDialogListener.
		new AlertDialog.Builder(this).setView(icons)
				.setPositiveButton(R.string.kk_ok, new SexChangeDialogListener(this))
				.setNegativeButton(R.string.kk_cancel, new ChoiceDialogListener(this, SettingManager.getInstance().getSex()))
				.show();
	}

	final void showPhotoSourceDialog() {
		// PhotoSourceDialogListener receives the tapped index into this two-item array, so the
		// order of items is what it sees.
		String[] items = { getString(R.string.kk_take_photo_camera), getString(R.string.kk_take_photo_grallery) };
		new AlertDialog.Builder(this).setTitle(R.string.kk_add_photo_title)
				.setItems(items, new PhotoSourceDialogListener(this)).show();
	}

	/** Sends the chosen sex when changed is true. */
	static void updateSex(MyNameCardEdit activity, boolean changed) {
		// Sends nothing when changed is false; otherwise a profile with only the pending sex set.
		if (changed) {
			UserProfile profile = newUpdate();
			profile.setSex(activity.nameCardHandler.getSex());
			RequestManager.getInstance().updateMyProfile(profile);
		}
	}

	static void takePhoto(MyNameCardEdit activity) {
		// Photos go to DCIM/Camera on external storage; mkdirs also creates missing parents and
		// leaves an existing folder as it is.
		File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
		dir.mkdirs();
		// Set before launching so onActivityResult, or a recreated instance through the saved
		// state, knows where the camera wrote; the millisecond timestamp gives each capture its
		// own name.
		activity.photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The "output" extra (MediaStore.EXTRA_OUTPUT) asks the camera app to write the full image
		// to photoFile.
		intent.putExtra("output", Uri.fromFile(activity.photoFile));
		try {
			// With no camera app the exception is only logged; photoFile stays set but no result
			// arrives.
			activity.startActivityForResult(intent, REQ_PHOTO_CAMERA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	static void pickPhoto(MyNameCardEdit activity) {
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		try {
			activity.startActivityForResult(intent, REQ_PHOTO_GALLERY);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored for all three requests.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The city screen returns a RankEntry under "cityId": for a city named X with rank N,
		// cityView shows X and the update carries flags N with sex -1.
		if (requestCode == REQ_CITY && data != null) {
			RankEntry city = (RankEntry) data.getSerializableExtra("cityId");
			if (city != null) {
				cityView.setText(city.getName());
				UserProfile profile = newUpdate();
				profile.setFlags(city.getRank());
				RequestManager.getInstance().updateMyProfile(profile);
			}
		} else if (requestCode == REQ_PHOTO_CAMERA) {
			// The camera branch needs no intent data: the file written to photoFile is what gets
			// uploaded.
			uploadAvatar(photoFile);
		} else if (requestCode == REQ_PHOTO_GALLERY && data != null && data.getData() != null) {
			// A gallery Uri is turned into a file path; a null path becomes a null file, which
			// uploadAvatar rejects with a toast.
			String path = ApiUrls.getPathFromUri(this, data.getData());
			uploadAvatar(path == null ? null : new File(path));
		}
	}

	/** Upload type 1 is the avatar; its answer (event 204) then sets it through a profile update. */
	private void uploadAvatar(File file) {
		// A null or absent file shows file-not-found and starts no upload.
		if (file == null || !file.exists()) {
			ApiUrls.showToastResId(this, R.string.kk_error_file_not_found);
			return;
		}
		// Type 1 marks the avatar upload; onMessage ignores 204 events whose task has another
		// type.
		UploadTask task = new UploadTask(file.getAbsolutePath(), 1);
		task.context = this;
		task.listener = this;
		task.progressDialog = progressDialog;
		// The shared dialog becomes a cancelable horizontal bar for this upload, and a cancel goes
		// to CancelDialogListener with the task.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getString(R.string.kk_uploading));
		progressDialog.setOnCancelListener(new CancelDialogListener(this, task));
		// The task is queued before the dialog shows.
		UploadManager.getInstance().addTask(task);
		progressDialog.show();
	}

	@Override
	public void onMessage(MessageEvent event) {
		// Event 204 ends an upload; the dialog closes for an avatar task whatever its result.
		if (event.type == 204) {
			UploadTask task = (UploadTask) event.obj;
			if (task == null || task.uploadType != 1) {
				return;
			}
			progressDialog.dismiss();
			// Success needs both result 0 and photoInfo; the uploaded photo's URL is then sent as
			// the new avatar.
			if (event.result == 0 && task.photoInfo != null) {
				UserProfile profile = newUpdate();
				profile.setAvatarUrl(task.photoInfo.getPhotoUrl());
				RequestManager.getInstance().updateMyProfile(profile);
			} else {
				ApiUrls.showToastResId(this, R.string.kk_upload_failed);
			}
		} else if (event.type == 10005002 && event.result != 0) {
			ApiUrls.showToast(this, getString(ApiUrls.getErrorStringRes(event.result)) + ":" + event.result);
			SettingManager settings = SettingManager.getInstance();
			nameView.setText(settings.getNickName());
			sexIcon.setImageResource(settings.getSex() == 1 ? R.drawable.kk_sex_icon_man : R.drawable.kk_sex_icon_women);
			cityView.setText(ApiUrls.getCityName(this, settings.getCityIdValue()));
		}
	}
}
