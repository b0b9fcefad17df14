package com.elvaro.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	// Copies the whole stream; the caller closes os
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[1024];
		int count;
		while ((count = is.read(bytes)) != -1) {
			os.write(bytes, 0, count);
		}
	}
}
