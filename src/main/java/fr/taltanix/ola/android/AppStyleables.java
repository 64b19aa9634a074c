package fr.taltanix.ola.android;

/**
 * Attribute arrays read by the custom views through obtainStyledAttributes. The views read the
 * values by index, so each array lists its attributes in the order of those indexes. The
 * attributes are declared in res/values/attrs.xml.
 */
public class AppStyleables
{

    public static class Styleable
    {

        /**
         * 0 header text, 1 show the page indicator, 2 pager fills the remaining height.
         */
        public static final int[] CarrouselCard = new int[] {
            R.attr.header, R.attr.showIndicator, R.attr.fillHeight
        };
    }

    public static class CarrouselCardStyleables
    {

        /**
         * 0 header text. The card's background is the view's own android:background.
         */
        public static final int[] SimpleCard = new int[] {
            R.attr.header
        };

        /**
         * 0 show the subtitle, 1 subtitle in capitals, 2 subtitle colour, 3 show the stats,
         * 4 image, 5 alignment ("left" or "right").
         */
        public static final int[] EquipeCard = new int[] {
            R.attr.showSubtitle, R.attr.allCaps, R.attr.subtitleColor, R.attr.showStats, R.attr.image,
            R.attr.alignement
        };

        /**
         * 0 title, 1 picto.
         */
        public static final int[] InformationJoueur = new int[] {
            R.attr.title, R.attr.picto
        };

        /**
         * 0 title text.
         */
        public static final int[] InformationProfile = new int[] {
            R.attr.texte
        };

        /**
         * 0 alignment ("left" or "right").
         */
        public static final int[] ProfilCard = new int[] {
            R.attr.alignement
        };
    }
}
