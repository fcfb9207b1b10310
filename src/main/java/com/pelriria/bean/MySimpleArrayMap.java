/*
 * Wraps a string-to-long SimpleArrayMap and reports changes to one DataChangeObserve callback,
 * leaving the refresh work to the observer. It reports every add, and only those deletes that
 * actually remove a key. The constructor creates the map, so one map holds the state for the
 * wrapper's whole lifetime.
 */
package com.pelriria.bean;

import android.support.v4.util.SimpleArrayMap;

import com.pelriria.interfaces.DataChangeObserve;

/**
 * 这里交给外界去刷新数据
 */
public class MySimpleArrayMap {

	private SimpleArrayMap<String, Long> map;

	private DataChangeObserve observe;

	public MySimpleArrayMap(DataChangeObserve _observe) {
		observe = _observe;
		if (map == null) {
			map = new SimpleArrayMap<>();
		}
	}

	/**
	 * Returns the live map; writing to it directly skips the observer notification that onAdd and
	 * onDelete send.
	 */
	public SimpleArrayMap<String, Long> getMap() {
		if (map == null) {
			map = new SimpleArrayMap<>();
		}
		return map;
	}

	/**
	 * 直接强制刷新
	 */
	public void refrush() {
		if (map == null) {
			new IllegalAccessException("请先初始化对象");
		}
		// Notifies the observer even when nothing has changed; when the observer is null, the call
		// does nothing.
		if (observe != null) {
			// The observer receives the map instance itself, not a snapshot, so it also sees later
			// changes.
			observe.onChanged(map);
		}
	}

	/**
	 * put replaces any existing value for the key, and the observer is told on every call, even
	 * when the stored value is the same.
	 */
	public void onAdd(String key, Long value) {

		if (map == null) {
			new IllegalAccessException("请先初始化对象");
		}
		map.put(key, value);
		if (observe != null) {
			observe.onChanged(map);
		}

	}

	public void onDelete(String key) {
		if (map == null) {
			new IllegalAccessException("请先初始化对象");
		}
		// Missing keys are ignored silently, so the observer hears only about real removals.
		if (map.containsKey(key)) {
			map.remove(key);
			if (observe != null) {
				observe.onChanged(map);
			}
		}

	}


}
