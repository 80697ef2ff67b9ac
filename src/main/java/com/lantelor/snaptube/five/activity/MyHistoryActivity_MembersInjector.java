/*
 * Assigns the TabSession into MyHistoryActivity's package-private repository field, which its
 * adapter is built with.
 */
package com.lantelor.snaptube.five.activity;

import app.session.TabSession;

public final class MyHistoryActivity_MembersInjector implements inject.MemberInjector<MyHistoryActivity> {

	public static void injectRepository(MyHistoryActivity instance, TabSession repository) {
		instance.repository = repository;
	}
}
