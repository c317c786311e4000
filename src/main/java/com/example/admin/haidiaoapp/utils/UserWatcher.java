/*
 * A process-wide registry, created on the first getUserWatcher call, that passes user and credit
 * changes to registered listeners and forwards praise changes to a single listener. Listeners are
 * kept in HashSets, so duplicates are stored once and notification order is unspecified. A
 * callback must not add or remove listeners during a notify loop, or the set iterator throws
 * ConcurrentModificationException.
 */
package com.example.admin.haidiaoapp.utils;

import java.util.HashSet;
import java.util.Set;

public class UserWatcher {

	private Set<UserChangeWatcher> set = new HashSet<UserChangeWatcher>();

	private Set<CreditChangeListener> creditChangeListener = new HashSet<UserWatcher.CreditChangeListener>();

	public static UserWatcher instance;

	public static UserWatcher getUserWatcher() {
		if (instance == null) {
			instance = new UserWatcher();
		}
		return instance;
	}

	private UserWatcher() {

	}

	public void addUserWatcher(UserChangeWatcher obj) {
		this.set.add(obj);
	}

	public void removeUserWatcher(UserChangeWatcher obj) {
		this.set.remove(obj);
	}

	public void notifyUserChange() {
		for (UserChangeWatcher object : set) {
			// needChange lets each watcher decline a given notification.
			if (object != null && object.needChange()) {

				object.userChange();
				L.e("=====================>>>>>>user_change");
			}

		}
	}

	public void addCreditListener(CreditChangeListener l) {
		creditChangeListener.add(l);
	}

	public void removeCreditListener(CreditChangeListener l) {
		creditChangeListener.remove(l);
	}

	public void notifyCreditChange() {
		for (CreditChangeListener c : creditChangeListener) {
			if (c != null) {
				// Every credit listener receives null; no change data is passed.
				c.onCreditChange(null);
			}
		}
	}

	PraiseListener praiseListener;

	public static boolean allowModify = false;

	public void setPraiseListener(PraiseListener p) {
		// Only one praise listener is kept, so a new one replaces the old, and allowModify stays
		// true once set.
		praiseListener = p;
		allowModify = true;
	}

	public static int position;

	public void notifyPriaseChange(Object object, int position) {
		if (praiseListener != null) {
			praiseListener.onPraiseChange(object, position);
		}
	}

	/**
	 * 分数变化回调
	 */

	public interface CreditChangeListener {
		public void onCreditChange(Object obj);
	}

	/**
	 * 用户变化回调
	 */

	public interface UserChangeWatcher {

		/**
		 * 是否需要改变
		 */
		boolean needChange();

		void userChange();
	}

	public interface PraiseListener {
		void onPraiseChange(Object object, int position);
	}
}
