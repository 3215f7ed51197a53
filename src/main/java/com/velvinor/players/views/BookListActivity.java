/*
 * Shows AppResource.eBookList as a plain text list, each row being the entry's toString. The list
 * is read once, in onCreate.
 */
package com.velvinor.players.views;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.velvinor.players.model.AppResource;

public class BookListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, AppResource.eBookList));
	}
}
