/*
 * Shows a web page whose address comes from the "Url" intent extra, with a loading dialog open
 * from creation until the WebView reports the page finished. onCreate shows the dialog first and
 * loads the page only if a network is available; otherwise it closes the dialog and leaves the
 * WebView empty. Both the title bar's left item and the back key close the screen.
 */
package com.telvolia.android.ihealth.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.NetworkUtils;

public class NewsActivity extends BaseActivity implements TitleView.TitleClickListener {
	private String url;
	TitleView titleView;
	WebView webView;
	private boolean connected;
	LoadingDialog loadingDialog;
	private void bindViews() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setTitleName(R.string.activity_news_top);
		titleView.setTitleLeftImage(R.drawable.titleview_left);
		webView = (WebView) findViewById(R.id.webView);
		titleView.setTitleClickListener(this);
	}
	
	/**
	 * <h3>网页显示</h3>
	 */
	private void loadPage(){
            // loadDataWithBaseURL is given the url string itself as HTML content, and loadUrl then
            // requests the address.
            webView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");  
            webView.loadUrl(url);  
    
	        // The client is attached after both loads start; its onPageFinished closes the dialog
	        // opened by showLoadingDialog.
	        webView.setWebViewClient(new WebViewClient(){  
	            @Override  
	            public void onPageFinished(WebView view, String url) {  
	            	loadingDialog.dismiss();
	            }  
    
	        });  
	}
	
	/**
	 * <h2>显示加载对话框</h2>
	 */
	private void showLoadingDialog(){
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		bindViews();
		showLoadingDialog();
		
		connected = NetworkUtils.isNetworkAvailable(this);
		if(!connected) {
			loadingDialog.dismiss();
		} else {
			url = getIntent().getStringExtra("Url");
			loadPage();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * <h2>返回键点击事件</h2>
	 */
	@Override
	public void onTitleClick(int index) {
		// Index 0 is the left title item; any other index is ignored.
		switch (index) {
		case 0:
			finish();
			break;
		default:
			break;
		}
	}
}
