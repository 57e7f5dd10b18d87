/*
 * Shows one image file full screen: the File comes from the fragment arguments, goes through
 * PictureUtils.checkRotation with the activity, and the resulting bitmap fills the ImageView.
 */
package gov.va.mobilehealth.movecoachmobile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import gov.va.mobilehealth.movecoachmobile.utils.PictureUtils;

import java.io.File;

public class FullScreenImageFragment extends Fragment{
    /**
     * Argument key written by newInstance and read in onCreateView; it has the same text as the
     * activity's extra key.
     */
    private static final String EXTRA_ITEM = "gov.va.movecoach.full_screen_photo_uri";
    private File mFile;

    public static FullScreenImageFragment newInstance(File imageFile){
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ITEM, imageFile);
        FullScreenImageFragment fragment = new FullScreenImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_image_fullscreen, container, false);

        // get photo file from the arguments and display image on the screen
        mFile = (File) getArguments().getSerializable(EXTRA_ITEM);
        ImageView mImageView = (ImageView) v.findViewById(R.id.fullScreenImage);

        // check if image is in portrait or landscape
        Bitmap imageBitmap = PictureUtils.checkRotation(mFile, getActivity());

        // This runs each time the view is created, so the bitmap is built again whenever the view
        // is recreated, for example after rotation.
        mImageView.setImageBitmap(imageBitmap);

        return v;
    }

}
