/*
 * Lists the selectable colours; each constant holds the id of a colour resource, which
 * ColorAdapter resolves through the app resources before drawing. Declaration order matters:
 * ColorAdapter's default list is values() in this order, and CustoActivity's two palettes are the
 * first 20 and the last 20 constants.
 */
package fr.taltanix.ola.android.activity.custo;

import fr.taltanix.ola.android.R;

public enum CustoColor {

    custo_E1E1E1(R.color.custo_E1E1E1),
    custo_FDE3A8(R.color.custo_FDE3A8),
    custo_F8EB48(R.color.custo_F8EB48),
    custo_FABE3A(R.color.custo_FABE3A),
    custo_F59331(R.color.custo_F59331),
    custo_FF7617(R.color.custo_FF7617),
    custo_FF5C2F(R.color.custo_FF5C2F),
    custo_FF4107(R.color.custo_FF4107),
    custo_FF3657(R.color.custo_FF3657),
    custo_FF58A9(R.color.custo_FF58A9),
    custo_AA49E9(R.color.custo_AA49E9),
    custo_8158FF(R.color.custo_8158FF),
    custo_6261FF(R.color.custo_6261FF),
    custo_3576FF(R.color.custo_3576FF),
    custo_0097FF(R.color.custo_0097FF),
    custo_00B5CA(R.color.custo_00B5CA),
    custo_2DCC70(R.color.custo_2DCC70),
    custo_009300(R.color.custo_009300),
    custo_7E974E(R.color.custo_7E974E),
    custo_5C6977(R.color.custo_5C6977),
    custo_B0B0B0(R.color.custo_B0B0B0),
    custo_D69200(R.color.custo_D69200),
    custo_B17D00(R.color.custo_B17D00),
    custo_986200(R.color.custo_986200),
    custo_8E4E00(R.color.custo_8E4E00),
    custo_8E3800(R.color.custo_8E3800),
    custo_832600(R.color.custo_832600),
    custo_7F0000(R.color.custo_7F0000),
    custo_A20238(R.color.custo_A20238),
    custo_B00060(R.color.custo_B00060),
    custo_7C009E(R.color.custo_7C009E),
    custo_6527A8(R.color.custo_6527A8),
    custo_5641D7(R.color.custo_5641D7),
    custo_3E3EA7(R.color.custo_3E3EA7),
    custo_00568C(R.color.custo_00568C),
    custo_007BA5(R.color.custo_007BA5),
    custo_006C28(R.color.custo_006C28),
    custo_005800(R.color.custo_005800),
    custo_515E00(R.color.custo_515E00),
    custo_2D3E50(R.color.custo_2D3E50),;

    /**
     * A resource id, not a colour value; it must be resolved through getResources() before it is
     * drawn.
     */
    private final int colorResId;

    private CustoColor(final int colorResId) {
        this.colorResId = colorResId;
    }

    /**
     * Returns the id given at construction, which ColorAdapter.drawColorCircle looks up to get the
     * colour.
     */
    public int getColorResId() {
        return colorResId;
    }

}
