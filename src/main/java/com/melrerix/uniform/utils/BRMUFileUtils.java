/*
 * Static helpers for free space on the data partition, MD5 hex digests of a file or byte array,
 * reading a whole text file, and a CRC32 of a file. The file digests read in 4096-byte chunks, and
 * I/O or digest lookup errors are thrown to the caller.
 */
package com.melrerix.uniform.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.zip.CRC32;

/**
 * @brief 目录、文件操作
 */
public class BRMUFileUtils {
    /**
     * @return long 获取文件在内置SD卡的可用空间
     * @brief 获取内置SD卡的剩余空间
     */
    public static long getFreeDiskFree() {
        // Measures the partition holding the app data directory, not external storage.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long size;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            size = stat.getAvailableBytes();
        } else {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // availableBlocks is a long, so the product is computed in long range; 4096-byte
            // blocks times 1,000,000 free gives 4,096,000,000 without overflow.
            size = availableBlocks * blockSize;
        }
        return size;
    }

    /**
     * @param filepath 文件路径
     * @return MD5校验和
     * @throws Exception
     * @brief 获取文件的MD5
     */
    public static String getFileMd5(String filepath) throws Exception {
        File file = new File(filepath);
        // 获取文件 MD5
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // try-with-resources closes the stream even when a read fails.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        byte[] md5Bytes = digest.digest();
        StringBuilder sBuilder = new StringBuilder();
        for (byte a : md5Bytes) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two with a leading zero:
            // byte 0x0a gives 266, then "10a", then "0a". The result is always 32 lowercase
            // characters.
            sBuilder.append(Integer.toString((a & 0xff) + 0x100, 16).substring(1));
        }

        return sBuilder.toString();
    }

    /**
     * @param byteArray byte数组数据
     * @return MD5校验和
     * @throws Exception
     * @brief 根据字节数组获取其MD5校验和
     */
    public static String getBufferMd5(byte[] byteArray) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");

        int bufferSize = 4096;
        int dataSize = byteArray.length;

        // This counts the full 4096-byte chunks; 10000 bytes gives 2 chunks and 1808 remaining.
        // The digest equals a single update over the whole array, and an empty array yields the
        // MD5 of no input.
        int bytesRead = dataSize / bufferSize;
        int remaining = dataSize % bufferSize;

        int offset = 0;
        for (int i = 0; i < bytesRead; i++) {
            digest.update(byteArray, offset, bufferSize);
            offset += bufferSize;
        }

        if (remaining > 0) {
            digest.update(byteArray, offset, remaining);
        }

        byte[] md5Bytes = digest.digest();
        StringBuilder sBuilder = new StringBuilder();
        for (byte a : md5Bytes) {
            // 每个字节转为两位十六进制
            sBuilder.append(Integer.toString((a & 0xff) + 0x100, 16).substring(1));
        }

        return sBuilder.toString();
    }

    /**
     * @param filepath 文件路径
     * @return 文件内容
     * @throws Exception
     * @brief 读取文件内容到内存中
     */
    public static String loadBufferFromFile(String filepath) throws Exception {
        StringBuffer fileData = new StringBuffer();
        // FileReader decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new FileReader(filepath));
        char[] buf = new char[1024];
        int numRead = 0;
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();

        return fileData.toString();
    }

    //加载文件并对其运行CRC32校验和算法，并返回其crc值。
    public static long Crc32FromFile(String filepath) throws Exception {
        CRC32 crc32 = new CRC32();
        try (FileInputStream inputStream = new FileInputStream(filepath)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                crc32.update(buffer, 0, len);
            }
        }
        // The unsigned 32-bit CRC is returned in a long, from 0 to 4294967295.
        return crc32.getValue();
    }
}
