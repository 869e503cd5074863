package com.ralvario.myshoppingassistent.Connector;

/**
 * <h1>AsyncResponse</h1>
 * This asynchronous interface defines how the application can react on ready
 * asynchronous communication.
 * <p>
 */

public interface AsyncResponse {

	/**
	 * This method processes the asynchronous communication.
	 * 
	 * @param output
	 *            - output
	 */

	void processFinish(String output);
}
