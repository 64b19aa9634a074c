/*
 * Shows the combined trophies in the shared trophy list. It also adds a spacer footer when there
 * are few of them, so the short list can still scroll under the header.
 */
package fr.taltanix.ola.android.activity.trophees;

import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Space;

import fr.taltanix.ola.android.dto.trophees.TropheeDto;
import fr.taltanix.ola.android.dto.trophees.TropheeTypeEnum;

import java.util.List;

public class TropheesCombineFragment
    extends TropheesListFragment
{


    public void refresh() {
        // The whole list is rebuilt, including the adapter, header and footer.
        loadList();
    }

    @Override
    protected TropheeAdapter createAdapter() {
        final TropheesActivity tropheesActivity = ((TropheesActivity) getActivity());
        // Unlike the team list, this adapter also receives the activity's trophies-by-id lookup.
        return new TropheeAdapter(getActivity(), tropheesActivity.getCombineTrophees(), TropheeTypeEnum.COMBINE, tropheesActivity.getTropheesById());
    }

    // Fills the list up to three rows so that it can still scroll under the header
    @Override
    protected View createFooterView() {
        View result = null;
        final TropheesActivity tropheesActivity = ((TropheesActivity) getActivity());
        List<TropheeDto> tropheesCombine = tropheesActivity.getCombineTrophees();
        // A null list counts as zero, which gives the largest spacer, three rows.
        int nbCombine = ((tropheesCombine!= null)?tropheesCombine.size():0);
        int nbMiss = (3 - nbCombine);
        if (nbMiss>0) {
            Space space = new Space(getActivity());
            // Each missing row is 160 dp converted to pixels, plus 5. For example, one trophy at
            // density 2 gives 2 × 320 + 5 = 645 px, and three or more trophies give no footer.
            int height = (((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,160, getActivity().getResources().getDisplayMetrics())) * nbMiss)+5);
            space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height));
            result = space;
        }
        return result;
    }

}
