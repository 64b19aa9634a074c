package fr.taltanix.ola.android.components;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import fr.taltanix.ola.android.R;

import java.util.Calendar;

/**
 * Custom spinner to display an uneditable autocompletetextview with a drop down list that will appear
 * when the user clicks on the widget
 */
public class BetterSpinner extends AutoCompleteTextView implements AdapterView.OnItemClickListener {

    private boolean dropDownOpen; // value of the flag indicating if the drop down list is open
    private long touchDownTime; // time when the user starts the click


    public BetterSpinner(Context context) {
        super(context);
        this.setOnItemClickListener(this);
    }

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnItemClickListener(this);
    }

    public BetterSpinner(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.setOnItemClickListener(this);
    }

    /**
     * Always enables the filtering of the adapter, showing all adapter's items on screen
     */
    @Override
    public boolean enoughToFilter() {
        // Returning true lets the empty filter below list every item.
        return true;
    }

    /**
     * When the text view gains focus, set an empty filter, hide the keyboard, make the view
     * uneditable and hide any displayed drop down list.
     *
     * When the text view loses the focus, the drop down list is considered closed.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // set an empty filter, then hide the keyboard
            performFiltering("", 0);
            // Focus can be gained without a touch, so the drop-down is reset here and the keyboard
            // is hidden every time.
            InputMethodManager in = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(getWindowToken(), 0);
            // the spinner cannot be edited
            setKeyListener(null);
            // hides any displayed drop down list
            dismissDropDown();
        } else {
            dropDownOpen = false;
        }
    }

    /**
     * When the widget is pressed, checks if a drop down list is displayed or not and opens/closes
     * the drop down list.
     *
     * @param event the motion event
     * @return boolean the touch event is consumed or not
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Only a press released within 200 ms toggles the list. Longer presses leave
                // dropDownOpen unchanged.
                if(Calendar.getInstance().getTimeInMillis() - touchDownTime < 200) {
                    // dropDownOpen is the only record of the list state. It must be reset wherever
                    // the list closes: on item click and on focus loss.
                    if (dropDownOpen) {
                        // hides any displayed drop down list
                        this.dismissDropDown();
                        dropDownOpen = false;
                    } else {
                        // shows the drop down list
                        this.requestFocus();
                        // Focus is requested first because gaining focus calls dismissDropDown.
                        // Showing the list after that keeps it open.
                        this.showDropDown();
                        dropDownOpen = true;
                    }
                }
                break;
        }
        // The event is always passed on, whether or not the list was toggled.
        return super.onTouchEvent(event);
    }

    /**
     * When an option of the drop down list is clicked, the list closes: just reset the flag value.
     *
     * @param parent the adapter view
     * @param view the clicked view
     * @param position the position of the clicked item
     * @param id the id of the clicked item
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dropDownOpen = false;
    }

    /**
     * Always replaces the right drawable with the half transparent expand icon when it can be loaded.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable alphaDrawable = null;
        Drawable rightDrawable = right;
        // Whenever the icon loads, it replaces the right drawable that was passed in.
        alphaDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ico_spinner_expand);
        if(alphaDrawable != null) {
            // mutate() keeps the alpha from affecting other users of the same drawable. 128 of 255
            // is about half opacity.
            alphaDrawable.mutate().setAlpha(128);
            rightDrawable = alphaDrawable;
        }

        super.setCompoundDrawablesWithIntrinsicBounds(left, top, rightDrawable, bottom);
    }

}
