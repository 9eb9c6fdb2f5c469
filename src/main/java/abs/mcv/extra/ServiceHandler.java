package abs.mcv.extra;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Makes one HTTP call and hands back the reply body as text. GET uses the URL as it stands; POST
 * sends the pairs form-urlencoded in UTF-8. Any failure (bad URL, no connection, timeout) gives
 * null, and nothing is thrown, because some callers have no try around the call.
 */
public class ServiceHandler {

	public static final int GET = 1;
	public static final int POST = 2;

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 60000;

	public ServiceHandler() {

	}

	/**
	 * @param url
	 *            the address to call
	 * @param method
	 *            GET (1) or POST (2)
	 */
	public String makeServiceCall(String url, int method) {
		return this.makeServiceCall(url, method, null);
	}

	/**
	 * @param url
	 *            the address to call
	 * @param method
	 *            GET (1) or POST (2)
	 * @param params
	 *            the pairs a POST sends
	 */
	public String makeServiceCall(String url, int method,
			List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);

			if (method == POST) {
				byte[] data = encode(params).getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				connection.setFixedLengthStreamingMode(data.length);
				OutputStream out = connection.getOutputStream();
				out.write(data);
				out.flush();
				out.close();
			} else {
				connection.setRequestMethod("GET");
			}

			// The body is handed back whatever the status code, as the replies carry their own
			// status; an error code with no body counts as a failure.
			int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream()
					: connection.getInputStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int read;
			while ((read = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, read);
			}
			in.close();
			return new String(buffer.toByteArray(), "UTF-8");

		} catch (Exception e) {
			Log.e("ServiceHandler", "Call to " + url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * name=value pairs joined by &, each part URL-encoded in UTF-8.
	 */
	private static String encode(List<NameValuePair> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (pair == null || pair.getName() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				sb.append('=');
				String value = pair.getValue();
				sb.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
		}
		return sb.toString();
	}
}
