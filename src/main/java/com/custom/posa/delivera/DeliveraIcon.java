package com.custom.posa.delivera;

/** Icon of the delivery platform's icon list: full-size and small image URLs. */
public class DeliveraIcon {
	private String url;
	private String url_default_small;

	public String getUrl() {
		return url;
	}

	public String getUrl_default_small() {
		return url_default_small;
	}
}
