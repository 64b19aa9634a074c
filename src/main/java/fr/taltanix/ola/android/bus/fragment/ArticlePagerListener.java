package fr.taltanix.ola.android.bus.fragment;

/**
 * Interface listener d'ouverture et de fermeture
 */
public interface ArticlePagerListener {

    /**
     * Implementers receive the opening and closing notifications through these two callbacks.
     */
    void onOpen();

    void onClose();
}
