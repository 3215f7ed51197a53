/*
 * Single shared holder of the app context, used to record agreement acceptance in the default
 * preferences and to build content providers. mApplicationContext must be set before either
 * instance method is called.
 */
package com.velvinor;

import android.content.Context;
import android.preference.PreferenceManager;

import com.velvinor.security.impl.ContentProviderImpl;

public class ApplicationHelper {

	public static final String PREF_AGREEMENT_ACCEPTED = "agreementAccepted";
	private static ApplicationHelper instance = null;
	public Context mApplicationContext;

	public static synchronized ApplicationHelper getInstance() {
		if (instance == null) {
			instance = new ApplicationHelper();
		}
		return instance;
	}

	public void setSharedPreferences() {
		PreferenceManager.getDefaultSharedPreferences(mApplicationContext).edit()
				.putBoolean(PREF_AGREEMENT_ACCEPTED, true).apply();
	}

	public ContentProviderImpl getContentProvider() {
		// A new provider on every call.
		return new ContentProviderImpl(mApplicationContext);
	}
}
