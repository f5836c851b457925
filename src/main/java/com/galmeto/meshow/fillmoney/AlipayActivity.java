/*
 * Lets the user pick or type a top-up amount and pay through the Alipay client. onCreate registers
 * the activity on the EventBus, builds the amount grid around the shared custom-amount field,
 * checks for the client and may send one request. submitPayment validates the typed amount and
 * requests an order, and each reply returns through onMessage, which switches on the message type
 * to show text, start the payment with AlixPayer, or check the new value and finish. The
 * progressDialog field is shared by all these steps: each new dialog is stored there, and
 * dismissProgress closes and clears it.
 */
package com.galmeto.meshow.fillmoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

public class AlipayActivity extends Activity implements MessageListener {

    static final String TAG = AlipayActivity.class.getSimpleName();

    EditText customPayEdit;
    /**
     * Whole-unit amount from the last valid submission; the order request sends it multiplied by
     * 100.
     */
    int payAmount;

    private TextView preferentialText;
    private GridView gridView;
    private NumberListProvider dataSource;

    int roomId;

    /**
     * The one progress dialog this screen tracks; each step that shows a new one stores it here,
     * and dismissProgress closes and nulls it.
     */
    ProgressDialog progressDialog = null;

    private String listenerId;

    /**
     * Retry state for the balance check in onMessage: 119 before any failed check, 120 after the
     * first one, after which each further failure shows the failure dialog.
     */
    private int promotionStage = 119;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_alipay_layout);

        // Registered before any request goes out so replies reach onMessage; the id is kept so
        // onDestroy can unregister.
        listenerId = EventBus.getInstance().register(this);

        TextView title = ((TextView)findViewById(R.id.kk_title_text));
        title.setText(R.string.fill_money_alipay);
        ImageView backView = (ImageView)findViewById(R.id.left_bt);
        backView.setImageResource(R.drawable.kk_title_back);
        backView.setOnClickListener(new BackClickListener2(this));

        final Button submit = (Button) findViewById(R.id.right_bt);
        submit.setBackgroundResource(R.drawable.kk_menu_title_btn);
        // Converts 51 density-independent units to pixels and truncates, e.g. density 1.5 gives
        // 76.5, stored as 76.
        int submitWidth = (int) (51 * AppPaths.screenDensity);
        submit.setWidth(submitWidth);
        submit.setText(getString(R.string.next));

        submit.setOnClickListener(new AlipayPayClickListener(this));

        customPayEdit = (EditText) findViewById(R.id.custom_pay_edit);

        TextView account = (TextView) this.findViewById(R.id.account);
        account.setText(SettingManager.getInstance().getNickName());

        TextView leftMoney = (TextView) this.findViewById(R.id.left_money);
        long moneyLeft = SettingManager.getInstance().getQqVipExpireTime();
        // Formats with the default locale's grouping, e.g. 12345 shows as 12,345 in an English
        // locale.
        String strMs = String.valueOf(NumberFormat.getNumberInstance().format(
                moneyLeft));
        leftMoney.setText(strMs + getString(R.string.kk_money));

        preferentialText = (TextView) findViewById(R.id.fill_preferential);

        dataSource = new NumberListProvider(this);
        gridView = (GridView) findViewById(R.id.set_money_number_pay);
        final String[] amountValues = getResources().getStringArray(
                R.array.pay_alipay_option_value);
        // The adapter and the click listener get the same value array, and the adapter also gets
        // the custom-amount field, so grid picks and typed amounts share one input.
        gridView.setAdapter(new NumberGridAdapter(this, dataSource
                .getNumberList(), R.layout.kk_fillmoney_number_item,
                new String[]{"number"},
                new int[]{R.id.numberitem}, customPayEdit, amountValues));
        gridView.setOnItemClickListener(new AlipayAmountItemClickListener(this, amountValues));

        // Defaults to 0 when the launching intent carries no room id; passed on unchanged with the
        // order request.
        roomId = getIntent().getIntExtra("PaymentMethods.roomid", 0);

        // checkPlugin dismisses its own dialog on both of its return paths, so the dialog stored
        // below is the only one the field refers to.
        checkPlugin(true);
        // 获取优惠说明
        if (SettingManager.getInstance().isNetworkConnected()) {
            // No dialog is shown while finishing, but the request below is still sent and its
            // reply still arrives through onMessage.
            if (!isFinishing()) {
                progressDialog = ApiUrls.showProgressDialog(this, null,
                        getString(R.string.payment_getting_promotion), false, false);
            }
            RequestManager.getInstance().removeCar(-1);
        }
    }

    /**
     * Shows a check dialog, then scans the installed packages for the Alipay client by
     * case-insensitive package name. Without the client it closes the dialog and either offers to
     * install the cached plugin archive or, when no archive is there, starts
     * AlipayPluginCheckThread, and returns false. With the client it returns true, and when isPay
     * is set and the archive is present it reads the archive's metadata and starts
     * AlipayPluginPayThread.
     */
    private boolean checkPlugin(final boolean isPay) {
        final boolean isInstalled = false;
        if (!isFinishing()) {
            progressDialog = ApiUrls
                    .showProgressDialog(
                            this,
                            null,
                            getString(R.string.fill_money_alipay_plugin_check),
                            false, true);
        }
        final AlipayPluginHelper alipayPluginHelper = new AlipayPluginHelper(
                this);
        List<PackageInfo> installedPackages = alipayPluginHelper.activity
                .getPackageManager().getInstalledPackages(0);
        boolean isAlipayClientInstalled = false;
        for (int index = 0; index < installedPackages.size(); index++) {
            if (installedPackages.get(index).packageName
                    .equalsIgnoreCase("com.alipay.android.app")) {
                isAlipayClientInstalled = true;
                break;
            }
        }
        if (!isAlipayClientInstalled) {
            // 客户端未安装
            dismissProgress();

            String alipayPluginPath = AppPaths.tempApkPath;

            File alipayPluginApkFile = new File(alipayPluginPath);
            // File.length() is 0 both for a missing file and an empty one, so only a non-empty
            // archive counts as present.
            boolean isExists = (alipayPluginApkFile != null && alipayPluginApkFile
                    .length() > 0);

            if (isExists) {
                // 插件文件存在
                final String path = alipayPluginPath;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(getResources().getString(
                        R.string.alipay_plugin_confirm_install_hint));
                alertDialogBuilder.setMessage(getResources().getString(
                        R.string.alipay_plugin_confirm_install));
                alertDialogBuilder.setPositiveButton(R.string.kk_ok,
                        new InstallDialogClickListener(alipayPluginHelper, path, this));
                alertDialogBuilder.setNegativeButton(getResources()
                        .getString(R.string.kk_cancel), new NoOpDialogClickListener(alipayPluginHelper));
                // The install prompt is a separate dialog, not stored in progressDialog; only its
                // positive button starts the installer.
                alertDialogBuilder.show();
            } else {
                // 插件文件不存在
                new AlipayPluginCheckThread(this, alipayPluginHelper).start();
            }

            return isInstalled;
        } else {
            if (isPay) {
                // 客户端已经安装
                String alipayPluginPath = AppPaths.tempApkPath;
                File alipayPluginApkFile = new File(alipayPluginPath);
                boolean isExists = (alipayPluginApkFile != null && alipayPluginApkFile
                        .length() > 0);

                if (isExists) {
                    // 插件文件存在

                    PackageInfo info = getPackageManager()
                            .getPackageArchiveInfo(alipayPluginPath,
                                    PackageManager.GET_META_DATA);
                    new AlipayPluginPayThread(this, alipayPluginHelper, info)
                            .start();
                }
            }
            dismissProgress();
        }
        return true;
    }

    /**
     * Exceptions from dismiss are printed and swallowed; if dismiss throws, the field keeps the
     * old dialog.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus deliveries to a destroyed activity; clearing the id keeps a
        // second call from unregistering again.
        if (listenerId != null) {
            EventBus.getInstance().unregister(listenerId);
            listenerId = null;
        }
    }

    /**
     * Does nothing when the apk source is "109" or when checkPlugin(false) finds no client, in
     * which case checkPlugin has already shown the install prompt or started the check thread.
     * Empty text and amounts of zero or less only show the hint toast.
     */
    static void submitPayment(AlipayActivity activity) {
        if (!"109".equals(ApiUrls.getApkSource(activity)) && activity.checkPlugin(false)) {
            String input = activity.customPayEdit.getText().toString();
            if (TextUtils.isEmpty(input)) {
                ApiUrls.showToastResId(activity, R.string.set_money_else_hint);
            } else {
                int amount = Integer.parseInt(input);
                if (amount <= 0) {
                    ApiUrls.showToastResId(activity, R.string.set_money_else_hint);
                } else {
                    // Only a positive amount reaches here; e.g. typing 50 stores 50 and sends 5000
                    // with the request below.
                    activity.payAmount = amount;
                    // Any dialog left from checkPlugin is closed before the order dialog replaces
                    // the field.
                    activity.dismissProgress();
                    if (!activity.isFinishing()) {
                        activity.progressDialog = ApiUrls.showProgressDialog(activity, null,
                                activity.getString(R.string.payment_getting_order), false, true);
                    }
                    // 金额以分为单位提交
                    RequestManager.getInstance().requestAlipayInfo(activity.payAmount * 100, activity.roomId);
                }
            }
        }
    }

    @Override
    public final void onMessage(final MessageEvent msgEvent) {
        // This result code is checked before the type, so it wins for every message type: an alert
        // is shown and the progress dialog is left open.
        if (msgEvent.result == 30001005) {
            if (!isFinishing()) {
                ApiUrls.showAlertDialog(
                        AlipayActivity.this,
                        getString(R.string.app_name),
                        getString(R.string.kk_error_http_invalid_token), false);
            }
            return;
        }

        // Result 0 with a non-empty string in obj puts that string in the text view; any other
        // outcome only closes the dialog.
        if (msgEvent.type == 10005014) {
            dismissProgress();
            if (msgEvent.result == 0) {
                String promotion = (String) msgEvent.obj;
                if (!TextUtils.isEmpty(promotion)) {
                    if (preferentialText != null) {
                        preferentialText.setText(promotion);
                    }
                }
            }
        } else if (msgEvent.type == 10005028) {
            dismissProgress();
            if (msgEvent.result == 0) {
                try {
                    AlixPayer alixpay = new AlixPayer();

                    String info = msgEvent.text;
                    // The reply text is handed to AlixPayer together with the handler field, so
                    // the client's answer comes back through AlipayResultHandler; a true return
                    // only leads to a waiting dialog being shown.
                    boolean isPaySuccess = alixpay.pay(info, handler, 1, this);

                    if (isPaySuccess) {
                        dismissProgress();
                        if (!isFinishing()) {
                            progressDialog = ApiUrls.showProgressDialog(this, null,
                                    getString(R.string.alipay_is_paying), false, true);
                        }
                    }

                } catch (Exception ex) {
                    // Any exception from building or starting the payment ends here with a generic
                    // error toast.
                    ApiUrls.showToastResId(this,
                            R.string.payment_unknown_error);
                }
            } else if (msgEvent.result == 103) {
                // Result 103 gets its own toast; every other non-zero result is reported with the
                // network-failure toast.
                Toast.makeText(this, R.string.payment_get_order_failed,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this,
                        R.string.payment_get_order_failed_network,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msgEvent.type == 10005030) {
            dismissProgress();
            // 获取余额，判断是否充值成功

            boolean isFailed = true;

            // Success needs result 0 and a text that parses as a long strictly greater than the
            // stored value; e.g. with 100 stored, text 100 counts as failure, while text 150 is
            // saved and finishes the activity with RESULT_OK.
            if (msgEvent.result == 0 && !TextUtils.isEmpty(msgEvent.text)) {
                try {
                    long newProfileTime = Long.parseLong(msgEvent.text);
                    if (SettingManager.getInstance().getQqVipExpireTime() < newProfileTime) {
                        isFailed = false;
                        SettingManager.getInstance().setProfileTime(newProfileTime);
                        ApiUrls.showToastResId(this, R.string.kk_fill_money_success);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } catch (NumberFormatException e) {
                    // 无效的数值按失败处理
                }
            }

            // The first failure moves the stage to 120 and shows a non-cancelable dialog whose
            // button goes to AlipayRetryClickListener; from then on each failure shows the failure
            // dialog with PayFailListener.
            if (isFailed && promotionStage == 119) {
                // 重试
                promotionStage = 120;
                AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                dlg.setTitle(getResources().getString(R.string.app_name));
                dlg.setMessage(getResources().getString(
                        R.string.kk_fill_money_success));
                dlg.setCancelable(false);
                dlg.setPositiveButton(R.string.kk_get_meshow_money_refresh,
                        new AlipayRetryClickListener(this));
                dlg.show();
            } else if (isFailed && promotionStage == 120) {
                // 重试失败
                AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                dlg.setTitle(getResources().getString(R.string.app_name));
                dlg.setMessage(getResources().getString(
                        R.string.kk_get_meshow_money_failed));
                dlg.setPositiveButton(R.string.kk_ok, new PayFailListener(this));
                dlg.show();
            }
        }
    }

    // 得到支付宝客户端返回信息
    @SuppressLint("HandlerLeak")
    private final Handler handler = new AlipayResultHandler(this);
}
