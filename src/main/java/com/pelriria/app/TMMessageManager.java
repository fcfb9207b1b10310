package com.pelriria.app;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;

import com.pelriria.activity.MainActivity;
import com.pelriria.bean.MySimpleArrayMap;
import com.pelriria.bean.ShowConversation;
import com.pelriria.bean.Stick;
import com.pelriria.interfaces.DataChangeObserve;
import com.pelriria.utils.EmojiUtil;
import com.pelriria.utils.Loger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TMMessageManager {

	private static TMMessageManager manager;
	/*** key 聊天对象id;value 未读消息数 */
	public static SimpleArrayMap<String, Long> unReadMap;
	/*** 用户聊天列表 */
	public static List<ShowConversation> singleList;
	/*** 群成员聊天列表 */
	public static List<ShowConversation> groupList;
	/** 置顶列表 */
	public static List<Stick> stickList;
	/** 未读消息数的被观测列表 */
	public static MySimpleArrayMap simpleMap;
	/** 系统通知 */
	public static ShowConversation SystemMessage;

	/**
	 * 初始化Manager
	 * 
	 * @param context
	 */
	public static TMMessageManager getInstance(Context context) {
		init(context);
		simpleMap.refrush();
		return manager;
	}

	private static void init(Context context) {
		if (manager == null) {
			Loger.e("getInstance", "TMMessageManager getInstance");
			EmojiUtil.getInstace().initData();
			manager = new TMMessageManager();
			unReadMap = new SimpleArrayMap<>();
			singleList = new ArrayList<>();
			groupList = new ArrayList<>();
			stickList = new ArrayList<>();
			SystemMessage = new ShowConversation();
			simpleMap = new MySimpleArrayMap(new DataChangeObserve() {
				@Override
				public void onChanged(SimpleArrayMap<String, Long> map) {
					unReadMap = map;
					int unreadNum = 0;
					for (int i = 0; i < unReadMap.size(); i++) {
						unreadNum += unReadMap.valueAt(i);
					}
					Loger.e("unreadNum", "unreadNum=" + unreadNum);
					MainActivity.setShowFriendSize(unreadNum);
				}
			});
		}
	}

	public static void cleaer() {
		manager = null;
		unReadMap = null;
		singleList = null;
		groupList = null;
		stickList = null;
		simpleMap = null;
		SystemMessage = null;
	}

	public static void logout() {
		unReadMap.clear();
		singleList.clear();
		groupList.clear();
		simpleMap.getMap().clear();
		simpleMap.refrush();
		SystemMessage = null;
	}

	/***
	 * 排序
	 * 
	 * @param groupList
	 */
	public static void comparatorList(List<ShowConversation> groupList) {

		Comparator comp = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				ShowConversation a1 = (ShowConversation) o1;
				ShowConversation a2 = (ShowConversation) o2;
				long a1Time;
				long a2Time;
				if (a1.getbGroupMsg() == ShowConversation.ChatTypeSystem) {
					a1Time = a1.getSystemMessage().getCreateTime();
				} else {
					a1Time = a1.getMessage().timestamp() * 1000L;
				}
				if (a2.getbGroupMsg() == ShowConversation.ChatTypeSystem) {
					a2Time = a2.getSystemMessage().getCreateTime();
				} else {
					a2Time = a2.getMessage().timestamp() * 1000L;
				}
				if (a1Time < a2Time) {
					return 1;
				} else if (a1Time == a2Time) { // 如果a1Time等于a2Time
					return 0;
				} else {
					return a1Time > a2Time ? -1 : 0; // 如果a1Time大于a2Time返回-1
														// 小于0
				}
			}
		};
		Collections.sort(groupList, comp);
	}

	/***
	 * 排序
	 * 
	 * @param list
	 */
	public static void comparatorListByStick(List<ShowConversation> list) {
		Comparator comp = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				ShowConversation a1 = (ShowConversation) o1;
				ShowConversation a2 = (ShowConversation) o2;
				if (a1.getStickTime() < a2.getStickTime()) {
					return 1;
				} else if (a1.getStickTime() == a2.getStickTime()) { // 如果a1Time等于a2Time
					return 0;
				} else {
					return a1.getStickTime() > a2.getStickTime() ? -1 : 0; // 如果a1Time大于a2Time返回-1
																			// 小于0
				}
			}
		};
		Collections.sort(list, comp);
	}

	/***
	 * 移出错误会话
	 * 
	 * @param bGroupMsg
	 *            [0: 单聊 1: 群聊]
	 * @param onlyId
	 */
	public static void removeErrorConversation(int bGroupMsg, String onlyId) {
		if (singleList == null)
			return;
		switch (bGroupMsg) {
		case ShowConversation.ChatTypeSigle:
			for (ShowConversation single : singleList) {
				if (single.getOnlyId().equals(onlyId)) {
					singleList.remove(single);
					MyTCManager.getInstance().deMessage(single.getMessage());
					simpleMap.onAdd(onlyId, 0L);
					break;
				}
			}
			break;
		case ShowConversation.ChatTypeGroup:
			for (ShowConversation group : groupList) {
				if (group.getOnlyId().equals(onlyId)) {
					groupList.remove(group);
					MyTCManager.getInstance().deMessage(group.getMessage());
					simpleMap.onAdd(onlyId, 0L);
					break;
				}
			}
			break;
		}

	}

}
