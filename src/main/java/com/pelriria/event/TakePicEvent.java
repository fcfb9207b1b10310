package com.pelriria.event;

/**
 * A picture was taken or picked; it carries the file path and the type the picker was opened with.
 */
public class TakePicEvent extends BaseEvent {

	private String path;
	private int type;

	public TakePicEvent(String path, int type) {
		super();
		this.path = path;
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public int getType() {
		return type;
	}
}
