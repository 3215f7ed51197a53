/*
 * Holds app-wide configuration in static fields that the views read when deciding layout, images
 * and navigation. Nothing here sets the mutable values, so they must be assigned before an
 * activity such as HomeActivity is created. The final string constants are the accepted values for
 * the matching mutable fields.
 */
package com.velvinor.players.model;

import java.io.File;
import java.util.ArrayList;

public class AppResource {

	public static  String AppType = null;
	public static ArrayList<VideoListModel> videoList = null;
	public static ArrayList<EBookListModel> eBookList = null;

	public static final String START_SCREEN_HOME = "HOME";
	public static final String START_SCREEN_VIDEOLIST = "VIDEO";
	/**
	 * HomeActivity compares this with == against START_SCREEN_HOME, so only assigning that
	 * constant itself selects the home background.
	 */
	public static  String StartScreen =START_SCREEN_HOME;
	public static final String APP_STYLE_EPUB="EPUB";
	public static final String APP_STYLE_EPUB1="EPUB1";
	public static final String URL_TYPE_AMAZON="AMAZON";
	public static final String URL_TYPE_LOCAL="LOCAL";
	public static final String FILE_LOAD_PREFIX_LOCAL="file://";
	public static final  String FILE_LOAD_PREFIX_HTTP="http://";
	
	public static  String ContentPath=null;
	public static  File contentLocation=null;
	public static  String BaseURL;
	public static  String appTitle;
	public static  String AppStyle;
	public static  String UrlTYPE;
	/**
	 * Unboxed in HomeActivity's license condition when AppType is null or DemoVideos, so it must
	 * be non-null before then.
	 */
	public static Boolean isProtected;
	public static  String FileLocation;
	public static  String FileLocationPrefix=FILE_LOAD_PREFIX_LOCAL;
	
	public static  String homeIcon=null;
	public static  String homeBackGround=null;
	public static  String homeHeading=null;
	public static  String appMode;
	
	public static  String homeScreen;
	
	public static boolean MediaPlayerAutoNextFrame =false;
	/**
	 * Unlike the other lists, this one starts non-null and empty.
	 */
	public static ArrayList<File> eBookFileList=new ArrayList<File>();
}
