package fr.taltanix.ola.android.dto.custo;

/**
 * Shapes offered at each customisation step. The name is used as is in drawable names
 * (maillot_forme_A, blason_motif_B...) and in asset URLs.
 */
public enum CustoEnum {
    A,
    B,
    C,
    D,
    E,
    F;

    /**
     * Reads the shape from the first letter of a stored code such as "A" or "B3"; null when the
     * code is empty or names no shape.
     */
    public static CustoEnum lookup(String code) {
        if (code != null && !code.isEmpty()) {
            String name = code.substring(0, 1);
            for (CustoEnum value : values()) {
                if (value.name().equals(name)) {
                    return value;
                }
            }
        }
        return null;
    }
}
