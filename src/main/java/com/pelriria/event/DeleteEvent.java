/*
 * Declares a delete event as a subtype of BaseEvent that carries no data of its own.
 */
package com.pelriria.event;

public class DeleteEvent extends BaseEvent{

	public DeleteEvent() {
		super();
	}

}
