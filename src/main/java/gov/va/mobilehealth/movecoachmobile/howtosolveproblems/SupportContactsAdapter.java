/*
 * Binds each SupportContact to a row with its name and a delete button, reading the list it was
 * given directly rather than a copy. Each holder keeps the contact it last bound, so a click sends
 * that contact's id to showReallyDeleteContact.
 */
package gov.va.mobilehealth.movecoachmobile.howtosolveproblems;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import gov.va.mobilehealth.movecoachmobile.R;
import gov.va.mobilehealth.movecoachmobile.model.SupportContact;

import java.util.List;

/**
 * One row per support contact. The list is the activity's own, so its removals show after
 * notifyDataSetChanged; the delete button asks the activity to confirm.
 */
public class SupportContactsAdapter extends RecyclerView.Adapter<SupportContactsAdapter.ContactHolder> {

    private SupportContactsActivity mActivity;
    private List<SupportContact> mContacts;

    public SupportContactsAdapter(SupportContactsActivity activity, List<SupportContact> contacts) {
        mActivity = activity;
        mContacts = contacts;
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_support_contact, parent, false);
        return new ContactHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
        // The position indexes the shared list directly, so any change to that list must be
        // followed by a notification before the next bind.
        holder.bindContact(mContacts.get(position));
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SupportContact mContact;
        private TextView mNameTextView;
        private ImageButton mDeleteButton;

        ContactHolder(View itemView) {
            super(itemView);
            mNameTextView = itemView.findViewById(R.id.list_item_support_contact_name);
            mDeleteButton = itemView.findViewById(R.id.list_item_support_contact_delete);
            // The holder is its own listener and is set up once; rebinding only swaps mContact, so
            // a click always acts on the row's current contact.
            mDeleteButton.setOnClickListener(this);
        }

        void bindContact(SupportContact contact) {
            mContact = contact;
            mNameTextView.setText(contact.getName());
            // Putting the name in the button's description tells TalkBack users which contact it
            // deletes.
            mDeleteButton.setContentDescription(mActivity.getString(R.string.cl_delete_contact, contact.getName()));
        }

        @Override
        public void onClick(View v) {
            mActivity.showReallyDeleteContact(mContact.getId());
        }
    }
}
