package es.dornenix.data;

/*
 * The InterProScan result of one sequence ("interpros": one Vector per match).
 */
public class InterProScanResult extends Details {

	private static final long serialVersionUID = 1L;
}
