/*
 * Binds ProcessDetail entries to reusable row views and kills a process from its row's button.
 * setListItems must be called before the list is shown. The adapter and its caller share one list,
 * so a row removed here is gone for the caller too.
 */
package com.android.speedboosterpro;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import speed.boost.android.free.R;

/**
 * Shows the very list it is handed, a single_process_detail row each; a row's kill button kills
 * that process, drops the row and toasts the memory freed since startAvailMem.
 */
public class ProcessListAdapter extends BaseAdapter {

	private Context context;
	private ActivityManager am;
	/**
	 * Each kill compares this with MemCalc.getAvailMem, so both must be in the same unit; the
	 * toast labels the difference Mb.
	 */
	private long startAvailMem;
	private List<ProcessDetail> listItems;

	public ProcessListAdapter(Context context, ActivityManager am, long startAvailMem) {
		this.context = context;
		this.am = am;
		this.startAvailMem = startAvailMem;
	}

	public void setListItems(List<ProcessDetail> listItems) {
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException until setListItems has been called.
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when a killed row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are; the icon, label and listener are all set again
		// below, so nothing stale from another position remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.single_process_detail, parent, false);
		}
		final ProcessDetail process = listItems.get(position);
		((ImageView) convertView.findViewById(R.id.pro_icon)).setImageDrawable(process.getIcon());
		((TextView) convertView.findViewById(R.id.pro_name)).setText(process.getAppName());
		// A new listener on each bind captures this position's ProcessDetail, so a recycled view
		// never kills the process it showed before.
		convertView.findViewById(R.id.pro_kill).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				am.killBackgroundProcesses(process.getPackageName());
				// ProcessDetail does not override equals, so this removes the very object bound to
				// the row, even if another entry has the same names.
				listItems.remove(process);
				notifyDataSetChanged();
				// Math.abs keeps the figure positive whichever way memory moved: startAvailMem 300
				// and 420 now gives 120. The figure covers every kill since the adapter was built,
				// not this one alone.
				long freed = Math.abs(startAvailMem - MemCalc.getAvailMem(context));
				Toast.makeText(context, freed + " Mb freed in total", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}
}
