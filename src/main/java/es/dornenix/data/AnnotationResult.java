package es.dornenix.data;

/*
 * The annotation of one sequence (goacc, enzyme, goslimgos, manual...).
 */
public class AnnotationResult extends Details {

	private static final long serialVersionUID = 1L;
}
