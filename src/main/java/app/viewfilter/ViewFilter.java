/*
 * A single-method test on an Android View, plus an empty base class with seven empty subclasses
 * nested inside it. None of the nested classes implements the test.
 */
package app.viewfilter;

import android.view.View;

public interface ViewFilter
{
	public boolean test(View view);
	
	public abstract class ViewFilterBase
	{
	}

	public final class ClickableViewFilter extends ViewFilterBase
	{
	}
	public final class EnabledViewFilter extends ViewFilterBase
	{
	}
	public final class EmptyViewFilter extends ViewFilterBase
	{
	}
	public final class FocusableViewFilter extends ViewFilterBase
	{
	}
	public final class HiddenViewFilter extends ViewFilterBase
	{
	}
	public final class VisibleViewFilter extends ViewFilterBase
	{
	}
	public final class NullViewFilter extends ViewFilterBase
	{
	}
}
