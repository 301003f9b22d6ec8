/*
 * Abstract item-count contract for pagers, with its own DataSetObservable for change observers.
 */
package app.pager;

import android.database.DataSetObservable;

public abstract class PagerAdapter
{
	public final DataSetObservable dataSetObservable;
	
	public PagerAdapter()
	{
		super();
		this.dataSetObservable = new DataSetObservable();
	}
	
	public abstract int getCount();
	
	public abstract boolean isEmpty();
}
