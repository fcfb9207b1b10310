/*
 * Defines an empty base type for events, with only a no-argument constructor.
 */
package com.pelriria.event;

public class BaseEvent {

	public BaseEvent() {
		super();
	}

}
