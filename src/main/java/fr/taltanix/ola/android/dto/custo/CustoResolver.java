/*
 * Contract for any type that can map itself to an int resource identifier.
 */
package fr.taltanix.ola.android.dto.custo;

public interface CustoResolver {
    int getResourceId();
}
