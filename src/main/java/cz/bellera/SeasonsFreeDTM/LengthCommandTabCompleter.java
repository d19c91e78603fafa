/*
 * Keeps the Core instance passed to its constructor in a package-visible field.
 */
package cz.bellera.SeasonsFreeDTM;

public class LengthCommandTabCompleter {
    Core main;

    public LengthCommandTabCompleter(Core inst) {
        main = inst;
    }
}
