package fr.taltanix.ola.android.dto.user;

/**
 * Password change request: the old password, the new one and its confirmation.
 */
public class ChangementMdpDto {
    private String ancienMdp;
    private String nouveauMdp;
    private String confirmMdp;

    public void setAncienMdp(String ancienMdp) {
        this.ancienMdp = ancienMdp;
    }

    public void setNouveauMdp(String nouveauMdp) {
        this.nouveauMdp = nouveauMdp;
    }

    public void setConfirmMdp(String confirmMdp) {
        this.confirmMdp = confirmMdp;
    }
}
