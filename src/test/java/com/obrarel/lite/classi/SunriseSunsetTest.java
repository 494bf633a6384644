/*
 * Checks that SunriseSunset reproduces almanac sunrise and sunset times for one location to within
 * two minutes. gmt parses the expected times in GMT, and entroDueMinuti compares the two instants
 * in minutes.
 */
package com.obrarel.lite.classi;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class SunriseSunsetTest {

	private static Date gmt(String quando) throws ParseException {
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		formato.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formato.parse(quando);
	}

	private static void entroDueMinuti(String almanacco, Date calcolato) throws ParseException {
		// The millisecond difference is divided by 60000 to give minutes, with a tolerance of 2; a
		// result at 03:44:30 against 03:43, for example, is 1.5 minutes off and passes.
		assertEquals(0, (calcolato.getTime() - gmt(almanacco).getTime()) / 60000.0, 2);
	}

	/** London's almanac: the summer solstice has about 16h38m of day, the winter one 7h49m. */
	@Test
	public void albaETramontoComeDaAlmanacco() throws ParseException {
		// The instant given is late in the evening GMT, and the expected times fall on that same
		// calendar date.
		SunriseSunset estate = new SunriseSunset(51.5074, -0.1278, gmt("2011-06-21 23:30"), 0);
		entroDueMinuti("2011-06-21 03:43", estate.getSunrise());
		entroDueMinuti("2011-06-21 20:21", estate.getSunset());

		SunriseSunset inverno = new SunriseSunset(51.5074, -0.1278, gmt("2024-12-21 00:10"), 0);
		entroDueMinuti("2024-12-21 08:04", inverno.getSunrise());
		entroDueMinuti("2024-12-21 15:53", inverno.getSunset());
	}
}
