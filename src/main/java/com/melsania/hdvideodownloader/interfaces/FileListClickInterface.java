package com.melsania.hdvideodownloader.interfaces;

import java.io.File;

/**
 * Told which row of a file list was tapped.
 */
public interface FileListClickInterface {
    void getPosition(int pos, File file);
}
