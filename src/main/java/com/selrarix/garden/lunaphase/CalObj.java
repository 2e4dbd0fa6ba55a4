/*
 * Models one day cell of the month grid: a GridLayout whose first child shows the day number and
 * whose second shows a small moon image. setDate copies a date into the cell's own Calendar and
 * then goes through setDay and setPhase, so text and image follow that date. The moon's age comes
 * from a local integer approximation, and the MoonCal activity supplies the drawable lookup and
 * the colours.
 */
package com.selrarix.garden.lunaphase;

import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class CalObj {
    private GridLayout moonLayout;
    private TextView dayView;
    private ImageView moonView;
    private MoonCal moonCal;
    private Calendar moonDate = Calendar.getInstance();

    /**
     * The casts require child 0 to be a TextView and child 1 an ImageView; any other layout throws
     * ClassCastException here.
     */
    public CalObj(GridLayout thisLayout, MoonCal thisCal) {
        dayView = (TextView) thisLayout.getChildAt(0);
        moonView = (ImageView) thisLayout.getChildAt(1);
        moonLayout = thisLayout;
        moonCal = thisCal;
    }

    /**
     * Example: 15 June 2024 gives k = 24 % 19 = 5, then 5 * 11 % 30 + 6 + 15 = 46, minus 8.3 cast
     * to 37, and 37 % 30 = 7.
     */
    private int conwayPhase(int d, int m, int y) {
        // Conway's approximation of the moon's age in days (0-29), month is 1-based
        double dc;
        int phase, k;
        k = y % 100;
        if (y < 2000) {
            dc = 4.0;
        } else {
            dc = 8.3;
        }
        k = k % 19;
        if (k > 9) {
            k = k - 19;
        }
        k = (k * 11) % 30 + m + d;
        if (m < 3) {
            k = k + 2;
        }
        k = (int) (k - dc);
        phase = (int) (Math.floor(k + 0.5) % 30);
        // Java's % keeps the sign of the left operand; 1 January 2010 reaches -13 here and becomes
        // 17.
        if (phase < 0) {
            phase = phase + 30;
        }

        return phase;
    }

    public Calendar getDate() {
        return moonDate;
    }

    public TextView getDay() {
        return dayView;
    }

    public GridLayout getLayout() {
        return moonLayout;
    }

    public ImageView getMoon() {
        return moonView;
    }

    public void isToday() {
        // set text color for today
        dayView.setTextColor(moonCal.getResources().getColor(android.R.color.holo_blue_bright));
    }

    /**
     * Only year, month and day are copied, so the caller can go on advancing its own Calendar;
     * they must be set before setDay, whose setPhase reads moonDate.
     */
    public void setDate(Calendar thisDate) {
        moonDate.set(Calendar.YEAR, thisDate.get(Calendar.YEAR));
        moonDate.set(Calendar.MONTH, thisDate.get(Calendar.MONTH));
        moonDate.set(Calendar.DAY_OF_MONTH, thisDate.get(Calendar.DAY_OF_MONTH));
        setDay(thisDate.get(Calendar.DAY_OF_MONTH));
    }

    public void setDay(int dayNum) { // set correct value to day text
        dayView.setText(Integer.toString(dayNum));
        setPhase();
    }

    public void setInMonth(boolean thisMonth) { // set colour and alpha for dates in current month
        // and dates not
        if (!thisMonth) {
            dayView.setTextColor(moonCal.getResources().getColor(android.R.color.darker_gray));
            dayView.setAlpha(0.5f);
            moonView.setAlpha(0.5f);
        } else {
            dayView.setTextColor(moonCal.getResources().getColor(android.R.color.white));
            dayView.setAlpha(1f);
            moonView.setAlpha(1f);
        }
    }

    public void setMoon(int imageId) { // show correct moon image
        moonView.setImageResource(imageId);
    }

    public void setPhase() { // pick correct moon image
        int iPhase = conwayPhase(moonDate.get(Calendar.DAY_OF_MONTH), moonDate.get(Calendar.MONTH) + 1, moonDate.get(Calendar.YEAR));
        // An age of 7 looks up the drawable moon0007small.
        String thisPhase = String.format("%04d", iPhase);
        int resourceID = moonCal.getResources().getIdentifier("moon" + thisPhase + "small", "drawable", moonCal.getPackageName());
        setMoon(resourceID);
    }
}
