/*
 * Checks the fare Taximetro computes from a distance in metres, a duration in seconds and a date
 * string, under combinations of the holiday, airport, door-service, quality and interruption
 * flags. Each helper call builds a new Taximetro, sets every flag and then reads
 * FormulaLiquidacionTarifa, so every assertion stands alone. The numbers fit together: the flag
 * fall is 2500, the night surcharge 2100, the airport surcharge 4400 and door service 800.
 */
package com.ixsatro.mevoy;

import static org.junit.Assert.assertEquals;

import com.ixsatro.mevoy.utils.Taximetro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 24: the regulated fare, as the quote computes it (metres, seconds, server date). */
@RunWith(RobolectricTestRunner.class)
public class TaximetroTest {
    /**
     * The format is yyyyMMdd HH:mm:ss. Noon lies outside the night window pinned below, so it
     * gives the plain daytime fare.
     */
    private static final String MEDIODIA = "20261215 12:00:00";

    /**
     * Every flag is set on each call, so cases differ only in the arguments passed.
     */
    static int tarifa(double metros, double segundos, String fecha, boolean festivo, boolean aeropuerto, boolean puerta, boolean interrumpir) {
        Taximetro taximetro = new Taximetro(metros, segundos);
        taximetro.setFecha(fecha);
        taximetro.setDiurno_festivo(festivo);
        taximetro.setAeropuerto(aeropuerto);
        taximetro.setServicio_puerta(puerta);
        taximetro.SetInterrumpir(interrumpir);
        return taximetro.FormulaLiquidacionTarifa();
    }

    static int tarifa(double metros, double segundos) {
        return tarifa(metros, segundos, MEDIODIA, false, false, false, false);
    }

    @Test
    public void theCostPerKilometreFollowsTheCongestionBands() {
        assertEquals(11300, tarifa(10000, 600));   // 60 km/h: 2500 + 881 x 10
        assertEquals(7500, tarifa(5000, 600));     // 30 km/h: factor 0.138
        assertEquals(7900, tarifa(3000, 1200));    // 9 km/h: factor 1.035
    }

    @Test
    public void aShortTripPaysTheMinimumAndItsSurchargesOnTop() {
        // One kilometre in two minutes pays the 4400 minimum. At 22:00 with airport and door it
        // becomes 4400 + 2100 night + 4400 airport + 800 door = 11700, so the surcharges stack on
        // the minimum.
        assertEquals(4400, tarifa(1000, 120));
        assertEquals(11700, tarifa(1000, 120, "20261215 22:00:00", false, true, true, false));
    }

    @Test
    public void theNightRunsFromEightPmToFiveAmAndHolidaysPayItAllDay() {
        // The times bracket both ends of the night. 19:59 is day and 20:00 is night, 05:00 the
        // next morning is still night and 05:01 is day, so both bounds are inclusive. The night
        // adds 2100 here, taking 8500 to 10600.
        assertEquals(8500, tarifa(5000, 900, "20261215 19:59:00", false, false, false, false));
        assertEquals(10600, tarifa(5000, 900, "20261215 20:00:00", false, false, false, false));
        assertEquals(10600, tarifa(5000, 900, "20261216 05:00:00", false, false, false, false));
        assertEquals(8500, tarifa(5000, 900, "20261216 05:01:00", false, false, false, false));
        assertEquals(10600, tarifa(5000, 900, MEDIODIA, true, false, false, false));
    }

    @Test
    public void airportAndDoorSurchargesAddUp() {
        // 13700 is the daytime 8500 plus 4400 airport and 800 door.
        assertEquals(13700, tarifa(5000, 900, MEDIODIA, false, true, true, false));
        assertEquals(17500, tarifa(8000, 900, "20261215 21:30:00", false, true, true, false));
    }

    @Test
    public void theQualityFareHasItsOwnMinimum() {
        // Half a kilometre in a minute stays under the floor, so 5000 is the quality fare's
        // minimum, not a value computed from distance.
        Taximetro taximetro = new Taximetro(500, 60);
        taximetro.setFecha(MEDIODIA);
        taximetro.setFactor_calidad(true);
        assertEquals(5000, taximetro.FormulaLiquidacionTarifa());
    }

    @Test
    public void anInterruptedTripHasNoFlagFallNorNightSurcharge() {
        // 6000 is the daytime 8500 minus the 2500 flag fall. Despite the holiday flag and the
        // 21:30 time, no 2100 night charge is added.
        assertEquals(6000, tarifa(5000, 900, "20261215 21:30:00", true, false, false, true));
    }
}
