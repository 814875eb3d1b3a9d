/*
 * Reports memory in whole megabytes: the total from the first line of /proc/meminfo, the available
 * amount from ActivityManager, and their ratio.
 */
package com.android.speedboosterpro;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemCalc {

	private static long totalMem()
	{
		long total;
		
		String memInfoLine;
		try{
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo","r");
			memInfoLine = reader.readLine();
			reader.close();
		}catch(IOException e)
		{
			return 0;
		}
		
		Pattern p = Pattern.compile("\\d+");
		Matcher m = p.matcher(memInfoLine);
		
		if(m.find())
		{
			// The first number is taken as kilobytes, so MemTotal: 2048000 kB gives 2000; an
			// unreadable file or a line with no digits gives 0.
			total = Long.parseLong(m.group())/1024;
		}
		else
			total = 0;
		return total;
	}
	
	private static long availMem(Context c)
	{
		ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memoryInfo = new MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		
		return (memoryInfo.availMem)/(1024*1024);
	}
	
	public static long getTotalMem()
	{
		return totalMem();
	}
	
	public static long getAvailMem(Context c)
	{
		return availMem(c);
	}
	
	public static float getMemFraction(Context c)
	{
		long totMem = totalMem();
		long availMem = availMem(c);
		
		// Available divided by total, e.g. 500 of 2000 gives 0.25; a total of 0 yields Infinity,
		// or NaN when available is also 0.
		return ((float)availMem)/(totMem);
		
	}
}
