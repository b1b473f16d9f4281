package es.dornenix.prog.blast;

import es.dornenix.data.LightSequence;

import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * BLAST which does a request via WWW via POST method to a given server. <br>The post-reply is then written into
 * a file. The class is a Runnable so that it can be run within Java thread queue
 * logic. <p>
 */
public class OneWWWBlast extends BlastRequest implements Runnable {
	private LightSequence mys;
	private String data;
	private int timeOutInMilliSeconds;
	private URL url;
	/**
	 * Stays false until run() starts, and is reset at the end even if an IOException occurred.
	 */
	private volatile boolean running;
	private String path;

	public OneWWWBlast(LightSequence mys, URL url, String data, int timeOutInMilliSeconds, String path) {
		this.mys = mys;
		this.url = url;
		this.data = data;
		this.timeOutInMilliSeconds = timeOutInMilliSeconds;
		this.path = path;
	}

	public boolean isRunning() {
		return running;
	}

	public void run() {
		running = true;
		try {
			System.out.println(url);
			HttpURLConnection blastrequest = (HttpURLConnection) url.openConnection();

			blastrequest.setConnectTimeout(timeOutInMilliSeconds); // set timeout
			blastrequest.setReadTimeout(timeOutInMilliSeconds);
			blastrequest.setDoInput(true);
			blastrequest.setDoOutput(true);
			blastrequest.setUseCaches(false);
			blastrequest.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			blastrequest.setRequestProperty("Connection", "close");
			// The length is counted in the platform default charset, the same one PrintStream
			// uses, so the header matches the bytes actually sent.
			blastrequest.setRequestProperty("Content-Length", "" + Integer.toString(data.getBytes().length));
			blastrequest.setRequestMethod("POST");
			PrintStream out = new PrintStream(blastrequest.getOutputStream());
			out.print(this.data);
			out.close();
			// The reply body is read before disconnecting; after disconnect() the stream can no
			// longer be used.
			String xml;
			try {
				xml = this.filterStream(blastrequest.getInputStream());
			} finally {
				blastrequest.disconnect();
			}
			blastrequest = null;

			this.writeToFileString(xml, path);
			
		} catch (IOException e) {
			System.out.println("Error while retreaving XML from server: " + e.getMessage());
		}
		System.out.println(mys.getName() + " - done");
		running = false;
	}
}
