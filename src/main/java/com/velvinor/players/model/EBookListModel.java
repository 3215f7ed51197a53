/*
 * Row model for an ebook list; toString gives the shown title.
 */
package com.velvinor.players.model;

public class EBookListModel {

	private String title;

	public EBookListModel(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}
}
