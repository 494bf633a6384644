package com.obrarel.lite.classi;

import java.util.Date;

/**
 * Sunrise and sunset of one day at one place, from the standard solar formulas: mean anomaly,
 * equation of centre, ecliptic longitude, declination, the equation of time in the solar transit,
 * and the hour angle at which the sun's centre stands 0.833 degrees below the horizon.
 */
public class SunriseSunset {
	private static final double J2000 = 2451545.0;
	private static final double JD_EPOCA_UNIX = 2440587.5;
	private static final long MS_GIORNO = 86400000L;
	private final Date alba;
	private final Date tramonto;

	/**
	 * @param data any instant of the day wanted
	 * @param fusoOrario the time zone's offset from GMT in hours, which decides that day's date
	 */
	public SunriseSunset(double latitudine, double longitudine, Date data, double fusoOrario) {
		// giorni dal 1/1/1970 della data locale, poi giorni dal mezzogiorno del 1/1/2000
		long giorno = (long) Math.floor((data.getTime() + fusoOrario * 3600000) / MS_GIORNO);
		double n = giorno + JD_EPOCA_UNIX + 0.5 - J2000;
		// mezzogiorno solare medio alla longitudine data (est positiva)
		double jStella = n - longitudine / 360;
		double m = Math.toRadians((357.5291 + 0.98560028 * jStella) % 360);
		double c = 1.9148 * Math.sin(m) + 0.0200 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
		double lambda = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
		double transito = J2000 + jStella + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
		double declinazione = Math.asin(Math.sin(lambda) * Math.sin(Math.toRadians(23.4397)));
		double phi = Math.toRadians(latitudine);
		double cosOmega = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(declinazione))
				/ (Math.cos(phi) * Math.cos(declinazione));
		// notte polare: alba e tramonto coincidono al transito; sole di mezzanotte: 12 ore prima e dopo
		double omega = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosOmega))));
		alba = daGiuliano(transito - omega / 360);
		tramonto = daGiuliano(transito + omega / 360);
	}

	private static Date daGiuliano(double jd) {
		return new Date(Math.round((jd - JD_EPOCA_UNIX) * MS_GIORNO));
	}

	public Date getSunrise() {
		return alba;
	}

	public Date getSunset() {
		return tramonto;
	}
}
