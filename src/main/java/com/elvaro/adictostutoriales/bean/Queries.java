/*
 * Bean holding a single Request through a getter and setter.
 */
package com.elvaro.adictostutoriales.bean;

public class Queries {

	Request request;

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}
}
