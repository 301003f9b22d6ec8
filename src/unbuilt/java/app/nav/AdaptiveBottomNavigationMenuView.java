/*
 * A bottom navigation menu view that sizes its own items. onMeasure splits the available width
 * among visible children into childWidths. When shifting mode and horizontal translation are both
 * on, the selected item gets a wider slot. Each child is then measured at exactly its share, and
 * the menu's width is the sum of those shares. onLayout then places visible children side by side
 * in child order, starting from the right edge in right-to-left layouts. Item sizes come from
 * dimension resources read once in the constructor.
 */
package app.nav;

import app.alvotor.util.ViewCompatUtil;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;
import com.velvovik.alvotor.R;

public final class AdaptiveBottomNavigationMenuView
	extends NavigationBarMenuView
{
	public final int itemMaxWidth;
	public final int itemMinWidth;
	public final int activeItemMaxWidth;
	public final int activeItemMinWidth;
	public final int itemHeight;
	/**
	 * Indexed by child position and filled on every measure pass, so the view supports at most
	 * five children.
	 */
	public final int[] childWidths;
	public boolean itemHorizontalTranslationEnabled;

	public AdaptiveBottomNavigationMenuView(Context context)
	{
		super(context);
		// The view wraps its content and centres itself within a FrameLayout parent.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
		Resources resources = getResources();
		itemMaxWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
		itemMinWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
		activeItemMaxWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
		activeItemMinWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
		itemHeight = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_height);
		childWidths = new int[5];
	}
	
	@Override
	public final NavigationBarItemView createNavigationBarItemView(Context context)
	{
		NavigationBarItemView compactBottomNavigationItemView = new CompactBottomNavigationItemView(context);
		return compactBottomNavigationItemView;
	}
	
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
    	int childCount = getChildCount();
    	int width = right - left;
    	int height = bottom - top;
    	int active = 0;

    	// active is the running sum of the widths already placed. For example, with width 300 and
    	// child widths 100 and 120, left-to-right gives 0..100 and 100..220, while right-to-left
    	// gives 200..300 and 80..200.
    	for (int i = 0; i < childCount; i++)
    	{
    		View child = getChildAt(i);

    		if (child.getVisibility() == View.GONE)
    		{
    			continue;
    		}

    		boolean isRtl = ViewCompatUtil.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
    		
    		if (isRtl)
    		{
    			child.layout(width - active - child.getMeasuredWidth(), 0, width - active, height);
    		}
    		else
    		{
    			child.layout(active, 0, active + child.getMeasuredWidth(), height);
    		}
    		
    		active += child.getMeasuredWidth();
    	}
    }
    
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	MenuBuilder menu = getMenu();
    	int maxAvailableWidth = MeasureSpec.getSize(widthMeasureSpec);
    	int visibleCount = menu.getVisibleItems().size();
    	int childCount = getChildCount();
    	int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
    	int active;
		int i;
    	
    	// In the shifting branch the selected item's width is the larger of activeItemMinWidth and
    	// its own measured width. That width is capped at activeItemMaxWidth and at what remains
    	// after reserving itemMinWidth for each other visible item.
    	if (isShifting(getLabelVisibilityMode(), visibleCount) && itemHorizontalTranslationEnabled)
    	{
    		View activeChild = getChildAt(getSelectedItemPosition());
    		active = activeItemMinWidth;
    		
    		if (activeChild.getVisibility() != View.GONE)
    		{
    			activeChild.measure(MeasureSpec.makeMeasureSpec(activeItemMaxWidth, MeasureSpec.AT_MOST), heightSpec);
    			active = Math.max(active, activeChild.getMeasuredWidth());
    		}
    		
    		int visibleCount2 = visibleCount - (activeChild.getVisibility() != View.GONE ? 1 : 0);
    		int activeMaxAvailable = Math.min(maxAvailableWidth - itemMinWidth * visibleCount2, Math.min(active, activeItemMaxWidth));
    		int inactiveMaxAvailable = maxAvailableWidth - activeMaxAvailable;
    		// The other items share what is left evenly, capped at itemMaxWidth. The divisor falls
    		// back to 1 when no other item is visible.
    		int minAvailable = Math.min(inactiveMaxAvailable / ((visibleCount2 != 0) ? visibleCount2 : 1), itemMaxWidth);
    		int extra = inactiveMaxAvailable - (minAvailable * visibleCount2);
    		
    		for (i = 0; i < childCount; i++)
    		{
    			if (getChildAt(i).getVisibility() != View.GONE)
    			{
    				if (i == getSelectedItemPosition())
    				{
    					childWidths[i] = activeMaxAvailable;
    				}
    				else
    				{
    					childWidths[i] = minAvailable;
    				}
    				
    				// The remainder of the integer division is handed out one pixel per visible
    				// child, in order. For example, 362 px for 3 items gives 120 each, and the
    				// first two get 121. When the cap applies, the remainder can exceed the item
    				// count, so the total stays below the available width.
    				if (extra > 0)
    				{
    					++childWidths[i];
    					--extra;
    				}
    			}
    			else
    			{
    				childWidths[i] = 0;
    			}
    		}
    	}
    	else
    	{
    		// In the non-shifting branch every visible item gets an equal share capped at
    		// activeItemMaxWidth. The count comes from the menu's visible items, not from the
    		// children's visibility.
    		int minAvailable = Math.min(maxAvailableWidth / ((visibleCount != 0) ? visibleCount : 1), activeItemMaxWidth);
    		int extra = maxAvailableWidth - (minAvailable * visibleCount);
    		
    		for (i = 0; i < childCount; i++)
    		{
    			if (getChildAt(i).getVisibility() != View.GONE)
    			{
    				childWidths[i] = minAvailable;
    				
    				if (extra > 0)
    				{
    					++childWidths[i];
    					--extra;
    				}
    			}
    			else
    			{
    				childWidths[i] = 0;
    			}
    		}
    	}
    	
    	active = 0;
    	
    	for (i = 0; i < childCount; i++)
    	{
    		View child = getChildAt(i);
    		
    		if (child.getVisibility() != View.GONE)
    		{
    			// Each measured width is added to active, so the menu ends up exactly as wide as
    			// its items rather than the full available width.
    			child.measure(MeasureSpec.makeMeasureSpec(childWidths[i], MeasureSpec.EXACTLY), heightSpec);
				ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
    			layoutParams.width = child.getMeasuredWidth();
    			active += child.getMeasuredWidth();
    		}
    	}

		// Resolving against an EXACTLY spec of the same size makes the width equal to the summed
		// child widths, regardless of the parent's limit. The height resolves to itemHeight.
		int measuredWidth = View.resolveSizeAndState(active, MeasureSpec.makeMeasureSpec(active, MeasureSpec.EXACTLY), 0);
		int measuredHeight = View.resolveSizeAndState(itemHeight, heightSpec, 0);
		setMeasuredDimension(measuredWidth, measuredHeight);
    }
    
    /**
     * Only onMeasure reads this flag, and setting it does not request a new layout.
     */
    public void setItemHorizontalTranslationEnabled(boolean enabled)
	{
		itemHorizontalTranslationEnabled = enabled;
	}
}
