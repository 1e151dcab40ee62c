/*
 * Provides one process-wide MutableContextWrapper whose base starts as the application context and
 * can be swapped with setContext. It also offers helpers that find the Activity behind a view or
 * context.
 */
package com.zenlarex.cydarex.content.app.context;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.MutableContextWrapper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norvarel.framework.core.common.App;

import java.util.Map;

public class AppContextWrapper extends MutableContextWrapper {

	private static ThreadLocal<Map<View, Fragment>> viewFragments = new ThreadLocal<>();

	private AppContextWrapper() {
		super(App.get());
	}

	/**
	 * The holder class is initialised on the first getInstance call, so the single instance is
	 * created lazily under the JVM's class-init locking.
	 */
	private static class SingletonHolder {

		@SuppressLint("StaticFieldLeak")
		private static AppContextWrapper instance = new AppContextWrapper();
	}

	public static AppContextWrapper getInstance() {
		return SingletonHolder.instance;
	}

	public static ContextWrapper getWrapper() {
		return getInstance();
	}

	public void setContext(Context ctx) {
		setBaseContext(ctx);
	}

	/**
	 * Tries the view's own context first and falls back to its root view's context; returns null
	 * when neither unwraps to an Activity.
	 */
	public static Activity findActivity(View view) {
		return view == null ? null : findActivityInViews(view, view.getRootView());

	}

	private static Activity findActivityInViews(View view, View rootView) {
		if (view == null) {
			return null;
		} else {
			Activity activity = unwrapActivity(view.getContext());
			if (activity == null && rootView != null) {
				activity = unwrapActivity(rootView.getContext());
			}
			return activity;
		}
	}

	/**
	 * Follows getBaseContext through nested ContextWrapper layers until it reaches an Activity;
	 * any other context, or null, yields null.
	 */
	@Nullable
	public static Activity unwrapActivity(Context ctx) {
		return ctx instanceof Activity ? (Activity) ctx : (ctx instanceof ContextWrapper ? unwrapActivity(((ContextWrapper) ctx).getBaseContext()) : null);
	}
}
