/*
 * Background task that downloads the whole body found at its first URL. Any I/O failure, including
 * an HTTP error status, is logged and yields null.
 */
package com.velvinor.loaders;

import android.os.AsyncTask;
import android.util.Log;

import com.velvinor.security.DecryptionUtil;

import java.io.IOException;
import java.net.URL;

/**
 * Downloads the bytes of a content file served over http.
 */
public class AppFileLoader extends AsyncTask<String, Void, byte[]> {

	private static final String TAG = "AppFileLoader";

	@Override
	protected byte[] doInBackground(String... urls) {
		try {
			return DecryptionUtil.readStream(new URL(urls[0]).openStream());
		} catch (IOException e) {
			Log.e(TAG, "Cannot load " + urls[0] + ": " + e);
			return null;
		}
	}
}
