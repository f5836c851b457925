/*
 * Shows a grid of cars that fills page by page from replies delivered through EventBus, and
 * reports car purchase results. onCreate registers the activity as a listener, hides the grid
 * behind a loading view and builds an image fetcher with a memory cache. onMessage then does one
 * of three things with a page: it reveals the grid on the first good page, shows an error with a
 * tappable retry span, or appends a later page. Purchase replies close the progress dialog, then
 * confirm the purchase, offer recharge or login, or toast the error. onDestroy unregisters the
 * listener and releases the cache and the adapter.
 */
package com.galmeto.meshow.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.room.poplayout.PopLayoutController;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.LoginDialog;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.CacheParams;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageWorker;

import java.util.ArrayList;

/**
 * Car tab hosted by Shop. Car list pages and purchase results arrive through EventBus in onMessage.
 */
public class CarShop extends Activity implements MessageListener {

    final String tag = CarShop.class.getSimpleName();

    /**
     * Key returned by EventBus.register in onCreate; onDestroy hands it back to unregister this
     * listener.
     */
    private String sessionKey;

    GridView carGrid;
    CarListAdapter adapter;
    View loadingView;
    TextView loadingInfo;
    ProgressBar loadingProgress;
    ProgressDialog progressDialog;
    PopLayoutController popLayout;
    /**
     * Read from the "PaymentMethods.roomid" extra, 0 when absent; passed on to the login dialog
     * and to the recharge screen.
     */
    int roomId;

    private CacheParams pictureCacheConfig;
    ImageWorker imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_shop_car);
        // Creates the shared settings when no SettingManager exists yet, because later calls rely
        // on getInstance.
        if (!SettingManager.hasInstance())
            KKLive.init(this);

        roomId = getIntent().getIntExtra("PaymentMethods.roomid", 0);
        sessionKey = EventBus.getInstance().register(this);

        progressDialog = new ProgressDialog(this);
        carGrid = (GridView) findViewById(R.id.car_grid);
        adapter = new CarListAdapter(this, this);
        carGrid.setAdapter(adapter);
        // The grid stays hidden until the first page loads successfully. onMessage uses its visibility
        // to tell a first reply from a later page.
        carGrid.setVisibility(View.GONE);

        loadingView = findViewById(R.id.loading_view);
        loadingInfo = (TextView) loadingView.findViewById(R.id.loading_info);
        loadingProgress = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
        popLayout = new PopLayoutController(findViewById(R.id.rootview));

        // The loading text shows either way, and only the spinner depends on connectivity, so
        // without a network the user sees the no-network message with no spinner.
        loadingView.setVisibility(View.VISIBLE);
        loadingInfo.setVisibility(View.VISIBLE);
        SettingManager.getInstance();
        if (SettingManager.isNetworkConnected()) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingInfo.setText(R.string.kk_loading);
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingInfo.setText(R.string.kk_error_no_network);
        }

        ApiUrls.appContext = this;
        pictureCacheConfig = new CacheParams("picture");
        // The memory cache size for the "picture" cache comes from ApiUrls.getImageCacheSize.
        pictureCacheConfig.memCacheSize = ApiUrls.getImageCacheSize(this);

        // The target image size scales 93 by 61 with screen density and truncates to int; at
        // density 1.5 that is 139 by 91.
        imageLoader = new ImageFetcher(getApplicationContext(), (int) (93 * AppPaths.screenDensity), (int) (61 * AppPaths.screenDensity));
        imageLoader.setImageCache(ImageCacheFactory.getImageCache(this, pictureCacheConfig));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed first, before the image cache is closed and the adapter that
        // onMessage writes to is released.
        EventBus.getInstance().unregister(sessionKey);
        imageLoader.getImageCache().close();
        imageLoader = null;
        sessionKey = null;
        carGrid.setAdapter(null);
        adapter.release();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Inside a parent such as the Shop tab host, key-ups are reported as unhandled so the
        // parent can process them; a standalone instance uses the default handling.
        if (getParent() != null)
            return false;

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onMessage(MessageEvent event) {
        String message = "onMsg->" + event.type;
        // A result of 30001005 takes priority over the event type: any event carrying it shows the
        // invalid-token alert, unless the activity is finishing.
        if (event.result == 30001005) {
            if (!isFinishing())
                ApiUrls.showAlertDialog(this, getString(R.string.app_name),
                        getString(R.string.kk_error_http_invalid_token), false);
        } else if (event.type == 10005011) {
            ArrayList cars = (ArrayList) event.obj;
            // A null list is handled as an empty page.
            if (cars == null)
                cars = new ArrayList();
            int size = cars.size();
            String carsMessage = "get cars->" + cars.size();
            int code = event.result;
            // Later pages go straight to the adapter, with no check of size or result code.
            if (carGrid.getVisibility() == View.VISIBLE) {
                adapter.appendCars(cars, event.arg);
            }
            /*
             * first request
             */
            else if (size == 0 || code != 0) {
                // The first reply failed or came back empty, so the spinner hides and the text
                // becomes the error for the code plus a retry prompt. An empty page with code 0
                // also lands here and gets the message mapped for code 0.
                loadingView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                loadingInfo.setVisibility(View.VISIBLE);
                String pleaseRetry = getString(R.string.kk_please_retry);
                String errorInfo = getString(ApiUrls.getErrorStringRes(code));
                SpannableString retryDrawable = new SpannableString(errorInfo + "," + pleaseRetry);
                // The clickable span covers the last three characters of the combined text;
                // tapping them runs CarShopRetrySpan.onClick.
                retryDrawable.setSpan(new CarShopRetrySpan(this), retryDrawable.length() - 3,
                        retryDrawable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                loadingInfo.setText(retryDrawable);
                // LinkMovementMethod is needed for the TextView to pass taps on to the span.
                loadingInfo.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                carGrid.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                adapter.appendCars(cars, event.arg);
            }
            // The list carried by the event is emptied once the adapter has been given it.
            cars.clear();
        } else if (event.type == 10005012) {
            int code = event.result;
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // Code 0 confirms the purchase and passes event.arg to the adapter's
            // syncBalanceForCar.
            if (code == 0) {
                ApiUrls.showToastResId(this, R.string.kk_buy_success);
                adapter.syncBalanceForCar(event.arg);
            } else if (code == 5120101) {
                // The flag is set even when the activity is finishing, and in that case neither
                // dialog appears.
                boolean isActivityShown = false;
                if (SettingManager.getInstance().getFirstFillMoney() == 0) {
                    isActivityShown = true;
                    if (!isFinishing())
                        new LoginDialog(this, -1, roomId).show();
                }
                if (!isActivityShown) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.kk_not_enough_money);
                    builder.setPositiveButton(R.string.kk_give_money, new RechargeClickListener(this));
                    builder.setNegativeButton(R.string.kk_cancel, null);
                    builder.create().show();
                }
            } else {
                // Any other code toasts the mapped error text with the code appended; for example,
                // code 42 gives "<text>:42".
                String error = getString(ApiUrls.getErrorStringRes(code));
                ApiUrls.showToast(this, error + ":" + code);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid from the adapter's current data each time the activity returns to the
        // foreground.
        adapter.notifyDataSetChanged();
    }
}
