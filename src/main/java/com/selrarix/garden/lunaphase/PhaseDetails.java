/*
 * Immutable pair that MoonTool fills once and callers only read.
 */
package com.selrarix.garden.lunaphase;

/**
 * The moon at one instant: its age in days since the last new moon and its illuminated fraction.
 */
public class PhaseDetails {
    private final double moonAge;
    /**
     * Lit fraction from 0 to 1 as MoonTool computes it, not a phase angle.
     */
    private final double moonPhase;

    public PhaseDetails(double moonAge, double moonPhase) {
        this.moonAge = moonAge;
        this.moonPhase = moonPhase;
    }

    public double getMoonAge() {
        return moonAge;
    }

    public double getMoonPhase() {
        return moonPhase;
    }
}
