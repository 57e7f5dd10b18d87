package gov.va.mobilehealth.movecoachmobile.model;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * All state is static. Static methods use mContext, so get() must run before them. Names are
 * loaded from preferences once, in the constructor.
 */
public class PhotoStore {
    private static final String TAG = "PhotoStore";
    private static final String PHOTOS = "photos";

    /**
     * Keep track of which photos, via their index in the master array, user has selected to
     * include in a comparison.
     */
    private static ArrayList<Integer> selectedImages = new ArrayList<>();
    /** Keep track of whether the user is comparing images. */
    private static boolean isComparing;
    /** Keep track of whether a full screen image is being viewed. */
    private static boolean isShowingFullScreen;
    /** The list of all the filenames for the photos (relative to the pictures folder). */
    private static ArrayList<String> mPhotoNames = new ArrayList<>();

    private static Context mContext;
    private static PhotoStore sPhotoStore;

    public static PhotoStore get(Context context) {
        if (sPhotoStore == null) {
            sPhotoStore = new PhotoStore(context);
        }
        return sPhotoStore;
    }

    private PhotoStore(Context context) {
        mContext = context.getApplicationContext();

        // Retrieve photoNames
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString(PHOTOS, null);
        if (saved != null && !saved.isEmpty()) {
            // Stored as names each followed by a comma. split drops the trailing empty entry, so
            // "a,b," gives [a, b]. Names must not contain commas.
            mPhotoNames = new ArrayList<>(Arrays.asList(saved.split(",")));
        }

    }

    /**
     * Return the File object for a File of the given filename
     * @param filename  The name of the file
     * @return  A File object
     */
    private static File getFilePathForFileNamed(String filename) {
        // External directory path to save image folder
        File mediaStorageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // Null when external storage is unavailable.
        if (mediaStorageDir == null)
            return null;

        File photoFile = new File(mediaStorageDir, filename);
        return photoFile;
    }

    private static void persistFileNames() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mPhotoNames.size(); i++) {
            sb.append(mPhotoNames.get(i));
            sb.append(",");
        }

        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit()
                .putString(PHOTOS, sb.toString())
                .apply();

    }

    public static void addSelectedPhoto(int photoIndex) {
        // Boxing makes removeSelectedPhoto call remove(Object), which removes the value rather
        // than the element at that position.
        selectedImages.add(new Integer(photoIndex));
    }
    public static void removeSelectedPhoto(int photoIndex) {
        selectedImages.remove(new Integer(photoIndex));
    }
    public static int getSelectedIndex(int index) {
        // Returns -1 when fewer photos are selected than index.
        return (index < selectedImages.size() ? selectedImages.get(index) : -1);
    }
    public static int getNumberOfPhotos() {
        return mPhotoNames.size();
    }
    public static File getCompareFileName(int index) {
        return getFileName(selectedImages.get(index));
    }
    public static boolean isComparing() {
        return isComparing;
    }
    public static void setIsComparing(boolean isComparing) {
        // Sort the photo names in reverse order
        Collections.sort(mPhotoNames, Collections.reverseOrder());
        PhotoStore.isComparing = isComparing;
    }
    public static int getSelectedPhotoCount() {
        return selectedImages.size();
    }
    /**
     * Does nothing while full screen. Otherwise it also turns comparing off.
     */
    public static void emptySelectedPhotos() {
        // We can't clear the images if viewing full screen mode. Exit early.
        if (isShowingFullScreen())
            return;

        selectedImages.clear();
        setIsComparing(false);
    }

    /**
     * Deletes the first selected photo and needs at least one selection. Removing it shifts later
     * names down by one, so other stored indexes may then point at different photos.
     */
    public static void deletePhoto() {
        // Delete selected
        int selectedPhotoIndex = selectedImages.get(0);
        File fileName = getFileName(selectedPhotoIndex);

        mPhotoNames.remove(selectedPhotoIndex);
        persistFileNames();
        selectedImages.remove(0);

        if (fileName != null)
            fileName.delete();

    }

    public static void addFile(File file) {
        try {
            String fileName = file.getName();
            // Inserted at the front so the newest photo is index 0.
            mPhotoNames.add(0, fileName);
            persistFileNames();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a path named by the current second, with no extension. The file is neither created
     * nor recorded; call addFile for that. Two calls within one second give the same path. Returns
     * null without external storage.
     */
    public File getFile() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = sdf.format(new Date());

        File file = getFilePathForFileNamed(filename);

        return file;

    }

    /**
     * Returns the live list, so changes made through it affect the store.
     */
    public List<String> getPhotoNames() {
        return mPhotoNames;
    }

    public static File getFileName(int index) {
        return getFilePathForFileNamed(mPhotoNames.get(index));
    }


    public static boolean isShowingFullScreen() {
        return isShowingFullScreen;
    }

    public static void setIsShowingFullScreen(boolean isShowingFullScreen) {
        PhotoStore.isShowingFullScreen = isShowingFullScreen;
    }

}
