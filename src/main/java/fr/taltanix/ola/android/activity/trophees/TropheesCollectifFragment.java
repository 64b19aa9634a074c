package fr.taltanix.ola.android.activity.trophees;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import a.a.a.c.a_2;
import a.a.a.c.b_2;
import a.a.a.c.c;
import fr.taltanix.ola.android.R;

/**
 * Final team fragment. The list loads once the view exists.
 */
public final class TropheesCollectifFragment
    extends TropheesEquipeFragment
    implements a_2, b_2
{

    private View contentView;
    private final c notifier = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c previous$ = c.a(notifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previous$);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView == null)?null:contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's own layout is inflated only when super provides no view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_trophees_collectif, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so findViewById stops returning the old views.
        contentView = null;
        super.onDestroyView();
    }

    private void init(Bundle savedInstanceState) {
        c.a(((b_2) this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.a(((a_2) this));
    }

    @Override
    public void a(final a_2 views) {
        // loadList needs getView(), so the load waits until the view is created.
        refresh();
    }

}
