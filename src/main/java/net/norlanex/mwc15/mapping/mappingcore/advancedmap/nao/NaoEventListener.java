/*
 * Empty marker interface whose instances are passed around as the screen argument.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao;

public interface NaoEventListener {
	
}
