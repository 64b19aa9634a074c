/*
 * Renders each GainSelfoot as a list row that shows its match and a French sentence built from its
 * date, time and town. The row whose idTas equals the id passed to setSelectedId is highlighted.
 * The base adapter's createViewHolder and bindViewHolder forward to the typed createHolder and
 * bindHolder. describeGain is public so the fragment can reuse the same sentence in its
 * confirmation dialog.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseViewHolderAdapter;
import fr.taltanix.ola.android.dto.gains.GainSelfoot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GainSelectionAdapter extends BaseViewHolderAdapter{
    /**
     * Null means no row is highlighted, because isSelected never matches a null id.
     */
    private Long selectedId=null;

    private final int highlightColor;
    private final int plainColor;
    private final SimpleDateFormat dateFormat;
    private final String[] monthNames;

    @Override
    public void bindViewHolder(Object holder, Object itemData) {
        bindHolder((GainViewHolder)holder,(GainSelfoot)itemData);
    }

    @Override
    public Object createViewHolder(View view) {
        return createHolder(view);
    }

    public GainSelectionAdapter(Context context) {
        super(context);
        highlightColor=context.getResources().getColor(R.color.deepblue);
        plainColor=context.getResources().getColor(R.color.white);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Indexed by Calendar.MONTH, which counts from zero, so a month value of 2 picks "Mars".
        monthNames=new String[]{"Janvier", "Fevrier", "Mars", "Avril", "Mai", "Juin", "Juillet", "Août", "Septembre", "Octobre", "Novembre", "Décembre"};
    }



    @Override
    public int getLayoutResId() {
        return R.layout.render_selection_item;
    }

    class GainViewHolder {
        TextView descriptionView;
        TextView matchView;
        View panelView;
    }

    public GainViewHolder createHolder(View itemView) {
        GainViewHolder holder = new GainViewHolder();
        holder.descriptionView = (TextView) itemView.findViewById(R.id.descriptionTextView);
        holder.matchView = (TextView) itemView.findViewById(R.id.rencontreTextView);
        holder.panelView = itemView.findViewById(R.id.panelView);
        return holder;
    }

    public void bindHolder(GainViewHolder holder, GainSelfoot item) {
        holder.matchView.setText(item.getMatch());
        holder.descriptionView.setText(describeGain(item));

        // selected
        boolean selected=isSelected(item);
        // A selected row gets a white panel with deepblue text; every other row gets the
        // gain_selfoot panel with white text.
        holder.panelView.setBackgroundResource(selected ? R.color.white : R.color.gain_selfoot);
        int color=selected ? highlightColor : plainColor;

        holder.descriptionView.setTextColor(color);
        holder.matchView.setTextColor(color);
    }



    private boolean isSelected(GainSelfoot item){
        // The ids are compared with equals, so they match by value; a null item or a null idTas is
        // never selected.
        return item!=null && item.getIdTas()!=null ? item.getIdTas().equals(selectedId) : false;
    }

    public void setSelectedId(Long id){
        selectedId=id;
        // Invalidating the data set makes the rows bind again, which moves the highlight to the
        // new id.
        notifyDataSetInvalidated();
    }

    @Override
    protected List transformItems(List items) {
        // Items are kept as given, with no filtering or sorting.
        return items;
    }


    public String describeGain(GainSelfoot selfoot) {
        // format
        String date="";
        try {
            Calendar calendar = Calendar.getInstance();
            Date d=dateFormat.parse(selfoot.getDate());
            calendar.setTime(d);
            // The day is concatenated as an int, so a parsed day of "05" prints as 5.
            date=calendar.get(Calendar.DAY_OF_MONTH)+" "+monthNames[calendar.get(Calendar.MONTH)]+" "+calendar.get(Calendar.YEAR);
        }catch (ParseException ex){ex.printStackTrace();}

        // If parsing fails, date stays empty and the sentence keeps only the time and town.
        return "le "+date+" à "+selfoot.getHeure()+" à "+selfoot.getVille();
    }

}
