/*
 * Abstract base for hook scripts that call a method chosen by attributes through reflection. exec
 * loads the "class" attribute as a class inside this package, looks up the method named by
 * "method", and invokes it on a fresh instance made with the no-argument constructor. When
 * "paramValue" is present the method must take (Activity, String); otherwise it must take
 * (Activity). Failures are logged and exec returns true in every case.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.managers.LogMgr;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class HookScript extends Script {

	/**
	 * Attribute keys read through expandKey by the getters below.
	 */
	public static final String CLASS = "class";
	private static final String CLASS_TAG = "HookScript";
	public static final String METHOD = "method";
	public static final String PARAM_VALUE = "paramValue";

	public String getClassName() {
		return expandKey(CLASS);
	}

	public String getMethodName() {
		return expandKey(METHOD);
	}
	
	public String getParamValue() {
		return expandKey(PARAM_VALUE);
	}

	public boolean exec(Activity context, View view) {
		try {
			// The package prefix means "class" = "Foo" loads
			// com.veltavo.treehugger.models.other.scripts.Foo; a missing class ends in the generic
			// catch.
			Class<?> clazz = Class.forName("com.veltavo.treehugger.models.other.scripts." + getClassName());
			Method method = null;
			String paramValue = getParamValue();		
			if (clazz != null) {
				if (paramValue != null) {
					// getDeclaredMethod finds only methods declared on that class itself, not
					// inherited ones, and throws NoSuchMethodException when the signature is
					// absent.
					method = clazz.getDeclaredMethod(getMethodName(), new Class[] { Activity.class, String.class});
				} else {
					method = clazz.getDeclaredMethod(getMethodName(), new Class[] { Activity.class });
				}
				if (method != null) {
					if (paramValue != null) {
						// A new instance is created for every call, so the hook keeps no instance
						// state between runs.
						method.invoke(clazz.newInstance(), new Object[] {
								context, paramValue});
					} else {
						method.invoke(clazz.newInstance(), new Object[] {
								context});
					}
				}
			}
		} catch (InvocationTargetException e) {
			// InvocationTargetException wraps an exception thrown inside the hook method itself.
			LogMgr.error(CLASS_TAG, getClassName() + ":" + getMethodName() + " - " + e.toString());
		} catch (IllegalAccessException e) {
			LogMgr.error(CLASS_TAG, getClassName() + ":" + getMethodName() + " - " + e.toString());
		} catch (Exception ex) {
			LogMgr.error(CLASS_TAG, ex);
		}
		// Callers cannot tell from the result whether the hook ran.
		return true;
	}

}
