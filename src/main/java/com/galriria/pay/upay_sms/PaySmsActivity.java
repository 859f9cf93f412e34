/*
 * Shows a confirmation screen for paying by SMS and runs the send and result flow. onCreate reads
 * the order from the Intent, defaults the timeout, resets statusTag and fills the views through
 * init; onStart registers the sent-status receiver. Tapping pay runs startSmsPayment, which fills
 * the static SmsSession, starts SmsService, watches the SMS inbox, shows a send dialog and runs
 * SmsSendTask on a thread. handleResult then reports success, passes code 106 on to AlipayActivity
 * or reports failure, and both back paths report a cancel with code 109.
 */
package com.galriria.pay.upay_sms;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galriria.pay.upay_sms.util.ResourceHelper;
import com.galriria.pay.upay_sms.util.DialogUtils;
import com.galriria.sms.PayData;
import com.galriria.sms.SentIntent;
import com.galriria.sms.SmsConfigs;
import com.galriria.sms.SmsInboxObserver;
import com.galriria.sms.SmsSendDialog;
import com.galriria.sms.SmsSendTask;
import com.galriria.sms.SmsService;
import com.galriria.sms.SmsSession;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述： 话费短信确认支付页面
 */
public class PaySmsActivity extends Activity {

	private TextView titleView, descView, descLabel,
			amountView, amountLabel, nameLabel,
			nameView, sureToastView, userToastView;

	TextView noteView, hintView, footerView, tipView;

	private Button payButton;

	ImageButton backButton;

	ImageView logoImage, iconImage;

	ImageButton closeButton, helpButton, moreButton;
	String pendingCode = null;
	private String pendingExtra = null;
	private String productName, extraInfo, description,
			timeout, upaykey, point;


	Handler mHandler = new SmsHandler(this);

	private TableLayout descTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without any title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 加载资源文件
		new ResourceHelper(this);

		// 接受传递过来的值
		point = getIntent().getStringExtra("point");
		productName = getIntent().getStringExtra("productName");
		extraInfo = getIntent().getStringExtra("extraInfo");
		description = getIntent().getStringExtra("description");
		timeout = getIntent().getStringExtra("timeout");
		upaykey = getIntent().getStringExtra("upaykey");

		if (timeout == null || "".equals(timeout.trim())) {
			// A missing or blank timeout becomes "60000"; startSmsPayment later adds 10000 to it
			// for the send dialog.
			timeout = "60000";
		}
		
		//加载话费支付状态标志至默认值
		new DialogUtils(this);
		// statusTag is set to 0 here and again in onDestroy, so each screen starts and ends with
		// the flag at 0.
		DialogUtils.putInt("statusTag", 0);

		// 渲染页面
		setContentView(ResourceHelper.getLayoutId("upay_pay_sms"));
		// 初始化各控件
		init();
	}

	/**
	 * 注册短信发送状态监听广播
	 */
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter sentFilter = new IntentFilter(
				"SENT_SMS_ACTION_UPAY");
		// Maximum priority puts this receiver first for ordered SENT_SMS_ACTION_UPAY broadcasts;
		// it is unregistered in onDestroy.
		sentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(sentReceiver, sentFilter);
	}


	/**
	 * 成员变量初始化
	 */
	public final void init() {
		// Every view is looked up by name through ResourceHelper, so each name must exist in the
		// upay_pay_sms layout or the setText calls below throw on a null view.
		backButton = (ImageButton) findViewById(ResourceHelper
				.getViewId("upay_imagebutton_backout"));
		titleView = (TextView) findViewById(ResourceHelper
				.getViewId("upay_textView_md"));
		amountLabel = (TextView) findViewById(ResourceHelper
				.getViewId("upay_textView_amount"));
		amountView = (TextView) findViewById(ResourceHelper
				.getViewId("upay_commodity_amount"));
		nameLabel = (TextView) findViewById(ResourceHelper
				.getViewId("upay_textView_name"));
		nameView = (TextView) findViewById(ResourceHelper
				.getViewId("upay_commodity_name"));
		sureToastView = (TextView) findViewById(ResourceHelper
				.getViewId("upay_textView_sure_toast"));
		userToastView = (TextView) findViewById(ResourceHelper
				.getViewId("upay_textView_usertoast"));
		descLabel = (TextView) findViewById(ResourceHelper
				.getViewId("upay_textView_description"));
		descView = (TextView) findViewById(ResourceHelper
				.getViewId("upay_commodity_description"));
		payButton = (Button) findViewById(ResourceHelper
				.getViewId("upay_pay_ok"));
		descTable = (TableLayout) findViewById(ResourceHelper
				.getViewId("upay_tableLayout_description"));

		titleView.setText("话费支付");
		titleView.setTextColor(Color.parseColor("#089afc"));
		titleView.setTextSize(20);

		amountLabel.setText("消费金额：");
		amountLabel.setTextColor(Color.parseColor("#797979"));
		amountLabel.setTextSize(15);

		// point is shown as given followed by 元, e.g. "6" shows 6元.
		amountView.setText(point + "元");
		amountView.setTextColor(Color.parseColor("#f1b838"));
		amountView.setTextSize(15);

		nameLabel.setText("商品名称：");
		nameLabel.setTextColor(Color.parseColor("#797979"));
		nameLabel.setTextSize(15);

		// A blank or missing productName leaves the layout's own text, and startSmsPayment reads
		// the name back from this view rather than from the field.
		if (productName != null && !"".equals(productName.trim())) {
			nameView.setText(productName);
		}
		nameView.setTextColor(Color.parseColor("#797979"));
		nameView.setTextSize(15);

		sureToastView.setText("确认支付，即可购买！");
		sureToastView.setTextColor(Color.parseColor("#c8c8c8"));
		sureToastView.setTextSize(18);

		userToastView.setText("注意：由于运营商相关规定，用户在支付前要确保话费余额充足，且单位时间内操作不宜频繁，若使用话费支付失败，建议关闭其他拦截软件。");
		userToastView.setTextColor(Color.parseColor("#797979"));

		descLabel.setText("商品描述：");
		descLabel.setTextSize(15);
		descLabel.setTextColor(Color.parseColor("#797979"));

		if (description != null && !"".equals(description.trim())) {
			descView.setText(description);
			descView.setTextSize(15);
			descView.setTextColor(Color.parseColor("#797979"));
		} else {
			// Without a description the whole description table is hidden, not just left empty.
			descTable.setVisibility(View.GONE);
		}


		backButton.setOnClickListener(new BackClickListener());
		payButton.setOnClickListener(new PayClickListener());


	}

	/**
	 * 确认支付监听事件
	 */
	class PayClickListener implements View.OnClickListener {
		public void onClick(View view) {
			startSmsPayment();
		}
	}

	/**
	 * 开始发送话费支付短信
	 */
	@SuppressWarnings("static-access")
	public final void startSmsPayment() {

		// The product name is taken from the visible label, so it may be the layout's default
		// text.
		String productname = nameView.getText().toString();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("productName", productname);
		params.put("point", point);
		params.put("extraInfo", extraInfo);
		params.put("timeout", timeout);
		// showToast is always "1" here, so the check further down always turns on
		// SmsConfigs.showToast.
		params.put("showToast", "1");

		// SmsSession fields are static; each tap replaces the params map and callback of any
		// earlier payment.
		SmsSession.params = params;
		SmsSession.payCallback = new SmsPayCallback(this);

		// 短信支付状态初始化
		SmsSession.resultStatus = SmsConfigs.Success;

		// 预读取手机状态信息
		SmsConfigs.readPhoneStatus(this, upaykey);

		// startService is asynchronous and the service's lifecycle callbacks run on this main
		// thread, so they cannot run before this method returns, after tradeId has been added to
		// SmsSession.params.
		Intent smsIntent = new Intent(PaySmsActivity.this, SmsService.class);

		startService(smsIntent);

		// 注册短信收件箱的监听 用于获取支付结果
		getContentResolver()
				.registerContentObserver(
						Uri.parse("content://sms/inbox"),
						true,
						new SmsInboxObserver(new Handler(),
								PaySmsActivity.this));
		
		//设置短信话费支付的参数tradeId
		SmsSession.params.put("tradeId", UpaySms.tradeId);

		// 赋timeout值给progress
		int pdtimeout;
		// The dialog timeout is the session timeout plus 10000, e.g. "60000" gives 70000; a blank
		// value uses SmsConfigs.progressDialogTimeOut and a non-numeric one throws
		// NumberFormatException.
		String timeout_tmp = SmsSession.params.get("timeout");
		if (timeout_tmp == null || "".equals(timeout_tmp.trim())) {
			pdtimeout = SmsConfigs.progressDialogTimeOut;
		} else {
			pdtimeout = Integer.valueOf(timeout_tmp).intValue()
					+ 10000;
		}
		// 短信dialog打开
		String showToast = SmsSession.params
				.get("showToast");
		if (showToast.equals("1")) {
			SmsConfigs.showToast = true;
		}
		// The static sendDialog is replaced on each send and cannot be cancelled by the user.
		sendDialog = (SmsSendDialog) SmsSendDialog.create(this,
				pdtimeout, new SendDialogListener(PaySmsActivity.this));
		sendDialog.setMessage("正在发送短信，请稍候..");
		sendDialog.setCancelable(false);
		sendDialog.show();
		// 开始发送短信
		SmsSendTask sendTask = new SmsSendTask(this);
		// Sending runs on a new thread so the dialog stays responsive on the UI thread.
		new Thread(sendTask).start();
	}

	public static SmsSendDialog sendDialog;//成员变量，发送短信提示Dialog

	/**
	 * 短信发送状态广播接收器
	 */
	SentIntent sentReceiver = new SentIntent();

	/**
	 * 接受返回参数并执行回调
	 * 
	 * @param json
	 *            返回参数
	 * @param status
	 *            0表示支付成功
	 */
	public final void handleResult(JSONObject json, int status) {
		// status 0 takes priority over any code. Otherwise code "106" hands this activity's own
		// order fields, not the session map, to AlipayActivity through PayData.params, and any
		// other code calls onFail. Each branch finishes the activity.
		String code = null;
		try {
			code = json.getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (status == 0) {
			UpaySms.mUpaySmsCallback.onSuccess(json);
			finish();
		} else if (code.equals("106")) {
			Toast.makeText(this, "话费支付失败，即将跳转到支付宝！", Toast.LENGTH_LONG)
					.show();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("productName", productName);
			params.put("description", description);
			params.put("point", this.point);
			params.put("extraInfo", this.extraInfo);
			params.put("upaykey", upaykey);

			Intent i = new Intent();
			i.setClass(this, AlipayActivity.class);
			PayData.params = params;
			startActivity(i);
			finish();

		} else {
			UpaySms.mUpaySmsCallback.onFail(json);
			finish();
		}
	}

	/**
	 * 页面被销毁时，主动移除短信状态广播接收器，将话费支付标志置为0
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sentReceiver);
		new DialogUtils(this);
		DialogUtils.putInt("statusTag", 0);
	}

	/**
	 * 设置activity控件点击外部的事件效果
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that start outside the window bounds plus slop are consumed, so Activity's
		// default outside-touch handling never receives them.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfViews(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * @param context
	 * @param event
	 * @return 触摸点坐标是否在View界面内，若不在返回true
	 */
	private boolean isOutOfViews(Activity context, MotionEvent event) {
		// 获取坐标
		int x = (int) event.getX();
		int y = (int) event.getY();
		// 获取控件到边界的距离
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		// 获取Activity的View
		View decorView = context.getWindow().getDecorView();

		// Example: a decor view 400 pixels wide with slop 8 treats x from -8 to 408 as inside.
		return x < -slop || y < -slop || x > (decorView.getWidth() + slop)
				|| y > (decorView.getHeight() + slop);
	}

	/**
	 * 设置监听按钮后退并调用notifyCancel()通知取消
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first; notifyCancel still runs afterwards
		// because finish does not end this method.
		super.onBackPressed();
		notifyCancel();
		finish();
	}

	/**
	 * 取消支付回调
	 * 
	 */
	public final void notifyCancel() {
		// The cancel JSON always carries amount "0" and code "109"; a build error is printed and
		// onCancel is still called.
		JSONObject json = new JSONObject();
		try {
			json.put("tradeId", UpaySms.tradeId);
			json.put("extraInfo", extraInfo);
			json.put("point", point);
			json.put("amount", "0");
			json.put("code", "109");
		} catch (Exception e) {
			e.printStackTrace();
		}
		UpaySms.mUpaySmsCallback.onCancel(json);
	}

	/**
	 * 设置监听按钮后退并调用notifyCancel()通知取消
	 */
	class BackClickListener implements View.OnClickListener {
		/**
		 * Same cancel path as the Back key but without calling super.onBackPressed.
		 */
		public void onClick(View view) {
			notifyCancel();
			finish();
		}
	}

}
