/*
 * Month calendar for picking a date. setUpCal wraps each day cell of the layout in a CalObj, and
 * buildCal fills those cells with consecutive dates from the Monday on or before the first of the
 * shown month. moonDate holds the shown month; the buttons and horizontal flings move it by one
 * month and rebuild. Each cell's touch listener records the touched cell and feeds the gesture
 * detector, whose single tap returns that cell's date as the result and closes the activity.
 */
package com.selrarix.garden.lunaphase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MoonCal extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private Button prevButton;
    private Button nextButton;
    private LinearLayout moonCalLay;
    private TextView monthTxt;
    private List<CalObj> calDays = new ArrayList<CalObj>();
    private Calendar moonDate = Calendar.getInstance();
    private GestureDetector gestureScanner;
    private CalObj clickedCalObj;

    private void buildCal(int calMonth, int calYear) {
        Calendar thisMonth = Calendar.getInstance();
        // Day 1 is set before month and year so a current day such as the 31st cannot roll into
        // the following month.
        thisMonth.set(Calendar.DAY_OF_MONTH, 1);
        thisMonth.set(Calendar.MONTH, calMonth);
        thisMonth.set(Calendar.YEAR, calYear);
        int startDay = thisMonth.get(Calendar.DAY_OF_WEEK);
        /*
         * startDay is a value from 1 to 7 , where 1 is sunday and 7 is saturday
         * For monday to be first, startDay should read 2 which will give -the
         * needed -1 to go back one day
         */
        thisMonth.add(Calendar.DAY_OF_MONTH, -((startDay - 2) % 7 + 7) % 7);
        for (CalObj thisDay : calDays) {
            thisDay.setDate(thisMonth);
            // setInMonth changes colour and alpha
            if (thisMonth.get(Calendar.MONTH) == moonDate.get(Calendar.MONTH)) {
                thisDay.setInMonth(true);
            } else {
                thisDay.setInMonth(false);
            }
            if (isToday(thisDay.getDate())) {
                thisDay.isToday();
            }
            thisMonth.add(Calendar.DATE, 1);
        }
        // set month label
        SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy");
        String dateStr = df.format(moonDate.getTime());
        monthTxt.setText(dateStr);
    }

    private Boolean isToday(Calendar thisDay) {
        Calendar today = Calendar.getInstance();
        boolean ret = false;
        if (thisDay.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH) && thisDay.get(Calendar.MONTH) == today.get(Calendar.MONTH) && thisDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moon_calendar);
        gestureScanner = new GestureDetector(this, this);
        monthTxt = (TextView) findViewById(R.id.monthText);
        moonCalLay = (LinearLayout) findViewById(R.id.moonCalLayout);
        prevButton = (Button) findViewById(R.id.lastMonthBut);
        nextButton = (Button) findViewById(R.id.nextMonthBut);
        prevButton.setOnClickListener(button_click);
        nextButton.setOnClickListener(button_click);
        // setUpCal must run first, since buildCal fills only the cells already in calDays.
        setUpCal();
        buildCal(moonDate.get(Calendar.MONTH), moonDate.get(Calendar.YEAR));
    }

    private View.OnClickListener button_click = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == prevButton) {
                moonDate.add(Calendar.MONTH, -1);
            } else {
                // Any view other than prevButton moves forward; Calendar.add clamps the day, so 31
                // January moves to the end of February.
                moonDate.add(Calendar.MONTH, +1);
            }
            buildCal(moonDate.get(Calendar.MONTH), moonDate.get(Calendar.YEAR));
        }
    };

    // Listeners for touch screen

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A positive velocityX, a swipe to the right, shows the previous month.
        if (velocityX > 0) {
            moonDate.add(Calendar.MONTH, -1);
        } else {
            moonDate.add(Calendar.MONTH, 1);
        }
        buildCal(moonDate.get(Calendar.MONTH), moonDate.get(Calendar.YEAR));
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // return selected date to parent activity and close the modal
        Intent intent = getIntent();
        Bundle b = new Bundle();
        // onTouch set clickedCalObj for this gesture, since only day cells pass events to the
        // detector.
        Calendar clickedDate = clickedCalObj.getDate();
        b.putInt("DAY", clickedDate.get(Calendar.DAY_OF_MONTH));
        // MONTH stays 0-based; LunaPhase.onActivityResult sets it straight back into a Calendar.
        b.putInt("MONTH", clickedDate.get(Calendar.MONTH));
        b.putInt("YEAR", clickedDate.get(Calendar.YEAR));
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // remember which day was touched
        for (CalObj thisCalObj : calDays) {
            if (thisCalObj.getLayout() == v) {
                clickedCalObj = thisCalObj;
            }
        }
        return gestureScanner.onTouchEvent(event);
    }

    private void setUpCal() {
        // set list of CalObj to link all info needed for one day on calendar
        for (int iWeek = 2; iWeek < moonCalLay.getChildCount(); iWeek++) {
            LinearLayout thisLayout = (LinearLayout) moonCalLay.getChildAt(iWeek);
            for (int iDay = 0; iDay < thisLayout.getChildCount(); iDay++) {
                CalObj thisCalObj = new CalObj((GridLayout) thisLayout.getChildAt(iDay), this);

                thisCalObj.getLayout().setOnTouchListener(this);
                calDays.add(thisCalObj);
            }
        }
    }

}
