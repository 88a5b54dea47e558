// Stands in for xUtils 2 (com.lidroid.xutils): view injection by reflection (@ContentView, @ViewInject, @OnClick, @OnItemClick).
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.IntFunction;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

public class ViewUtils {

	/** Sets the activity's @ContentView layout, then binds its fields and handlers. */
	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); isApp(c); c = c.getSuperclass()) {
			ContentView layout = c.getAnnotation(ContentView.class);
			if (layout != null) {
				activity.setContentView(layout.value());
				break;
			}
		}
		inject(activity, activity::findViewById);
	}

	/** Binds the holder's (fragment, adapter holder) fields and handlers to views under root. */
	public static void inject(Object holder, View root) {
		inject(holder, root::findViewById);
	}

	private static void inject(Object handler, IntFunction<View> finder) {
		for (Class<?> c = handler.getClass(); isApp(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null)
					continue;
				View v = finder.apply(vi.value());
				if (v == null)
					continue;
				try {
					f.setAccessible(true);
					f.set(handler, v);
				} catch (Exception e) {
					throw new IllegalStateException("@ViewInject " + c.getName() + "." + f.getName(), e);
				}
			}
			for (Method m : c.getDeclaredMethods()) {
				OnClick click = m.getAnnotation(OnClick.class);
				if (click != null) {
					for (int id : click.value()) {
						View v = finder.apply(id);
						if (v != null)
							v.setOnClickListener(view -> call(m, handler, view));
					}
				}
				OnItemClick item = m.getAnnotation(OnItemClick.class);
				if (item != null) {
					for (int id : item.value()) {
						View v = finder.apply(id);
						if (v != null)
							((AdapterView<?>) v).setOnItemClickListener(
									(parent, view, position, rowId) -> call(m, handler, parent, view, position, rowId));
					}
				}
			}
		}
	}

	/** Calls the handler with as many of the listener's arguments as it takes ((), (View) or all four). */
	private static void call(Method m, Object handler, Object... args) {
		try {
			m.setAccessible(true);
			m.invoke(handler, Arrays.copyOf(args, m.getParameterCount()));
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's own classes: the framework's are not searched. */
	private static boolean isApp(Class<?> c) {
		String n = c == null ? "java." : c.getName();
		return !n.startsWith("android.") && !n.startsWith("java.");
	}
}
