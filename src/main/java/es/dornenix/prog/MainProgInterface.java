package es.dornenix.prog;

import es.dornenix.data.Project;

/**
 * implemented by every class that owns a project and therefor implements a method 
 * that gives access to this project.
 * @see Project
 */
public interface MainProgInterface {

	/**
	 * Returns the projekt that belongs to the object.
	 * @return The curently used instance of the Project class (es.dornenix.data.Project).
	 */
	public Project getProject();
}
