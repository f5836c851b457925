/*
 * Shows the profile values held by SettingManager as a name card, with an edit button, fan and
 * follow counts, a props grid and a photo strip the user can add to. onCreateView inflates the
 * layout, wires the listener classes and posts handler message 2, so NameCardHandler fills the
 * views once this method has returned. Results arrive asynchronously through EventBus:
 * onActivityCreated registers the fragment, and onMessage switches on each event's type to update
 * the avatar, id, name, city, props and photos. A photo from the camera or the gallery comes back
 * to onActivityResult, and uploadPhoto queues it with a progress dialog that the type 204 event
 * dismisses. The stopped flag, set in onStop and cleared in onResume, keeps several event branches
 * from touching views while the fragment is stopped.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.dynamic.EmoticonParser;
import com.galmeto.meshow.main.PropsAdapter2;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.upload.DownloadExecutor;
import com.galmeto.meshow.upload.DownloadTask;
import com.galmeto.meshow.upload.UploadManager;
import com.galmeto.meshow.upload.UploadTask;
import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.CacheParams;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageFetcher;
import com.galmeto.meshow.imageviewer.PhotoViewer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fields without the private modifier are package-private so that NameCardHandler can read and set
 * them directly.
 */
public final class NameCardFragment extends Fragment implements MessageListener{
	TextView nameView;
	
	ImageView privilegeIcon;

	private TextView idView;

	private TextView sexView;

	TextView cityView;

	private ImageView avatarView;

	ImageView actorStartIcon;

	ImageView richStartIcon;

	ImageView actorEndIcon;

	ImageView richEndIcon;

	TextView actorText;

	TextView richText;

	ProgressBar actorProgress;

	ProgressBar richProgress;

	TextView fansCountView;

	TextView followsCountView;

	View photoView;

	PhotoScroller photoScroller;

	private ProgressDialog progressDialog;

	/**
	 * photoFile is the camera output target chosen by takePhoto and read back in onActivityResult.
	 * onSaveInstanceState saves its path, so it survives the activity being recreated while the
	 * camera app is open.
	 */
	File cameraDir;
	File photoFile;

	private View propsLayout;

	private GridView propsGrid;

	private PropsAdapter2 propsAdapter;

	/**
	 * Replaced by the list from a successful type 10005019 event, then cleared and set to null in
	 * onDestroy.
	 */
	private List propsList = new ArrayList();

	/**
	 * Handle returned by EventBus.register in onActivityCreated; onDestroy needs it to unregister.
	 */
	private String listenerId;

	/**
	 * activeColor colours the id when a lucky id is set; inactiveColor colours the plain id.
	 */
	private int activeColor = Color.parseColor("#e67200");

	private int inactiveColor = Color.parseColor("#898888");

	/**
	 * True between onStop and onResume; event branches that touch the photo strip or the props
	 * views check it first.
	 */
	private boolean stopped;

	/**
	 * The handler holds this fragment: message 1 scrolls the photo strip to its end, and message 2
	 * refills the whole card from SettingManager.
	 */
	private Handler handler = new NameCardHandler(this);

	private ProgressBar carProgress;

	View liveRoomLayout;

	ImageView messagePhoto;

	TextView dynamicDate;

	TextView dynamicContent;

	View dynamicView;

	TextView dynamicComment;

	private RelativeLayout dynamicButton;
	
	private CacheParams pictureConfig;
	
	ImageFetcher imageLoader;
	
	EmoticonParser dynamicImageHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the fragment machinery attaches the view itself.
		View namecardView = inflater.inflate(R.layout.kk_namecard, null);

		carProgress = (ProgressBar) namecardView.findViewById(R.id.car_progress_bar);

		namecardView.findViewById(R.id.left_bt).setOnClickListener(new BackToMainListener(this));


		// The follow button layout is reused as an edit button: its background is cleared, its
		// icon swapped for the edit icon, and the inner attention button hidden.
		View addFollowLayout = namecardView.findViewById(R.id.follow_btn_layout);
		addFollowLayout.setBackgroundResource(R.color.transparent);
		ImageView icon = (ImageView) addFollowLayout.findViewById(R.id.attention_icon);
		icon.setImageResource(R.drawable.kk_name_edit);

		addFollowLayout.findViewById(R.id.attention_btn).setVisibility(View.GONE);
		addFollowLayout.setOnClickListener(new EditNameCardListener(this));

		namecardView.findViewById(R.id.fans_count).setOnClickListener(new FansListClickListener(this));
		namecardView.findViewById(R.id.follows_count).setOnClickListener(new FollowListClickListener(this));
		 
		// A single dialog is created here and reused by every upload in uploadPhoto; onDestroy
		// dismisses it if it is still showing.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);
		
		dynamicImageHelper = new EmoticonParser(getActivity());

		nameView = (TextView) namecardView.findViewById(R.id.name);
		privilegeIcon = (ImageView) namecardView.findViewById(R.id.privilege_icon);
		idView = (TextView) namecardView.findViewById(R.id.id);
		cityView = (TextView) namecardView.findViewById(R.id.city);
		sexView = (TextView)namecardView.findViewById(R.id.sex_icon); 
		actorStartIcon = (ImageView) namecardView.findViewById(R.id.actor_image_start);
		richStartIcon = (ImageView) namecardView.findViewById(R.id.rich_image_start);
		actorEndIcon = (ImageView) namecardView.findViewById(R.id.actor_image_end);
		richEndIcon = (ImageView) namecardView.findViewById(R.id.rich_image_end);
		actorText = (TextView) namecardView.findViewById(R.id.actor_text);
		richText = (TextView) namecardView.findViewById(R.id.rich_text);
		actorProgress = (ProgressBar) namecardView.findViewById(R.id.actor_progress);
		richProgress = (ProgressBar) namecardView.findViewById(R.id.rich_progress);
		fansCountView = (TextView) namecardView.findViewById(R.id.fans_count);
		followsCountView = (TextView) namecardView.findViewById(R.id.follows_count);
		avatarView = (ImageView) namecardView.findViewById(R.id.avatar);
		photoView = namecardView.findViewById(R.id.photo_view);
		// The scroller is looked up inside the photo_view container instead of the whole card.
		photoScroller = (PhotoScroller) photoView.findViewById(R.id.photo_view).findViewById(R.id.photo_list);
		liveRoomLayout = namecardView.findViewById(R.id.live_room_layout);
		messagePhoto = (ImageView) namecardView.findViewById(R.id.messagephoto);
		dynamicDate = (TextView) namecardView.findViewById(R.id.dynamic_date);
		dynamicContent = (TextView) namecardView.findViewById(R.id.dynamic_content);
		dynamicView = namecardView.findViewById(R.id.dynamic_view);
		dynamicComment = (TextView) namecardView.findViewById(R.id.dynamic_comment);  
		dynamicButton = (RelativeLayout) namecardView.findViewById(R.id.dynamicbut);
		dynamicButton.setOnClickListener(new DynamicClickListener(this)); 
		
		
		pictureConfig = new CacheParams("picture");
		pictureConfig.memCacheSize = ApiUrls.getImageCacheSize(getActivity());
		// The fetcher's target size is 80 by 62 dp converted to pixels; at a screen density of 2.0
		// that is 160 by 124 px. NameCardHandler uses it to load messagePhoto.
		imageLoader = new ImageFetcher(getActivity(), (int)(80 * AppPaths.screenDensity), (int)(62 * AppPaths.screenDensity));
		imageLoader.setImageCache(ImageCacheFactory.getImageCache(getActivity(), pictureConfig));
		imageLoader.setLoadingImage(R.drawable.kk_default_img);

		propsLayout = namecardView.findViewById(R.id.props_view);
		propsGrid = (GridView) namecardView.findViewById(R.id.props_grid);
		propsAdapter = new PropsAdapter2(getActivity(), SettingManager.getInstance().getProfileTag());
		propsGrid.setAdapter(propsAdapter);

		namecardView.findViewById(R.id.play_icon).setVisibility(View.INVISIBLE);

		// message 2 fills the card from the stored profile
		handler.sendEmptyMessageDelayed(2, 50); 

		return namecardView;
	} 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The saved path exists only if photoFile was set when the state was saved, so a camera
		// result that arrives after a restart still finds its file.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
		// Registering here, not in onCreate, means events start arriving only once the activity
		// exists.
		listenerId = EventBus.getInstance().register(this);
		cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
		cameraDir.mkdirs();

		ApiUrls.appContext = getActivity();
		// Both requests are keyed by the profile tag that refreshId shows when there is no lucky
		// id.
		RequestManager.getInstance().queryTaskList(SettingManager.getInstance().getProfileTag());
		RequestManager.getInstance().queryRoomList(SettingManager.getInstance().getProfileTag());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
	}

	/**
	 * A positive lucky id is shown as " 8888" (for id 8888) with a badge icon in activeColor. Zero
	 * or less shows the kk_id_ label followed by the profile tag in inactiveColor, and the badge
	 * is removed.
	 */
	void refreshId() {
		if (SettingManager.getInstance().getProfileLuckyId() > 0) {
			idView.setText(" " + SettingManager.getInstance().getProfileLuckyId());
			Drawable drawable = getResources().getDrawable(R.drawable.kk_icon_perrty);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without this the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			idView.setCompoundDrawables(drawable, null, null, null);
			idView.setTextColor(activeColor);
		} else {
			idView.setCompoundDrawables(null, null, null, null);
			idView.setText(getString(R.string.kk_id_) + SettingManager.getInstance().getProfileTag());
			idView.setTextColor(inactiveColor);
		}
	}

    /**
     * Sex 1 selects the male icons; any other value selects the female ones. The avatar is cached
     * under avatarCacheDir plus the URL's hashCode.
     */
    final void refreshAvatar() {
        int sex = SettingManager.getInstance().getSex();
        int sexIcon = 0;
        if (sex == 1) {
            sexIcon = R.drawable.kk_sex_icon_man;
        } else {
            sexIcon = R.drawable.kk_sex_icon_women;	
        }
        Drawable drawable = getResources().getDrawable(sexIcon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sexView.setCompoundDrawables(drawable, null, null,null);
        
         		
        String url = SettingManager.getInstance().getAvatarUrl();
        int defaultAvatarId = sex == 1 ? R.drawable.kk_default_avatar_big_men : R.drawable.kk_default_avatar_big_women;
        if (url != null && !"".equals(url) && url.startsWith("http://") && SettingManager.getInstance().isSdcardAvailable()) {
            int hashcode = url.hashCode();
            File file = new File(AppPaths.avatarCacheDir + hashcode);
            if (file.exists()) {
                avatarView.setImageURI(Uri.parse(AppPaths.avatarCacheDir + hashcode));
            } else {
                // On a cache miss the default avatar shows while the file downloads; the type 202
                // event then calls refreshAvatar again, which finds the file and shows it.
                DownloadTask task = new DownloadTask(url, AppPaths.avatarCacheDir + hashcode);
                DownloadExecutor.getInstance().addTask(task);
                avatarView.setImageResource(defaultAvatarId);
            }
        } else {
            avatarView.setImageResource(defaultAvatarId);
        }
    }

	/**
	 * The list from getFollowList and the tapped index go to PhotoViewer as the extras photos and
	 * viewStart.
	 */
	void showPhotoViewer(int index) {
		ArrayList photos = SettingManager.getInstance().getFollowList();
		Intent intent = new Intent(getActivity(), PhotoViewer.class);
		intent.putExtra("photos", photos);
		intent.putExtra("viewStart", index);
		startActivity(intent);
	}

	void deletePhoto(PhotoInfo photoInfo) {
		RequestManager.getInstance().deletePhoto(photoInfo);
	}

	/**
	 * The light theme wrapper styles both the list items and the dialog built from them.
	 */
	void showAddPhotoDialog() {
		FragmentActivity activity = getActivity();
		ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
		String cancel = getString(R.string.kk_cancel);
		String[] items = {getString(R.string.kk_take_photo_camera), getString(R.string.kk_take_photo_grallery)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper, android.R.layout.simple_list_item_1, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
		// Item order is camera first, gallery second, and the choice listener receives that index;
		// -1 starts the dialog with no item checked.
		builder.setSingleChoiceItems(adapter, -1, new NameCardChoiceListener(this));
		builder.setNegativeButton(cancel, new DialogDismissListener(this)).setTitle(R.string.kk_add_photo_title);
		builder.create().show();
	}

	void takePhoto() {
		try {
			File dir = cameraDir;
			Date date = new Date(System.currentTimeMillis());
			// The name is IMG_ followed by year, month, day, hour, minute and second joined by
			// underscores, then .jpg, so two shots in the same second get the same name.
			String fileName = "IMG_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(date) + ".jpg";
			photoFile = new File(dir, fileName);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(photoFile));
			intent.putExtra("return-data", true);
			// Request code 3023 is what onActivityResult matches for a camera result; pickPhoto
			// uses 3021 for the gallery.
			startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	void pickPhoto() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		startActivityForResult(intent, 3021);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering first stops onMessage from running on the fields nulled below.
		EventBus.getInstance().unregister(listenerId);
		listenerId = null;
		nameView = null;
		idView = null;
		avatarView = null;
		actorStartIcon = null;
		richStartIcon = null;
		if (photoScroller != null) {
			photoScroller.destroy();
		}
		photoScroller = null;
		// A dialog still showing when the fragment goes away would leak its window, so it is
		// dismissed here.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		sexView = null;
		cityView = null;
		followsCountView = null;
		fansCountView = null;
		if (propsList != null) {
			propsList.clear();
			propsList = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FragmentActivity activity = getActivity();
		// Any result other than RESULT_OK, such as the user cancelling, is ignored without a
		// message.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			// camera capture
			case 3023:
				if (!SettingManager.getInstance().isNetworkConnected()){
					ApiUrls.showToastResId(activity, R.string.kk_error_no_network);
					return;
				}
				// photoFile is the file takePhoto chose, or the one restored in onActivityCreated.
				uploadPhoto(photoFile, 2);
				break;

			// gallery pick
			case 3021:
				if (!SettingManager.getInstance().isNetworkConnected()) {
					ApiUrls.showToastResId(activity, R.string.kk_error_no_network);
					return;
				}
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					// A null path means the content URI could not be mapped to a file, which is
					// reported as file not found.
					String path = ApiUrls.getPathFromUri(activity, uri);
					if (path == null) {
						ApiUrls.showToastResId(activity, R.string.kk_error_file_not_found);
						return;
					}
					uploadPhoto(new File(path), 2);
				} else {
					ApiUrls.showToastResId(activity, R.string.kk_error_file_not_found);
				}
				break;
			}
		}
	}

	private void uploadPhoto(File file, int uploadType) {
		// A null or missing file only shows the file-not-found toast. Otherwise the task carries
		// the context and the shared dialog, and cancelling the dialog goes to
		// UploadCancelListener with this task.
		if (file != null && file.exists()) {
			UploadTask task = new UploadTask(file.getAbsolutePath(), 2);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(getResources().getString(R.string.kk_uploading));
			progressDialog.setOnCancelListener(new UploadCancelListener(this, task));
			task.context = getActivity();
			task.progressDialog = progressDialog;
			UploadManager.getInstance().addTask(task);
			// The dialog is shown after the task is queued; the type 204 event resets and
			// dismisses it.
			progressDialog.show();
		} else {
			ApiUrls.showToastResId(getActivity(), R.string.kk_error_file_not_found);
		}
	}

	@Override
	public void onResume() {
		// Clearing stopped first lets events that arrive from here on update the views again;
		// decodeVisible restores the images that onStop released.
		stopped = false;
		if (photoScroller != null) {
			photoScroller.decodeVisible();
		}
		refreshAvatar();
		
		if(followsCountView != null) {
			followsCountView.setText(
						Html.fromHtml(
								getString(R.string.kk_attention) + "<br />"
										+ SettingManager.getInstance()
												.getProfileActorCurrent()
							)
					);
		}

		ApiUrls.appContext = getActivity();

		super.onResume();
	}

	@Override
	public void onStop() {
		// Set before release so that events arriving after this point skip the photo strip.
		stopped = true;
		if (photoScroller != null) {
			photoScroller.release();
		}
		super.onStop();
	}

	@Override
	public void onMessage(MessageEvent data) {
		// Events with result 30001005 are dropped for every type before the switch.
		if(data.result == 30001005){
			return;
		}

		switch (data.type) {
			// A finished download: the avatar is re-read from its cache file, and a photo in the
			// strip with the same URL is refreshed while not stopped.
			case 202:
				if (data.result == 0) {
					final DownloadTask downloadTask = (DownloadTask) data.obj;
					if (downloadTask == null) {
						break;
					}
					refreshAvatar();
					if (photoScroller != null && !stopped) {
						photoScroller.updatePhotoByUrl(downloadTask.url);
					}
				}
				break;
			// The progress bar is hidden on success or failure. A non-empty list shows the props
			// grid; a null or empty list resets the lucky id to 0 and redraws the id. In every
			// success case the list is added to the adapter.
			case 10005045:
				if (!stopped) {
					carProgress.setVisibility(View.INVISIBLE);
					if (data.result == 0) {	
						List list = (List) data.obj;
						if (list != null && list.size() > 0) {
							propsLayout.setVisibility(View.VISIBLE);
							propsGrid.setVisibility(View.VISIBLE);
						}
						if(list == null || list.size() == 0) {
							SettingManager.getInstance().setLuckyId(0);
							refreshId();		
						}
						propsAdapter.addItems(list);
					} else {
						ApiUrls.showToastResId(getActivity(), R.string.kk_get_luck_id_failed);
					}	
				}					
				break; 
			// Profile fields are copied into SettingManager only when set, so a stale value stays
			// when the server leaves a field out.
			case 10005002:
				if (data.result == 0) {
					UserProfile profile = (UserProfile) data.obj;
					// A sex of -1 leaves the stored value unchanged, and refreshAvatar then
					// redraws with whatever is stored.
					if (profile.getSex() != -1) {
						SettingManager.getInstance().setSex(profile.getSex());	
					}
					refreshAvatar();
					// A positive flags value is treated as the city id: it is shown by name and
					// stored.
					if (profile.getFlags() > 0) {
						cityView.setVisibility(View.VISIBLE);
						cityView.setText(ApiUrls.getCityName(getActivity(), profile.getFlags()));
						SettingManager.getInstance().setCityId(profile.getFlags());	
					}			
					String name = profile.getNickName();
					if (name != null) {
						SettingManager.getInstance().setNickName(name);
						nameView.setText(name);
					}
				} else {
					int messageId = ApiUrls.getErrorStringRes(data.result);
					ApiUrls.showToast(getActivity(), getString(messageId) + ":"+ data.result);
				}
				break;
			// Only an ArrayList in obj replaces propsList. A non-list obj or a failed result hides
			// the props section and shows the props error.
			case 10005019:
				if (stopped) {
					break;
				}
				if (data.result == 0) {
					if (data.obj != null && data.obj instanceof ArrayList) {
						propsList = (ArrayList) data.obj;
			
						if (propsList == null || propsList.size() == 0) {
							propsLayout.setVisibility(View.GONE);
						} else {
							propsLayout.setVisibility(View.VISIBLE);
							propsGrid.setVisibility(View.VISIBLE);
							propsAdapter.setItems(propsList);
							propsAdapter.notifyDataSetChanged();
						}
					} else {
						propsLayout.setVisibility(View.GONE);
						ApiUrls.showToastResId(getActivity(), R.string.kk_get_prop_failed);
					}
				} else {
					propsLayout.setVisibility(View.GONE);
					ApiUrls.showToastResId(getActivity(), R.string.kk_get_prop_failed); 
				}
				break;

			// The dialog is reset and dismissed before the result is checked, so it closes on
			// failure too.
			case 204:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.setProgress(0);
					progressDialog.dismiss();
				}
				int uploadRc = data.result;
				if (uploadRc == 0) {
					UploadTask task = (UploadTask) data.obj;
					if (task == null || task.photoInfo == null) {
						ApiUrls.showToastResId(getActivity(),
								R.string.kk_upload_failed);
						break;
					}	

					// Only type 2 uploads reach the strip. A copy of the returned PhotoInfo is
					// added both to the scroller and to the follow list that showPhotoViewer
					// passes on, so the two stay in step.
					if (2 == task.uploadType) {
                        photoView.setVisibility(View.VISIBLE);
                        PhotoInfo photoInfo = ((PhotoInfo) task.photoInfo);
                        PhotoInfo info = new PhotoInfo(photoInfo);
                        photoScroller.addPhoto(info);
                        SettingManager.getInstance().getFollowList().add(info);
                        // 400 ms after the photo is added, message 1 scrolls the strip to its end.
                        handler.sendEmptyMessageDelayed(1, 400);
					}
				} else {
					int message = ApiUrls.getErrorStringRes(uploadRc);
					ApiUrls.showToast(getActivity(),
							getString(message) + ":" + uploadRc);
				}
				break;
			// The refill runs only while nameView is set, which is false after onDestroy.
			case 10001013:
				if (data.result == 0 && nameView != null) {
					handler.sendEmptyMessage(2);
				}
			
				break;
			case 10005046:	
				if (data.result == 0) {
					// data.arg holds the new lucky id; the adapter is told the result whether or
					// not it succeeded.
					SettingManager.getInstance().setLuckyId(data.arg);
					refreshId();	
				} else {
					ApiUrls.showToastResId(getActivity(), R.string.kk_init_failed);
				}
				propsAdapter
					.updateCarState(data.arg, data.result);
				break;
			// The adapter gets the id and result whether or not the request succeeded; only a
			// failure shows a toast.
			case 10005033:
				if (data.result != 0) {
					ApiUrls.showToastResId(getActivity(), R.string.kk_init_failed);
				} 
				propsAdapter.updateLuckState(data.arg, data.result); 
				break;
			// On success obj is the PhotoInfo to remove from the strip; on failure the toast shows
			// the result code.
			case 10004002:
				int rc = data.result;
				if (rc == 0) {
					ApiUrls.showToastResId(getActivity(), R.string.kk_delete_photo_success);
					PhotoInfo photoInfo = (PhotoInfo) data.obj;
					photoScroller.removePhoto(photoInfo);	
				} else {
					ApiUrls.showToast(getActivity(), getString(R.string.kk_delete_photo_failed) + ":" + rc);
				}
				break;
		default: 
			break;
		}
	}
}
