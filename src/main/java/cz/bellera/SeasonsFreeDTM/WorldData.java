/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package cz.bellera.SeasonsFreeDTM;

public class WorldData {
}
