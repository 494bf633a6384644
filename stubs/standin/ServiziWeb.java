/*
 * Stand-in for the two web services the app asks, which this machine cannot reach: the elevation
 * service (AltimetroActivity.http) and the weather service (MeteoActivity.weather). It serves plain
 * HTTP on 127.0.0.1, answers with the values it was started with, and prints each request's query.
 * Point the app at it with -Delevation.url=http://127.0.0.1:PORT/maps/api/elevation/xml and
 * -Dweather.url=http://127.0.0.1:PORT/free/v1/weather.ashx?q=
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServiziWeb {

	/** java -cp target/classes standin.ServiziWeb PORT ELEVATION TEMP_C TEMP_F HUMIDITY PRESSURE */
	public static void main(String[] args) throws IOException {
		avvia(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4], args[5]);
	}

	public static HttpServer avvia(int porta, String elevazione, String tempC, String tempF,
			String umidita, String pressione) throws IOException {
		final String elevazioneXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ElevationResponse>"
				+ "<status>OK</status><result><elevation>" + elevazione + "</elevation></result>"
				+ "</ElevationResponse>";
		final String meteoXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data><current_condition>"
				+ "<temp_C>" + tempC + "</temp_C><temp_F>" + tempF + "</temp_F>"
				+ "<humidity>" + umidita + "</humidity><pressure>" + pressione + "</pressure>"
				+ "</current_condition></data>";
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		server.createContext("/maps/api/elevation/xml", scambio -> rispondi(scambio, elevazioneXml));
		server.createContext("/free/v1/weather.ashx", scambio -> rispondi(scambio, meteoXml));
		server.start();
		System.out.println("ServiziWeb on 127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	private static void rispondi(HttpExchange scambio, String xml) throws IOException {
		System.out.println(scambio.getRequestMethod() + " " + scambio.getRequestURI().getPath() + "?"
				+ scambio.getRequestURI().getRawQuery());
		byte[] corpo = xml.getBytes(StandardCharsets.UTF_8);
		scambio.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		scambio.sendResponseHeaders(200, corpo.length);
		try (OutputStream out = scambio.getResponseBody()) {
			out.write(corpo);
		}
	}
}
