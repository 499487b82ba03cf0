/*
 * Plain mutable holder for one file's byte size, path, pixel dimensions, checksum and orientation.
 */
package com.solvidor.app.models;

public class FileInfoData {

    public int size;
    public String realPath;
    public int width;
    public int height;
    public String checksum;
    public int orientation;
}
