package com.ralvario.myshoppingassistent.Connector;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * <h1>HTTPConnector</h1>
 * This class defines the asynchronous communication between the app and the
 * HTTP-Server.
 * <p>
 */

public class HTTPConnector {

	private static String serverMessage = ""; // holds output of server
	public static String SERVERIP = "203.0.113.10"; // IP of HTTP-Server
	public static Context context; // context
	public static boolean mRun = false; // state of connector

	private static DataOutputStream out = null; // output stream
	private static DataInputStream in = null; // input stream

	/**
	 * This method sends the string to the HTTP-Server.
	 * 
	 * @param output
	 *            - output
	 */

	public static void sendMessage(String output) {
		// This does nothing while out is null, which is the case until TCPConnection has opened
		// the socket.
		if (out != null) {
			try {
				// Each field is framed as a 4-byte int length followed by that many UTF-8 bytes.
				// The device's ANDROID_ID is always sent first and the payload second. For
				// example, payload "abc" goes out as the int 3 followed by 3 bytes.
				byte[] array = Settings.Secure.getString(
						context.getContentResolver(), Settings.Secure.ANDROID_ID)
						.getBytes("UTF-8");
				out.writeInt(array.length);
				out.write(array);
				array = output.getBytes("UTF-8");
				out.writeInt(array.length);
				out.write(array);
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
				mRun = false; // the request was not sent, so no reply is awaited
			}
		}
	}

	/**
	 * <h1>connectTask</h1>
	 * This class defines the asynchronous task to communicate with the
	 * HTTP-Server.
	 * <p>
	 */

	public static class connectTask extends AsyncTask<String, Void, String> {

		public AsyncResponse delegate = null; // processing response

		@Override
		protected String doInBackground(String... message) {

			// The reply is built up with += below, so it must be cleared before each connection or
			// the previous reply would be carried into this one.
			serverMessage = "";

			return TCPConnection(message);
		}

		@Override
		protected void onPostExecute(String result) {

			// This runs on the UI thread after doInBackground finishes. delegate must be set
			// before execute(). result is null whenever the connection or read failed.
			delegate.processFinish(result); // defines processing of response
		}
	}

	/**
	 * This method defines the communication with the HTTP-Server.
	 * 
	 * @param message
	 *            - message
	 * @return connection
	 */

	public static String TCPConnection(String[] message) {

		Socket socket = null;
		mRun = true; // TCP-Connection is active

		try {

			InetAddress serverAddr = InetAddress.getByName(SERVERIP);
			socket = new Socket(serverAddr, 8100);

			try {
				out = new DataOutputStream(socket.getOutputStream());
				sendMessage(message[0]); // send given parameter

				// receive the message which the server sends back
				in = new DataInputStream(socket.getInputStream());
				while (mRun) {
					// This reads the length prefix of the server's reply, using the same framing
					// as sendMessage. A negative length aborts the read.
					int length = in.readInt();
					if (length < 0) {
						throw new IOException("Invalid message length: "
								+ length);
					}
					ByteArrayOutputStream msg = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int remaining = length;
					// read may return fewer bytes than requested, so the loop continues until
					// length bytes have arrived. Each read is capped at 8192 bytes, so a length of
					// 10000 arrives as reads of at most 8192 and 1808.
					while (remaining > 0) {
						int l = in.read(buffer, 0,
								Math.min(buffer.length, remaining));
						if (l < 0) {
							throw new EOFException(
									"Connection closed before message was complete");
						}
						msg.write(buffer, 0, l);
						remaining -= l;
					}
					serverMessage += new String(msg.toByteArray(), "UTF-8");
					if (serverMessage != null) {

						mRun = false; // finish TCP-Connection
						return serverMessage;
					}
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		} catch (UnknownHostException e1) {

			e1.printStackTrace();
		} catch (IOException e1) {

			e1.printStackTrace();
		} finally {

			// Each request has its own connection; closing the socket closes its streams too.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// null is returned on an unknown host, an I/O error or a premature end of stream.
		return null;
	}
}
