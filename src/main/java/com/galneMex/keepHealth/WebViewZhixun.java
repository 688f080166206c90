/*
 * Hosts a web page in a WebView with JavaScript and DOM storage enabled, and exposes this activity
 * to the page as the JavaScript object "SharePref". Through that bridge the page reads and writes
 * a read mark, the coin balance and the per-click step in the same "easyShare" preferences that
 * AdsActivity uses. The page can also open AdsActivity and ask for the device id and the version
 * string. The page loads only if some network is connected at creation. Both the back key and
 * markedAndExit open a confirm dialog whose shared listener finishes the activity.
 */
package com.galneMex.keepHealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public class WebViewZhixun extends Activity {
	
	LinearLayout anims;
	
	long curtime;
	
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
		
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		
		this.webview = this.findViewById(R.id.webview);
		// Appended to the URL as a query value, so each launch requests a different address.
		curtime= System.currentTimeMillis();
		
		//启动js以及存储管理
        this.webview.getSettings().setJavaScriptEnabled(true);
        this.webview.getSettings().setAllowFileAccess(true);
        this.webview.getSettings().setDomStorageEnabled(true); 
        
		// After 1.5 s the handler below clears the window background.
		this.handler.sendEmptyMessageDelayed(WAIT_FOR, 1500);
		
		this.webview.setWebViewClient(new MyWebViewClient());
        this.webview.setWebChromeClient(new WebChromeClient());
        
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        
		// With no connected network nothing is loaded, and nothing here retries later.
		if( this.isNetworkAvailable() )
	        this.webview.loadUrl("https://apk.example/keepHealth/test.html?t="+curtime);
		
		//向页面暴露 SharePref 接口
        this.webview.addJavascriptInterface(this, "SharePref");
        // Seeds the balance to 5 on first run, unless AdsActivity already set shareFlag.
        this._init_easyShare();
	}
	
	public class MyWebViewClient extends WebViewClient {
		/**
		 * Loads every link in this same WebView; returning true tells the WebView this code has
		 * handled the navigation.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		} 
	} 
	
	private WebView webview;
	
	protected static final int WAIT_FOR = 0;
	
	// 通知处理器 等待效果
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case WAIT_FOR: {
	                //去掉窗口背景
	                getWindow().setBackgroundDrawable(null);
				}
				break;
			}
		}
	};
	
	// 创建退出确认对话框
	DialogInterface.OnClickListener listener =new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog,int which) {
			switch(which) {
				// BUTTON1 and BUTTON2 match the setButton and setButton2 calls used by both
				// dialogs, so only the first button closes the activity.
				case DialogInterface.BUTTON1:// "确定"按钮 退出程序
					WebViewZhixun.this.finish();
					break;
				case DialogInterface.BUTTON2:// "取消"按钮不执行任何操作
					break;
				default:
					break;
				}
			}
	};
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog exitDialog =new AlertDialog.Builder(this).create();
			exitDialog.setTitle(R.string.app_name); //设置标题
			exitDialog.setMessage("温馨提示：您确定要退出吗?"); //设置内容
			exitDialog.setButton("确定", listener);
			exitDialog.setButton2("取消", listener); // 添加按钮
			exitDialog.show(); // 显示对话框
			
		}

		// Returns false for every key, back included, and never calls super.
		return false;
	}

	// 指定内容的提示框
	@JavascriptInterface
	public boolean markedAndExit( String msg ){
		AlertDialog exitDialog =new AlertDialog.Builder(this).create();
		exitDialog.setTitle("温馨提示"); //设置标题
		exitDialog.setMessage(msg); //设置内容
		exitDialog.setButton("确定", listener);
		exitDialog.setButton2("取消", listener); // 添加按钮
		exitDialog.show(); // 显示对话框
		
		// Always true: the page learns only that the dialog was opened, not which button was
		// pressed.
		return true;
	}
	
	// 判断Network是否可用
	public boolean isNetworkAvailable(){
        ConnectivityManager connect = (ConnectivityManager) this.getApplicationContext()
        		.getSystemService(Context.CONNECTIVITY_SERVICE);

        if( connect != null ){
			// get all network info
			NetworkInfo[] info = connect.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
        }

		return false;
    }
	
	// 设置头条标志
	@JavascriptInterface
	public void setIntSharePref( int readMark ){
		System.out.println(readMark);
		// Read back by getIntSharePref, which returns 1 until a value has been stored.
		this.editor.putInt("readMark", readMark);
		this.editor.commit();
	}
	
	@JavascriptInterface
	public void go_ads(){
		this.startActivity(new Intent(WebViewZhixun.this,AdsActivity.class));
	}
	
	// 获取头条标志
	@JavascriptInterface
	public Integer getIntSharePref(){
		return sharedPreferences.getInt("readMark", 1);
	}
	
	// imei
	@JavascriptInterface
	public String getImei(){
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	// 版本号
	@JavascriptInterface
	public String getVersion(){
		return this.getString(R.string.versionName);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityManager activityMgr= (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		// Passes this app's own package name to the activity manager once the activity is
		// destroyed.
		activityMgr.restartPackage(getPackageName());
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Analytics resume and pause are paired with the activity lifecycle.
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	//coins manage module
	private void _init_easyShare(){
		this.sharedPreferences = this.getSharedPreferences("easyShare", Context.MODE_PRIVATE);
		this.editor = sharedPreferences.edit();

		boolean shareFlag = sharedPreferences.getBoolean("shareFlag",false);
		// 初始化数据
		if( shareFlag != true ){
			this.editor.putBoolean("shareFlag", true);
			// Flag and starting balance go in one commit here, whereas AdsActivity seeds 6 with
			// two commits.
			this.editor.putInt("balance",5);
			this.editor.commit();
		}
	}
	
	@JavascriptInterface
	public int getBalance(){
		return sharedPreferences.getInt("balance", 0);
	}
	
	@JavascriptInterface
	public void setBalance(int val){
		this.editor.putInt("balance", val);
		this.editor.commit();
	}
	
	@JavascriptInterface
	public void setBalanceStep(int val){
		// AdsActivity reads this value at creation as the amount credited per ad click.
		this.editor.putInt("balanceStep", val);
		this.editor.commit();
	}
	
	@JavascriptInterface
	public void changeBalance(int value){
		// No bounds, so negative values spend coins. Example: balance 5, changeBalance(-3) stores
		// 2, and changeBalance(-8) would store -3.
		setBalance(getBalance() + value);
	}
}
