/*
 * Shows the user's saved support contacts in a vertical list and lets them add more from the
 * device address book. Tapping the add button first makes sure contacts permission is granted. It
 * then opens a bottom sheet whose choices launch either the system contact picker or the
 * new-contact editor. onActivityResult reads the returned contact's id and display name, stores
 * them through the contacts manager and reloads mContacts before rebuilding the adapter.
 * showReallyDeleteContact is public and, after a confirmation dialog, removes a contact both from
 * the manager and from mContacts in place, then only notifies the existing adapter.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.ContactsManager;
import gov.va.mobilehealth.movecoachmobile.model.SupportContact;

import java.util.List;

public class SupportContactsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SupportContactsActivity";

    /**
     * Request codes for startActivityForResult; onActivityResult handles both alike by querying
     * the contact URI found in the result Intent.
     */
    private static final int PICK_CONTACT = 77;
    private static final int CREATE_CONTACT = 78;

    /**
     * Matched in onRequestPermissionsResult so the add flow continues once the user answers the
     * permission prompt.
     */
    private static final int REQ_PERMISSION_CONTACTS = 80;

    private RecyclerView rView;
    private FloatingActionButton fab_add;
    private ContactsManager mContactsManager;
    /**
     * In-memory contacts list, reloaded from the manager after each add and edited in place on
     * delete; while it is null or empty, updateUI sets no adapter.
     */
    private List<SupportContact> mContacts;
    private BottomSheetLayout bsLayout;

    // ***** lifeCycle stuff *****
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_contacts);

        bsLayout = (BottomSheetLayout) findViewById(R.id.contacts_bs_layout);

        rView = (RecyclerView) findViewById(R.id.contacts_rview);

        fab_add = (FloatingActionButton) findViewById(R.id.contacts_fab_add);

        // A vertical list; setHasFixedSize tells RecyclerView that item changes do not change the
        // list view's own size.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rView.setLayoutManager(layoutManager);
        rView.setHasFixedSize(true);

        // *** setup fab ***
        fab_add.setOnClickListener(this);

        // *** pad the list bottom so the fab doesn't cover the last item ***
        ViewTreeObserver vto = fab_add.getViewTreeObserver();
        // The button's height is only known after layout, so the padding is computed in the first
        // pre-draw pass; the listener removes itself at once so it runs a single time.
        vto.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        fab_add.getViewTreeObserver().removeOnPreDrawListener( this);

                        // Example: a 56px button with a 16px margin gives 56 + 16 * 2 = 88px of
                        // bottom padding.
                        int padding = (fab_add.getHeight() +
                                        getResources().getDimensionPixelOffset(R.dimen.fab_submenu_margin_bottom) * 2);

                        // Left, top and right are set to zero, which replaces any padding those
                        // sides had from the layout XML.
                        rView.setPadding(0,0,0,padding);

                        // Returning true lets this frame go on and draw.
                        return true;
                    }
        });


        // ***** model stuff! *****
        mContactsManager = ContactsManager.get(SupportContactsActivity.this);
        // Loaded before updateUI so saved contacts appear on first display.
        mContacts = mContactsManager.getAllContacts();

        updateUI();
    }

    // ***** lifeCycle stuff *****
    @Override
    public void onPause() {
        super.onPause();
    }

    // ***** lifeCycle stuff *****
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.support_contact_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.d(TAG, "*-+-*-+-*-+-*-*-+-* options menu item selected: " + item);

        // The up arrow closes the screen, action_info opens the help dialog, and any other item
        // falls back to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            case R.id.action_info:

                showContactInfoDialog();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    // ***** helper function!!! *****
    private void showContactInfoDialog() {
        // The neutral OK button has a null listener, so it only dismisses; setCancelable(true)
        // also lets back or an outside tap close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // *** for a proper infomration box ***

        AlertDialog alertDialog = builder.setMessage(R.string.contact_support_network)
                .setTitle(R.string.set_up_contacts)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok, null )
                .create();

        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // *** handle for PICK or ADD ***
        if(((requestCode == PICK_CONTACT) ||
                (requestCode == CREATE_CONTACT)) &&
                    (resultCode == RESULT_OK) ){

            Uri contactUri = data.getData();

            // *** query the contact database for pertinent data ***
            Cursor cursor = getContentResolver().query(contactUri,
                    null,
                    null,
                    null,
                    null);
            // *** confirm the data and pull out stuff to work with ***
            if (cursor != null && cursor.moveToFirst()) {

                // getColumnIndexOrThrow makes the _ID column required; an IllegalArgumentException
                // is thrown if it is absent.
                String idx = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                String fullName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                cursor.close();

                // *** create a new one and add to list ***
                SupportContact contact = new SupportContact(idx, fullName);

                mContactsManager.addContact(contact);
                // The full list is reloaded from the manager rather than appended locally, so
                // mContacts reflects what the manager holds after the add.
                mContacts = mContactsManager.getAllContacts();

                // Spoken by TalkBack so screen-reader users hear that the add succeeded.
                rView.announceForAccessibility(getString(R.string.added_new_contact));

                updateUI();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults){

        // *** permission granted - great fire next thing ***
        if( (requestCode == REQ_PERMISSION_CONTACTS) &&
                (grantResults.length > 0) &&
                (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

            // *** go get some contacts!! ***
            showContactsSheet();
        }
    }

    // ***** event handlers *****
    @Override
    public void onClick( View v) {

        Log.d(TAG, "clicking + contacts fab");

        if (v.getId() == fab_add.getId()) {

            // *** check for the correct permissions ***
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED){

                ActivityCompat.requestPermissions(
                        this,
                        new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS },
                        REQ_PERMISSION_CONTACTS);

            // *** go for the contact ***
            } else {

                showContactsSheet();
            }
        }
    }

    // ***** helper methods *****
    public void updateUI() {

        // With a non-empty list a new adapter is built on every call; a null or empty list leaves
        // whatever adapter the view already has.
        if (mContacts != null && !mContacts.isEmpty()) {

            SupportContactsAdapter mAdapter = new SupportContactsAdapter(
                    SupportContactsActivity.this, mContacts);
            rView.setAdapter(mAdapter);
        }

    }

    // **************************************************
    // *                                                *
    // * - show really delete for delete click
    // *                                                *
    // **************************************************
    public void showReallyDeleteContact(final String id) {
        // Not cancelable, so the user must answer yes or no.
        AlertDialog dialog = new AlertDialog.Builder(SupportContactsActivity.this)
                .setMessage(R.string.really_delete_contact)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // *** delete in db ***
                        mContactsManager.deleteContact(id);

                        // find and delete in  memory...
                        for(int j=0; j< mContacts.size(); j++){
                            SupportContact contact = mContacts.get(j);

                            if(contact.getId().equals(id)){

                                mContacts.remove(j);
                                break;
                            }
                        }

                        // *** LIVE REGION - announce the removal ***
                        rView.announceForAccessibility(SupportContactsActivity.this.getString(R.string.contact_removed));

                        // *** no need to do more than notify here so just do that ***
                        rView.getAdapter().notifyDataSetChanged();

                    }}
                )
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // close the dialog - do nothing.
                        dialog.dismiss();
                    }}
                )
                .create();

        dialog.show();
    }


    // **************************************************
    // *                                                *
    // * - show the bottom sheet with options to either 1) pull from contacts or 2) create new 3) cancel
    // *                                                *
    // **************************************************
    public void showContactsSheet() {

        // Inflated with a null parent because the bottom sheet layout hosts the view.
        View sheetView = LayoutInflater.from(this)
                                    .inflate(R.layout.bs_contacts, null);

        // *** here comes the bottom sheet! ***
        // *** grab references and manage code ***
        TextView tv_pick = (TextView)sheetView.findViewById(R.id.bs_contacts_txt_pick);
        TextView tv_create = (TextView)sheetView.findViewById(R.id.bs_contacts_txt_create);
        TextView tv_cancel = (TextView)sheetView.findViewById(R.id.bs_contacts_txt_cancel);

        // *** 1) here's pick one ***
        tv_pick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // *** Create a new Intent for Pick a Contact Option ***
                Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // *** Send the Intent ***
                startActivityForResult(pickContactIntent, PICK_CONTACT);

                // The sheet closes as soon as the picker is launched.
                bsLayout.dismissSheet();
            }
        });

        // *** 2) create a new one ***
        tv_create.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent createContactIntent = new Intent(Intent.ACTION_INSERT);
                // RawContacts.CONTENT_TYPE opens the contacts editor for a new contact; the
                // finishActivityOnSaveCompleted extra asks the contacts app to return here after
                // saving instead of staying on the saved contact.
                createContactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                createContactIntent.putExtra("finishActivityOnSaveCompleted", true);

                // *** send the Intent ***
                startActivityForResult(createContactIntent, CREATE_CONTACT);

                bsLayout.dismissSheet();
            }
        });

        // *** 3) cancel ***
        tv_cancel.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                bsLayout.dismissSheet();
            }
        });


        // Attaches the configured sheet view and shows it from the bottom.
        bsLayout.showWithSheetView( sheetView);

    }


}
