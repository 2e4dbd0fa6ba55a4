/*
 * Converts an epoch-millisecond instant into a PhaseDetails and keeps no state.
 * getMoonPhaseDetails counts days from J2000.0 and builds the Sun and Moon longitudes in degrees.
 * It then folds their difference into one elongation, from which both the age and the lit fraction
 * follow.
 */
package com.selrarix.garden.lunaphase;

/**
 * Low-precision positions of the Sun and the Moon, from their mean elements and main periodic
 * terms, give the Moon's elongation and from it the age and the lit fraction.
 */
public class MoonTool {
    private static final double SYNODIC_MONTH = 29.530588853;

    public PhaseDetails getMoonPhaseDetails(long millis) {
        // days since J2000.0 (2000-01-01 12:00 UTC)
        double d = millis / 86400000.0 - 10957.5;

        // Sun: mean anomaly and longitude, plus the equation of centre
        double sunAnomaly = Math.toRadians(357.5291 + 0.98560028 * d);
        double sunLon = 280.4665 + 0.98564736 * d + 1.9148 * Math.sin(sunAnomaly)
                + 0.0200 * Math.sin(2 * sunAnomaly) + 0.0003 * Math.sin(3 * sunAnomaly);

        // Moon: mean longitude and anomaly
        double moonLon = 218.3165 + 13.17639648 * d;
        double moonAnomaly = 134.9634 + 13.06499295 * d;
        // The longitudes are unreduced degrees, so the angle goes to radians here, and whole turns
        // cancel inside the sine.
        double evection = 1.2739 * Math.sin(Math.toRadians(2 * (moonLon - sunLon) - moonAnomaly));
        double annual = 0.1858 * Math.sin(sunAnomaly);
        // anomaly corrected by evection, annual equation and a third term
        double anomaly = Math.toRadians(moonAnomaly + evection - annual - 0.37 * Math.sin(sunAnomaly));
        // equation of centre and its second term
        moonLon += evection + 6.2886 * Math.sin(anomaly) - annual + 0.214 * Math.sin(2 * anomaly);
        // variation
        moonLon += 0.6583 * Math.sin(Math.toRadians(2 * (moonLon - sunLon)));

        // Java's % keeps the sign of the dividend, so a difference of -30 gives -30, then 330,
        // then 330; the last % brings results that were already positive back below 360.
        double elongation = ((moonLon - sunLon) % 360 + 360) % 360;
        double age = elongation / 360 * SYNODIC_MONTH;
        // Gives 0 at elongation 0, 0.5 at 90 and 1 at 180, then falls again, so only the age tells
        // waxing from waning.
        double fraction = (1 - Math.cos(Math.toRadians(elongation))) / 2;
        return new PhaseDetails(age, fraction);
    }
}
