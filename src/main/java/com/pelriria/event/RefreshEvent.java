package com.pelriria.event;

/**
 * Asks the feed screens to refresh. The type tells which list, the id which feed.
 */
public class RefreshEvent extends BaseEvent {

	private int type;
	private int id;

	public RefreshEvent(int type) {
		super();
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
