/*
 * Main screen showing the moon for one moment held in moonDate, which starts at the current time.
 * Each change of that moment, whether from onCreate, a horizontal drag on the moon image or a date
 * returned by the MoonCal calendar, runs the same steps: fetch phase details from MoonTool, reduce
 * them to the phase number, then draw the matching image and the date and phase text. The phase
 * field is shared, so setPhase must run before setMoon and setDateInfo.
 */
package com.selrarix.garden.lunaphase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LunaPhase extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {

    private Calendar moonDate = Calendar.getInstance();
    private float scrollBuffer = 0;
    private MoonTool moonTool = new MoonTool();
    private PhaseDetails phaseDetails;
    private ImageView moonImg;
    private TextView moonDateTxt;
    private TextView moonInfoTxt;
    private GestureDetector gestureScanner;

    private int damp = 10;
    private int phase;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 is the one dateClicker starts MoonCal with; MoonCal.onSingleTapUp
            // fills the DAY, 0-based MONTH and YEAR extras.
            if (requestCode == 1) {
                Bundle b = data.getExtras();
                int lDay = b.getInt("DAY");
                int lMonth = b.getInt("MONTH");
                int lYear = b.getInt("YEAR");
                moonDate.set(Calendar.YEAR, lYear);
                moonDate.set(Calendar.MONTH, lMonth);
                moonDate.set(Calendar.DAY_OF_MONTH, lDay);
                // The phase is taken at 23:59 of the chosen day; seconds and milliseconds keep
                // their earlier values.
                moonDate.set(Calendar.HOUR_OF_DAY, 23);
                moonDate.set(Calendar.MINUTE, 59);
                phaseDetails = moonTool.getMoonPhaseDetails(moonDate.getTimeInMillis());
                setPhase();
                setMoon();
                setDateInfo(moonDate);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moon_phase);

        final AdView adView = (AdView) findViewById(R.id.adView);
        // Ads load only when the package name contains lite in any casing; otherwise GONE removes
        // the banner from the layout.
        if (this.getPackageName().toLowerCase().contains("lite")) {

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);

        }

        gestureScanner = new GestureDetector(this, this);
        moonImg = (ImageView) findViewById(R.id.moonImg);
        moonDateTxt = (TextView) findViewById(R.id.moonDate);
        moonInfoTxt = (TextView) findViewById(R.id.moonInfo);
        moonImg.setOnTouchListener(this);
        moonDateTxt.setOnClickListener(dateClicker);
        // Order matters: phaseDetails feeds setPhase, and the phase it stores is read by both
        // setMoon and setDateInfo.
        phaseDetails = moonTool.getMoonPhaseDetails(moonDate.getTimeInMillis());
        setPhase();
        setMoon();
        setDateInfo(moonDate);

    }

    // gesture stuff
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true keeps the detector receiving the rest of the gesture, which onScroll
        // needs.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // move the date by hours, at least 5 per scroll step in the scroll direction
        int dT = (int) (5 * (Math.abs(distanceX) / distanceX) + distanceX * 0.1);

        moonDate.add(Calendar.HOUR, dT);

        phaseDetails = moonTool.getMoonPhaseDetails(moonDate.getTimeInMillis());
        setPhase();
        setMoon();
        setDateInfo(moonDate);

        return false;
    }

    private View.OnClickListener dateClicker = new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent = new Intent(LunaPhase.this, MoonCal.class);
            startActivityForResult(intent, 1);
        }
    };

    private void setPhase() {
        int waxAdj = 0;
        if (phaseDetails.getMoonAge() > 15) {
            waxAdj = 1;
        }
        // Up to age 15 this is floor(50 * getMoonPhase()), after it floor(50 * (2 -
        // getMoonPhase())); 0.5 gives 25 at age 7 and 75 at age 22.
        phase = (int) (Math.floor(50.0 * ((waxAdj * 2) + (phaseDetails.getMoonPhase() * (1 - (waxAdj * 2))))));
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    // listener for the gesturescanner
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == moonImg) {
            return gestureScanner.onTouchEvent(event);

        } else
            return false;
    }

    private void setDateInfo(Calendar thismoonDate) {

        // set the text fields in the top of the screen to show current date and
        // phase information
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy");
        String dateStr = df.format(thismoonDate.getTime());

        // make the string for the phase of moon label
        String phaseStr = "";
        // Named phases match only the exact values 0, 25, 50 and 75; any other value falls into
        // the range around it.
        switch (phase) {
            case 0:
                phaseStr = "New Moon";
                break;
            case 25:
                phaseStr = "First Quarter";
                break;
            case 50:
                phaseStr = "Full Moon";
                break;
            case 75:
                phaseStr = "Third Quarter";
                break;
            default:
                if (phase < 25) {
                    phaseStr = "Waxing Crescent";
                } else if (phase < 50) {
                    phaseStr = "Waxing Gibbous";
                } else if (phase < 75) {
                    phaseStr = "Waning Gibbous";
                } else {
                    phaseStr = "Waning Crescent";
                }
        }

        // and the string for the percent illuminated moon
        if (phase == 0) {
            phaseStr = phaseStr + "\n" + 0 + "% illuminated";
        } else if (phase == 50) {
            phaseStr = phaseStr + "\n" + 100 + "% illuminated";
        } else {
            phaseStr = phaseStr + "\n" + (int) ((phaseDetails.getMoonPhase()) * 100) + "% illuminated";
        }
        moonDateTxt.setText(dateStr);
        moonInfoTxt.setText(phaseStr);
    }

    private void setMoon() {
        // show correct moon phase image

        String thisPhase = String.format("%04d", phase);

        // A phase of 37 becomes the drawable name moon0037.
        int resourceID = getResources().getIdentifier("moon" + thisPhase, "drawable", getPackageName());
        moonImg.setImageResource(resourceID);
    }
}
