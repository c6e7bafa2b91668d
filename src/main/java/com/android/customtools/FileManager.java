/*
 * Keeps an app-private root directory with a temp and a cache subdirectory, and maps each URL to a
 * file named by MD5.toMD5(url) inside one of them. init must run first: it sets ROOT, creates both
 * subdirectories, empties temp, and records every name already in cache as unused. Each
 * get*DownloadedFile lookup strikes its name from that unused list, so a later
 * cleanUnusedCacheFiles deletes only cache files nobody looked up since init. The create methods
 * replace a file with a new empty one under a shared lock, and the save methods fill a given file
 * with bytes or a raw resource.
 */
package com.android.customtools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileManager {
    /**
     * Set only in init, so getRootPath, and every path built from it, throws NullPointerException
     * if init has not run.
     */
    private static File ROOT;
    private static final boolean needToDeleteAllFiles = false;
    /**
     * Also serves as the single monitor that both create*DownloadFile methods lock on, so temp and
     * cache creations never run at the same time.
     */
    private static final String DL_SUFFIX = ".temp";
    private static final String ROOT_NAME = "MyDatas";
    public static final String SEP = System.getProperty("file.separator");
    /**
     * Both subdirectory names end in SEP, so a file name can be appended directly, as in root +
     * "temp/" + name.
     */
    private static final String DIR_TEMP = "temp" + SEP;
    private static final String DIR_CACHE = "cache" + SEP;
    public static final String START_PAGE_MODEL_NAME = "startPageModel.xml";

    public static void init(Context context) {
        ROOT = context.getDir(ROOT_NAME, Context.MODE_PRIVATE);
        if (!ROOT.exists()) {
            ROOT.mkdirs();
        }
        // Order matters: the subdirectories must exist before temp is emptied, and cache is listed
        // last so the unused list holds files from earlier runs.
        initTempAndCacheFile();
        /** clean temp files when app start **/
        cleanTempFiles();

        initAllCacheFiles();
        android.util.Log.i("file", "====================== " + ROOT + " ======================");
    }

    private static void initTempAndCacheFile() {
        File dirTemp = new File(getRootPath() + DIR_TEMP);
        if (!dirTemp.exists()) {
            dirTemp.mkdirs();
        }
        File dirCache = new File(getRootPath() + DIR_CACHE);
        if (!dirCache.exists()) {
            dirCache.mkdirs();
        }
    }

    /****** Temp file manage ******/

    /**
     * When app start this method will be invoked.
     */
    public static void cleanTempFiles() {
        // A missing temp directory is recreated; otherwise each child is deleted recursively, but
        // the temp directory itself is kept.
        File dirTemp = new File(getRootPath() + DIR_TEMP);
        if (!dirTemp.exists()) {
            dirTemp.mkdirs();
        } else {
            File[] files = dirTemp.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        }

    }

    /****** Temp file manage End ******/

    /****** Cache file manage ******/
    private static ArrayList<String> unusedCacheFiles;

    /**
     * The list starts as every name in the cache directory at startup, and stays empty when that
     * directory is missing.
     */
    private static void initAllCacheFiles() {
        unusedCacheFiles = new ArrayList<String>();
        File dirCache = new File(getRootPath() + DIR_CACHE);
        if (dirCache.exists()) {
            String[] files = dirCache.list();
            for (int i = 0; i < files.length; i++) {
                unusedCacheFiles.add(files[i]);
            }
        } else {
            return;
        }

    }

    /**
     * Deletes each cache name still in the unused list; once the list is nulled, lookups stop
     * recording usage.
     */
    public static void cleanUnusedCacheFiles() {
        File tempFile = null;
        for (int i = 0; i < unusedCacheFiles.size(); i++) {
            tempFile = new File(getRootPath() + DIR_CACHE + unusedCacheFiles.get(i));
            tempFile.delete();
        }
        unusedCacheFiles = null;// it should be clean
    }

    /****** Cache file manage End ******/

    /****** Common method use by cache and temp ******/
    /** delete fun **/
    public static void deleteFile(String filePath) {
        deleteFile(new File(filePath));
    }

    /**
     * Deletes depth-first, so a directory is already empty when its own delete runs; a path that
     * does not exist is ignored.
     */
    public static void deleteFile(File f) {
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                f.delete();
            } else {
                f.delete();
            }
            android.util.Log.d("file", "del sucess, file/dir name = " + f.getAbsolutePath());
        }
    }

    /**
     * Always ends with a separator, for example a root of /data/x gives "/data/x/", so callers
     * append "temp/" or "cache/" and a name.
     */
    static String getRootPath() {
        return ROOT.getAbsolutePath() + SEP;
    }

    /****** Common method use by cache and temp End ******/

    /****** Temp file manage ******/
    public static File getImageFile(String fileName) {
        return new File(getImageFullPath(fileName));
    }

    /**
     * Image paths point into temp, so these files are removed at every init by cleanTempFiles.
     */
    public static String getImageFullPath(String fileName) {
        return getRootPath() + DIR_TEMP + fileName;
    }

    public static FileInputStream getImageInputStream(String fileName) throws FileNotFoundException {
        return new FileInputStream(getImageFullPath(fileName));
    }

    /**
     * Under the lock, any old file for this URL is deleted and an empty one created, so two
     * callers cannot interleave on the same name; returns null when creation fails with
     * IOException. The 1 ms sleep runs while the lock is held, so successive creations are at
     * least 1 ms apart.
     */
    public static File createTempDownloadFile(String url) {
        File file = null;
        synchronized (DL_SUFFIX) {
            file = getTempDownloadedFile(url);
            if (file != null) {
                file.delete();
            }
            file = new File(getRootPath() + DIR_TEMP + MD5.toMD5(url));
            try {
                file.createNewFile();
                Thread.sleep(1);
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * @param url
     * @return null if the temp file does not exists.
     */
    public static File getTempDownloadedFile(String url) {
        // Even this temp lookup removes the name from the cache's unused list, which shields a
        // cache file of the same name from cleanUnusedCacheFiles.
        String fileName = MD5.toMD5(url);
        if (unusedCacheFiles != null) {
            unusedCacheFiles.remove(fileName);// is used
        }
        File file = new File(getRootPath() + DIR_TEMP + fileName);
        if (!file.exists()) {
            file = null;
        }

        return file;
    }

    /****** Temp file manage End ******/

    /****** Cache file manage ******/

    public static File createCacheDownloadFile(String url) {
        File file = null;
        synchronized (DL_SUFFIX) {
            file = getCacheDownloadedFile(url);
            if (file != null) {
                file.delete();
            }
            file = new File(getRootPath() + DIR_CACHE + MD5.toMD5(url));
            try {
                file.createNewFile();
                Thread.sleep(1);
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * @param url
     * @return null if the cached file does not exists.
     */
    public static File getCacheDownloadedFile(String url) {
        String fileName = MD5.toMD5(url);
        if (unusedCacheFiles != null) {
            unusedCacheFiles.remove(fileName);// is used
        }
        File file = new File(getRootPath() + DIR_CACHE + fileName);
        if (!file.exists()) {
            file = null;
        }

        return file;
    }

    /**
     * An existing file is left as it is; the name is not removed from the unused list, so a file
     * already present at init can still be deleted by cleanUnusedCacheFiles.
     */
    public static void createEmptyCacheFile(String fileName) {
        File file = new File(getRootPath() + DIR_CACHE + MD5.toMD5(fileName));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /****** Cache file manage End ******/

    /****** Save Datas ******/
    public static void saveDataToFile(File file, byte[] bs) {
        FileOutputStream fos = null;
        try {
            // On success the stream is closed and set to null, so the catch block only closes a
            // stream left open by a failure.
            fos = new FileOutputStream(file);
            fos.write(bs);
            fos.flush();
            fos.close();
            fos = null;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // a file cut short is no cached copy
            file.delete();
        }
    }

    /**
     * With isCover true an existing file is replaced; with false an existing file is kept and
     * nothing is read.
     */
    public static void saveRawToFile(Context context, File file, int rawId, boolean isCover) {
        if (isCover && file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                int length;
                byte[] buffer = new byte[1024];
                is = context.getResources().openRawResource(rawId);
                // Copies in 1024-byte chunks until read returns -1; on an IOException the partly
                // written file is left in place, and both streams are closed in finally.
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /****** Save Datas ******/
}
