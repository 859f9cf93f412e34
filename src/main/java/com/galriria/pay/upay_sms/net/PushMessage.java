/*
 * Plain holder for one push notification: its id, title, body text and link, filled from the
 * server's JSON and read when building the notification.
 */
package com.galriria.pay.upay_sms.net;

public final class PushMessage {
	private int id;
	private String title;
	private String content;
	private String url;

	public final int getId() {
		return this.id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getContent() {
		return this.content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
