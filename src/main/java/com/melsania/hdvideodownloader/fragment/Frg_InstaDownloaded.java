package com.melsania.hdvideodownloader.fragment;

import com.melsania.hdvideodownloader.util.Utils;

import java.io.File;

/**
 * The Instagram tab: the same list as Frg_PintrestDownloaded, of Utils.RootDirectoryInstaShow.
 */
public class Frg_InstaDownloaded extends Frg_PintrestDownloaded {

    @Override
    File folder() {
        return Utils.RootDirectoryInstaShow;
    }
}
