/*
 * Filters the adapter's full item list against a typed pattern, with the behavior chosen by the
 * adapter's display mode. In modes 100 and 300 it keeps the names that contain the pattern,
 * ignoring case. In modes 200 and 400 it keeps every item and marks the one whose name, without
 * its last extension, equals the pattern. publishResults then swaps in the visible list and
 * refreshes the list view.
 */
package app.files2;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FileFilter extends Filter
{
	public final FileListAdapter adapter;

	public FileFilter(final FileListAdapter adapter){
		super();
		this.adapter = adapter;
	}

	@Override
	public FilterResults performFiltering(final CharSequence pattern) {
		Objects.toString(pattern);

		final List<String> unfiltered = adapter.allItems;

		List<String> filtered = new ArrayList<String>();

		// Clearing first means that a pattern with no match leaves nothing highlighted.
		adapter.selectedName = "";
		for(int i=0;i<unfiltered.size();i++){
			if(adapter.displayMode == 100 || adapter.displayMode == 300) {
				if(unfiltered.get(i).toLowerCase().contains(pattern.toString().toLowerCase())){
					filtered.add(unfiltered.get(i));
				}
			}
			if(adapter.displayMode == 200 || adapter.displayMode == 400) {
				// "field.kml" gives "field", so typing "FIELD" selects "field.kml".
				final String name = unfiltered.get(i).split("\\.(?=[^\\.]+$)")[0];
				if(name.toLowerCase().contentEquals(pattern.toString().toLowerCase())){
					adapter.selectedName = unfiltered.get(i);
				}
				filtered = unfiltered;
			}
		}

		final FilterResults results = new FilterResults();
		results.values = filtered;
		return results;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void publishResults(final CharSequence constraint, final FilterResults results)
	{
		Objects.toString(constraint);

		adapter.visibleItems = (List<String>) results.values;
		adapter.notifyDataSetChanged();
	}
	
}
