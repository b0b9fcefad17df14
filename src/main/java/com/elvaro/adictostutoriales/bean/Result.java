package com.elvaro.adictostutoriales.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one search; the list starts empty.
 */
public class Result {

	public List<Item> items = new ArrayList<Item>();

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
}
