package com.melsania.hdvideodownloader.fragment;

import com.melsania.hdvideodownloader.util.Utils;

import java.io.File;

/**
 * The TikTok tab: the same list as Frg_PintrestDownloaded, of Utils.RootDirectoryTikTokShow.
 */
public class Frg_TikTokDownloaded extends Frg_PintrestDownloaded {

    @Override
    File folder() {
        return Utils.RootDirectoryTikTokShow;
    }
}
