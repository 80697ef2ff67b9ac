/*
 * Puts the given Application into DetailActivity's package-visible context field, which the
 * activity itself never sets.
 */
package com.lantelor.snaptube.activity;

import android.app.Application;

import inject.MemberInjector;

public final class DetailActivityMembersInjector implements MemberInjector<DetailActivity> {
    public static void injectContext(DetailActivity instance, Application context) {
        instance.context = context;
    }
}
