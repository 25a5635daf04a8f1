/*
 * Stream helpers: one reads a whole text stream into a string and closes it, and the other closes
 * any stream while ignoring errors.
 */
package cn.zenrivo.akesokid.constant;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtil {

	public static String convertStreamToString(InputStream inputStream) {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		reader = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		try {
			// readLine drops line breaks, so the lines "a" and "b" become "ab"; bytes decode with
			// the platform charset.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			// read errors end the read silently
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				// ignored
			}
		}
		return builder.toString();
	}

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}


}
