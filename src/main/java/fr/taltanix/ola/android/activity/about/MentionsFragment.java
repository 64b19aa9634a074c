/*
 * Lists four legal-notice headings, and each row expands to show its own text loaded from a
 * bundled HTML asset. setupList, which needs listView bound first, keeps the expanded state per
 * position in a boolean array. The adapter and the click listener share that array, so a recycled
 * row is redrawn with the state of the position it now shows. A click flips the clicked row's web
 * view and icon and records the new state.
 */
package fr.taltanix.ola.android.activity.about;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Classe de gestion des mentions légales
 */
public class MentionsFragment extends BaseFragment {

    ListView listView;

    public void setupList() {
        final List<String> titles = Arrays.asList("Données personnelles", "Editeur", "Cookies", "Avertissement");
        // One flag per title, all false at start, so every notice begins collapsed; the array
        // lives only as long as this adapter.
        final boolean[] expanded = new boolean[titles.size()];

        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public Object getItem(int position) {
                return titles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MentionsViewHolder mentionsViewHolder;
                if (convertView == null) {
                    mentionsViewHolder = new MentionsViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_items_mentions, null);
                    mentionsViewHolder.label = (TextView) convertView.findViewById(R.id.textMenu);
                    mentionsViewHolder.webView = (WebView) convertView.findViewById(R.id.textMentions);
                    mentionsViewHolder.icon = (ImageView) convertView.findViewById(R.id.mentionsPicto);
                    convertView.setTag(mentionsViewHolder);
                } else {
                    mentionsViewHolder = (MentionsViewHolder) convertView.getTag();
                }
                mentionsViewHolder.label.setText((String) getItem(position));
                // Visibility and icon come from expanded, not from the recycled view, so a reused
                // row never carries another position's state.
                mentionsViewHolder.webView.setVisibility(expanded[position] ? View.VISIBLE : View.GONE);
                mentionsViewHolder.icon.setImageResource(expanded[position] ? R.drawable.picto_liste_faq_2 : R.drawable.picto_liste_faq);
                // Asset names are 1-based: position 0 loads mention_1.html and position 3 loads
                // mention_4.html. The page reloads every time the row is bound.
                mentionsViewHolder.webView.loadUrl("file:///android_asset/content/mention_" + (position+1) + ".html");
                return convertView;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the clicked row's own web view and records the expanded state per position.
                WebView webView = (WebView) view.findViewById(R.id.textMentions);
                ImageView icon = (ImageView) view.findViewById(R.id.mentionsPicto);
                // Rows without the textMentions web view are left unchanged.
                if (webView != null) {
                    // si la web view est affichée
                    if (webView.getVisibility() == View.VISIBLE) {
                        icon.setImageResource(R.drawable.picto_liste_faq);
                        webView.setVisibility(View.GONE);
                        expanded[position] = false;
                    } else {
                        icon.setImageResource(R.drawable.picto_liste_faq_2);
                        webView.setVisibility(View.VISIBLE);
                        expanded[position] = true;
                    }
                }
            }
        });
    }

    /**
     * Holds the row's views so getView can reach them through the tag.
     */
    public class MentionsViewHolder {

        TextView label;

        WebView webView;

        ImageView icon;
    }
}
