/*
 * Only stores the Core instance given at construction; it has no other behaviour.
 */
package cz.bellera.SeasonsFreeDTM.Commands;

import cz.bellera.SeasonsFreeDTM.Core;

public class LengthCommand {

	public Core main;

	public LengthCommand(Core inst) 
	{
		main = inst;
	}
}
