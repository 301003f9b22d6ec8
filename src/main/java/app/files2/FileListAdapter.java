/*
 * Feeds a sorted list of file names to a list view, renders each row and hands out a filter over
 * the names. allItems keeps the full list and visibleItems the filtered one. FileFilter replaces
 * visibleItems and selectedName, and every count, item and row is read from visibleItems.
 * displayMode decides whether rows show full names (100, 300) or names without their last
 * extension (200, 400).
 */
package app.files2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovik.alvotor.R;

import java.util.Arrays;
import java.util.List;

public final class FileListAdapter extends BaseAdapter implements Filterable
{
	public List<String> allItems;
	public List<String> visibleItems;
	public String selectedName = "";
	public int displayMode = 0;
	public final MeasureState settings;
	
	public FileListAdapter(final Context context, final String[] items, final int mode)
	{
		// Sorts the caller's array in place; both lists are fixed-size views over that same array.
		Arrays.sort(items);
		allItems = Arrays.asList(items);
		visibleItems = Arrays.asList(items);
		settings = MeasureState.getInstance(context);
		
		displayMode = mode;
	}

	@Override
	public int getCount() {
		return visibleItems.size();
	}

	@Override
	public Object getItem(final int position) {
		return visibleItems.get(position);
	}

	@Override
	public long getItemId(final int id) {
		// The id is simply the row position.
		return id;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final String item = visibleItems.get(position);
		// Check if an existing view is being reused, otherwise inflate the view
	    if (convertView == null) {
	       convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	    		    .inflate(R.layout.filelist_child, parent, false);
	    }
	    
	    //color row items alternately, highlighting the selected one
	    if(item.equals(selectedName)) {
	    	convertView.setBackgroundResource(R.color.file_list_selector);
	    }
	    else if((position & 1) == 0){
	    	convertView.setBackgroundResource(R.color.file_list_color1);
	    }
	    else {
	    	convertView.setBackgroundResource(R.color.file_list_color2);
	    }
	    
	    final RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rlFileItem);
	    final TextView tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
	    if(displayMode == 100 || displayMode == 300) {
	    	tvFileName.setText(item);
	    	layout.setTag(item);
	    }
	    if(displayMode == 200 || displayMode == 400) {
	    	// The split cuts only at the last dot: "a.b.kml" shows as "a.b", and a name with no
	    	// dot shows whole.
	    	final String[] segments = item.split("\\.(?=[^\\.]+$)");
	    	final String name = segments[0];
	    	// The tag carries the shown name, without its extension, on the row layout.
	    	layout.setTag(name);
	    	tvFileName.setText(name);
	    }
	    
	    return convertView;
	}
	
	@Override
	public Filter getFilter()
	{
		// Each call returns a new filter bound to this adapter.
		return new FileFilter(this);
	}
}
