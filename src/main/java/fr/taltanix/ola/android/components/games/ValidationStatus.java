package fr.taltanix.ola.android.components.games;

/**
 * Four validation states; their declaration order fixes the ordinal values.
 */
public enum ValidationStatus {
	
	EN_ATTENTE,
	VALIDEE,
	REFUSEE,
	NON_REALISE;
}
