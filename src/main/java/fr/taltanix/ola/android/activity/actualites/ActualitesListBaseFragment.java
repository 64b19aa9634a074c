/*
 * Fills a list with news summaries and opens the details of a tapped item. setupList needs
 * listView and presenter to be set. It attaches a fresh adapter and asks the cache for the list,
 * whose result goes to showItems. A click asks the hosting ActualitesActivityBase to show that
 * item's id.
 */
package fr.taltanix.ola.android.activity.actualites;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.cache2.ActualitesCache;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.dto.actualites.ActuDescDto;

import java.util.List;

public class ActualitesListBaseFragment extends BaseFragment {

    protected ListView listView;

    private ActualitesAdapter adapter;
    protected ActualitesCache presenter;

    public void setupList() {
        // The adapter is attached before the request is made, so showItems always has an adapter
        // to fill.
        adapter = new ActualitesAdapter(getActivity());
        listView.setAdapter(adapter);

        presenter.getActualites(new RequestCallback<List<ActuDescDto>>() {
            @Override
            public void onSuccess(List<ActuDescDto> actuDescDtos) {
                showItems(actuDescDtos);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, which returns the
                // ActuDescDto. The host must be an ActualitesActivityBase, or the cast below
                // fails.
                ActuDescDto actuDescDto = (ActuDescDto) adapterView.getItemAtPosition(position);
                ((ActualitesActivityBase) getActivity()).showDetails(actuDescDto.getId());
            }
        });
    }

    public void showItems(List<ActuDescDto> actuDescDtos) {
        adapter.setItems(actuDescDtos);
    }
}
