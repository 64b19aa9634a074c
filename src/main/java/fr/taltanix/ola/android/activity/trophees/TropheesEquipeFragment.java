/*
 * Shows the activity's team trophies in the shared trophy list, without the trophies-by-id lookup
 * and without a footer.
 */
package fr.taltanix.ola.android.activity.trophees;

import fr.taltanix.ola.android.dto.trophees.TropheeTypeEnum;

public class TropheesEquipeFragment
    extends TropheesListFragment
{


    public void refresh() {
        loadList();
    }

    @Override
    protected TropheeAdapter createAdapter() {
        final TropheesActivity tropheesActivity = ((TropheesActivity) getActivity());
        return new TropheeAdapter(getActivity(), tropheesActivity.getTeamTrophees(), TropheeTypeEnum.EQUIPE, null);
    }

}
