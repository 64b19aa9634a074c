/*
 * Renders team ranking rows and marks the user's team. A holder caches the six row views, each
 * row's badge image is loaded from a URL built from the item's image, and the divider gets a
 * highlight color when the row's rank equals the stored team's rank. transformItems inserts a row
 * built from the stored team at the top when that rank is not among the first six entries.
 */
package fr.taltanix.ola.android.activity.classement;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseViewHolderAdapter;
import fr.taltanix.ola.android.dto.classement.ClassementDto;
import fr.taltanix.ola.android.dto.equipe.TeamSimpleDto;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.image2.ImageSize;

import java.util.List;

public class ClassementTeamAdapter extends BaseViewHolderAdapter
{
    /**
     * Holds the row's views so binding skips repeated findViewById calls.
     */
    class ClassementTeamViewHolder
    {

        ImageView badge;
        View divider;
        TextView members;
        TextView name;
        TextView points;
        TextView rank;
    }


    /**
     * Null until setTeam is called with a team; while null, no row is highlighted and no row is
     * pinned.
     */
    private TeamSimpleDto team;

    public ClassementTeamAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void bindViewHolder(Object holder, Object value)
    {
        bindView((ClassementTeamViewHolder)holder, (ClassementDto)value);
    }

    public ClassementTeamViewHolder createHolder(View view)
    {
        ClassementTeamViewHolder holder = new ClassementTeamViewHolder();
        holder.rank = (TextView)view.findViewById(R.id.classement);
        holder.name = (TextView)view.findViewById(R.id.classement_nom);
        holder.points = (TextView)view.findViewById(R.id.classement_point);
        holder.badge = (ImageView)view.findViewById(R.id.classement_image);
        holder.members = (TextView)view.findViewById(R.id.classement_membre);
        holder.divider = view.findViewById(R.id.classement_line);
        return holder;
    }

    @Override
    public Object createViewHolder(View view)
    {
        return createHolder(view);
    }

    public void bindView(ClassementTeamViewHolder holder, ClassementDto item)
    {
        holder.rank.setText(item.getClassement());
        holder.name.setText(item.getNom());
        holder.points.setText(item.getPoint());
        holder.members.setText(item.getMembre());
        imageLoader.load(UrlBuilder.blasonUrl(item.getImage(), ImageSize.LARGE)).fit().centerInside().into(holder.badge);
        // Resource 0 clears the background, so a recycled row that was highlighted loses the
        // color.
        holder.divider.setBackgroundResource(isCurrentTeam(item) ? R.color.blueheader : 0);
    }

    private boolean isCurrentTeam(ClassementDto item)
    {
        // Matches by rank value, not by name: with a team rank of "12", every row whose
        // getClassement equals "12" is highlighted, including a pinned copy.
        return team != null && item.getClassement().equals(team.getClassement());
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.render_classement_list_item_equipes;
    }

    // Pins the user's team on top when it is not among the first entries
    @Override
    protected List transformItems(List list)
    {
        // Only the first six entries are searched, so a team found at index 8 still gets a pinned
        // copy and shows twice. The list is modified in place and returned.
        if(team != null && !containsTeam(list))
        {
            ClassementDto item = new ClassementDto();
            item.setImage(team.getBlason());
            item.setNom(team.getNom());
            item.setClassement(team.getClassement());
            // Adds the suffix " pts" to the team's points; rows from the list show getPoint
            // unchanged.
            item.setPoint(team.getPoint() + " pts");
            item.setMembre(team.getMembres());
            list.add(0, item);
        }
        return list;
    }

    public void setTeam(TeamSimpleDto team)
    {
        this.team = team;
    }

    private boolean containsTeam(List<ClassementDto> list)
    {
        if(!list.isEmpty())
        {
            // Checks at most six entries; for a list of 3 it checks indexes 0 to 2.
            for(int i = 0; i < 6 && i < list.size(); i++)
            {
                if(list.get(i).getClassement().equals(team.getClassement()))
                    return true;
            }
        }
        return false;
    }
}
