/*
 * Only stores the Core instance given at construction; it has no other behaviour.
 */
package cz.bellera.SeasonsFreeDTM.TabCompleters;

import cz.bellera.SeasonsFreeDTM.Core;

public class LengthCommandTabCompleter {
	
	Core main;

	public LengthCommandTabCompleter(Core inst) 
	{ 
		main = inst;
	}
}
