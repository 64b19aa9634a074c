package fr.taltanix.ola.android.dto.evenement;

import fr.taltanix.ola.android.dto.media.MediaDto;

import java.util.List;

/**
 * Detail of an event article: its text and its medias.
 */
public class ArticleDetailDto {
    private String texte;
    private List<MediaDto> medias;

    public String getTexte() {
        return texte;
    }

    public List<MediaDto> getMedias() {
        return medias;
    }
}
