package com.app.eqdictation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

/**
 * HTTP calls to the service's web server.
 */
public class HttpMethods {

	/**
	 * Posts the entity to the address and returns the answer's body. On a failure the body read
	 * so far is returned (empty when nothing came), never null.
	 */
	public static StringBuilder doPost(HttpEntity entity, String link) {
		StringBuilder sb = new StringBuilder();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (entity.getContentType() != null)
				connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = connection.getOutputStream();
			entity.writeTo(out);
			out.close();
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null)
					sb.append(line);
				reader.close();
			}
			connection.disconnect();
		} catch (IOException e) {
			System.out.println("HttpMethods_doPost : " + e.toString());
		}
		return sb;
	}
}
