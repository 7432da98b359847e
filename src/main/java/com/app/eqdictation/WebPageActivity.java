/*
 * Shows a web page whose address arrives in the starting intent under the key "Url", in a WebView
 * with JavaScript and zoom turned on, and closes when the header button is pressed. onCreate binds
 * the views before loading, because the page client shows and hides the loading spinner while each
 * page loads. Links tapped on the page load in this same WebView.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class WebPageActivity extends Activity
{
	// UI
	WebView wvWebpage;
	Button btnMenu;
	ImageView ivSearch;
	ProgressBar pbLoading;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);
        
        // Must run before loadWebpage and the listener setup, since both use the fields it
        // assigns.
        initUI();
        
        String url = getIntent().getStringExtra("Url");
        
        loadWebpage(url);
        
        btnMenu.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Ending this activity returns to the screen that started it.
				finish();
			}
		});
    }
    
    private void initUI()
    {
    	wvWebpage = (WebView) findViewById(R.id.webpage_wvLinkOpening);
    	btnMenu = (Button) findViewById(R.id.header_btnMenu);
    	// The shared header's menu button is turned into a back button here.
    	btnMenu.setBackgroundResource(R.drawable.back_button_background);
    	ivSearch = (ImageView) findViewById(R.id.header_ivSearch);
    	// INVISIBLE hides the search icon but keeps its space in the header layout.
    	ivSearch.setVisibility(View.INVISIBLE);
    	pbLoading = (ProgressBar) findViewById(R.id.webpage_progress_circular);
    }
  
    private void loadWebpage(String url)
    {
    	WebSettings ws = wvWebpage.getSettings();
    	ws.setJavaScriptEnabled(true);
    	ws.setSupportZoom(true);
    	ws.setBuiltInZoomControls(true);
    	
    	wvWebpage.setWebViewClient(new WebViewClient() 
		{
    		 @Override
    		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		   // Loading the address here and returning true keeps navigation inside this WebView
    		   // instead of handing links to another app.
    		   view.loadUrl(url);
    		   return true;
    		  }
    		 
    		 @Override
    		  public void onPageFinished(WebView view, String url)
    		 {
    		  super.onPageFinished(view, url);
    		  pbLoading.setVisibility(View.GONE);
    		 }
    		 
    		 @Override
    		 public void onPageStarted(WebView view, String url, Bitmap favicon) 
    		 {
    			 super.onPageStarted(view, url, favicon);
    			 // The spinner shows again for each new page, including links followed in the
    			 // page, and is hidden once that page finishes.
    			 pbLoading.setVisibility(View.VISIBLE);
    		 }
		});
    	
    	wvWebpage.loadUrl(url);
    }
}
