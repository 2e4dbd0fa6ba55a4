/*
 * Plain JUnit checks of MoonTool, with no Android runtime, at fixed UTC instants of new, full and
 * first-quarter moons. They allow 0.02 on the lit fraction and 0.3 days on the age.
 */
package com.selrarix.garden.lunaphase;

import org.junit.Test;

import java.time.Instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MoonToolTest {
    /**
     * Copies MoonTool's private synodic month, so the two values must change together.
     */
    private static final double MONTH = 29.530588853;

    private PhaseDetails at(String utc) {
        return new MoonTool().getMoonPhaseDetails(Instant.parse(utc).toEpochMilli());
    }

    // age near 0, or near a whole month just before the exact instant
    private void assertNew(PhaseDetails p) {
        assertEquals(0, p.getMoonPhase(), 0.02);
        double age = p.getMoonAge();
        // Just before the exact instant the elongation is near 360, so the age sits just under
        // 29.53 rather than near 0.
        assertTrue("age " + age, age < 0.3 || age > MONTH - 0.3);
    }

    @Test
    public void newMoons() {
        assertNew(at("2000-01-06T18:14:00Z"));
        assertNew(at("2024-04-08T18:21:00Z"));
    }

    @Test
    public void fullMoons() {
        for (String utc : new String[] {"2000-01-21T04:40:00Z", "2024-04-23T23:49:00Z"}) {
            PhaseDetails p = at(utc);
            assertEquals(1, p.getMoonPhase(), 0.02);
            // 14.8 is about half of 29.53 days, the point where the elongation is 180.
            assertEquals(14.8, p.getMoonAge(), 0.3);
        }
    }

    @Test
    public void firstQuarter() {
        PhaseDetails p = at("2024-04-15T19:13:00Z");
        assertEquals(0.5, p.getMoonPhase(), 0.02);
        assertEquals(7.4, p.getMoonAge(), 0.3);
    }

    @Test
    public void dayBeforeNewMoonIsWaning() {
        PhaseDetails p = at("2024-04-07T18:21:00Z");
        assertTrue("age " + p.getMoonAge(), p.getMoonAge() > 15);
        assertTrue("fraction " + p.getMoonPhase(), p.getMoonPhase() < 0.05);
    }
}
