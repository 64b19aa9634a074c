/*
 * List adapter that shows each ContactDto as a name line and an email line, inflating a row only
 * when the list offers no recycled one.
 */
package fr.taltanix.ola.android.components.equipe.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.equipe.ContactDto;

import java.util.List;

public class ContactAdapter extends ArrayAdapter<ContactDto> {

    public ContactAdapter(Context context, List<ContactDto> contactFonctions) {
        // The resource id is 0 because getView inflates its own row layout and never uses the
        // ArrayAdapter default.
        super(context, 0, contactFonctions);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items must be non-null, since their getters are called unconditionally below.
        ContactDto contactFonction = getItem(position);
        // A recycled row already holds the inflated layout, so only its two texts are replaced;
        // attachToRoot is false because the list attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.render_item_contact, parent, false);
        }
        TextView contactName = (TextView) convertView.findViewById(R.id.contactName);
        TextView contactEmail = (TextView) convertView.findViewById(R.id.contactEmail);
        contactName.setText(contactFonction.getContactName());
        contactEmail.setText(contactFonction.getContactEmail());
        return convertView;
    }
}
