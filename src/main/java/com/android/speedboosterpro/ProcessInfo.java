/*
 * Lists running apps that have a launcher entry and lets the user kill them one at a time, showing
 * memory freed since the screen opened. Three worker threads cooperate. One maps launcher process
 * names to ResolveInfo, one fetches running processes and drops system ones, and prepareFinalList
 * joins the filter and pairs the two results into ProcessDetail rows. Handlers pass each hand-off
 * to the main thread, where masterHandler starts prepareFinalList and finalHandler installs the
 * adapter.
 */
package com.android.speedboosterpro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import speed.boost.android.free.R;

public class ProcessInfo extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Running processes left after system ones are removed; written by sysProcessesFilter and read
	 * by prepareFinalList after its join.
	 */
	private List<RunningAppProcessInfo> Processes;

	private ListView ProcessLists;
	private ActivityManager am;
	private Handler masterHandler, finalHandler;

	private Thread prepareFinalList, sysProcessesFilter;
	private PackageManager pm;
	/**
	 * Rows shown in the list; onItemClick looks them up by list position and removes the rows it
	 * kills.
	 */
	private List<ProcessDetail> finalProcesses;
	private ProcessListAdapter Adapter;
	private static boolean isSysProcessesRmd = false;
	private static long startAvailMem;
	/**
	 * Static, so every instance shares it; the launcher-scan thread replaces it with a new map
	 * each time it runs.
	 */
	private static HashMap<String, ResolveInfo> processTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_process_info);

		ProcessLists = (ListView) findViewById(R.id.topProcesses);
		ProcessLists.setOnItemClickListener(this);
		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		// Created on the main thread, so its messages are handled there only after onCreate
		// returns, and by then prepareFinalList has been assigned.
		masterHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					Log.d("Master Thread", "Preparing Final List");
					// Begins building the final list only once processTable is filled; that thread
					// then waits for the system-process filter.
					prepareFinalList.start();
				}
			};
		};

		finalHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					Log.d("Master Thread", "Preparing Final List");
					showProcessesList();
				}
			}

		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
					processTable = new HashMap<String, ResolveInfo>();
					Intent intent = new Intent(Intent.ACTION_MAIN, null);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					Iterator<ResolveInfo> iterator = getPackageManager()
							.queryIntentActivities(intent, 0).iterator();
					// Keyed by the launcher activity's process name, so when several activities
					// share a process the last one wins; entries with null info or a null package
					// name are skipped.
					while (iterator.hasNext()) {
						ResolveInfo resolveInfo = iterator.next();
						if (resolveInfo != null
								&& resolveInfo.activityInfo != null
								&& resolveInfo.activityInfo.packageName != null)
							processTable.put(
									resolveInfo.activityInfo.processName,
									resolveInfo);
					}
					Log.d("ResolveInfo Size",
							processTable.size() + "");

					// Sent only once the table is complete; an exception in this block is
					// swallowed, and then no message goes out and the list is never built.
					Message msg = Message.obtain(masterHandler, 1, "Hello");
					msg.sendToTarget();
				} catch (Exception e) {

				}
			}
		}).start();

		sysProcessesFilter = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
					Processes = am.getRunningAppProcesses();

					// i-- after a removal checks again the slot that the next entry shifted into.
					for (int i = 0; i < Processes.size(); i++) {
						RunningAppProcessInfo process = Processes.get(i);
						if (IsSystemProcessName(process.processName)) {
							Processes.remove(i);
							Log.d("Removed Processes", process.processName);
							i--;
						}
					}
					isSysProcessesRmd = true;
					Log.d("Size After", Processes.size() + "");
				} catch (Exception e) {

				}
			}
		});
		sysProcessesFilter.start();

		prepareFinalList = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
					// Waits for the filtered Processes list; processTable is already full because
					// this thread is started only from masterHandler.
					sysProcessesFilter.join();
					finalProcesses = new ArrayList<ProcessDetail>();
					pm = getApplicationContext().getPackageManager();
					Log.d("Slave Thread 3", "Preparing Final List");
					for (int i = 0; i < Processes.size(); i++) {
						String _processName = Processes.get(i).processName;
						// Only running processes whose name matches a launcher entry become rows;
						// all other processes are left out of the list.
						if (processTable.containsKey(_processName)) {
							Log.d("Slave Thread 3", _processName + " "
									+ "Contains Key");
							ResolveInfo r = processTable.get(_processName);
							String _appName = (String) r.activityInfo
									.loadLabel(pm);
							Log.d("Slave Thread 3", _processName + " "
									+ _appName);
							Drawable _icon = pm
									.getDefaultActivityIcon();
							ApplicationInfo _appInfo = r.activityInfo.applicationInfo;
							if (_appInfo != null) {
								Log.d("Slave 3 ", "App info not null");
								_icon = _appInfo.loadIcon(pm);
								Log.d("Icon", _icon.toString());
							}
							finalProcesses.add(new ProcessDetail(_processName,
									_appName, _icon));
						}
					}
					Log.d("Size Final Processes", finalProcesses.size() + "");
					// Hands the finished rows to the main thread; an exception in the loop above
					// skips this step and leaves the list unset.
					Message msg = Message.obtain(finalHandler, 1, "Hello");
					msg.sendToTarget();
				}
				catch (Exception e) {
					Log.d("Slave Thread 3", "Exception Occurred");
					e.printStackTrace();
				}
			}
		});

		TextView _sbp = (TextView) findViewById(R.id.pi_sbp);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/ahronbd.ttf");
		_sbp.setTypeface(tf);

		// The value is 0 when the extra is absent, and then each toast shows the current available
		// memory, since |0 - avail| = avail.
		startAvailMem = getIntent().getLongExtra("AvailMemNow", 0);
	}

	/**
	 * Asks for confirmation in a dialog built from the bs_md layout; position is captured so the
	 * OK handler acts on the row that was tapped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {

		final Dialog d = new Dialog(this, R.style.Sbpdg);
		d.setContentView(R.layout.bs_md);
		ImageView okBtn = (ImageView) d.findViewById(R.id.dg_okbtn);
		ImageView cancelBtn = (ImageView) d.findViewById(R.id.dg_cancel_btn);

		TextView msg = (TextView) d.findViewById(R.id.dg_msg);
		msg.setText("This will kill " + finalProcesses.get(position).getAppName()
				+ ". Want to continue?");

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kills by the row's package name, then drops the row and refreshes the list; the
				// freed figure is measured from startAvailMem and so adds up across kills, e.g.
				// 600 at start and 680 now reports 80.
				am.killBackgroundProcesses(finalProcesses.get(position)
						.getPackageName());
				finalProcesses.remove(position);
				Adapter.notifyDataSetChanged();
				long freed = Math.abs(startAvailMem - MemCalc.getAvailMem(ProcessInfo.this));
				Toast.makeText(ProcessInfo.this, freed+" Mb freed in total", Toast.LENGTH_SHORT).show();
				d.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();

			}
		});

		d.show();

	}

	/**
	 * Uses the same protected names as AutoBooster: five exact case-insensitive system names plus
	 * any name containing speedboosterpro.
	 */
	private boolean IsSystemProcessName(String processName) {
		return processName.equalsIgnoreCase("system")
				|| processName.equalsIgnoreCase("com.android.phone")
				|| processName.equalsIgnoreCase("android.process.acore")
				|| processName.equalsIgnoreCase("android.process.media")
				|| processName.equalsIgnoreCase("com.android.bluetooth")
				|| processName.contains("speedboosterpro");
	}

	/**
	 * Back opens SpeedUp explicitly and finishes this screen, instead of relying on the back
	 * stack.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this,SpeedUp.class);
		startActivity(i);
		finish();
	}
	
	private void showProcessesList() {

		// Called from finalHandler once finalProcesses is built; the adapter also receives the
		// ActivityManager and startAvailMem.
		Adapter = new ProcessListAdapter(
				getApplicationContext(), am, startAvailMem);
		Adapter.setListItems(finalProcesses);

		ProcessLists.setAdapter(Adapter);
	}

}
