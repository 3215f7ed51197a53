/*
 * Builds the start screen from the static AppResource settings: a background, a heading and either
 * a cover icon or a fixed vertical background. When the app type is not a demo, or content is
 * protected, it asks the ContentProviderImpl from ApplicationHelper to validate the license. If
 * validation fails it swaps the normal content for an invalid-license panel. Continue opens the
 * video or book list, and destroying the activity ends the whole process.
 */
package com.velvinor.players.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinor.ApplicationHelper;
import com.velvinor.ctslib.R;
import com.velvinor.players.model.AppResource;
import com.velvinor.players.util.Util;
import com.velvinor.security.impl.ContentProviderImpl;

public class HomeActivity extends Activity implements View.OnClickListener {
	
	private Button continueButton;
	private ImageView coverIconView;
	private TextView appNameview;
	private View invalidLicenseView;
	private ApplicationHelper applicationHelper;
	private RelativeLayout rootHomeLayout;	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_conditions);
	// The background is set only when StartScreen is the START_SCREEN_HOME instance, with
	// splash.png used when no background is configured.
	if(AppResource.StartScreen==AppResource.START_SCREEN_HOME){
		rootHomeLayout=(RelativeLayout) findViewById(R.id.rootHomeView);
		
		Drawable backgroundImage;
			if(AppResource.homeBackGround!=null && AppResource.homeBackGround!=""){
				backgroundImage= Util.getDrawableFromURL(AppResource.homeBackGround,false);
			}else{
				backgroundImage= Util.getDrawableFromURL("splash.png",false);	
			} 
			// A null drawable leaves the layout's own background in place; setBackground needs API
			// 16, hence the NewApi suppression.
			if(backgroundImage!=null)  rootHomeLayout.setBackground(backgroundImage);
	}
		
		
		invalidLicenseView=findViewById(R.id.invalidLicense);
		// This OK button lives inside the invalid-license panel and only becomes reachable once
		// checkForLicense shows that panel.
		Button okButton=(Button) invalidLicenseView.findViewById(R.id.btnOK);
		okButton.setOnClickListener(this);
		
		appNameview=(TextView)findViewById(R.id.textViewAppTitle);
		if(AppResource.homeHeading!=null && AppResource.homeHeading!=""){
			appNameview.setText(AppResource.homeHeading);
		}else{
			appNameview.setText(AppResource.appTitle);
		}
		
		coverIconView=(ImageView)findViewById(R.id.imageCoverIcon);
		
		continueButton=(Button)findViewById(R.id.buttonContinue);
		
		// appTitle must be non-null here. The video case shows homeIcon or Cover.png; every other
		// type hides the cover and title and uses a fixed drawable.
		if (AppResource.appTitle.equalsIgnoreCase("Teacher Videos")
				|| AppResource.AppType==null || AppResource.AppType.equalsIgnoreCase("demovideos")) {
			
			Drawable image;
			if (AppResource.homeIcon!=null && AppResource.homeIcon!="")
			{
			   image=	Util.getDrawableFromURL(AppResource.homeIcon,false);
			}
			else
			{
			   image=	Util.getDrawableFromURL("Cover.png",false);
			   
			}
			if(image!=null){
			coverIconView.setImageDrawable(image);
			}
		
		   
		} else {
			View CoverIconContainer = findViewById(R.id.CoverIconContainer);
			CoverIconContainer.setVisibility(View.GONE);
			appNameview.setVisibility(View.GONE);
			View thisView=findViewById(R.id.rootHomeView);
			thisView.setBackgroundResource(R.drawable.home_page_verticle_1);
		}
		
		continueButton.setOnClickListener(this);
		// For example, AppType "DemoVideos" with isProtected false skips the check, while any
		// other non-null type is always checked.
		if((AppResource.AppType!=null && !AppResource.AppType.equalsIgnoreCase("DemoVideos"))||AppResource.isProtected){
			checkForLicense();
		}
		
		View mTopBar = findViewById(R.id.topBar);
		Button helpButton=(Button)mTopBar.findViewById(R.id.btnHelp);
		helpButton.setOnClickListener(this);
		setTitle(AppResource.appTitle);
	}
	
	/**
	 * Validates through the shared content provider and, on failure, hides the title, cover and
	 * Continue, shows the invalid-license panel and sets the root background to alpha 0, which is
	 * fully transparent.
	 */
	private void checkForLicense() {
		applicationHelper=ApplicationHelper.getInstance();
		applicationHelper.mApplicationContext=this.getApplicationContext();
		ContentProviderImpl contentProvider=applicationHelper.getContentProvider();
		if(! contentProvider.LicenseValidation().booleanValue()){
			 
			View CoverIconContainer = findViewById(R.id.CoverIconContainer);
			invalidLicenseView.setVisibility(View.VISIBLE);
			appNameview.setVisibility(View.GONE);
			CoverIconContainer.setVisibility(View.GONE);
			continueButton.setVisibility(View.GONE);
			findViewById(R.id.rootHomeView).setBackgroundColor(0x00FFFFFF);
		}	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View view) {
		int viewid=view.getId();
		// This routing differs from onCreate: a null AppType went down the video branch there but
		// opens BookListActivity here unless the title matches.
		if(viewid==R.id.buttonContinue){
			Intent listIntent=new Intent();
			if (AppResource.appTitle.equalsIgnoreCase("Teacher Videos")
					|| ( AppResource.AppType!=null &&AppResource.AppType.equalsIgnoreCase("demovideos"))) {
            listIntent.setClass(this, VideoListActivity.class);
			}else{
				listIntent.setClass(this, BookListActivity.class);
			}
            startActivity(listIntent);
		}
		
		if(viewid==R.id.btnHelp){
			Toast toast=Toast.makeText(getApplicationContext(),R.string.helpMissing,Toast.LENGTH_SHORT);
			toast.show();
		}
		
		// OK closes the activity, and onDestroy then ends the process.
		if(viewid==R.id.btnOK){
			finish();
		}		
	}
	
	@Override
	public void onBackPressed() {
		// Moves the task to the background rather than finishing, so the process keeps running.
		moveTaskToBack(true);
	}
	
	@Override
	protected void onDestroy() {
		// Killing the process clears every static, including AppResource and the cached license
		// state, so the next launch starts from scratch.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
}
