package com.app.eqdictation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import standin.WebServiceStandIn;

/**
 * Starts the stand-ins on 127.0.0.1 and points the app's settings at them: the web service
 * stand-in (stubs/server) in this process, and the served S3 mock (target/s3mock.jar, with the
 * bucket eqdictationapp) once for the whole test run.
 */
public class StandIns {

	public static WebServiceStandIn web;

	public static WebServiceStandIn start() throws IOException {
		if (web == null) {
			web = new WebServiceStandIn();
			web.start(0);
		}
		String base = "http://127.0.0.1:" + web.port() + "/mobileapp/";
		WebServiceLinks.CONTACTSUPPORT_LINK = base + "contactus.php";
		WebServiceLinks.UPLOAD_LINK = base + "upload_server_android.php";
		WebServiceLinks.UPLOADNOTIFICATION_LINK = base + "device_upload.php";
		WebServiceLinks.S3_ENDPOINT = "http://127.0.0.1:" + s3Port();
		return web;
	}

	private static synchronized int s3Port() throws IOException {
		String port = System.getProperty("s3mock.port");
		if (port != null)
			return Integer.parseInt(port);
		ServerSocket socket = new ServerSocket(0);
		int free = socket.getLocalPort();
		socket.close();
		ProcessBuilder builder = new ProcessBuilder("java", "-jar", "target/s3mock.jar",
				"--server.port=0", "--com.adobe.testing.s3mock.httpPort=" + free)
				.redirectErrorStream(true).redirectOutput(new File("target/s3mock.log"));
		builder.environment().put("COM_ADOBE_TESTING_S3MOCK_STORE_INITIAL_BUCKETS", "eqdictationapp");
		final Process process = builder.start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// up once the bucket answers
		for (int i = 0; i < 600; i++) {
			try {
				if (get(free, "") != null)
					break;
			} catch (IOException e) {
				Sound.sleep(100);
			}
		}
		System.setProperty("s3mock.port", String.valueOf(free));
		return free;
	}

	/** An object of the bucket, or null when there is none. */
	public static byte[] s3Get(String key) throws IOException {
		return get(Integer.getInteger("s3mock.port"), key);
	}

	private static byte[] get(int port, String key) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port
				+ "/eqdictationapp/" + key).openConnection();
		if (connection.getResponseCode() == 404)
			return null;
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}
}
