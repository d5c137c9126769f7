/*
 * Exposes the app's custom permission names as string constants in a nested class.
 */
package pt.taltero.vivagas;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "pt.taltero.vivagas.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "pt.taltero.vivagas.permission.MAPS_RECEIVE";
	}
}
