/*
 * Shows a full-screen page with a banner ad, an interstitial ad and a coin balance kept in the
 * "easyShare" preferences. onCreate has to run _init_easyShare before the ads are set up, because
 * clicks on either ad call changeBalance, and that needs the editor and balance view that
 * _init_easyShare prepares. The interstitial loads at start and again after each dismissal. A
 * refresh shows it at once if it is ready; otherwise it sets showWhenReady so the ready callback
 * shows it. Each ad click adds balanceStep to the stored balance and redraws the count.
 */
package com.galneMex.keepHealth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import org.json.JSONObject;

public class AdsActivity extends Activity {

	SharedPreferences			sharedPreferences;
	SharedPreferences.Editor	editor;
	
	TextView balanceTextView;
	InterstitialAd interAd;
	/**
	 * Coins credited per ad click. It is read from preferences only once, at creation, so a new
	 * step written by the web page applies only when this activity is next created.
	 */
	int balanceStep;
	/**
	 * Set when a show is requested before an interstitial has loaded, and cleared when the ready
	 * callback shows the ad, so one request shows at most one ad.
	 */
	boolean showWhenReady;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_ads);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		ImageButton gohomeButton = this.findViewById(R.id.go_mainactivity);
		gohomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				go_home();
			}
		});
		// Must run before the ad setup below: ad click callbacks use editor, balanceStep and
		// balanceTextView, which are set here.
		_init_easyShare();
		
		//init ads module
		baidu_inters_ads_init();
		baidu_banner_ads_init();
		
		//manual refresh
		baidu_inters_ads_refresh();
		
		ImageButton adsMainRefreshButton = this.findViewById(R.id.click_me);
		adsMainRefreshButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				baidu_inters_ads_refresh();
			}
			
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ads, menu);
		return true;
	}
	
	protected void baidu_banner_ads_init() {
		AdSettings.setKey(new String[]{"baidu", "中 国 "});
		AdView adView = findViewById(R.id.adView);
		adView.setListener(new AdViewListener() {

			@Override
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
			}

			@Override
			public void onAdShow(JSONObject info) {
				Log.w("", "onAdShow " + info.toString());
			}

			@Override
			public void onAdReady(AdView adView) {
				Log.w("", "onAdReady " + adView);
			}

			@Override
			public void onAdFailed(String reason) {
				Log.w("", "onAdFailed " + reason);

			}

			@Override
			public void onAdClick(JSONObject info) {
				Log.w("", "onAdClick " + info.toString());
				// A banner click credits the same step as an interstitial click.
				changeBalance(balanceStep);
			}

			@Override
			public void onVideoStart() {
				Log.w("", "onVideoStart");
			}

			@Override
			public void onVideoFinish() {
				Log.w("", "onVideoFinish");
			}

			@Override
			public void onVideoClickAd() {
				Log.w("", "onVideoFinish");
			}

			@Override
			public void onVideoClickClose() {
				Log.w("", "onVideoFinish");
			}

			@Override
			public void onVideoClickReplay() {
				Log.w("", "onVideoFinish");
			}

			@Override
			public void onVideoError() {
				Log.w("", "onVideoFinish");
			}
		});
	}
	
	protected void baidu_inters_ads_init(){
		interAd = new InterstitialAd(this);
		interAd.setListener(new InterstitialAdListener() {
			@Override
			public void onAdReady() {
				// The isFinishing check keeps the ad from being shown over an activity that is
				// already closing.
				if (showWhenReady && !isFinishing()) {
					showWhenReady = false;
					interAd.showAd(AdsActivity.this);
				}
			}

			@Override
			public void onAdPresent() {

			}

			@Override
			public void onAdDismissed() {
				// Reloads right after dismissal, so the next refresh usually finds an ad ready and
				// shows it at once.
				interAd.loadAd();
			}

			@Override
			public void onAdFailed(String reason) {
				// Failure only shows a toast. showWhenReady stays true, so the next successful
				// load will still show the ad.
				Toast toast = Toast.makeText(AdsActivity.this.getApplicationContext(),
						"获取方案一失败，请启用方案二！",
						Toast.LENGTH_SHORT
				);
				toast.setMargin(0f, 0.2f);
				toast.show();
			}
			@Override
			public void onAdClick(InterstitialAd ad) {
				changeBalance(balanceStep);
			}
		});
		interAd.loadAd();
	}
	public void baidu_inters_ads_refresh(){
		// Example: at start the ad is usually not loaded yet, so showWhenReady becomes true and
		// the ad appears from onAdReady. A second tap after it has loaded shows it directly.
		if(interAd.isAdReady() ){
			interAd.showAd(this);
		}else{
			showWhenReady = true;
			interAd.loadAd();
		}
	}
	
	private void _init_easyShare(){
		this.sharedPreferences = this.getSharedPreferences("easyShare", Context.MODE_PRIVATE);
		this.editor = sharedPreferences.edit();

		boolean shareFlag = sharedPreferences.getBoolean("shareFlag",false);
		// 初始化数据
		if( shareFlag != true ){
			// Runs only on the first launch that finds no shareFlag. WebViewZhixun seeds the same
			// file with a balance of 5, so the starting balance (6 or 5) depends on which activity
			// runs first.
			this.editor.putBoolean("shareFlag", true);
			this.editor.commit();
			
			this.editor.putInt("balance",6);
			this.editor.commit();
		}
		
		balanceStep = this.getBalanceStep();
		this.balanceTextView = findViewById(R.id.balance); 
		this.ui_fresh_balance();
	}
	
	public int getBalance(){
		// Returns 0 if neither activity has seeded the balance yet.
		return sharedPreferences.getInt("balance", 0);
	}
	
	public int getBalanceStep(){
		return sharedPreferences.getInt("balanceStep", 5);
	}
	
	public void setBalance(int val){
		this.editor.putInt("balance", val);
		this.editor.commit();
	}
	
	public void changeBalance(int value){
		// Read-modify-write with no upper or lower bound. Example: balance 6, step 5, one click
		// gives 11, which is committed and then shown.
		setBalance(getBalance() + value);
		this.ui_fresh_balance();
	}
	
	public void ui_fresh_balance(){
		// Always reads from preferences rather than from a cached field, so changes made by
		// WebViewZhixun show up here too.
		this.balanceTextView.setText(Integer.toString(getBalance()));
	}

	public void go_home(){
		this.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
