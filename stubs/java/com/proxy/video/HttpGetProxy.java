/*
 * Small working replacement for the com.proxy.video.HttpGetProxy video-caching library; this is
 * not the original library. It keeps only what the app calls:
 *   new HttpGetProxy(bufferDir, size, maxFiles), startDownload(id, url, prebuffer), getLocalURL(id).
 * startDownload copies the URL into <bufferDir>/<id> on a background thread (at most `size`
 * bytes; before a new file starts, the oldest files are deleted so that at most `maxFiles` are
 * kept). getLocalURL gives an http://127.0.0.1 address served by a small local server that
 * streams that buffer file while it is still being filled (with byte ranges once the length is
 * known), so a player can start before the download ends.
 */
package com.proxy.video;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpGetProxy {

	private static final String TAG = "HttpGetProxy";

	/** Downloads by caller id; shared by all instances, as the local server is. */
	private static final Map<String, Download> downloads = new ConcurrentHashMap<String, Download>();
	private static ServerSocket server;

	private final File bufferDir;
	private final long size;
	private final int maxFiles;

	public HttpGetProxy(String bufferDir, int size, int maxFiles) {
		this.bufferDir = new File(bufferDir);
		this.size = size;
		this.maxFiles = maxFiles;
	}

	/**
	 * Starts buffering url under id on a background thread and returns at once. The whole file
	 * (up to the size limit) is always buffered, so the prebuffer flag changes nothing here.
	 */
	public void startDownload(String id, final String url, boolean prebuffer) {
		if (id == null || url == null || downloads.containsKey(id)) {
			return;
		}
		bufferDir.mkdirs();
		trimBuffer();
		final Download d = new Download(new File(bufferDir, fileName(id)));
		downloads.put(id, d);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				d.fetch(url, size);
			}
		}, "HttpGetProxy-download");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * The local address that plays the buffer of id. If the local server cannot start, the
	 * buffer file's path is given instead.
	 */
	public String getLocalURL(String id) {
		try {
			return "http://127.0.0.1:" + localPort() + "/"
					+ URLEncoder.encode(String.valueOf(id), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "local server failed: " + e);
			return new File(bufferDir, fileName(String.valueOf(id))).getAbsolutePath();
		}
	}

	private static String fileName(String id) {
		return id.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** Deletes the oldest buffer files so that the new one makes at most maxFiles. */
	private void trimBuffer() {
		File[] files = bufferDir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long x = a.lastModified(), y = b.lastModified();
				return x < y ? -1 : (x == y ? 0 : 1);
			}
		});
		int count = 0;
		for (File f : files) {
			if (f.isFile()) {
				count++;
			}
		}
		for (int i = 0; i < files.length && count >= Math.max(1, maxFiles); i++) {
			if (files[i].isFile() && files[i].delete()) {
				count--;
				for (Map.Entry<String, Download> e : downloads.entrySet()) {
					if (e.getValue().file.equals(files[i])) {
						downloads.remove(e.getKey());
					}
				}
			}
		}
	}

	/** One buffered URL: the file and how far it has been written. */
	private static class Download {
		final File file;
		String contentType;
		long expected = -1; // final length once known (capped at the size limit), else -1
		long written = 0;
		boolean started = false; // file created, headers read
		boolean done = false;

		Download(File file) {
			this.file = file;
		}

		void fetch(String url, long limit) {
			HttpURLConnection c = null;
			InputStream in = null;
			FileOutputStream out = null;
			try {
				c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(30000);
				if (c.getResponseCode() >= 400) {
					throw new IOException("HTTP " + c.getResponseCode());
				}
				long length = -1;
				String header = c.getHeaderField("Content-Length");
				if (header != null) {
					try {
						length = Long.parseLong(header.trim());
					} catch (NumberFormatException e) {
						length = -1;
					}
				}
				in = c.getInputStream();
				out = new FileOutputStream(file);
				synchronized (this) {
					contentType = c.getContentType();
					expected = length >= 0 ? Math.min(length, limit) : -1;
					started = true;
					notifyAll();
				}
				byte[] buf = new byte[16 * 1024];
				long total = 0;
				int n;
				while (total < limit && (n = in.read(buf)) != -1) {
					int w = (int) Math.min(n, limit - total);
					out.write(buf, 0, w);
					total += w;
					synchronized (this) {
						written = total;
						notifyAll();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "download of " + url + " failed: " + e);
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					// nothing more to do
				}
				if (c != null) {
					c.disconnect();
				}
				synchronized (this) {
					done = true;
					notifyAll();
				}
			}
		}

		synchronized void awaitStart() throws InterruptedException {
			while (!started && !done) {
				wait(1000);
			}
		}

		/** Waits until there are bytes past pos or the download has ended; gives the count. */
		synchronized long awaitData(long pos) throws InterruptedException {
			while (written <= pos && !done) {
				wait(1000);
			}
			return written;
		}
	}

	private static synchronized int localPort() throws IOException {
		if (server == null || server.isClosed()) {
			final ServerSocket socket = new ServerSocket(0, 16,
					InetAddress.getByName("127.0.0.1"));
			server = socket;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!socket.isClosed()) {
						try {
							final Socket client = socket.accept();
							Thread worker = new Thread(new Runnable() {
								@Override
								public void run() {
									serve(client);
								}
							}, "HttpGetProxy-serve");
							worker.setDaemon(true);
							worker.start();
						} catch (IOException e) {
							Log.e(TAG, "accept failed: " + e);
						}
					}
				}
			}, "HttpGetProxy-server");
			t.setDaemon(true);
			t.start();
		}
		return server.getLocalPort();
	}

	/** Answers one GET (or HEAD) for /<id> from the buffer file. */
	private static void serve(Socket client) {
		RandomAccessFile raf = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					client.getInputStream(), "ISO-8859-1"));
			String requestLine = reader.readLine();
			if (requestLine == null) {
				return;
			}
			String[] parts = requestLine.split(" ");
			if (parts.length < 2) {
				return;
			}
			boolean head = parts[0].equalsIgnoreCase("HEAD");
			String path = parts[1];
			int q = path.indexOf('?');
			if (q >= 0) {
				path = path.substring(0, q);
			}
			String id = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");

			long rangeStart = -1, rangeEnd = -1;
			String line;
			while ((line = reader.readLine()) != null && line.length() > 0) {
				String lower = line.toLowerCase();
				if (lower.startsWith("range:") && lower.contains("bytes=")) {
					String spec = lower.substring(lower.indexOf("bytes=") + 6).trim();
					int dash = spec.indexOf('-');
					try {
						if (dash > 0) {
							rangeStart = Long.parseLong(spec.substring(0, dash).trim());
							String end = spec.substring(dash + 1).trim();
							if (end.length() > 0 && !end.contains(",")) {
								rangeEnd = Long.parseLong(end);
							}
						}
					} catch (NumberFormatException e) {
						rangeStart = -1;
						rangeEnd = -1;
					}
				}
			}

			OutputStream out = client.getOutputStream();
			Download d = downloads.get(id);
			if (d != null) {
				d.awaitStart();
			}
			if (d == null || !d.started) {
				out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n"
						+ "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
				out.flush();
				return;
			}

			long total;
			String type;
			synchronized (d) {
				total = d.done ? d.written : d.expected;
				type = d.contentType;
			}
			if (type == null) {
				type = "application/octet-stream";
			}

			long start = 0;
			long length = total; // -1: unknown, send until the download ends
			StringBuilder headers = new StringBuilder();
			if (rangeStart >= 0 && total >= 0) {
				if (rangeStart >= total) {
					out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */"
							+ total + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
							.getBytes("ISO-8859-1"));
					out.flush();
					return;
				}
				long end = (rangeEnd >= rangeStart && rangeEnd < total) ? rangeEnd : total - 1;
				start = rangeStart;
				length = end - start + 1;
				headers.append("HTTP/1.1 206 Partial Content\r\n");
				headers.append("Content-Range: bytes ").append(start).append('-')
						.append(end).append('/').append(total).append("\r\n");
			} else {
				headers.append("HTTP/1.1 200 OK\r\n");
			}
			headers.append("Content-Type: ").append(type).append("\r\n");
			if (length >= 0) {
				headers.append("Content-Length: ").append(length).append("\r\n");
			}
			headers.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
			out.write(headers.toString().getBytes("ISO-8859-1"));
			if (head) {
				out.flush();
				return;
			}

			raf = new RandomAccessFile(d.file, "r");
			byte[] buf = new byte[16 * 1024];
			long pos = start;
			long remaining = length;
			while (remaining != 0) {
				long available = d.awaitData(pos);
				if (available <= pos) {
					break; // the download ended
				}
				long chunk = Math.min(buf.length, available - pos);
				if (remaining > 0) {
					chunk = Math.min(chunk, remaining);
				}
				raf.seek(pos);
				int n = raf.read(buf, 0, (int) chunk);
				if (n <= 0) {
					break;
				}
				out.write(buf, 0, n);
				pos += n;
				if (remaining > 0) {
					remaining -= n;
				}
			}
			out.flush();
		} catch (Exception e) {
			// the player closed the connection, or the buffer file went away
			Log.d(TAG, "serve ended: " + e);
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
				client.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
