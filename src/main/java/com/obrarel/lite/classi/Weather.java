/*
 * A plain holder with a getter and setter for each field. Each field stays null until its setter
 * runs, and nothing here parses or checks the text, so callers must convert it and handle null
 * themselves.
 */
package com.obrarel.lite.classi;

/**
 * Values read from the weather service's reply, kept as the strings it sends.
 */
public class Weather {
	private String temp_C;
	private String temp_F;
	private String humidity;
	private String pressure;

	public String getTemp_C() {
		return temp_C;
	}

	public void setTemp_C(String temp_C) {
		this.temp_C = temp_C;
	}

	public String getTemp_F() {
		return temp_F;
	}

	public void setTemp_F(String temp_F) {
		this.temp_F = temp_F;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}
}
