package com.valtavia.mediumspeedonlineschool.course.video;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Scrambles the head of a cached video file in place (XOR), so the file does not play outside the
 * app; the same transform applied again restores it.
 */
public class FileEnDecryptManager {

    private static final int HEAD_SIZE = 1024;
    private static final byte KEY = (byte) 0x5A;

    public static void initEncrypt(String filePath) {
        xorHead(filePath);
    }

    public static void initDecrypt(String filePath) {
        xorHead(filePath);
    }

    private static void xorHead(String filePath) {
        try (RandomAccessFile file = new RandomAccessFile(filePath, "rw")) {
            byte[] head = new byte[(int) Math.min(HEAD_SIZE, file.length())];
            file.readFully(head);
            for (int i = 0; i < head.length; i++) head[i] ^= KEY;
            file.seek(0);
            file.write(head);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
