/*
 * Writes a string to a file as UTF-8 and wraps any I/O failure in a BaseException.
 */
package com.lc.ibps.base.core.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.lc.ibps.base.core.exception.BaseException;

public class FileUtil {

	private FileUtil() {
	}

	public static void writeFile(String path, String content) {
		try {
			// With no open options, this creates the file or truncates an existing one. The parent
			// directory must already exist, and null content throws NullPointerException.
			Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new BaseException("写文件失败：" + e.getMessage());
		}
	}
}
