package app.weather;

public final class WeatherInfo {
	public String label = "";
	public String value = "";
	public String extra = "";
}
