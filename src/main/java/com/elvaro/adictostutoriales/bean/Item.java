package com.elvaro.adictostutoriales.bean;

/**
 * One search result: an album or artist name and the link to its image.
 */
public class Item {

	String title;
	String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
