/*
 * A navigation bar item view that supplies the bottom navigation item layout and default margin
 * resources to its Material base class.
 */
package app.nav;

import android.content.Context;

import com.google.android.material.navigation.NavigationBarItemView;
import com.velvovik.alvotor.R;

public final class CompactBottomNavigationItemView
	extends NavigationBarItemView
{
	public CompactBottomNavigationItemView(Context context)
	{
		super(context);
	}
	
	@Override
	public int getItemDefaultMarginResId()
	{
		return R.dimen.design_bottom_navigation_margin;
	}
	
	@Override
	public int getItemLayoutResId()
	{
		return R.layout.design_bottom_navigation_item;
	}
}
