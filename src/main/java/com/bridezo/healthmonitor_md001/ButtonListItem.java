/*
 * Provides a text list item that shows whether it is selected by swapping its background drawable
 * and text colour. Resources are resolved by name through MResource at run time rather than by
 * compiled resource ids. The item keeps its own integer id, which setId and getId read and write
 * in place of the view's id.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bridezo.base.MResource;

public class ButtonListItem extends TextView implements ButtonListItemInterface {
    /**
     * Holds the value from the latest setSelected call and is false until that method is first
     * called.
     */
    public boolean mSelected;
    private int mId;

    public ButtonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonListItem(Context context) {
        super(context);
    }

    /**
     * False applies the plain tab background with black text; true applies the selected background
     * with white text.
     */
    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
        if (!selected) {
            this.setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "more_set_tab_background")));
            this.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "black")));
        } else {
            this.setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "more_set_tab_background_selected")));
            this.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    /**
     * Only stores the value in mId and does not pass it on to View.
     */
    @Override
    public void setId(int id) {
        mId = id;
    }

    @Override
    public int getId() {
        return mId;
    }

}
