/*
 * Exercises FileManager's temp and cache download files across two init calls under Robolectric,
 * so the files made before the second init show which kinds survive a new start.
 */
package com.android.customtools;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    /** Downloads are named by the URL's MD5; temp goes at the next start, unused cache on cleaning. */
    @Test
    public void tempAndCacheFilesFoundAndCleaned() {
        Context context = RuntimeEnvironment.getApplication();
        FileManager.init(context);
        String img = "http://127.0.0.1/a.png", page = "http://127.0.0.1/page.xml", old = "old.xml";
        File temp = FileManager.createTempDownloadFile(img);
        assertEquals("8d7be944aec2c03b8b0616fecfb90ac4", temp.getName());
        assertEquals(temp, FileManager.getTempDownloadedFile(img));
        FileManager.saveDataToFile(FileManager.createCacheDownloadFile(page), new byte[] { 1, 2 });
        FileManager.createEmptyCacheFile(old);

        // This second init plays a new app start.
        FileManager.init(context);
        assertNull(FileManager.getTempDownloadedFile(img));
        File cached = FileManager.getCacheDownloadedFile(page);
        assertEquals(2, cached.length());
        // page was looked up after the restart and keeps its two-byte file; old, only created
        // empty, is gone after cleaning.
        FileManager.cleanUnusedCacheFiles();
        assertTrue(cached.exists());
        assertNull(FileManager.getCacheDownloadedFile(old));
    }
}
