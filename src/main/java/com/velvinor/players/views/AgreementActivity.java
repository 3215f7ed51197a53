/*
 * Shows the bundled agreement page and, once the user agrees, sets up the shared ApplicationHelper
 * and opens HomeActivity. Back presses are swallowed, so agreeing is the only way forward.
 */
package com.velvinor.players.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.velvinor.ApplicationHelper;
import com.velvinor.ctslib.R;

public class AgreementActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	private Button button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
				
		webView=(WebView)findViewById(R.id.agreementView);
		webView.loadUrl("file:///android_res/raw/agreement.html",null);
		
		button=(Button)findViewById(R.id.btnAgree);
		button.setOnClickListener(this);
	}

	/**
	 * Left empty so the agreement cannot be dismissed with the back key.
	 */
	@Override
	public void onBackPressed() {}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.agreement, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		ApplicationHelper applicationHelper=ApplicationHelper.getInstance();
		// The application context is assigned first so it is in place when setSharedPreferences
		// runs on the same helper.
		applicationHelper.mApplicationContext=this.getApplicationContext();
		applicationHelper.setSharedPreferences();
		Intent homeIntent=new Intent();
		homeIntent.setClass(this, HomeActivity.class);
		startActivity(homeIntent);
		// Finishing removes the agreement from the back stack, so back on the home screen cannot
		// return here.
		finish();
	}

}
