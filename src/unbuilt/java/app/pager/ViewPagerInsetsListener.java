package app.pager;

import app.alvotor.util.InsetsListener;
import app.alvotor.util.ViewCompatUtil;
import app.alvotor.util.WindowInsetsCompat;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/*
 * An {@link InsetsListener} for ViewPagers.
 */
public final class ViewPagerInsetsListener
	implements InsetsListener
{
	/*
	 * The {@link ViewPager} which requires window insets.
	 */
	public final ViewPager pager;
	
	/*
	 * The appropriate insets to apply to the pager.
	 */
	public final Rect insetsRect;
	
	@Override
	public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
	{
		// Let the pager itself apply the insets first. If that consumes them, nothing is left to
		// pass to the children.
		insets = ViewCompatUtil.onApplyWindowInsets(v, insets);
		
		if (insets.isConsumed())
		{
			// If the insets have been consumed, return them immediately,
			return insets;
		}

		// Setup adjusted insets by copying the current ones.
		int left = insets.getSystemWindowInsetLeft();
		// insetsRect starts as the pager's own insets, so with no children it keeps exactly these
		// values.
		insetsRect.left = left;
		int top = insets.getSystemWindowInsetTop();
		insetsRect.top = top;
		int right = insets.getSystemWindowInsetRight();
		insetsRect.right = right;
		int bottom = insets.getSystemWindowInsetBottom();
		insetsRect.bottom = bottom;
		
		int count = pager.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = pager.getChildAt(i);
			// Dispatch the insets to the child and use the smaller of the
			// resulting insets
			WindowInsetsCompat childInsets = ViewCompatUtil.dispatchApplyWindowInsets(child, insets);
			int childLeft = childInsets.getSystemWindowInsetLeft();
			// Each side keeps the minimum over all children. For example, children reporting left
			// 24 and 0 give left 0.
			left = Math.min(childLeft, left);
			insetsRect.left = left;
			int childTop = childInsets.getSystemWindowInsetTop();
			top = Math.min(childTop, top);
			insetsRect.top = top;
			int childRight = childInsets.getSystemWindowInsetRight();
			right = Math.min(childRight, right);
			insetsRect.right = right;
			int childBottom = childInsets.getSystemWindowInsetBottom();
			bottom = Math.min(childBottom, bottom);
			insetsRect.bottom = bottom;
		}
		
		// Return the insets replaced by the smallest values the children reported.
		insets = insets.replaceSystemWindowInsets(left, top, right, bottom);
		
		// The returned insets carry those per-side minima and are not marked consumed.
		return insets;
	}

	public ViewPagerInsetsListener(ViewPager pager)
	{
		super();
		this.pager = pager;
		this.insetsRect = new Rect();
	}
}
