/*
 * Shows the user's stored photos in a staggered grid, lets them add a photo from the camera or the
 * device gallery, select up to two, delete a selection and view two selected photos in a compare
 * mode. Selection and compare state live in static PhotoStore calls that the fragment, the adapter
 * and every holder share, and the adapter reads that state on each bind and count. Each state
 * change is therefore followed by a notify call on the adapter and by invalidateOptionsMenu so the
 * host menu can react. The target file, mPhotoFile, is chosen before the source dialog opens, kept
 * across recreation in saved state, and filled by the camera or by a gallery copy in
 * onActivityResult before it is added to the store.
 */
package gov.va.mobilehealth.movecoachmobile.guides;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gov.va.mobilehealth.movecoachmobile.BaseFragment;
import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.ItemListItem;
import gov.va.mobilehealth.movecoachmobile.model.PhotoStore;
import gov.va.mobilehealth.movecoachmobile.utils.ContextualHelp;
import gov.va.mobilehealth.movecoachmobile.utils.FileUtils;
import gov.va.mobilehealth.movecoachmobile.utils.PictureUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PhotoFragment extends BaseFragment implements ContextualHelp {
    private static final String TAG = "Photo Fragment";

    private PhotoStore mPhotoStore;
    /**
     * Destination for the next photo; set on each camera-button press and read again in
     * onActivityResult, which may run after the fragment has been recreated, hence its save and
     * restore.
     */
    private File mPhotoFile;
    private int mShortAnimationDuration;

    private RecyclerView mRecyclerView;
    private PhotoAdapter mPhotoAdapter;
    private StaggeredGridLayoutManager mStaggeredLayoutManager;
    private FloatingActionButton cameraButton, deleteButton, compareButton, enlargeButton;
    /**
     * One capture intent is reused for every press; EXTRA_OUTPUT is overwritten with the current
     * file's URI each time.
     */
    private Intent captureImage;
    private Uri uri;

    private static final String ARG_ITEM = "photo_item";
    private static final String STATE_PHOTO_FILE = "photo_file";
    /**
     * The two request codes tell onActivityResult whether the file was written by the camera or
     * still has to be copied from the gallery.
     */
    private static final int REQUEST_PHOTO = 0;
    private static final int REQUEST_GALLERY = 1;
    /**
     * Single toast handle; it is cancelled before being replaced so repeated messages do not queue
     * up behind each other.
     */
    private Toast mToast;
    /**
     * Reset to false on every view creation; toggleIsListView flips only this flag and does not
     * change the grid itself.
     */
    private boolean isListView;

    private final String HELP_FILE_NAME = "camera_help.html";
    private final String HELP_SCREEN_TITLE = "Taking a Photo";

    public static PhotoFragment newInstance() {
        return new PhotoFragment();
    }

    /**
     * The item is stored serializable under ARG_ITEM in the fragment arguments so it survives
     * recreation.
     */
    public static PhotoFragment newInstance(ItemListItem item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_ITEM, item);

        PhotoFragment fragment = new  PhotoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mPhotoStore = PhotoStore.get(getActivity());
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        if (savedInstanceState != null) {
            // Restores the pending destination so a camera result arriving after process or
            // fragment recreation still has a file to add.
            mPhotoFile = (File) savedInstanceState.getSerializable(STATE_PHOTO_FILE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_PHOTO_FILE, mPhotoFile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_container, container, false);
        // Starts in grid mode each time the view is built.
        isListView = false;

        // Setup layout
        mRecyclerView = (RecyclerView) view.findViewById(R.id.photoRecycler);
        // Two spans, vertical orientation.
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredLayoutManager);

        mPhotoAdapter = new PhotoAdapter();
        mRecyclerView.setAdapter(mPhotoAdapter);

        captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getActivity().getPackageManager();
        // Computed once per view; the camera listener captures this value, so a camera app
        // installed later is not seen until the view is rebuilt.
        boolean canAccessCamera = (captureImage.resolveActivity(packageManager) != null);

        cameraButton = (FloatingActionButton) view.findViewById(R.id.take_photo_button);

        // Set the traversal order to move to the photo recycler view next
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // setAccessibilityTraversalBefore exists only from API 22, so older devices keep the
            // default traversal order.
            cameraButton.setAccessibilityTraversalBefore(R.id.photoRecycler);
        }

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh file is taken from the store before the user picks a source; both the
                // camera and the gallery path write into it.
                mPhotoFile = mPhotoStore.getFile();

                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setIcon(android.R.drawable.ic_menu_camera);
                adb.setTitle("Get Photo");
                adb.setMessage("Do you want to take a new photo or access the device photo gallery?\n\n" +
                    "Any photos you take will NOT be stored in your device photo gallery.");
                adb.setCancelable(true);
                adb.setPositiveButton("Take Photo", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The camera path needs both a camera app and a destination file;
                        // otherwise the error toast is shown instead.
                        if (canAccessCamera && mPhotoFile != null) {
                            // The authority string must match the FileProvider declared for the
                            // app, or getUriForFile throws.
                            uri = FileProvider.getUriForFile(getContext(), "gov.va.mobilehealth.FileProvider", mPhotoFile);

                            List<ResolveInfo> cameraActivities = getContext().getPackageManager().queryIntentActivities(captureImage,
                                    PackageManager.MATCH_DEFAULT_ONLY);

                            // Grants read and write on the content URI to each package that can
                            // handle the capture intent, so whichever camera app is chosen may
                            // write the picture to it.
                            for (ResolveInfo activity : cameraActivities) {
                                String packageName = activity.activityInfo.packageName;
                                getContext().grantUriPermission(packageName, uri,
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION| Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            captureImage.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                            // The camera writes the image to the EXTRA_OUTPUT URI, so the result
                            // handler adds mPhotoFile rather than reading pixels from the returned
                            // intent.
                            startActivityForResult(captureImage, REQUEST_PHOTO);

                        } else {
                            if (mToast != null) {
                                mToast.cancel();
                            }
                            mToast = Toast.makeText(getActivity(), R.string.error_taking_photo, Toast.LENGTH_LONG);
                            mToast.show();
                        }
                    }
                });

                // When user chooses to access the gallery, start gallery activity
                adb.setNegativeButton("Access Gallery", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked image arrives as a content URI in the result's data and is
                        // copied into mPhotoFile in onActivityResult.
                        Intent galleryIntent = new Intent(
                                Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        galleryIntent.setType("image/*");

                        startActivityForResult(galleryIntent, REQUEST_GALLERY);
                    }
                });

                adb.show();
            }
        });

        // The first-use help text is hidden once any photo exists and shown again when the last
        // one is deleted.
        if (PhotoStore.getNumberOfPhotos() > 0) {
            view.findViewById(R.id.camera_initial_help).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Selections and compare mode are dropped whenever the screen stops, and
        // onBindViewHolder redraws checkmarks from PhotoStore alone.
        PhotoStore.setIsComparing(false);
        PhotoStore.emptySelectedPhotos();
        // Rebinds so checkmarks vanish and compare mode's two-item view returns to the full grid;
        // the camera button is restored because comparePhotos hides it.
        mPhotoAdapter.notifyDataSetChanged();
        cameraButton.setVisibility(View.VISIBLE);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Delete the selected photo from the gallery
     */
    public void deletePhoto() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setIcon(android.R.drawable.ic_dialog_alert);
        adb.setTitle("Deleting Photo");
        adb.setMessage("Are you sure you want to delete this photo?");
        adb.setPositiveButton("Yes", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The adapter position is read before PhotoStore.deletePhoto so it still refers to
                // the photo being removed.
                int photoIndex = PhotoStore.getSelectedIndex(0);
                mPhotoAdapter.notifyItemRemoved(photoIndex);
                PhotoStore.deletePhoto();

                if (PhotoStore.getNumberOfPhotos() == 0) {
                    getView().findViewById(R.id.camera_initial_help).setVisibility(View.VISIBLE);
                }
            }
        });
        adb.setNegativeButton("No", null);
        adb.show();
    }

    /**
     * In compare mode getItemCount returns 2 and onBindViewHolder maps positions 0 and 1 through
     * getSelectedIndex, so two photos need to be selected before this is called.
     */
    public void comparePhotos() {
        PhotoStore.setIsComparing(true);
        mPhotoAdapter.notifyDataSetChanged();

        // Scrolls to the top so both compared photos are in view, and hides the camera button so
        // no photo is added mid-compare.
        mRecyclerView.smoothScrollToPosition(0);
        getView().findViewById(R.id.take_photo_button).setVisibility(View.INVISIBLE);

        // Update menu (need to set menu item as invisible)
        getActivity().invalidateOptionsMenu();
    }

    public void comparePhotosDone() {
        PhotoStore.setIsComparing(false);
        mPhotoAdapter.notifyDataSetChanged();
        // Unlike onStop, selections are kept here, so the grid scrolls back to the second selected
        // photo's position.
        mRecyclerView.smoothScrollToPosition(PhotoStore.getSelectedIndex(1));
        getView().findViewById(R.id.take_photo_button).setVisibility(View.VISIBLE);

        // Update menu (need to set menu items as visible)
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; nothing is added to the store.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_PHOTO || requestCode == REQUEST_GALLERY) {
            boolean copiedFile = true;

            // Only the gallery needs a copy; if copyUriToFile reports failure the method returns
            // before anything is added.
            if (requestCode == REQUEST_GALLERY) { // Need to copy the URI file to app directory
                copiedFile = FileUtils.copyUriToFile(data.getData(), mPhotoFile.getPath(), getActivity());
            }

            if (!copiedFile) {
                return;
            }
            PhotoStore.addFile(mPhotoFile);

            // The adapter is told the new item sits at position 0, and the grid scrolls there so
            // it is visible.
            mPhotoAdapter.notifyItemInserted(0);
            mStaggeredLayoutManager.scrollToPosition(0);
            getView().findViewById(R.id.camera_initial_help).setVisibility(View.GONE);

            // If user has two photos, notify user they can compare photos
            if (PhotoStore.getNumberOfPhotos() == 2) {
                Toast.makeText(getActivity(), "Select two photos and use the 'Compare Photos' option from the menu above " +
                    "to compare two photos", Toast.LENGTH_LONG).show();
            } else if (PhotoStore.getNumberOfPhotos() == 1) {
                if (mToast != null) {
                    mToast.cancel();
                }

                mToast = Toast.makeText(getActivity(), "Select a photo and use the 'Delete' option from the menu above " +
                    "if you need to delete a photo", Toast.LENGTH_LONG);
                mToast.show();
            }
        }
    }

    /**
     * Changes the number of grid columns, for example 1 to lay photos out as a single column.
     */
    public void updateStaggeredLayoutManager(int columns) {
        mStaggeredLayoutManager.setSpanCount(columns);
    }

    public boolean isListViewActive() {
        return isListView;
    }

    /**
     * Callers switch the actual layout through updateStaggeredLayoutManager; this only records the
     * mode.
     */
    public void toggleIsListView() {
        isListView = !isListView;
    }

    /**
     * One grid cell; tapping it toggles selection and records the cell's position in PhotoStore.
     */
    private class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout photoHolder, photoNameHolder, mImageSelectedCheckmark;
        private ImageView mImageButton;
        private TextView photoName;

        public PhotoHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_photos_grid, parent, false));

            photoHolder = (LinearLayout) itemView.findViewById(R.id.mainPhotoHolder);
            photoName = (TextView) itemView.findViewById(R.id.photoName);
            photoNameHolder = (LinearLayout) itemView.findViewById(R.id.photoNameHolder);

            mImageButton = (ImageView) itemView.findViewById(R.id.userPhoto);
            // At construction the name view holds only the layout text, since the date is set
            // later in onBindViewHolder.
            mImageButton.setContentDescription("Image " + photoName.getText() + ", not selected.");
            mImageSelectedCheckmark = (LinearLayout) itemView.findViewById(R.id.photoSelectedHolder);

            photoHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored in compare mode because positions there are mapped to selected
            // indexes, not grid positions.
            if (PhotoStore.isComparing()) { // Do nothing while user is comparing
                return;
            }

            int visibility; // Set of visibility to true/false depending on if user is selecting or de-selecting
            float alpha;

            // The checkmark's visibility doubles as the cell's selected state; onBindViewHolder
            // sets it from PhotoStore on every bind.
            if (mImageSelectedCheckmark.getVisibility() == View.INVISIBLE) {
                visibility = View.VISIBLE;

                // With two photos already selected, tapping a third shows the error and changes
                // nothing, not even the menu.
                if (PhotoStore.getSelectedPhotoCount() >= 2) { // Only allow up to 2 photos to be selected
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(getActivity(), R.string.PhotoSelectError, Toast.LENGTH_LONG);
                    mToast.show();
                    return;
                }

                alpha = 0.85f;
                // The holder's current position is what PhotoStore records, and the same value is
                // later compared in onBindViewHolder.
                PhotoStore.addSelectedPhoto(this.getPosition());
                mImageButton.setContentDescription("Image " + photoName.getText() + ", selected.");
            } else { // De-selecting an item
                visibility = View.INVISIBLE;
                alpha = 1.0f;
                PhotoStore.removeSelectedPhoto(this.getPosition());
                mImageButton.setContentDescription("Image " + photoName.getText() + ", not selected.");
            }

            mImageSelectedCheckmark.setVisibility(visibility);
            mImageButton.setAlpha(alpha);

            // Update menu (need to set menu items as visible or invisible)
            getActivity().invalidateOptionsMenu();

            // Send event to indicate photo item has different view for accessibility
            mImageButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {
        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            return new PhotoHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            // Holders are recycled, so the checkmark is cleared first and set again only when this
            // position is selected.
            holder.mImageSelectedCheckmark.setVisibility(View.INVISIBLE);

            boolean showSelectedMark = false;
            if (PhotoStore.isComparing()) {
                // In compare mode the row index picks a selection: with photos 3 and 7 selected,
                // row 0 shows photo 3 and row 1 shows photo 7, both marked.
                position = PhotoStore.getSelectedIndex(position);
                showSelectedMark = true;
            } else {
                int selectedPhotoCount = PhotoStore.getSelectedPhotoCount();

                // Outside compare mode a cell is marked when its position equals the first or,
                // with two selected, the second selected index.
                if (selectedPhotoCount >= 1 && PhotoStore.getSelectedIndex(0) == position) {
                    showSelectedMark = true;
                }
                if (selectedPhotoCount == 2 && PhotoStore.getSelectedIndex(1) == position) {
                    showSelectedMark = true;
                }
            }

            File photo = PhotoStore.getFileName(position);
            // The bitmap may be null; the label is still set, and palette colouring is skipped
            // below.
            Bitmap photoBitmap = PictureUtils.checkRotation(photo, getActivity());
            holder.mImageButton.setImageBitmap(photoBitmap);

            if (showSelectedMark) {
                holder.mImageSelectedCheckmark.setVisibility(View.VISIBLE);
            }

            String oldFormat = "yyyyMMdd_HHmmss";
            String newFormat = "MM/dd/yyyy";
            String photoDate = "";

            SimpleDateFormat sdf = new SimpleDateFormat(oldFormat);
            SimpleDateFormat sdf2 = new SimpleDateFormat(newFormat);

            try {
                // SimpleDateFormat.parse reads from the start of the name and ignores trailing
                // text such as an extension, so a name beginning with the yyyyMMdd_HHmmss pattern
                // becomes MM/dd/yyyy; otherwise the label stays empty.
                Date d = sdf.parse(photo.getName());
                photoDate = sdf2.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.photoName.setText(photoDate);
            holder.photoNameHolder.setAlpha(0.5f);

            // The file is tagged on the cell so the asynchronous palette callback can tell whether
            // the recycled holder still shows this photo.
            holder.photoNameHolder.setTag(photo);
            if (photoBitmap == null) {
                return;
            }
            // The palette is computed off the main thread; the callback drops its result if the
            // fragment has detached or the tag now holds a different file.
            Palette.generateAsync(photoBitmap, new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    if (getActivity() == null || holder.photoNameHolder.getTag() != photo) {
                        return;
                    }
                    // Uses the dark vibrant swatch for the label background, falling back to black
                    // when the palette has none.
                    int c = palette.getDarkVibrantColor(getActivity().getResources().getColor(android.R.color.black));
                    holder.photoNameHolder.setBackgroundColor(c);
                }
            });
        }

        @Override
        public int getItemCount() {
            // If the user is comparing photos only show 2 images
            if (PhotoStore.isComparing()) {
                // Exactly two rows in compare mode, matching the two selected indexes mapped in
                // onBindViewHolder.
                return 2;
            } else {
                return PhotoStore.getNumberOfPhotos();
            }
        }
    }

    /**
     * Supplies the help page and screen title that the ContextualHelp interface asks for.
     */
    @Override
    public String getHelpFileName() {
        return HELP_FILE_NAME;
    }

    @Override
    public String getHelpTitle() {
        return HELP_SCREEN_TITLE;
    }
}
