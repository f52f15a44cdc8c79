package fr.pelsator.nds.vlcwrapper;

/**
 * Thrown when LibVLC cannot be initialised.
 */
public class LibVlcException extends Exception {
}
