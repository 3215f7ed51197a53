/*
 * Video list row; toString supplies the text the list shows.
 */
package com.velvinor.players.model;

public class VideoListModel {

	private String title;

	public VideoListModel(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}
}
