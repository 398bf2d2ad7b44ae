/*
 * Bridges calls to an optional share class that is reached only through reflection, so the app
 * builds and runs without it. ShareClass() looks the class up lazily and caches it; one instance
 * is created on first use and reused by both entry points. Reflection errors are printed and
 * swallowed, so a missing class or method makes a call do nothing.
 */
package com.melrerix.dmmdzz;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ShareImpl {
	public static boolean Init = false;
	private static Class _cls = null;
	private static Object shareInst = null;
	private static Class ShareClass() {
		if (_cls == null) {
			// Set on the first lookup attempt whether or not it succeeds; when the class is
			// absent, _cls stays null and every later call repeats Class.forName.
			Init = true;
			try {
				_cls = Class.forName("com.melrerix.share.Share");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return _cls;
	}
	public static void DoSomething(Activity activity, String methodName , String argument)
	{
		Log.d("DmmShsre","DoSomething:" + methodName);
		try {
			// Without the share class in the build there is nothing to call.
			if (ShareClass() == null)
				return;
			if (shareInst == null)
			{
				shareInst  = ShareClass().newInstance();
			}
			// Only these four method names are dispatched, each as a public
			// (Activity, String) method; other values are ignored.
			switch (methodName)
			{
				case "InitQQshare":
				case "InitWeChatshare":
				case "SetIsPermissionGranted":
				case "DoShare": {
					Method method = ShareClass().getMethod(methodName,Activity.class,String.class);
					method.invoke(shareInst,activity,argument);
				}
				break;
				default:
					break;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	public static void OnUnityPlayerActivityResult(int requestCode, int resultCode, Intent data)
	{

		try {
			if (ShareClass() == null)
				return;
			if (shareInst == null)
			{
				shareInst  = ShareClass().newInstance();
			}
			// Forwards activity results to a public (int, int, Intent) method of the same name;
			// exceptions thrown inside it arrive as InvocationTargetException and are only
			// printed.
			Method method = ShareClass().getMethod("OnUnityPlayerActivityResult", int.class, int.class,Intent.class);
			method.invoke(shareInst, requestCode,resultCode,data);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
