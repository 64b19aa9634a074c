package fr.taltanix.ola.android.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.dto.menu.MenuEnum;
import fr.taltanix.ola.android.session.SessionPreferences;

/**
 * This adapter is responsible for displaying the list items on the menu. The menu shows either
 * the full list of items or a reduced one.
 *
 */
public class MenuAdapter extends BaseAdapter{

    // The adapter viewHolder
    public class ViewHolder {
        ImageView selector;
        TextView label;
    }

    protected Context context;
    protected EventBusBase menuListener;
    protected SessionPreferences menuProvider;

    /**
     * This is a position in the current items array. It is not reset when switching menus, so
     * index 2 is menu_jeux in the full menu but menu_evenements in the reduced one.
     */
    private int selectedIndex = 0; // index of the item to be showed as selected

    private String[] items; // the menu items titles
    private String[] fullMenuItems; // full sized menu items titles
    private String[] reducedMenuItems; // shortened sized menu items titles


    @Override
    public Object getItem(int position) {
        return this.getTitle(position);

    }

    /**
     * Loads menu labels from the string resources and registers the adapter on the event bus
     */
    public void loadMenuItems(){
        // Each call registers again. context and menuListener must be set before this call.
        menuListener.register(this);
        fullMenuItems = new String[] {
                this.context.getString(R.string.menu_accueil),
                this.context.getString(R.string.menu_la_ola_fdj),
                this.context.getString(R.string.menu_jeux),
                this.context.getString(R.string.menu_actualites),
                this.context.getString(R.string.menu_classements),
                this.context.getString(R.string.menu_evenements),
                this.context.getString(R.string.menu_a_propos),
                this.context.getString(R.string.menu_contact)
        };
        reducedMenuItems = new String[] {
                this.context.getString(R.string.menu_accueil),
                this.context.getString(R.string.menu_la_ola_fdj),
                this.context.getString(R.string.menu_evenements),
                this.context.getString(R.string.menu_a_propos),
                this.context.getString(R.string.menu_contact)
        };

        // The reduced menu is the default until setFullMenu(true) is called.
        setItems(reducedMenuItems);
    }

    @Override
    public int getCount() {
        // items is null until loadMenuItems runs, so this throws NullPointerException before it.
        return this.items.length;
    }

    /**
     * Returns menu item's title for a given position. Call it form getView for example when you get the
     * view from view holder
     *
     * @param i menu item's position.
     * @return menu item's title.
     */
    public String getTitle(int i) {
        // Throws ArrayIndexOutOfBoundsException outside 0 to getCount() - 1.
        return this.items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * View Holder pattern to improve performance.
     * @return View
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {

            vh = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.list_items_menu, null);

            // creating the view holder and saving the different views (no need to inflate, only lookup)
            vh.label = (TextView) view.findViewById(R.id.textMenu);
            vh.selector = (ImageView) view.findViewById(R.id.selecteur);

            view.setTag(vh);
        }
        else {

            // get the view holder object attached to the view
            vh = (ViewHolder) view.getTag();
        }

        vh.label.setText(this.getTitle(i));
        if (i == selectedIndex) { // check the currently selected item
            vh.selector.setVisibility(View.VISIBLE);
        }
        else {
            vh.selector.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Sets the menu to show the full menu or the reduced menu
     *
     * @param fullMenu the value of the flag to indicate if the menu needs to be reduced or full
     */
    public void setFullMenu(boolean fullMenu){
        // The arrays are not rebuilt, only swapped. loadMenuItems must have run, or items becomes
        // null.
        if (fullMenu){
            setItems(fullMenuItems);
        }
        else{
            setItems(reducedMenuItems);
        }
    }

    /**
     * Set menu items and notify that the data set changed
     *
     * @param items the items to be displayed under the menu
     */
    private void setItems(String[] items){
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the index of the selected item
     *
     * @return selectedIndex index of the item to be showed as selected
     */
    public int getSelectedPosition() {
        return this.selectedIndex;
    }

    /**
     * Sets the indexed value of the selected element depending on the side
     * menu index.
     * @param index
     *            index of the item to be showed as selected
     */
    public void setSelectedPosition(int index) {
        // Only the selector visibility changes, through notifyDataSetInvalidated, whereas setItems
        // uses notifyDataSetChanged.
        this.selectedIndex = index;
        notifyDataSetInvalidated();
    }

    /**
     * Matching is by title through MenuEnum.getMenu, and the first match wins. If no item matches,
     * the selection is unchanged. A null menuEnum throws NullPointerException.
     */
    public void selectMenu(MenuEnum menuEnum) {
        for (int i = 0; i < items.length; i++) {
            MenuEnum menu = MenuEnum.getMenu(items[i]);
            if (menuEnum.equals(menu)) {
                setSelectedPosition(i);
                break;
            }
        }
    }

}
