/*
 * Holds the app-scoped permission name used for push messages.
 */
package cn.allerix.self.proarchery;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.allerix.self.proarchery.permission.JPUSH_MESSAGE";
  }
}
