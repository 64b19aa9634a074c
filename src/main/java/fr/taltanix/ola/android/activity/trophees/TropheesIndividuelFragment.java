/*
 * Supplies the individual trophy page: its adapter reads the host activity's individual list and
 * gets no id map, so cards never open dialogs.
 */
package fr.taltanix.ola.android.activity.trophees;

import fr.taltanix.ola.android.dto.trophees.TropheeTypeEnum;

public class TropheesIndividuelFragment extends TropheesListFragment {

    @Override
    protected TropheeAdapter createAdapter() {
        TropheesActivity activity = (TropheesActivity) getActivity();
        return new TropheeAdapter(activity, activity.getIndividualTrophees(), TropheeTypeEnum.INDIVIDUEL, null);
    }

    public void refresh() {
        loadList();
    }
}
