package com.melsania.hdvideodownloader.fragment;

import com.melsania.hdvideodownloader.util.Utils;

import java.io.File;

/**
 * The Facebook tab: the same list as Frg_PintrestDownloaded, of Utils.RootDirectoryFacebookShow.
 */
public class Frg_FBDownloaded extends Frg_PintrestDownloaded {

    @Override
    File folder() {
        return Utils.RootDirectoryFacebookShow;
    }
}
