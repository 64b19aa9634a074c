/*
 * Fixes the element type of the map deserializer to TropheeDto.
 */
package fr.taltanix.ola.android.api.json.adapter;

import fr.taltanix.ola.android.dto.trophees.TropheeDto;

public class TropheeMapDeserializer extends GenericMapDeserializer<TropheeDto> {

}
