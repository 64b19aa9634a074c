/*
 * Binds RestResponse to a list of GainSelfoot, so a response whose payload is several items has
 * one class to name.
 */
package fr.taltanix.ola.android.jeux.responses;

import fr.taltanix.ola.android.dto.gains.GainSelfoot;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import java.util.List;

public class GainSelfootListResponse extends RestResponse<List<GainSelfoot>> {
}
