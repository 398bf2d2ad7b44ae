/*
 * Records per-Activity lifecycle timestamps in a shared singleton and derives startup durations
 * from them. setTime stores each named event time under the Activity's simple class name with a
 * Type code; a Start event first folds the gap since Pause into that Activity's Hide total.
 * setEnterIntorTime stamps m_enterIntorTime once. getStartUpTime then walks every recorded
 * Activity and returns six durations in seconds joined by &.
 */
package com.alrivia.newinstall;

import android.app.Activity;
import android.util.Log;

import com.melrerix.dmmdzz.OutputLogTool;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RecordTimeUtils {
	
	/**
	 * Eagerly built single instance returned by Instent.
	 */
	static RecordTimeUtils m_recordTimeUtils = new RecordTimeUtils();
	
	/**
	 * Inner maps hold event name to epoch millis plus a Type entry; Activities sharing a simple
	 * class name share one entry.
	 */
	Map<String, TreeMap> m_timeMap;
	
	/**
	 * Sum of all Hide totals, rebuilt on each getStartUpTime call.
	 */
	long m_appHideTime;
	
	long m_appStartTime;
	
	long m_enterIntorTime;
	
	String TAG = "RecordTimeUtils";
	
	boolean is_init = false;
	
	public static RecordTimeUtils Instent(){
		return m_recordTimeUtils;
	}
	
	/**
	 * Later calls keep the first map and start time.
	 */
	public void init(){
		if(is_init){
			return;
		}
		m_timeMap = new TreeMap<String, TreeMap>();
		m_appStartTime = getSystemTime();
		is_init = true;
	}
	
	public void setEnterIntorTime(){
		// Zero means unset, so only the first call stamps.
		if(m_enterIntorTime == 0){
			m_enterIntorTime = getSystemTime();
		}
	}
	
	/**
	 * 纪录Activity事件发生的时间点（ms）
	 * @param activity 纪录事件的Activity对象
	 * @param name 事件名字
	 */
	public void setTime(Activity activity,String name) {
		// Time is read before init, so map creation on the first call is not counted.
		long time = getSystemTime();
		init();
		String className = activity.getClass().getSimpleName();
		try {
			if(m_timeMap.containsKey(className)){
				m_timeMap.get(className).put(name, time);
			}else{
				// Type is set once, on the first event of that class name.
				long type = getActivityType(activity);
				TreeMap<String, Long> activityTime = new TreeMap<>();
				activityTime.put(name, time);
				activityTime.put("Type", type);
				m_timeMap.put(className, activityTime);
			}
			if(name.equals("Start")){
				getHideTime(className);// 如果是Start事件，则先统计Hide时长
			}
		}  catch (Exception e) {
			OutputLogTool.getInstance().getErrorLog(OutputLogTool.getInstance().getGameLogPath(), e);
		}
	}
	
	/**
	 * Checked in order: superclass name with Permission gives 1, local class name with Splash 2,
	 * superclass with UnityPlayer 3, else 0; a Splash Activity under a Permission superclass is
	 * typed 1.
	 */
	private int getActivityType(Activity activity){
		Class superClazz = activity.getClass().getSuperclass();
		String[] arr = superClazz.getName().split("\\.");
		String superClass = arr[arr.length-1];
		if(superClass.contains("Permission")){
			return 1;
		}else if(activity.getLocalClassName().contains("Splash")){
			return 2;
		}else if(superClass.contains("UnityPlayer")){
			return 3;
		}else{
			Log.i(TAG, "superClass.getName() : "+superClass);
			return 0;
		}
	}
	
	/**
	 * 获取某activity的显示耗时，Destroy-Create-Hide
	 * @param className
	 * @return
	 */
	private long getShowTime(String className){
		long showtime = 0;
		if(!m_timeMap.containsKey(className))
			return showtime;
		try {
			TreeMap<String, Long> activityTime = m_timeMap.get(className);
			// A missing Create or Destroy throws on unboxing and the catch returns 0.
			long createTime = activityTime.get("Create").longValue();
			long destroyTime = activityTime.get("Destroy").longValue();
			long hideTime = getHideTime(className);
			// Example: Create 1000, Destroy 9000, Hide 2000 gives 6000.
			showtime = destroyTime - createTime - hideTime;
		} catch (Exception e) {
			Log.e(TAG, "get show time failed , error info : "+e);
		}
		return showtime;
	}
	
	
	/**
	 * 获取某Activity的Hide时长（ms）
	 * @param className
	 * @return
	 */
	private long getHideTime(String className){
		TreeMap<String, Long> activityTime = m_timeMap.get(className);
		long hideTime = 0;
		// Where Start is later than Pause, that gap is added to the stored Hide total once: the
		// Pause is dropped. Example: Hide 1000, Pause 5000, Start 8000 stores 4000.
		if(activityTime.containsKey("Hide")){
			hideTime += activityTime.get("Hide").longValue();
		}
		if(activityTime.containsKey("Pause")){
			// Expects Start whenever Pause is stored; otherwise unboxing null throws to the
			// caller.
			long startTime = activityTime.get("Start").longValue();
			long pauseTime = activityTime.get("Pause").longValue();
			if(startTime > pauseTime){
				// For a Type 3 Activity whose Start follows the intro stamp, the Pause gap is not
				// counted and Pause stays.
				if(activityTime.get("Type")==3 && m_enterIntorTime!=0 && m_enterIntorTime<startTime){
					return hideTime;
				}
				hideTime += (startTime - pauseTime);
				activityTime.put("Hide", hideTime);
				activityTime.remove("Pause");
				m_timeMap.put(className, activityTime);
			}
		}
		return hideTime;
	}
	
	/**
	 * 某个Activity对象对总时长(RunTime)的影响
	 * @param activityTime
	 */
	private void setAppHideTime(TreeMap<String, Long> activityTime){
		if(activityTime.containsKey("Hide")){// 累加该Activity的Hide时长
			m_appHideTime += activityTime.get("Hide").longValue();
		}
	}
	
	/**
	 * 进入主页耗时（ms）
	 * @return
	 */
	public long getIntorTime(String className){
		TreeMap<String, Long> activityTime = m_timeMap.get(className);
		long startTime = activityTime.get("Create").longValue();
        long hideTime = getHideTime(className);
		// Example: intro 12000, Create 2000, Hide 1500 gives 8500.
		return m_enterIntorTime - startTime - hideTime;
	}
	
	/**
	 * 启动时长（ms）
	 */
	public long getRunTime(String className){
		TreeMap<String, Long> activityTime = m_timeMap.get(className);
		long startTime = m_appStartTime; 
		// The result ignores className and uses the app-wide Hide total that getStartUpTime fills.
		return m_enterIntorTime - startTime - m_appHideTime;
	}
	
	public long getRunTime(long startTime){
		return startTime-m_appStartTime;
	}
	
	/**
	 * 进入Unity耗时，Unity Activity Create-PermissionActivity Create
	 * @param permissionActivityTime
	 * @param unityActivityTime
	 * @return
	 */
	private long getEnterUnityTime(TreeMap<String, Long> permissionActivityTime, TreeMap<String, Long> unityActivityTime){
		long enterUnityTime = 0;
		if(unityActivityTime==null || permissionActivityTime==null)
			return enterUnityTime;
		enterUnityTime = unityActivityTime.get("Create").longValue()
				- permissionActivityTime.get("Create").longValue();
		return enterUnityTime;
	}
	
	/**
	 * 获取启动耗时数据，各时长之间以&拼接
	 * @return（s）
	 */
	public String getStartUpTime(){
		long runTime = 0L;// 启动时长
		long intorTime = 0L;// 进入主页耗时
		long enterUnityTime = 0L;// 进入Unity耗时
		long showTime = 0L;
		long permissionTime = 0L;
		long appHideTime = 0L;
		TreeMap<String, Long> activityTime;
		TreeMap<String, Long> unityActivityTime = null;// UnityPlayer类型Activity的容器
		TreeMap<String, Long> permissionActivityTime = null;// Permission类型Activity的容器
		String strTime = "";
		// Reset so each Activity's Hide is summed once per report.
		m_appHideTime = 0;
		try {
			// TreeMap yields class names alphabetically, so the last one of each Type wins;
			// getShowTime and getIntorTime may fold a pending Pause into Hide before
			// setAppHideTime reads it.
			Iterator<String> it = m_timeMap.keySet().iterator();
			while(it.hasNext()){
				String className = it.next();
				activityTime = m_timeMap.get(className);
				long type = activityTime.get("Type").longValue();
				if(type!=0){
					if(type==1){
						permissionActivityTime = activityTime;// PermissionActivity容器
						permissionTime = getShowTime(className);
					}
					else if(type==2){
						showTime = getShowTime(className);
					}
					else if(type==3){
						intorTime = getIntorTime(className);
						unityActivityTime = activityTime;
					}
				}
				setAppHideTime(activityTime);
			}
			appHideTime = m_appHideTime;
			if(unityActivityTime!=null){// 启动时长减去全部Activity的Hide时长
				// Stays 0 unless a Type 3 Activity was recorded.
				runTime = getRunTime(m_enterIntorTime) - appHideTime;
			}
			enterUnityTime = getEnterUnityTime(permissionActivityTime, unityActivityTime);
		} catch (Exception e) {
			OutputLogTool.getInstance().getErrorLog(OutputLogTool.getInstance().getGameLogPath(), e);
		}
		StringBuilder sb = new StringBuilder();
		// Fields: run, intro, enter-Unity, Splash show, Permission show, total Hide; e.g. 8500 ms
		// prints 8.5.
		sb.append(runTime/1000f);
		sb.append("&");
		sb.append(intorTime/1000f);
		sb.append("&");
		sb.append(enterUnityTime/1000f);
		sb.append("&");
		sb.append(showTime/1000f);
		sb.append("&");
		sb.append(permissionTime/1000f);
		sb.append("&");
		sb.append(appHideTime/1000f);
		strTime = sb.toString();
		Log.i(TAG, "Start app time : "+strTime);
		return strTime;
	}
	
	/**
	 * 获取当前系统时间（ms）
	 * @return
	 */
	private long getSystemTime(){
		return System.currentTimeMillis();
	}

}
