/*
 * Once inflation is finished, gives the child buttons backgrounds by their position: the first
 * gets the left drawable, the last the right one, and any between the middle one. A single child
 * gets the standalone segmented background, and an empty group is left as it is. It runs only
 * once, so children added later are not styled.
 */
package com.velvovik.alvotor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class SegmentedControlRadioGroup extends RadioGroup{

    public SegmentedControlRadioGroup(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
            super.onFinishInflate();
            final int count = super.getChildCount();
            if(count>1){
                    super.getChildAt(0).setBackgroundResource(R.drawable.segmented_control_radio_button_left);
                    // For four children, index 0 is left, 1 and 2 are middle, and 3 is right; with
                    // two children this loop does not run.
                    for(int i=1;i<count-1;i++){
                    			super.getChildAt(i).setBackgroundResource(R.drawable.segmented_control_radio_button_middle);
                    }
                    super.getChildAt(count-1).setBackgroundResource(R.drawable.segmented_control_radio_button_right);
            }else if(count==1){
                    super.getChildAt(0).setBackgroundResource(R.drawable.segmented_control_button);
            }
    }

}
