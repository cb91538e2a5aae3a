package com.ixnovex.activities.settings_activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.ixnovex.utils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class handles the file system operations:
 * * saving and loading the scare bitmap
 * * saving the scare audio file
 */
public class FileSystemManager  {

    private final Activity _context;
    private final boolean _internalMemory;
    private final boolean _externalMemory;
    private static final String CHOSEN_AUDIO_FILE_NAME = "chosedAudioScare.3ga";
    private static final String CHOSEN_IMAGE_FILE_NAME = "chosedImageScare";
    public static final String SAVE_FORMAT_FOR_IMAGE = "png";
    private final static String DOWNLOAD_FOLDER = "Android/Data/com.ixnovex";


    /**
     * Constructor.
     *
     * @param context The parent activity for the file system management.
     */
    public FileSystemManager(Activity context) {
        _internalMemory = false;
        _externalMemory = true;
        this._context = context;
    }


    /**
     * Save the scare audio file given by its Uri in the permanent location.
     * @param audioUriToScare The Uri of the audio file that will scare the user.
     */
    public void saveScareMedia(Uri audioUriToScare) {
        // A null Uri is ignored and the existing saved audio is kept.
        if (audioUriToScare != null) {
            File destFileToScare = getAudioScareFile();
            // The file path comes from the MediaStore DATA column of the first row; without one
            // the existing saved audio is kept. The copy replaces any earlier choice, since the
            // destination name is fixed.
            String soundToScarePath = getRealPathFromURI(audioUriToScare);
            if (soundToScarePath != null)
                copyFile(new File(soundToScarePath), destFileToScare);
        }
    }

    /**
     * Save the sound file in the permanent location.
     * @param originalAudioScareFile The audio file that will scare the user.
     */
    public void saveScareAudioFile(File originalAudioScareFile) {
        // A missing source does nothing, and a null argument throws.
        if (originalAudioScareFile.exists()) {
            File destFileToScare = getAudioScareFile();
            copyFile(originalAudioScareFile, destFileToScare);
        }
    }



    /**
     * Returns false for null or missing files, otherwise the result of delete.
     */
    public static boolean deleteFile(File file) {
        if (file != null && file.exists())
            return file.delete();
        else
            return false;
    }

    /**
     * Get the scare audio file.
     *
     * @return The scare audio file, or null if the storage path could not be resolved.
     */
	public File getAudioScareFile() {

        File destFileToScare = null;
        File externalStorage = Environment.getExternalStorageDirectory();

        try {
            // If getCanonicalPath throws, the error is printed and null is returned. mkdirs creates
            // the missing parent folders too, as in saveScareBitmap.
            String soundsFolderLocation = externalStorage.getCanonicalPath() + "/" + DOWNLOAD_FOLDER;
            File folder = new File(soundsFolderLocation);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            destFileToScare = new File(soundsFolderLocation + "/" + CHOSEN_AUDIO_FILE_NAME);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return destFileToScare;

    }

    /**
     * Copy file from source to destination.
     *
     * @param sourceFile The file to copy from.
     * @param destFileToScare The file to write to.
     */
    private static void copyFile(File sourceFile, File destFileToScare) {
        // A missing source is skipped. FileOutputStream truncates an existing destination, and
        // errors are logged, not thrown.
        if (sourceFile.exists()) {
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(sourceFile);
                outputStream = new FileOutputStream(destFileToScare);
                byte[] buffer = new byte[2048];
                int length;
                while ((length = inputStream.read(buffer)) >= 0) {
                    // Only length bytes are written, because the last chunk read is usually
                    // shorter than 2048.
                    outputStream.write(buffer, 0, length);
                }
            } catch (IOException ex) {
                Log.e("Text", "Dana: SettingActivity: copyFile: Exception ", ex);
            } finally {
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException ex) {
                    Log.e("Text", "Dana: SettingActivity: copyFile: Exception ", ex);
                }
            }
        }
    }

    /**
     * Get the real file path from Uri.
     * @param contentUri The content Uri.
     * @return A string that represents the absolute file path, or null when the provider gives
     * none, as a document provider does.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity's lifecycle.
        Cursor cursor = _context.managedQuery(contentUri, proj, null, null, null);
        if (cursor == null)
            return null;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst())
            return null;
        return cursor.getString(column_index);
    }


    /**
     * Errors are logged and not thrown, so callers cannot tell whether the image was saved.
     */
    public void saveScareBitmap(Bitmap bitmapToScare) {

        String downalodFolderPath = Environment.getExternalStorageDirectory() + "/" + DOWNLOAD_FOLDER;
        File filePath = new File(downalodFolderPath);
        filePath.mkdirs();
        // Each save replaces the previous image. This name and folder must match what both
        // getScareBitmapUploaded methods read.
        File destImageFileToScare = new File(downalodFolderPath, CHOSEN_IMAGE_FILE_NAME + "." + SAVE_FORMAT_FOR_IMAGE);

        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(destImageFileToScare);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmapToScare.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            Log.e("Text", "Dana: FileSystemManager: saveBitmap: exception", e);
        } finally {
            try {
                if (fOut != null)
                    fOut.close();
            } catch (IOException e) {
                Log.e("Text", "Dana: FileSystemManager: saveBitmap: exception", e);
            }
        }
    }


    public Bitmap getScareBitmapUploaded() {

        Bitmap myBitmap = null;
        try {
            String downalodFolderPath = Environment.getExternalStorageDirectory() + "/" + DOWNLOAD_FOLDER;
            String imageInSDPath = downalodFolderPath + "/" + CHOSEN_IMAGE_FILE_NAME + "." + SAVE_FORMAT_FOR_IMAGE;
            // decodeFile returns null when the file is missing or cannot be decoded.
            myBitmap = BitmapFactory.decodeFile(imageInSDPath);
        } catch (Exception e) {
            Log.e("Text", "Dana: FileSystemManager: getScareBitmapUploaded: couldn't get bitmaps", e);
        }

        return myBitmap;
    }


    public Bitmap getScareBitmapUploaded(int width, int height) {

        Bitmap myBitmapResized = null;
        try {
            String downalodFolderPath = Environment.getExternalStorageDirectory() + "/" + DOWNLOAD_FOLDER;
            String imageInSDPath = downalodFolderPath + "/" + CHOSEN_IMAGE_FILE_NAME + "." + SAVE_FORMAT_FOR_IMAGE;

            // Any exception here is logged and the method returns null.
            myBitmapResized = BitmapUtils.getSizedBitmapFromPath(imageInSDPath, width, height);
        } catch (Exception e) {
            Log.e("Text", "Dana: FileSystemManager: getScareBitmapUploaded: couldn't get bitmaps", e);
        }

        return myBitmapResized;
    }
    
    public static void setWorldReadable(File file)
    {
        String command = "chmod 666 " + file.toString();
        try {
            // exec starts chmod without waiting for it, and its result and output are ignored.
            // Only a failure to start the process is logged.
            Runtime.getRuntime().exec(command);
        }
        catch (IOException e) {
        	Log.e("SetPermissions", "Couldn't set permissions", e);
        }
    }

}
