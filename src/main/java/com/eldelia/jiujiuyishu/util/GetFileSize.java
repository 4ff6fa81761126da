/*
 * Measures cache size on disk: one file, or a directory tree summed recursively. It also formats a
 * byte count as megabytes with two decimals.
 */
package com.eldelia.jiujiuyishu.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 计算缓存文件大小
 */
public class GetFileSize {

	/**
	 * 一个文件的大小, 0 when it does not exist.
	 */
	public long getFileSizes(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			size = file.length();
		}
		return size;
	}

	/**
	 * 目录下所有文件的大小之和 (递归)
	 */
	public long getFileSize(File dir) throws Exception {
		long size = 0;
		// listFiles returns null when dir is not a readable directory, so the loop needs a
		// readable directory.
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				size = size + getFileSize(file);
			} else {
				size = size + file.length();
			}
		}
		return size;
	}

	/**
	 * 转换成以M为单位的文本, e.g. 1572864 gives "1.50M".
	 */
	public String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// 1048576 is 2^20 bytes to the megabyte.
		return df.format(size / 1048576.0) + "M";
	}
}
