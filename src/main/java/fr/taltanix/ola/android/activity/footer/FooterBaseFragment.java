/*
 * Drives the footer strip: a regulation banner that opens the about screen, and a mentions ticker
 * that cycles through up to three messages every 5 s. subscribe registers on the bus and also asks
 * the dashboard cache for footers; both paths reach updateFooters. updateFooters fills the banner,
 * rebuilds the ticker messages and link, and restarts the rotation. rotateRunnable runs on a
 * main-looper handler and reposts itself until onDestroy removes it and unregisters from the bus.
 */
package fr.taltanix.ola.android.activity.footer;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.about.AboutActivity_;
import fr.taltanix.ola.android.activity.webview.OlaWebView_;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.DashboardCacheSingleton;
import fr.taltanix.ola.android.bus.event.dashboard.FooterListEvent;
import fr.taltanix.ola.android.dto.dashboard.FooterDto;
import fr.taltanix.ola.android.dto.dashboard.FooterEnum;
import fr.taltanix.ola.android.utils.CollectionUtils;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Base du bandeau de footer
 */
public class FooterBaseFragment extends Fragment {

    EventBusBase bus;

    TextSwitcher footerSwitcher;

    TextView reglementView;

    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Index of the next message to show; it wraps to 0 once it reaches messageCount.
     */
    private int messageIndex;

    /**
     * Updated only for non-empty lists, so it can keep an older count; showNextMessage returns
     * before using it whenever messages is empty.
     */
    private int messageCount;

    private List<String> messages;

    private String link;

    public void subscribe() {
        bus.register(FooterBaseFragment.this);
        // The dashboard posts its footers once, often before this fragment exists: read them too.
        DashboardCacheSingleton.getInstance(getActivity()).getFooters(new RequestCallback<List<FooterDto>>() {
            @Override
            public void onSuccess(List<FooterDto> footers) {
                onFooterChanged(new FooterListEvent(footers));
            }
        });
    }

    public void setupSwitcher() {
        footerSwitcher = (TextSwitcher) getView().findViewById(R.id.bandeauFooter);
        Animation enter = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        Animation leaving = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        footerSwitcher.setInAnimation(enter);
        footerSwitcher.setOutAnimation(leaving);
    }

    /**
     * Setter du tableau de message pour le bandeau roulant
     *
     * @param messageList liste des messages
     */
    public void setMessages(List<String> messageList) {
        this.messages = messageList;
        if (CollectionUtils.isNonEmpty(messageList)) {
            messageCount = messageList.size();
        }
    }

    /**
     * Each run shows one message and schedules the next one 5000 ms later, so it keeps going until
     * its callbacks are removed.
     */
    Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            showNextMessage();
            handler.postDelayed(this, 5000);
        }
    };

    public void showNextMessage() {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Also covers a list that shrank: with index 2 and a new count of 2, the next message
        // shown is index 0. With 3 messages the order is 0, 1, 2, then 0 again.
        if (messageIndex >= messageCount) {
            messageIndex = 0;
        }
        // Messages are parsed as HTML, so the inserted br tags become line breaks.
        footerSwitcher.setText(Html.fromHtml(messages.get(messageIndex)));
        messageIndex++;
    }

    @Subscribe
    public void onFooterChanged(FooterListEvent fle) {
        this.updateFooters(fle);
    }

    public void updateFooters(FooterListEvent fle) {
        // Only the REGLEMENT and MENTIONS codes change content; every footer, whatever its code,
        // restarts the rotation.
        for(FooterDto footer : fle.getFooters()){
            if(FooterEnum.REGLEMENT.equals(footer.getCode())){
                // Bandeau du règlement
                reglementView.setText(Html.fromHtml(footer.getTexte()));
                reglementView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ContextAnalyticsTracker analytics = ContextAnalyticsTracker.getInstance(getActivity());
                        analytics.trackNavigation("8", "header::menu::a_propos");
                        AboutActivity_.builder(getActivity()).start();
                    }
                });
            } else if(FooterEnum.MENTIONS.equals(footer.getCode())){
                // Les mentions légales
                List<String> tabMessages = new ArrayList<>();
                if(footer.getTexte() != null){
                    // A line break is added after each ellipsis, and null texts are skipped, so
                    // the ticker holds zero to three messages.
                    tabMessages.add(footer.getTexte().replace("...", "...<br/>"));
                }
                if(footer.getTexteB() != null){
                    tabMessages.add(footer.getTexteB().replace("...", "...<br/>"));
                }
                if(footer.getTexteC() != null){
                    tabMessages.add(footer.getTexteC().replace("...", "...<br/>"));
                }
                setMessages(tabMessages);
                link = footer.getLien();
            }
            // Removing the callbacks first leaves only one pending rotation, and running directly
            // shows the next message at once. This happens once per footer, so with two footers
            // the ticker advances twice in a row.
            handler.removeCallbacks(rotateRunnable);
            rotateRunnable.run();
        }
    }

    /**
     * Does nothing until a MENTIONS footer has supplied a link.
     */
    public void openMentions() {
        if (link != null) {
            OlaWebView_.builder(getActivity()).setUrl(link).setClosable(true).start();
        }
    }

    @Override
    public void onDestroy() {
        // Also stops the rotation, so the handler no longer calls into this fragment.
        bus.unregister(this);
        handler.removeCallbacks(rotateRunnable);
        super.onDestroy();
    }


}
