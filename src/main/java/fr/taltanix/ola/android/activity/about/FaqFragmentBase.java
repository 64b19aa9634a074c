/*
 * Shows a fixed list of FAQ topics and opens the chosen answer from bundled HTML in a web view.
 * setupList, called once webView and listView are bound, adds a header and footer that cannot be
 * selected. It fills the rows through a view-holder adapter and maps each click to an asset page,
 * revealing the web view 300 ms later. toggleWebView is the back-key hook: it hides an open answer
 * and reports whether the screen may close.
 */
package fr.taltanix.ola.android.activity.about;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Classe de gestion des FAQs
 */
public class FaqFragmentBase extends BaseFragment {

    ListView listView;

    WebView webView;

    public void setupList() {
        final List<String> questions = Arrays.asList("Accès et inscription sur LA OLA FDJ®", "Soutenir un programme qui vous tient à cœur", "Jouer en équipe", "Gérer et personnaliser votre compte", "Jouer, consulter vos résultats et vos gains");
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_about_faq_footer, null);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_about_faq_header, null);
        // The false flag makes the header and footer unselectable; the header also shifts every
        // question's click position up by one.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);

        // Adapter positions count only the questions (0 to 4), not the header or footer.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return questions.size();
            }

            @Override
            public Object getItem(int position) {
                return questions.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FaqViewHolder faqViewHolder;
                // Recycled rows reuse the TextView stored in the tag instead of searching the
                // layout again.
                if (convertView == null) {
                    faqViewHolder = new FaqViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_items_faq, null);
                    faqViewHolder.label = (TextView) convertView.findViewById(R.id.textMenu);
                    convertView.setTag(faqViewHolder);
                } else {
                    faqViewHolder = (FaqViewHolder) convertView.getTag();
                }
                faqViewHolder.label.setText((String) getItem(position));

                return convertView;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ouverture de la FAQ correspondante
                switch (position) {
                    case 1:
                        webView.loadUrl("file:///android_asset/content/ou_m_inscrire.html");
                        break;
                    case 2:
                        webView.loadUrl("file:///android_asset/content/projets.html");
                        break;
                    case 3:
                        webView.loadUrl("file:///android_asset/content/equipe.html");
                        break;
                    case 4:
                        webView.loadUrl("file:///android_asset/content/personnalisation_compte.html");
                        break;
                    case 5:
                        webView.loadUrl("file:///android_asset/content/mes_gains_internet.html");
                        break;
                    default:
                        // aucune
                        break;
                }

                // The Handler is bound to the thread running the click listener, and the web view
                // becomes visible 300 ms after the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.VISIBLE);
                    }
                }, 300);

            }
        });
    }

    /**
     * Returns false when an answer was open and has just been hidden with the list shown. Returns
     * true when the web view was not VISIBLE, meaning there is nothing left to close.
     */
    public boolean toggleWebView() {
        boolean allowToClose = false;

        // si la web view est affichée pour la question...
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            allowToClose = true;
        }
        return allowToClose;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches the row's label so getView does not look it up again when the row is reused.
     */
    public class FaqViewHolder {

        TextView label;
    }
}
