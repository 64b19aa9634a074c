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

/**
 * Adapter for team ranking rows. The team given to setTeam is highlighted, and pinned on top when
 * needed.
 */
public class ClassementTeamAdapter extends BaseViewHolderAdapter
{
    class ClassementTeamViewHolder
    {

        ImageView badge;
        View divider;
        TextView members;
        TextView name;
        TextView points;
        TextView rank;
    }


    private TeamSimpleDto team;

    public ClassementTeamAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void bindViewHolder(Object obj, Object obj1)
    {
        bindView((ClassementTeamViewHolder)obj, (ClassementDto)obj1);
    }

    public ClassementTeamViewHolder createHolder(View view)
    {
        ClassementTeamViewHolder classementteamviewholder = new ClassementTeamViewHolder();
        classementteamviewholder.rank = (TextView)view.findViewById(R.id.classement);
        classementteamviewholder.name = (TextView)view.findViewById(R.id.classement_nom);
        classementteamviewholder.points = (TextView)view.findViewById(R.id.classement_point);
        classementteamviewholder.badge = (ImageView)view.findViewById(R.id.classement_image);
        classementteamviewholder.members = (TextView)view.findViewById(R.id.classement_membre);
        classementteamviewholder.divider = view.findViewById(R.id.classement_line);
        return classementteamviewholder;
    }

    @Override
    public Object createViewHolder(View view)
    {
        return createHolder(view);
    }

    public void bindView(ClassementTeamViewHolder classementteamviewholder, ClassementDto classementdto)
    {
        // All four values are DTO strings set as plain text.
        classementteamviewholder.rank.setText(classementdto.getClassement());
        classementteamviewholder.name.setText(classementdto.getNom());
        classementteamviewholder.points.setText(classementdto.getPoint());
        classementteamviewholder.members.setText(classementdto.getMembre());
        String s = UrlBuilder.blasonUrl(classementdto.getImage(), ImageSize.LARGE);
        imageLoader.load(s).fit().centerInside().into(classementteamviewholder.badge);
        View view = classementteamviewholder.divider;
        // The user's team row gets the blueheader divider. 0 removes the background, so a recycled
        // row loses an earlier highlight.
        boolean flag = isCurrentTeam(classementdto);
        int i;
        if(flag)
            i = R.color.blueheader;
        else
            i = 0;
        view.setBackgroundResource(i);
    }

    /**
     * Teams are matched by rank string, not by name, so a null team never matches. The row's rank
     * must be non-null.
     */
    private boolean isCurrentTeam(ClassementDto classementdto)
    {
        boolean flag = false;
        if(team != null)
        {
            String s = classementdto.getClassement();
            String s1 = team.getClassement();
            boolean flag1 = s.equals(s1);
            if(flag1)
                flag = true;
        }
        return flag;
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
        if(team != null && !containsTeam(list))
        {
            ClassementDto classementdto = new ClassementDto();
            String s = team.getBlason();
            classementdto.setImage(s);
            String s1 = team.getNom();
            classementdto.setNom(s1);
            String s2 = team.getClassement();
            classementdto.setClassement(s2);
            // Points gain a " pts" suffix; for example 1250 becomes "1250 pts".
            StringBuilder stringbuilder = (new StringBuilder()).append(team.getPoint());
            String s3 = stringbuilder.append(" pts").toString();
            classementdto.setPoint(s3);
            String s4 = team.getMembres();
            classementdto.setMembre(s4);
            // Changes the given list in place, so it must support add. The pinned row goes ahead
            // of the first received row.
            list.add(0, classementdto);
        }
        return list;
    }

    /**
     * null turns off both the highlight and the pinning.
     */
    public void setTeam(TeamSimpleDto teamsimpledto)
    {
        team = teamsimpledto;
    }

    /**
     * Only indexes 0 to 5 are checked. A team ranked lower is pinned even if it also appears
     * further down. Requires team non-null.
     */
    private boolean containsTeam(List<ClassementDto> list)
    {
        if(!list.isEmpty())
        {
            for(int i = 0; i < 6 && i < list.size(); i++)
            {
                if(list.get(i).getClassement().equals(team.getClassement()))
                    return true;
            }
        }
        return false;
    }
}
