/*
 * Bean for one category icon entry in the remote icon list. Gson fills it using the snake_case
 * field names as JSON keys, and DeliveraIconAdapter shows each icon's small default image.
 */
package com.custom.posa.delivera;

public class DeliveraCategoryIcon {
	/**
	 * Used by DeliveraIconAdapter as the item id.
	 */
	private int lookapp_id;
	private String label_backend;
	private DeliveraIcon icon;
	private String created_at;
	private String updated_at;

	public DeliveraCategoryIcon() {
		super();
	}

	public String getCreated_at() {
		return created_at;
	}

	public DeliveraIcon getIcon() {
		return icon;
	}

	public String getLabel_backend() {
		return label_backend;
	}

	public int getLookapp_id() {
		return lookapp_id;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setIcon(DeliveraIcon icon) {
		this.icon = icon;
	}

	public void setLabel_backend(String label_backend) {
		this.label_backend = label_backend;
	}

	public void setLookapp_id(int lookapp_id) {
		this.lookapp_id = lookapp_id;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
}
