/*
 * Holds this app's cloud-to-device message permission name.
 */
package hk.zenrotec.ZenroTecClient;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="hk.zenrotec.ZenroTecClient.permission.C2D_MESSAGE";
	}
}
